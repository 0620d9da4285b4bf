/*
 * Immutable value for a device emulated on this host, holding only its uplusId.
 */
package com.galdarix.uhome.smart.api;

/**
 * 本机模拟的设备
 */
public class SmartDevice {

    private final String uplusId;

    public SmartDevice(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getUplusId() {
        return uplusId;
    }
}
