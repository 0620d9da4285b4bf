/*
 * SDK-facing network quality, mapped from DeviceNetQuality by constant name.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.DeviceNetQuality;

/**
 * 设备网络质量
 */
public enum uSDKDeviceNetQuality {
    UNKNOWN;

    /**
     * 按名称对应，未知的为UNKNOWN
     */
    public static uSDKDeviceNetQuality getNetQuality(DeviceNetQuality quality) {
        for (uSDKDeviceNetQuality item : values()) {
            if (item.name().equals(quality.name())) {
                return item;
            }
        }
        // Both enums declare only UNKNOWN, so every input resolves to UNKNOWN, either by the name
        // match or by this fallback.
        return UNKNOWN;
    }
}
