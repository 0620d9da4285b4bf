/*
 * Maps a type id to a DeviceType2 by comparing the characters at indexes 16 and 17,
 * case-insensitively, against each non-UNKNOWN code, falling back to UNKNOWN.
 */
package com.galdarix.uhome.base.util;

import com.galdarix.uhome.base.api.DeviceType2;

/**
 * 从type id解析设备大类。
 * 以0开头（32位）或1开头（64位）的type id在第17、18位（下标16）带两位大类编码；
 * 其他形式（如2开头的）看不出大类，记为UNKNOWN。
 */
public class DeviceTypeParser {

    public static class DeviceTypeInfo {
        public DeviceType2 deviceType = DeviceType2.UNKNOWN;
    }

    public static DeviceTypeInfo parse(String uplusId) {
        DeviceTypeInfo info = new DeviceTypeInfo();
        // matches() needs the whole string to fit: 32 non-space characters starting with 0, or 64
        // starting with 1.
        if (uplusId != null && uplusId.matches("^([0]\\S{31})|([1]\\S{63})$")) {
            String code = uplusId.substring(16, 18);
            for (DeviceType2 type : DeviceType2.values()) {
                // E.g. a 32-character id starting with 0 that has 06 at indexes 16 and 17 yields
                // WATER_HEATER.
                if (type != DeviceType2.UNKNOWN && type.getCode().equalsIgnoreCase(code)) {
                    info.deviceType = type;
                }
            }
        }
        return info;
    }
}
