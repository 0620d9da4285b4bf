/*
 * Callback interface through which a device channel reports its connection status with an error
 * number, alarms, attribute map and sub-device list.
 */
package com.galdarix.uhome.control.base.device;

import java.util.HashMap;
import java.util.List;

/**
 * 设备通道上报的事件
 */
public interface ControlDeviceListener {

    void onStatusChange(DeviceStatus2 status, int errorNo);

    void onAlarmChange(List<Alarm> alarmList);

    void onAttributeChange(HashMap<String, Attribute> attrs);

    void onSubDeviceChange(List<ControlDevice> subDeviceList);
}
