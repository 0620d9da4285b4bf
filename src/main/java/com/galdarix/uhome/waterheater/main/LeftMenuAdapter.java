/*
 * Supplies the rows of a menu list, inflating one row layout per new view and caching its child
 * views in a holder stored as the view's tag. Each row shows its bean's text, but the icon is
 * chosen by row position (0 to 3) and switches to a selected variant with a highlighted background
 * for the row matching selectItem. Callers move the highlight with setSelectItem and must then
 * call notifyDataSetChanged so visible rows are rebound.
 */
package com.galdarix.uhome.waterheater.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;

import java.util.List;

/**
 * 侧滑菜单adapter
 */
public class LeftMenuAdapter extends BaseAdapter {

    private List<LeftMenuBean> menuList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private int selectItem = 0;

    public LeftMenuAdapter(List<LeftMenuBean> menuList, Context context) {
        super();
        this.menuList = menuList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return menuList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so the id handed to click listeners does not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.left_menu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.menuIconView = (ImageView) convertView
                    .findViewById(R.id.menu_icon);
            viewHolder.menuTextView = (TextView) convertView
                    .findViewById(R.id.menu_text);
            viewHolder.itemView = convertView.findViewById(R.id.menu_item_layout);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, so the child lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeftMenuBean bean = menuList.get(position);
        viewHolder.menuTextView.setText(bean.getMenuItemText());
        // For positions above 3 neither switch matches, so the icon stays 0.
        int menuIcon = 0;
        // Unselected rows get a null background on purpose: a recycled view may still hold the
        // highlight of the row it showed before.
        Drawable layoutBackground = null;
        if (position == selectItem) {
            layoutBackground = mContext.getResources().getDrawable(R.drawable.left_menu_item_bg);
            switch (position) {
                case 0:
                    menuIcon = R.drawable.left_menu_ctrl_selected;
                    break;
                case 1:
                    menuIcon = R.drawable.left_menu_service_selected;
                    break;
                case 2:
                    menuIcon = R.drawable.left_menu_my_selected;
                    break;
                // Rows 2 and 3 share the same icon in both the selected and plain cases.
                case 3:
                    menuIcon = R.drawable.left_menu_my_selected;
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    menuIcon = R.drawable.left_menu_ctrl;
                    break;
                case 1:
                    menuIcon = R.drawable.left_menu_service;
                    break;
                case 2:
                    menuIcon = R.drawable.left_menu_my;
                    break;
                case 3:
                    menuIcon = R.drawable.left_menu_my;
                    break;
                default:
                    break;
            }
        }
        // Set on every bind, even to null, to clear leftover state on recycled views.
        viewHolder.itemView.setBackgroundDrawable(layoutBackground);
        viewHolder.menuIconView.setImageResource(menuIcon);
        return convertView;
    }

    /**
     * Only stores the index; nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    private static class ViewHolder {
        TextView menuTextView;
        ImageView menuIconView;
        View itemView;
    }

}
