/*
 * Immutable pair of a device MAC and raw message bytes.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备发来的业务消息
 */
public class uSDKBusinessMessage {

    private final String deviceMac;
    private final byte[] messageContent;

    public uSDKBusinessMessage(String deviceMac, byte[] messageContent) {
        this.deviceMac = deviceMac;
        // The array is stored and returned as the same object, so writes to it by either side are
        // shared.
        this.messageContent = messageContent;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public byte[] getMessageContent() {
        return messageContent;
    }
}
