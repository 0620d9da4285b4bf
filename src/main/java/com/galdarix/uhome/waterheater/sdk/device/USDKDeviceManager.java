/*
 * Keeps the app's list of water heaters as Device entries keyed by MAC, and links each one to a
 * uSDKDevice from the SDK manager after filtering by type identifier and device type. Single,
 * group, state and alarm orders go onto one lazily created single-thread executor, are handed to
 * USDKDeviceHandler, and have their result turned into success or failure on an
 * OnExcuteOrderCompletedListener. One shared IuSDKDeviceListener is attached when devices connect.
 * It routes attribute changes, alarms and online-status changes to the registered listeners, and
 * only for MACs present in the list. initDevices fills the list and connects, so listeners
 * registered before that call see the earliest events.
 */
package com.galdarix.uhome.waterheater.sdk.device;

import android.util.Log;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceOnlineStatusChangedListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceReceiveAlarmListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceStatusChangedListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnStateChangeListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnUSDKDeviceListChangedListener;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class USDKDeviceManager {

    private static final String TAG = "USDKDeviceManager";

    /**
     * Device List
     */
    private final List<Device> mDeviceList;

    /**
     * uSDKDeviceManager instance
     */
    private static uSDKDeviceManager mUSDKDeviceManager;

    /**
     * USDKDeviceManager instance
     */
    private static USDKDeviceManager mInstance;

    /**
     * When this is null, received alarms are only logged and then dropped.
     */
    private OnDeviceReceiveAlarmListener mDeviceReceiveAlarmListener;

    /**
     * Device Type
     */
    private final static uSDKDeviceTypeConst DeviceTypeConst = uSDKDeviceTypeConst.WATER_HEATER;

    /**
     * Order Executor
     */
    private ExecutorService mOrderExecutor;

    /**
     * Monitor for State Change
     */
    private OnStateChangeListener onStateChangeListener;

    private OnDeviceOnlineStatusChangedListener onDeviceOnlineStatusChangedListener;

    private OnUSDKDeviceListChangedListener onUSDKDeviceListChangedListener;

    /**
     * Other code can feed this listener a MAC and attributes. It updates the matching Device from
     * those attributes and then notifies onStateChangeListener. Nothing happens when no state
     * listener is registered or the MAC is not in the list.
     */
    public final OnDeviceStatusChangedListener ON_DEVICE_STATUS_CHANGED_LISTENER = new OnDeviceStatusChangedListener() {
        @Override
        public void onDeviceStatusChanged(String mac, List<uSDKDeviceAttribute> attributes) {
            if (onStateChangeListener != null) {
                Device device = getDeviceByMac(mac);
                if (device == null) {
                    return;
                }
                device.convertAttrMapToDevice(attributes);
                onStateChangeListener.onStateChange(device);
            }
        }
    };

    HashMap<String, uSDKDeviceStatusConst> onlineStatusMap = new HashMap<>();

    private USDKDeviceManager() {
        // Wrapping the list makes each individual add, get, clear or size call atomic.
        mDeviceList = Collections.synchronizedList(new ArrayList<Device>());
    }

    /**
     * The synchronized method ensures a single manager, and the SDK manager singleton is fetched
     * once alongside it.
     */
    public static synchronized USDKDeviceManager getInstance() {
        Log.d(TAG, "getInstance: getInstance");
        if (mInstance == null) {
            mInstance = new USDKDeviceManager();
            mUSDKDeviceManager  = uSDKDeviceManager.getSingleInstance();
        }

        return mInstance;
    }

    /**
     * A null list leaves the current devices untouched. Otherwise the list is cleared, rebuilt
     * from the MACs, and every linked device is reconnected.
     */
    public synchronized void initDevices(List<String> deviceMacList) {
        if (deviceMacList != null) {
            mDeviceList.clear();
            initDeviceListByUsdkDeviceList(deviceMacList);
        }
    }

    /**
     * Get Device List
     *
     * @return List
     */
    public synchronized List<Device> getDeviceList() {
        // Callers get the same list object this manager clears and fills, not a copy.
        return mDeviceList;
    }

    /**
     * Get Device by Index
     *
     * @param index position of Device
     * @return device
     */
    public synchronized Device getDeviceByIndex(int index) {
        // An out-of-range index, such as 5 on a 3-element list, prints the stack trace and returns
        // null.
        Device device = null;
        try {
            device = mDeviceList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * The first matching position wins, and the method returns -1 for a null MAC or a MAC not in
     * the list.
     */
    public synchronized int getDeviceIndex(String macAddress) {
        int index = -1;
        if (macAddress != null) {
            for (int i = 0; i < mDeviceList.size(); i++ ) {
                if (mDeviceList.get(i).getMac().equals(macAddress)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Get Device by MAC
     *
     * @param macAddress MAC ADDRESS
     * @return Device
     */
    public Device getDeviceByMac(String macAddress) {
        // The first entry whose MAC equals the argument is returned, or null when there is none.
        // This method is not synchronized, unlike getDeviceIndex.
        Device device = null;
        if (macAddress != null) {
            for (int i = 0; i < mDeviceList.size(); i++ ) {
                if (mDeviceList.get(i).getMac().equals(macAddress)) {
                    device = mDeviceList.get(i);
                    break;
                }
            }
        }
        return device;
    }

    /**
     * Send Order to Device
     *
     * @param device  Device
     * @param attrlist Order List
     * @param listener
     */
    public void sendDeviceOrder(final Device device, final ArrayList<uSDKDeviceAttribute> attrlist, final OnExcuteOrderCompletedListener listener) {
        // The listener reports success only for RET_USDK_OK. The handler reports once per
        // attribute, so a two-attribute order can reach the listener twice.
        if (mOrderExecutor == null) {
            mOrderExecutor = Executors.newSingleThreadExecutor();
        }
        // If the executor has been shut down, the order is dropped and the listener is never
        // called.
        if (mOrderExecutor != null && !mOrderExecutor.isShutdown() && !mOrderExecutor.isTerminated()) {
            mOrderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null device makes the queued task do nothing, so the listener gets no
                    // callback.
                    if (device != null) {

                        IuSDKCallback iuSDKCallback = new IuSDKCallback() {

                            @Override
                            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                                if (listener != null) {
                                    if (uSDKErrorConst != com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK) {
                                        listener.onExcuteFailed(uSDKErrorConst);
                                    } else {
                                        listener.onExcuteSuccess();
                                    }
                                }
                            }
                        };
                        USDKDeviceHandler.getInstance().sendDeviceOrder(device.getuDevice(), attrlist, iuSDKCallback);
                    }
                }
            });
        }

    }

    /**
     * Send Group Order to Device
     *
     * @param device  Device
     * @param attrlist Order List
     * @param listener
     */
    public void sendDeviceGroupOrder(final Device device, final ArrayList<uSDKDeviceAttribute> attrlist, final OnExcuteOrderCompletedListener listener, String groupcmd) {
        // This follows the same queue-and-map pattern as sendDeviceOrder, but the listener
        // receives one result for the whole named operation. Note that groupcmd comes last here,
        // while the handler expects it before the callback.
        if (mOrderExecutor == null) {
            mOrderExecutor = Executors.newSingleThreadExecutor();
        }
        if (mOrderExecutor != null && !mOrderExecutor.isShutdown() && !mOrderExecutor.isTerminated()) {
            mOrderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {

                        IuSDKCallback iuSDKCallback = new IuSDKCallback() {

                            @Override
                            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                                Log.i("sendDeviceGroupOrder","TCP send order result = " + uSDKErrorConst);
                                if (listener != null) {
                                    if (uSDKErrorConst != com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK) {
                                        listener.onExcuteFailed(uSDKErrorConst);
                                    } else {
                                        listener.onExcuteSuccess();
                                    }
                                }
                            }
                        };
                        USDKDeviceHandler.getInstance().sendDeviceGroupOrder(device.getuDevice(), attrlist, groupcmd, iuSDKCallback);
                    }
                }
            });
        }
    }

    /**
     * This queues the fixed state query. The listener only learns whether that query was sent
     * successfully, not the state values themselves.
     */
    public void refreshDeviceState(final Device device, final OnExcuteOrderCompletedListener listener) {
        if (mOrderExecutor == null) {
            mOrderExecutor = Executors.newSingleThreadExecutor();
        }
        if (mOrderExecutor != null && !mOrderExecutor.isShutdown() && !mOrderExecutor.isTerminated()) {
            mOrderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {

                        IuSDKCallback iuSDKCallback = new IuSDKCallback() {

                            @Override
                            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                                if (listener != null) {
                                    if (uSDKErrorConst != com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK) {
                                        listener.onExcuteFailed(uSDKErrorConst);
                                    } else {
                                        listener.onExcuteSuccess();
                                    }
                                }
                            }
                        };
                        USDKDeviceHandler.getInstance().getDeviceState(device.getuDevice(), iuSDKCallback);
                    }
                }
            });
        }
    }

    /**
     * 获取设备报警信息
     * @param device
     * @param listener
     */
    public void refreshDeviceAlarm(final Device device, final OnExcuteOrderCompletedListener listener) {
        // This queues the fixed alarm query. The listener reflects only the write result.
        if (mOrderExecutor == null) {
            mOrderExecutor = Executors.newSingleThreadExecutor();
        }

        if (mOrderExecutor != null && !mOrderExecutor.isShutdown() && !mOrderExecutor.isTerminated()) {
            mOrderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        IuSDKCallback iuSDKCallback = new IuSDKCallback() {
                            @Override
                            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                                if (listener != null) {
                                    if (uSDKErrorConst != com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK) {
                                        listener.onExcuteFailed(uSDKErrorConst);
                                    } else {
                                        listener.onExcuteSuccess();
                                    }
                                }
                            }
                        };
                        USDKDeviceHandler.getInstance().getDeviceAlarm(device.getuDevice(), iuSDKCallback);
                    }
                }
            });
        }
    }

    /**
     * 列表中的设备发生变化的监听
     *
     * @param listener
     */
    public void registerDeviceListChangeListener(OnUSDKDeviceListChangedListener listener) {
        onUSDKDeviceListChangedListener = listener;
    }

    /**
     * 收集当前设备列表的MAC地址
     */
    public void unregisterUSDKListener() {
        try {
            List<Device> deviceList = getDeviceList();
            List<String> macList = new ArrayList<>();
            for (Device device : deviceList) {
                if (device != null && device.getMac() != null) {
                    macList.add(device.getMac());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An SDK device is kept when its type identifier is non-null and supported, its type is
     * WATER_HEATER, and the filter, if one is given, accepts it. An unsupported identifier is
     * logged, while a supported device of another type is skipped silently. A null or empty SDK
     * list yields an empty list, never null.
     */
    public List<uSDKDevice> getDevices(boolean onlyOnline, DeviceSearchFilter filter) {
        List<uSDKDevice> devices = new ArrayList<>();
        List<uSDKDevice> oriDevices = mUSDKDeviceManager.getDeviceList();

        if (oriDevices != null && oriDevices.size() > 0) {
            for (uSDKDevice d : oriDevices) {
                if (d.getTypeIdentifier() != null && isSupportDevice(d.getTypeIdentifier())) {
                    if (d.getType() == DeviceTypeConst) {
                        Log.d(TAG, "getDevices: Status = "+ d.getStatus());

                        if (filter != null) {
                            if (filter.accept(d)) {
                                devices.add(d);
                            }
                        } else {
                            devices.add(d);
                        }
                    }
                } else {
                    Log.e(TAG, "设备不支持:" + d.toString());
                }
            }
        }
        return devices;
    }

    /**
     * This is an exact, case-sensitive match against a fixed set of identifiers. A null argument
     * would throw, so getDevices checks for null first.
     */
    public boolean isSupportDevice(String typeIdentifier) {
        return typeIdentifier.equals("111c120024000810060500418001840000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060400418002540000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060600418002160000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060500418002630000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060700418003280000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060200418003270000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060200418003400000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810060100418003320000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810061400418003660000000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810061400418003664100000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810061500418002634100000000000000000000000000000000")
                || typeIdentifier.equals("111c120024000810061200418003720000000000000000000000000000000000")
                || typeIdentifier.equals("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040");
    }


    // 刷新当前设备列表
    private void initDeviceListByUsdkDeviceList(List<String> deviceMacList) {
        // A Device is created for every MAC even without an SDK match. For example, with MACs [A,
        // B] and only A known to the SDK, B stays with a null uDevice and is later skipped by
        // connectDevice. If several SDK devices match, the last one wins.
        for (String deviceMac : deviceMacList) {
            Device device = new Device();
            device.setMac(deviceMac);
            List<uSDKDevice> devices = getDevices(true, null);
            if (devices != null) {
                for (uSDKDevice tempUSDKDevice : devices) {
                    if (deviceMac.equals(tempUSDKDevice.getDeviceId())) {
                        device.setuDevice(tempUSDKDevice);
                    }
                }
            } else {
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), "设备列表为空");
            }
            mDeviceList.add(device);
        }

        // Connecting happens only after every MAC has been added, so each entry that has a uDevice
        // gets the listener.
        connectDevice();
    }

    /**
     * 刷新设备列表中的设备列表
     * @param deviceMacList
     */
    public void refreshDeviceListByUsdkDeviceList(List<String> deviceMacList) {
        // Each entry is linked through the SDK's getDevice(mac) with no type or support filter. No
        // connection is made, and the method is not synchronized.
        if (deviceMacList != null) {
            mDeviceList.clear();
            for (String deviceMac : deviceMacList) {
                Device device = new Device();
                device.setMac(deviceMac);
                uSDKDevice usdkDevice = mUSDKDeviceManager.getDevice(deviceMac);
                device.setuDevice(usdkDevice);
                mDeviceList.add(device);
            }
        }
    }

    /**
     * Existing entries are updated in place, and an entry with no matching SDK device keeps its
     * previous uDevice. The SDK list is fetched again for each entry.
     */
    public synchronized void refreshDeviceListOnUsdkListChanged() {
        if (mDeviceList != null && mDeviceList.size() != 0) {
            for (Device device : mDeviceList) {
                List<uSDKDevice> devices = getDevices(true, null);
                if (device != null) {
                    for (uSDKDevice tempUSDKDevice : devices) {
                        if (device.getMac().equals(tempUSDKDevice.getDeviceId())) {
                            device.setuDevice(tempUSDKDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册设备列表变化监听
     */
    public void registDeviceListListener() {
        mUSDKDeviceManager.setDeviceManagerListener(new IuSDKDeviceManagerListener() {
            //设备删除回调
            @Override
            public void onDevicesRemove(List<uSDKDevice> devices) {


            }

            //添加设备回调
            @Override
            public void onDevicesAdd(List<uSDKDevice> usdkDeviceList) {

            }

            //设备绑定回调
            @Override
            public void onDeviceBind(String deviceId) {


            }

            //解绑设备回调
            @Override
            public void onDeviceUnBind(String deviceId) {

            }

            //云连接状态改变回调
            @Override
            public void onCloudConnectionStateChange(uSDKCloudConnectionState connectionState) {

            }
        });
    }

    /**
     * 注册设备的在线状态监听
     *
     * @param onDeviceOnlineStatusChangeListener
     */
    public void registerDeviceOnlineStatusChangedListener(OnDeviceOnlineStatusChangedListener onDeviceOnlineStatusChangeListener) {
        // Only one listener is kept, and each call replaces the previous one.
        onDeviceOnlineStatusChangedListener = onDeviceOnlineStatusChangeListener;
    }

    /**
     * 设置 StateChange Listener
     *
     * @param onDeviceStatusChangedListener
     */
    public void registerStateChangeListener(OnStateChangeListener onDeviceStatusChangedListener) {
        // Only one listener is kept, and each call replaces the previous one. It receives both
        // local status pushes and SDK attribute changes.
        onStateChangeListener = onDeviceStatusChangedListener;
    }

    /**
     * 断开上一次的连接，并连接当前设备列表中的所有设备
     */
    public void connectDevice() {
        // For each entry with a uDevice, the device is disconnected first. Inside the disconnect
        // callback, whatever its result, the shared listener is attached, connect is called, and
        // the same state query as getDeviceState is written. The write is issued right after
        // connect without waiting for connect's callback.
        if (mDeviceList != null && mDeviceList.size() > 0) {
            for (Device device : mDeviceList) {
                final uSDKDevice sdkDevice = device.getuDevice();
                if (sdkDevice != null && iuSDKDeviceListener != null) {
                    sdkDevice.disconnect(new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst uSDKErrorConst) {
                            sdkDevice.setDeviceListener(iuSDKDeviceListener);

                            sdkDevice.connect(new IuSDKCallback() {
                                @Override
                                public void onCallback(uSDKErrorConst usdkerrorconst) {
                                    if (com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK == usdkerrorconst) {
                                        //SDK完成了设备连接
                                    }
                                }
                            });

                            sdkDevice.writeAttribute("2000ZZ", "", new IuSDKCallback() {
                                @Override
                                public void onCallback(uSDKErrorConst uSDKErrorConst) {

                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * This attaches the shared listener and connects, but unlike connectDevice() it neither
     * disconnects first nor sends the state query.
     */
    public void connectDevice(uSDKDevice device) {
        if (device != null && iuSDKDeviceListener != null) {
            device.setDeviceListener(iuSDKDeviceListener);

            device.connect(new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst usdkerrorconst) {

                }
            });
        }
    }

    /**
     * 注册设备当前状态与响应监听
     */

    private IuSDKDeviceListener iuSDKDeviceListener = new IuSDKDeviceListener() {
        @Override
        public void onDeviceBaseInfoChange(uSDKDevice uSDKDevice) {

        }

        //设备属性发生变化回调
        @Override
        public void onDeviceAttributeChange(uSDKDevice uSDKDevice, List<uSDKDeviceAttribute> list) {
            // Changes are ignored until the device list has at least one entry.
            if (mDeviceList != null && mDeviceList.size() > 0 && uSDKDevice != null) {

                if (onStateChangeListener != null) {
                    Device deviceDetail = getDeviceByMac(uSDKDevice.getDeviceId());
                    if (deviceDetail == null) {
                        return;
                    }
                    // The Device's attribute map is rebuilt from its own state before the state
                    // listener is notified.
                    deviceDetail.convertDeviceToAttrMap();
                    onStateChangeListener.onStateChange(deviceDetail);
                }

                // Every attribute change is reported to the online listener as STATUS_CONNECTED.
                // This happens only when the list is non-empty and the device is not null, and it
                // does not depend on whether the MAC is in the list.
                if (onDeviceOnlineStatusChangedListener != null) {
                    onDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(uSDKDevice, uSDKDeviceStatusConst.STATUS_CONNECTED);
                }
            }
        }

        @Override
        public void onSubDeviceListChange(uSDKDevice uSDKDevice, ArrayList<uSDKDevice> arrayList) {

        }

        //设备alarm列表发生变化监听
        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> deviceAlarms) {
            // Only a non-empty alarm list for a MAC in the device list is handled.
            if (device != null && deviceAlarms != null && deviceAlarms.size() > 0) {
                if (isBindDevice(device.getDeviceId())) {//只上报已绑定设备的Alarm
                    Log.d(TAG, "handleDeviceReceiveAlarm:" + device.getDeviceId() + "  has received alarm :" + deviceAlarms.toString());
                    ArrayList<uSDKDeviceAttribute> attrlist = new ArrayList<uSDKDeviceAttribute>();//命令参数
                    // Before the alarm is forwarded, a fixed one-attribute order is queued through
                    // sendDeviceOrder with no completion listener.
                    uSDKDeviceAttribute attr = new uSDKDeviceAttribute("2000ZX", "");
                    attrlist.add(attr);
                    Device boundDevice = USDKDeviceManager.getInstance().getDeviceByMac(device.getDeviceId());
                    USDKDeviceManager.getInstance().sendDeviceOrder(boundDevice, attrlist, null);

                    if (mDeviceReceiveAlarmListener != null) {
                        mDeviceReceiveAlarmListener.onDeviceReceiveAlarm(device.getDeviceId(), deviceAlarms);
                    } else {
                        Log.d(TAG, "DeviceReceiveAlarmListener is null" + " give up alarm report");
                    }
                }
            }
        }

        //设备上下线监听
        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice uSDKDevice, uSDKDeviceStatusConst statusConst, int i) {
            // The event is forwarded only for MACs in the list, with the SDK's status passed
            // through unchanged.
            if (mDeviceList != null && mDeviceList.size() > 0 && uSDKDevice != null && isBindDevice(uSDKDevice.getDeviceId())) {
                if (onDeviceOnlineStatusChangedListener != null) {
                    onDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(uSDKDevice, statusConst);
                }
            }
        }
    };

    /**
     * 注册解除设备报警信息监听
     */

    public void registerDeviceReceiveAlarmListener(OnDeviceReceiveAlarmListener listener) {
        Log.d(TAG, "registerDeviceReceiveAlarmListener");
        // Only one alarm listener is kept, and each call replaces the previous one.
        mDeviceReceiveAlarmListener = listener;
    }

    public void unregisterDeviceReceiveAlarmListener() {
        // After this call, onDeviceAlarm still sends its fixed order but only logs the alarm.
        mDeviceReceiveAlarmListener = null;
        Log.d(TAG, "unregisterDeviceReceiveAlarmListener");
    }


    /**
     * This needs an exact MAC match, and it returns false when the list is empty.
     */
    public boolean isBindDevice(String deviceMac) {
        if (mDeviceList != null && mDeviceList.size() != 0) {
            for (Device device : mDeviceList) {
                if (device.getMac().equals(deviceMac)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 命令执行完成后接口回调。
     */
    public interface OnExcuteOrderCompletedListener {
        /**
         * This is called when the SDK result equals RET_USDK_OK.
         */
        void onExcuteSuccess();
        /**
         * This is called with any SDK result other than RET_USDK_OK.
         */
        void onExcuteFailed(uSDKErrorConst error);
    }
}
