package com.galdarix.uhome.waterheater.sdk.listener;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

/**
 * 设备在线状态变化监听
 */
public interface OnDeviceOnlineStatusChangedListener {

    /**
     * 设备在线状态变化
     *
     * @param device 状态变化的设备
     * @param status 新的状态
     */
    void onDeviceOnlineStatusChanged(uSDKDevice device, uSDKDeviceStatusConst status);
}
