package com.galdarix.uhome.waterheater.sdk.listener;

/**
 * 设备通用消息（消息推送）监听
 */
public interface OnDeviceReceiveBusinessMessageListener {

    /**
     * 收到设备通用消息
     *
     * @param mac     设备mac
     * @param message 消息内容
     */
    void onDeviceReceiveBusinessMessage(String mac, String message);
}
