/*
 * Stand-in for the SDK's LAN discovery: while started it knows the SimulatedHeaters on the LAN
 * and reports them coming and going (asynchronously, on the simulator's thread). It is the one
 * registry behind search.manager.SearchManager and base.api.DeviceInfoManager too.
 * The scan for configurable devices reports heaters in config mode.
 */
package com.galdarix.uhome.search.api;

import android.content.Context;

import com.galdarix.uhome.base.api.DeviceInfo2;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.sim.SimulatedHeater;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchManager {

    private static final SearchManager INSTANCE = new SearchManager();

    // 局域网里的设备都用这个地址和端口
    private static final String LAN_IP = "127.0.0.1";
    private static final int LAN_PORT = 56800;
    private static final String MODULE_VERSION = "1.0.0";

    private final Map<String, DeviceInfo2> found = new ConcurrentHashMap<String, DeviceInfo2>();
    private volatile DeviceSearchListener deviceListener;
    private volatile ScanListener scanListener;
    private volatile boolean started;

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceListener(DeviceSearchListener listener) {
        deviceListener = listener;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    /**
     * 开始局域网搜索（SDK启动时）
     */
    public void start() {
        started = true;
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                for (SimulatedHeater heater : SimulatedHeater.all()) {
                    if (heater.isOnLan()) {
                        deviceFound(heater);
                    }
                }
            }
        });
    }

    /**
     * 停止搜索（SDK停止时），忘掉已发现的设备
     */
    public void stop() {
        started = false;
        found.clear();
    }

    public ArrayList<DeviceInfo2> getDeviceInfoList() {
        return new ArrayList<DeviceInfo2>(found.values());
    }

    public DeviceInfo2 getDeviceInfo(String deviceId) {
        return deviceId == null ? null : found.get(deviceId.toUpperCase(Locale.US));
    }

    public void startScan(Context context, final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ErrorConst.RET_USDK_OK);
                ScanListener listener = scanListener;
                for (SimulatedHeater heater : SimulatedHeater.all()) {
                    if (listener != null && heater.isInConfigMode()) {
                        listener.onDeviceScanned(new ScannedDevice(heater.getDeviceId()));
                    }
                }
            }
        });
    }

    public void stopScan(final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
        });
    }

    // 以下由SimulatedHeater在模拟设备的线程上调用

    public void deviceFound(SimulatedHeater heater) {
        if (!started) {
            return;
        }
        DeviceInfo2 info = new DeviceInfo2(heater.getDeviceId(), heater.getTypeId(), LAN_IP, LAN_PORT, "",
                MODULE_VERSION, MODULE_VERSION, MODULE_VERSION, MODULE_VERSION);
        found.put(heater.getDeviceId(), info);
        DeviceSearchListener listener = deviceListener;
        if (listener != null) {
            listener.onDeviceAdd(info);
        }
    }

    public void deviceLost(SimulatedHeater heater) {
        DeviceInfo2 info = found.remove(heater.getDeviceId());
        DeviceSearchListener listener = deviceListener;
        if (info != null && listener != null) {
            listener.onDeviceDel(info, 0);
        }
    }
}
