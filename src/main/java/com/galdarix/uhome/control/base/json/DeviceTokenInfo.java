/*
 * Immutable record of one authorized device, carrying only its device id string.
 */
package com.galdarix.uhome.control.base.json;

/**
 * 已授权设备
 */
public class DeviceTokenInfo {

    private final String deviceId;

    public DeviceTokenInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
