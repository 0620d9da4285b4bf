/*
 * Provides one shared entry point for ending device message subscriptions. It does this by
 * disconnecting each listed device that the device manager currently knows.
 */
package com.galdarix.uhome.usdk.api;

import java.util.List;

/**
 * 旧版的设备消息订阅入口
 */
public class uSDKNotificationCenter {

    private static final uSDKNotificationCenter INSTANCE = new uSDKNotificationCenter();

    public static uSDKNotificationCenter defaultCenter() {
        return INSTANCE;
    }

    /**
     * 不再订阅这些设备（设备id即MAC）的消息：断开设备
     */
    public void unSubscribeDeviceMessage(List<String> deviceMacs) {
        for (String mac : deviceMacs) {
            // A MAC with no known device gives null and is skipped.
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(mac);
            if (device != null) {
                // A null callback is passed, so the result of the disconnect is not reported.
                device.disconnect(null);
            }
        }
    }
}
