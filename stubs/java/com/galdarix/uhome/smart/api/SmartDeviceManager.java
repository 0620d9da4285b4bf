/*
 * Stand-in for the SDK's native "phone acts as a device" manager. No such device runs here: it has
 * no device prefix, no devices and sends no events; it only keeps the listener.
 */
package com.galdarix.uhome.smart.api;

import com.galdarix.uhome.smart.api.listener.SmartDeviceManagerListener;

public class SmartDeviceManager {

    private static final SmartDeviceManager INSTANCE = new SmartDeviceManager();

    private volatile SmartDeviceManagerListener listener;

    public static SmartDeviceManager getInstance() {
        return INSTANCE;
    }

    public String getDevicePrefix() {
        return "";
    }

    public void setListener(SmartDeviceManagerListener listener) {
        this.listener = listener;
    }

    public SmartDevice getDevice(String deviceId) {
        return null;
    }
}
