/*
 * Device categories with the two-character code DeviceTypeParser compares. UNKNOWN has an empty
 * code and is skipped during matching.
 */
package com.galdarix.uhome.base.api;

/**
 * 设备大类及其在type id中的编码
 */
public enum DeviceType2 {
    UNKNOWN(""),
    WATER_HEATER("06");

    private final String code;

    DeviceType2(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
