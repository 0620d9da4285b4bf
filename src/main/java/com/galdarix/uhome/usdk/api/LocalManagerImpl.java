/*
 * Ranks and selects a device's channels. sortByPriority orders a copy of the list by a fixed rank,
 * and selectConnectDevices picks which channels stay connected. The keepLocalOnline flag, set
 * through setKeepLocalOnline, widens that selection to every LAN channel that is not offline.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.ControlDevice;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.cloud.device.CloudDevice;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.usdk.api.interfaces.LocalManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通道选择：局域网优先，其次云端，再次本机模拟；离线的局域网通道排在最后。
 * 只保持控制通道连接；设置了保持本地在线时，不离线的局域网通道也保持连接。
 */
class LocalManagerImpl implements LocalManager {

    /**
     * Volatile, so a change made on any thread is seen by the next selection; it is read once per
     * list element.
     */
    private volatile boolean keepLocalOnline;

    /**
     * Rank 0 is a LAN channel in any state but STATUS_OFFLINE, 1 cloud, 2 any other channel, 3 an
     * offline LAN channel; a lower rank sorts first.
     */
    private static int rank(ControlDevice device) {
        if (device instanceof LocalDevice) {
            return device.getStatus() == DeviceStatus2.STATUS_OFFLINE ? 3 : 0;
        }
        return device instanceof CloudDevice ? 1 : 2;
    }

    @Override
    public List<ControlDevice> sortByPriority(uSDKDevice device, ArrayList<ControlDevice> controlDevices) {
        List<ControlDevice> sorted = new ArrayList<ControlDevice>(controlDevices);
        // Collections.sort is stable, so equal ranks keep input order: [cloud, offline LAN, other,
        // online LAN] becomes [online LAN, cloud, other, offline LAN]. Ranks of 0 to 3 make the
        // subtraction unable to overflow.
        Collections.sort(sorted, new Comparator<ControlDevice>() {
            @Override
            public int compare(ControlDevice a, ControlDevice b) {
                return rank(a) - rank(b);
            }
        });
        return sorted;
    }

    @Override
    public ArrayList<ControlDevice> selectConnectDevices(uSDKDevice device, ArrayList<ControlDevice> controlDevices,
                                                         ControlDevice current) {
        ArrayList<ControlDevice> selected = new ArrayList<ControlDevice>();
        for (ControlDevice controlDevice : controlDevices) {
            // current is matched by identity and only counts if it is in the list; a LAN channel
            // that is also current is added once, because the OR is checked per element.
            if (controlDevice == current || (keepLocalOnline && rank(controlDevice) == 0)) {
                selected.add(controlDevice);
            }
        }
        return selected;
    }

    @Override
    public void setKeepLocalOnline(boolean keepOnline) {
        keepLocalOnline = keepOnline;
    }
}
