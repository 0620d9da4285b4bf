/*
 * Dispatches SDK events to application listeners, wrapping each one in a Runnable posted through
 * MainThreadExecutor. Device events use the device's own listener, while list, bind and
 * cloud-state events use the listener registered on the uSDKDeviceManager singleton. The listener
 * is looked up when the task runs, not when it is posted, so a listener set or cleared in between
 * decides whether the event is delivered. Token and error reports are only logged on the caller's
 * thread and never posted.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.log.Logger;
import com.galdarix.library.common.thread.MainThreadExecutor;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把设备和设备管理器的事件转给应用的监听者，在主线程上按发生顺序回调。
 * 设备事件给设备的IuSDKDeviceListener，列表和云端事件给uSDKDeviceManager的监听者；没有监听者就丢弃。
 */
class UsdkNotifier {

    /**
     * Single shared instance created when the class loads; the class has no other fields, so every
     * call shares no state of its own.
     */
    private static final UsdkNotifier INSTANCE = new UsdkNotifier();

    static UsdkNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Every posted notification in this class goes through here; the two log-only methods bypass
     * it.
     */
    private static void post(Runnable task) {
        MainThreadExecutor.getInstance().post(task);
    }

    /**
     * Called inside each task on the main thread, so it returns whichever listener is registered
     * at delivery time; a null result drops the event.
     */
    private static IuSDKDeviceManagerListener managerListener() {
        return uSDKDeviceManager.getSingleInstance().getDeviceManagerListener();
    }

    void notifyStatusChanged(final uSDKDevice device, final uSDKDeviceStatusConst status, final int errorNo) {
        post(new Runnable() {
            @Override
            public void run() {
                // The device and its arguments are the same objects captured when the task was
                // posted, so changes made to them before the task runs are visible to the
                // callback.
                IuSDKDeviceListener listener = device.getDeviceListener();
                if (listener != null) {
                    listener.onDeviceOnlineStatusChange(device, status, errorNo);
                }
            }
        });
    }

    void notifyAttributeChanged(final uSDKDevice device, final ArrayList<uSDKDeviceAttribute> attributes) {
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceListener listener = device.getDeviceListener();
                if (listener != null) {
                    listener.onDeviceAttributeChange(device, attributes);
                }
            }
        });
    }

    void notifyAlarmChanged(final uSDKDevice device, final List<uSDKDeviceAlarm> alarms) {
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceListener listener = device.getDeviceListener();
                if (listener != null) {
                    listener.onDeviceAlarm(device, alarms);
                }
            }
        });
    }

    void notifySubDeviceChanged(final uSDKDevice device, final ArrayList<uSDKDevice> subDevices) {
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceListener listener = device.getDeviceListener();
                if (listener != null) {
                    listener.onSubDeviceListChange(device, subDevices);
                }
            }
        });
    }

    void notifyBaseInfoChanged(final ArrayList<uSDKDevice> devices) {
        post(new Runnable() {
            @Override
            public void run() {
                // One task covers the whole batch; each device is checked for its own listener,
                // and devices without one are skipped.
                for (uSDKDevice device : devices) {
                    IuSDKDeviceListener listener = device.getDeviceListener();
                    if (listener != null) {
                        listener.onDeviceBaseInfoChange(device);
                    }
                }
            }
        });
    }

    /**
     * 只通知类型在types里的设备；types为空时通知全部
     */
    void notifyDevicesAdded(final ArrayList<uSDKDevice> devices, uSDKDeviceTypeConst[] types) {
        // Filtering runs on the caller's thread before posting, and an empty types array disables
        // it. Example: devices of type WATER_HEATER and UNKNOWN with types {WATER_HEATER} deliver
        // only the first.
        final ArrayList<uSDKDevice> matched = SdkUtils.filterByTypes(devices,
                new ArrayList<uSDKDeviceTypeConst>(Arrays.asList(types)));
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceManagerListener listener = managerListener();
                // Unlike removals, an empty filtered list is not delivered.
                if (listener != null && !matched.isEmpty()) {
                    listener.onDevicesAdd(matched);
                }
            }
        });
    }

    void notifyDeviceDeleted(final ArrayList<uSDKDevice> devices) {
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceManagerListener listener = managerListener();
                // The removal list is delivered even when it is empty.
                if (listener != null) {
                    listener.onDevicesRemove(devices);
                }
            }
        });
    }

    void notifyDeviceBind(String token, final String deviceId) {
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceManagerListener listener = managerListener();
                if (listener != null) {
                    listener.onDeviceBind(deviceId);
                }
            }
        });
    }

    void notifyDeviceUnbind(String token, final String deviceId) {
        post(new Runnable() {
            @Override
            public void run() {
                IuSDKDeviceManagerListener listener = managerListener();
                if (listener != null) {
                    listener.onDeviceUnBind(deviceId);
                }
            }
        });
    }

    void notifyCloudStateChange(final uSDKCloudConnectionState state) {
        post(new Runnable() {
            @Override
            public void run() {
                // The SDK-level state enum is passed through without any conversion.
                IuSDKDeviceManagerListener listener = managerListener();
                if (listener != null) {
                    listener.onCloudConnectionStateChange(state);
                }
            }
        });
    }

    // 应用的监听接口没有以下两种事件，只记日志
    void notifyInvalidToken(String token) {
        // Runs synchronously on the calling thread; nothing is posted.
        Logger.warn("cloud reports the user token invalid");
    }

    void notifyErrorInfo(String errorCode) {
        Logger.warn("cloud reports error %s", errorCode);
    }
}
