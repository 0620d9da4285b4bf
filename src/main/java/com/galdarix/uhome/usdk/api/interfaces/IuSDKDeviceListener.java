/*
 * Per-device callbacks; UsdkNotifier reads this listener from the device and invokes the matching
 * method from a task posted to the main thread.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备事件
 */
public interface IuSDKDeviceListener {

    void onDeviceBaseInfoChange(uSDKDevice device);

    /**
     * UsdkNotifier passes the same ArrayList object it was given, without copying it.
     */
    void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> attributes);

    void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> alarms);

    void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst status, int errorNo);

    /**
     * 子设备列表变化，不关心子设备的实现方可不覆盖
     */
    default void onSubDeviceListChange(uSDKDevice device, ArrayList<uSDKDevice> subDevices) {
    }
}
