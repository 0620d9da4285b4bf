/*
 * Callback interface for LAN discovery: a device appears, is removed with an integer reason, or
 * changes its info.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.base.api.DeviceInfo2;

/**
 * 局域网设备上线、下线、信息变化
 */
public interface DeviceSearchListener {

    void onDeviceAdd(DeviceInfo2 deviceInfo2);

    void onDeviceDel(DeviceInfo2 deviceInfo2, int reason);

    void onDeviceUpdate(DeviceInfo2 deviceInfo2);
}
