/*
 * Channel connection states; the declaration order differs from uSDKDeviceStatusConst, so convert
 * between them by name.
 */
package com.galdarix.uhome.control.base.device;

/**
 * 设备通道的连接状态
 */
public enum DeviceStatus2 {
    STATUS_UNCONNECT,
    STATUS_CONNECTING,
    STATUS_CONNECTED,
    STATUS_READY,
    STATUS_OFFLINE
}
