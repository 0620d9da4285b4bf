/*
 * Immutable value for one scanned device awaiting configuration, identified only by its device id.
 */
package com.galdarix.uhome.search.api;

/**
 * 扫描到的待配置设备
 */
public class ScannedDevice {

    private final String deviceId;

    public ScannedDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
