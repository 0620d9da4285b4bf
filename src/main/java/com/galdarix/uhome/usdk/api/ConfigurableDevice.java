/*
 * Public wrapper that holds one ScannedDevice, fixed at construction.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.search.api.ScannedDevice;

/**
 * 扫描到的可配置设备
 */
public class ConfigurableDevice {

    private final ScannedDevice device;

    public ConfigurableDevice(ScannedDevice device) {
        this.device = device;
    }
}
