/*
 * Holds the text and an icon resource id for one menu row; the adapter shown reads only the text
 * and picks icons by position.
 */
package com.galdarix.uhome.waterheater.main;

/**
 * 侧滑菜单item bean
 */
public class LeftMenuBean {
    private int menuItemIcon; //menu item icon
    private String menuItemText; //menu item text

    public int getMenuItemIcon() {
        return menuItemIcon;
    }

    public void setMenuItemIcon(int menuItemIcon) {
        this.menuItemIcon = menuItemIcon;
    }

    public String getMenuItemText() {
        return menuItemText;
    }

    public void setMenuItemText(String menuItemText) {
        this.menuItemText = menuItemText;
    }

}
