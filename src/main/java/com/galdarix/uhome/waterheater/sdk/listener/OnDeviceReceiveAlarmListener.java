package com.galdarix.uhome.waterheater.sdk.listener;

import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;

import java.util.List;

/**
 * 设备告警监听
 */
public interface OnDeviceReceiveAlarmListener {

    /**
     * 收到设备告警
     *
     * @param mac    设备mac
     * @param alarms 告警列表
     */
    void onDeviceReceiveAlarm(String mac, List<uSDKDeviceAlarm> alarms);
}
