/*
 * Name/value pair for a device attribute. The name is fixed but the value can be replaced, so a
 * change to a shared instance is seen by every holder.
 */
package com.galdarix.uhome.control.base.device;

/**
 * 设备属性：名称和值
 */
public class Attribute {

    private final String name;
    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
