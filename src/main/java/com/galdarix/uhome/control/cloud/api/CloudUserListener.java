/*
 * Callback interface for cloud pushes: device bind and unbind keyed by token, invalid-token and
 * error reports, connection state changes, and device-list syncs delivered as CloudDeviceInfo
 * entries.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;

import java.util.List;

/**
 * 云端推送
 */
public interface CloudUserListener {

    void onDeviceBind(String token, String devId, String uplusId);

    void onDeviceUnbind(String token, String devId);

    void onInvalidToken(String token);

    void onErrorInfo(String errCode);

    void onConnectionStateChange(CloudConnectionState state);

    void onDeviceListSync(List<CloudDeviceInfo> deviceList);
}
