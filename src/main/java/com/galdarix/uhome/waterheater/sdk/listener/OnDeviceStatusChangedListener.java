package com.galdarix.uhome.waterheater.sdk.listener;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.List;

/**
 * 单个设备属性变化监听（按mac注册）
 */
public interface OnDeviceStatusChangedListener {

    /**
     * 设备属性变化
     *
     * @param mac        设备mac
     * @param attributes 变化的属性
     */
    void onDeviceStatusChanged(String mac, List<uSDKDeviceAttribute> attributes);
}
