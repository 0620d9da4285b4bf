/*
 * Pass-through channel policy that keeps the given order and keeps only the current control
 * channel connected.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.ControlDevice;
import com.galdarix.uhome.usdk.api.interfaces.LocalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的通道选择：按设备给出的顺序（云端、局域网、本机模拟），只保持控制通道连接。
 */
class SimpleLocalManager implements LocalManager {

    @Override
    public List<ControlDevice> sortByPriority(uSDKDevice device, ArrayList<ControlDevice> controlDevices) {
        // A new list, so callers can reorder the result without touching the input.
        return new ArrayList<ControlDevice>(controlDevices);
    }

    @Override
    public ArrayList<ControlDevice> selectConnectDevices(uSDKDevice device, ArrayList<ControlDevice> controlDevices,
                                                         ControlDevice current) {
        ArrayList<ControlDevice> selected = new ArrayList<ControlDevice>();
        // contains uses equals, unlike the identity check in LocalManagerImpl; a null current, or
        // one not in the list, gives an empty selection.
        if (current != null && controlDevices.contains(current)) {
            selected.add(current);
        }
        return selected;
    }

    /**
     * 简单策略不单独保持局域网连接
     */
    @Override
    public void setKeepLocalOnline(boolean keepOnline) {
    }
}
