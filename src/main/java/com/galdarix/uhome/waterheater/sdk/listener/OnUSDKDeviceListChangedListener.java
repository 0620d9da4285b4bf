package com.galdarix.uhome.waterheater.sdk.listener;

/**
 * 设备列表变化监听
 */
public interface OnUSDKDeviceListChangedListener {

    /**
     * SDK的设备列表发生变化（添加、删除、绑定、解绑）
     */
    void onUSDKDeviceListChanged();
}
