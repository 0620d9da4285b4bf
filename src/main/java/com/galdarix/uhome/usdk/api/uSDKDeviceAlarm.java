/*
 * Keeps only the name of an Alarm, copied once at construction.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.Alarm;

/**
 * 设备报警，name为报警码
 */
public class uSDKDeviceAlarm {

    private final String name;

    public uSDKDeviceAlarm(Alarm alarm) {
        this.name = alarm.getName();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Example: an alarm named E1 renders as uSDKDeviceAlarm{E1}.
        return "uSDKDeviceAlarm{" + name + "}";
    }
}
