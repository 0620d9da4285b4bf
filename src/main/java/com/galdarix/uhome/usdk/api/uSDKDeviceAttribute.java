/*
 * Immutable attribute with a name and a value, built directly or copied from an Attribute;
 * getAttrName and getAttrValue return the same fields as getName and getValue.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.Attribute;

/**
 * 设备属性
 */
public class uSDKDeviceAttribute {

    private final String name;
    private final String value;

    public uSDKDeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public uSDKDeviceAttribute(Attribute attribute) {
        this(attribute.getName(), attribute.getValue());
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getAttrName() {
        return name;
    }

    public String getAttrValue() {
        return value;
    }

    @Override
    public String toString() {
        // Example: name a and value 1 give a=1.
        return name + "=" + value;
    }
}
