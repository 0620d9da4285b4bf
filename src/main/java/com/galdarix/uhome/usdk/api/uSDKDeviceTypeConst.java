/*
 * Device category, resolved from a name string.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备大类
 */
public enum uSDKDeviceTypeConst {
    UNKNOWN,
    WATER_HEATER;

    /**
     * 按名称查找，未知名称为UNKNOWN
     */
    public static uSDKDeviceTypeConst getInstance(String name) {
        for (uSDKDeviceTypeConst type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        // Unlike the other name lookups in these enums, an unknown or null name falls back to
        // UNKNOWN instead of null.
        return UNKNOWN;
    }
}
