/*
 * SDK device status with fixed integer codes, convertible by name or by code.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备连接状态
 */
public enum uSDKDeviceStatusConst {
    STATUS_UNCONNECT(0),
    /**
     * DeviceStatus2 declares CONNECTING before CONNECTED, so its ordinals do not match these
     * codes: DeviceStatus2.STATUS_CONNECTED has ordinal 2 but code 1 here. Convert by name.
     */
    STATUS_CONNECTED(1),
    STATUS_CONNECTING(2),
    STATUS_READY(3),
    STATUS_OFFLINE(4);

    private final int value;

    uSDKDeviceStatusConst(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 已连接或就绪即为在线
     */
    public boolean isOnline() {
        // STATUS_UNCONNECT, STATUS_CONNECTING and STATUS_OFFLINE count as not online.
        return this == STATUS_CONNECTED || this == STATUS_READY;
    }

    /**
     * 按名称查找，未知名称返回null
     */
    public static uSDKDeviceStatusConst getInstance(String name) {
        for (uSDKDeviceStatusConst status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }

    /**
     * 按值查找，未知值返回null
     */
    public static uSDKDeviceStatusConst getInstance(int value) {
        for (uSDKDeviceStatusConst status : values()) {
            // Any code outside 0 to 4, such as 5, returns null.
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
