/*
 * Network quality of a channel, with UNKNOWN as its only constant.
 */
package com.galdarix.uhome.control.base.device;

/**
 * 设备网络质量
 */
public enum DeviceNetQuality {
    UNKNOWN
}
