/*
 * Implementers supply onDeviceDel, and onDeviceDeleted forwards to it by default.
 */
package com.galdarix.uhome.usdk.api.interfaces;

/**
 * 设备被删除的通知
 */
public interface DeviceDelListener {

    void onDeviceDel(String deviceId);

    default void onDeviceDeleted(String deviceId) {
        onDeviceDel(deviceId);
    }
}
