/*
 * Channel strategy for a device: sortByPriority ranks its channels, and selectConnectDevices,
 * given the current control channel, returns those to keep connected. LocalManagerImpl and
 * SimpleLocalManager implement it.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.base.device.ControlDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备通道的选择策略
 */
public interface LocalManager {

    /**
     * 按优先级排序，第一个作为控制通道
     */
    List<ControlDevice> sortByPriority(uSDKDevice device, ArrayList<ControlDevice> controlDevices);

    /**
     * 需要保持连接的通道
     */
    ArrayList<ControlDevice> selectConnectDevices(uSDKDevice device, ArrayList<ControlDevice> controlDevices,
                                                  ControlDevice current);

    void setKeepLocalOnline(boolean keepOnline);
}
