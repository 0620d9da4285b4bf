/*
 * Models one water heater for the UI by keeping the latest status snapshot from the device SDK,
 * copying it into plain fields and into named Function and Parameter entries, and turning user
 * actions into attribute commands sent through USDKDeviceManager. Status comes in through
 * setDeviceCurrentState, which sets the online flag, runs updateAllFunctionStatus to refresh
 * fields, schedule slots and function values, and then calls the registered listener. Commands go
 * out through the action methods, which send one attribute (or a group for a schedule slot),
 * change the matching Function at once, and re-run the constraint logic in modifyFunction. That
 * logic updates which other functions are usable and which parameter ranges apply. When a command
 * fails, the shared callback rebuilds fields and functions from the stored snapshot, overwriting
 * those early local changes. While the instance's isVirtual flag is set, sendOrder and
 * sendGroupOrder send nothing, so only the local model changes.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 热水器设备
 */
public class WaterHeaterDevice {

    /**
     * 日志标签
     */
    public static String TAG = "WaterHeaterDevice";
    /**
     * 设备的信息-----设备基本信息
     */
    DeviceBaseInfo deviceBaseInfo;
    /**
     * 设备状态信息
     */
    Map<String, DeviceState> originalStateList;
    /**
     * 设备功能
     */
    Map<String, Function> functionList;
    /**
     * Manager that carries out every command and status refresh. sendOrder, sendGroupOrder and
     * refreshDeviceState all pass it currentDeviceStateInfo as the target, so commands go to
     * whatever snapshot is stored at the moment of the call.
     */
    USDKDeviceManager mUSDKDeviceManager;
    /**
     * Latest status snapshot given to setDeviceCurrentState, and null until the first one arrives.
     * It is the target of every command and the source that the failure callback rebuilds local
     * state from, so replacing it also changes what a failed command falls back to.
     */
    Device currentDeviceStateInfo;

    /**
     * While false, the next updateAllFunctionStatus derives deviceOnLineStatus from whether the
     * snapshot has an SDK device and then sets this flag to true. That derivation therefore runs
     * once after each reset, and setDeviceCurrentState resets the flag when it is asked to update
     * all status.
     */
    private boolean watchDeviceOnLineStatus = false;
    String deviceOnLineState;

    /**
     * Fallback name that getDeviceName returns when the app is not in virtual mode and no bound
     * device matches the current MAC; it stays null until setDeviceName is called.
     */
    private String deviceName;
    private boolean deviceSwitch;
    /**
     * Target temperature in whole degrees. adjustWaterTemp sets it before the device confirms, and
     * updateAllFunctionStatus sets it from the snapshot's temp string only when that string
     * parses, so a bad string keeps the previous value.
     */
    private int adjustTemp;
    private boolean isOrderMode;
    private String keepWarmOrHeating;
    /**
     * The string fields in this group and the next are copied unchanged from each snapshot by
     * updateAllFunctionStatus and are never parsed here; a null from the snapshot becomes null in
     * the field.
     */
    private String remainingHotWater;
    private String waterFlow;
    private String constantOutWaterTemperature;
    private String lowEbbStartTime;
    private String lowEbbStopTime;
    private String anodeMaintenance;
    private String innerEnvironmentMaintenance;

    private String currentTemperature;
    private String remainHeatingTime;
    private String systemOptTime;
    private String heaterCubage;
    private String serviceRating;
    private String waterInTemperature;
    private String waterOutTemperature;
    private String furnaceTopTemperature;
    private String furnaceBottomTemperature;
    private String totalFlowWater;
    private boolean intelligentDetectionSwitch;

    /**
     * Set by setFireWallSwitch, and true only when the snapshot's switch string is exactly ON; any
     * other string, including null, gives false.
     */
    private boolean isFireWallOn;
    /**
     * Raw firewall status string from the snapshot, stored without interpretation; the 防火墙
     * Function's second parameter holds the derived label.
     */
    private String fireWallStatus;

    //是否使用虚拟设备
    public boolean isVirtual = false;
    public boolean isDeviceStatusErr = false;

    /**
     * Wall-clock milliseconds of the last time sync that got past the closeness check.
     * synchronizationDeviceTime returns at once if called within 1000 ms of it, and the starting
     * value of zero means the first call is never throttled.
     */
    private long lastSysTime = 0;

    /**
     * Schedule slots rebuilt by updateOrderInfo, with index 0 holding slot 1 and index 1, when
     * present, slot 2. It is null until the first snapshot with a device has been applied.
     */
    private List<OrderInfo> orderInfoList;

    private uSDKDevice muSDKDevice;

    /**
     * Single UI listener; notifyUIDeviceStateChange does nothing while this is null, so state
     * changes made before registration are only seen on the next notification.
     */
    private IDeviceStateChangeListener mIDeviceStateChangeListener;
    /**
     * Optional UI callback that the shared command callback forwards to after its own handling.
     * Each call to setOnExcuterOrderCompleteListener replaces it rather than adding another.
     */
    private USDKDeviceManager.OnExcuteOrderCompletedListener uiOnExcuteOrderCompletedListener;
    /**
     * Callback passed with every command and group command. On success it only logs and forwards.
     * On failure it first rebuilds fields and function values from currentDeviceStateInfo,
     * overwriting the values the action methods set before the device answered, then forwards the
     * error and notifies the UI.
     */
    private USDKDeviceManager.OnExcuteOrderCompletedListener mOnExcuteOrderCompletedListener = new USDKDeviceManager.OnExcuteOrderCompletedListener() {

        @Override
        public void onExcuteSuccess() {
            Log.i(TAG, "命令执行成功");
            if (uiOnExcuteOrderCompletedListener != null) {
                uiOnExcuteOrderCompletedListener.onExcuteSuccess();
            }
        }

        @Override
        public void onExcuteFailed(uSDKErrorConst errorCode) {
            Log.i(TAG, "命令执行失败===value" + errorCode.getValue() + ",name=" + errorCode.name());
            // Reapplies the stored snapshot so the model returns to the device's last reported
            // values; with a null snapshot updateAllFunctionStatus does nothing and the optimistic
            // local changes remain.
            updateAllFunctionStatus(getDeviceCurrentState());
            if (uiOnExcuteOrderCompletedListener != null) {
                uiOnExcuteOrderCompletedListener.onExcuteFailed(errorCode);
            }
            // Runs after the UI callback, so the listener redraws from the rebuilt values rather
            // than the ones the failed command had set.
            notifyUIDeviceStateChange();
        }
    };


    //初始化
    public WaterHeaterDevice(DeviceBaseInfo deviceBaseInfo, Map<String, DeviceState> stateList, Map<String, Function> functionMap, USDKDeviceManager uSDKDeviceManager) {
        // The maps are kept by reference, so every setCurrentValue and setCanUse made by this
        // class changes the very objects the caller built and may still hold.
        this.deviceBaseInfo = deviceBaseInfo;
        this.originalStateList = stateList;
        this.functionList = functionMap;
        this.mUSDKDeviceManager = uSDKDeviceManager;
    }

    ////////////////////////////////////getter、setter////////////////////////////////////////////////
    public int getAdjustTemp() {
        return adjustTemp;
    }
    public String getCurrentTemperature() {
        return currentTemperature;
    }
    private void setCurrentTemperature(String currentTemperature) {
        Log.d(TAG, "setCurrentTemperature :" + currentTemperature);
        this.currentTemperature = currentTemperature;
    }

    public String getLowEbbStartTime() {
        return lowEbbStartTime;
    }
    public void setLowEbbStartTime(String lowEbbStartTime) {
        this.lowEbbStartTime = lowEbbStartTime;
    }

    public String getAnodeMaintenance() {
        return anodeMaintenance;
    }
    public void setAnodeMaintenance(String anodeMaintenance) {
        this.anodeMaintenance = anodeMaintenance;
    }

    public String getInnerEnvironmentMaintenance() {
        return innerEnvironmentMaintenance;
    }
    public void setInnerEnvironmentMaintenance(String innerEnvironmentMaintenance) {
        this.innerEnvironmentMaintenance = innerEnvironmentMaintenance;
    }

    /**
     * Public entry for online changes; every call notifies the UI, even when the value is the same
     * as before.
     */
    public void setDeviceOnLineStatus(boolean deviceOnLineStatus) {
        this.deviceOnLineStatus = deviceOnLineStatus;
        Log.i(TAG, "设备在线状态变化===" + deviceOnLineStatus);
        notifyUIDeviceStateChange();
    }

    public boolean getDeviceOnLineStatus() {
        return deviceOnLineStatus;
    }

    /**
     * Online flag read by synchronizationDeviceTime and the UI. setDeviceOnLineStatus writes it
     * with a notification, while updateAllFunctionStatus writes it directly, without one, once per
     * reset of watchDeviceOnLineStatus.
     */
    private boolean deviceOnLineStatus;



    /**
     * True unless the last applied snapshot reported 306000 for power or switchOff has run since;
     * a null power value in a snapshot counts as on.
     */
    public boolean getPowerSwitch() {
        return deviceSwitch;
    }

    private void setPowerSwitch(boolean deviceSwitch) {
        this.deviceSwitch = deviceSwitch;
    }

    public String getLowEbbStopTime() {
        return lowEbbStopTime;
    }

    private void setLowEbbStopTime(String lowEbbStopTime) {
        this.lowEbbStopTime = lowEbbStopTime;
    }

    public String getRemainHeatingTime() {
        return remainHeatingTime;
    }


    private void setRemainHeatingTime(String remainHeatingTime) {
        this.remainHeatingTime = remainHeatingTime;
    }

    public String getSystemOptTime() {
        return systemOptTime;
    }
    private void setSystemOptTime(String systemOptTime) {
        this.systemOptTime = systemOptTime;
    }

    public String getHeaterCubage() {
        return heaterCubage;
    }
    private void setHeaterCubage(String heaterCubage) {
        this.heaterCubage = heaterCubage;
    }

    public String getServiceRating() {
        return serviceRating;
    }
    private void setServiceRating(String serviceRating) {
        this.serviceRating = serviceRating;
    }

    public String getWaterInTemperature() {
        return waterInTemperature;
    }
    private void setWaterInTemperature(String waterInTemperature) {
        this.waterInTemperature = waterInTemperature;
    }

    public String getWaterOutTemperature() {
        return waterOutTemperature;
    }
    private void setWaterOutTemperature(String waterOutTemperature) {
        this.waterOutTemperature = waterOutTemperature;
    }

    public String getFurnaceTopTemperature() {
        return furnaceTopTemperature;
    }

    private void setFurnaceTopTemperature(String furnaceTopTemperature) {
        this.furnaceTopTemperature = furnaceTopTemperature;
    }

    public String getFurnaceBottomTemperature() {
        return furnaceBottomTemperature;
    }
    private void setFurnaceBottomTemperature(String furnaceBottomTemperature) {
        this.furnaceBottomTemperature = furnaceBottomTemperature;
    }

    public String getTotalFlowWater() {
        return totalFlowWater;
    }

    private void setTotalFlowWater(String totalFlowWater) {
        this.totalFlowWater = totalFlowWater;
    }

    public String getKeepWarmOrHeating() {
        return keepWarmOrHeating;
    }

    public void setDeviceName(String deivceName) {
        this.deviceName = deivceName;
    }

    /**
     * Resolution order: the static MainActivity.isVirtual flag, not this object's isVirtual, picks
     * the virtual-device string resource. Otherwise the first bound device whose MAC equals
     * WaterHeaterDeviceManager.currentMac supplies the name. With no list, an empty list, a null
     * currentMac or no match, the stored deviceName is returned, which may be null.
     */
    public String getDeviceName() {
        String curDeviceName = "";
        if (MainActivity.isVirtual) {
            curDeviceName  = WaterHeaterApplication.getAppContext().getResources().getString(R.string.virturl_device);
        } else {
            ArrayList<DeviceInfo> bindDeviceList = WaterHeaterApplication.getApplication().getBindDeviceInfos();
            if (bindDeviceList != null && bindDeviceList.size() > 0 && WaterHeaterDeviceManager.currentMac != null) {
                for (int i = 0;i < bindDeviceList.size();i++) {
                    DeviceInfo deviceInfo = bindDeviceList.get(i);
                    String mac = deviceInfo.getMac();
                    // currentMac is the receiver of equals, so a bound entry with a null MAC
                    // simply fails to match instead of throwing.
                    if (WaterHeaterDeviceManager.currentMac.equals(mac)) {
                        curDeviceName = deviceInfo.getName();
                        return curDeviceName;
                    }
                }
            }
            curDeviceName = deviceName;

        }
        return curDeviceName;
    }

    private void setKeepWarmOrHeating(String keepWarmOrHeating) {
        this.keepWarmOrHeating = keepWarmOrHeating;
    }

    public String getConstantOutWaterTemperature() {
        return constantOutWaterTemperature;
    }

    private void setConstantOutWaterTemperature(String constantOutWaterTemperature) {
        this.constantOutWaterTemperature = constantOutWaterTemperature;
    }

    public String getWaterFlow() {
        return waterFlow;
    }


    private void setWaterFlow(String waterFlow) {
        this.waterFlow = waterFlow;
    }

    public String getRemainingHotWater() {
        return remainingHotWater;
    }

    private void setRemainingHotWater(String remainingHotWater) {
        this.remainingHotWater = remainingHotWater;
    }



    private void setIsOrderMode(boolean isOrderMode) {
        this.isOrderMode = isOrderMode;
    }
    public boolean getIsOrderMode() {
        return isOrderMode;
    }


    /**
     * 获得设备基本属性
     */
    public DeviceBaseInfo getDeviceInfo() {
        return deviceBaseInfo;
    }

    /**
     * 获取设备状态集合
     */
    public Map<String, DeviceState> getDeviceStateList() {
        return originalStateList;
    }

    /**
     * 获得设备当前状态对象
     */
    public Device getDeviceCurrentState() {
        return currentDeviceStateInfo;
    }

    /**
     * 设置当前设备状态
     */
    public void setDeviceCurrentState(Device currentDeviceStateInfo, boolean isUpdateAllStatus) {
        // The snapshot is stored before any check, so even the early return below leaves it as the
        // target of later commands.
        this.currentDeviceStateInfo = currentDeviceStateInfo;
        // The literal MAC Virtual marks the virtual device. It skips the SDK status check, so the
        // online flag is not set here; for a virtual snapshot without an SDK device,
        // updateAllFunctionStatus sets it to true once per watch reset.
        if (currentDeviceStateInfo != null && currentDeviceStateInfo.getMac().equals("Virtual")) {
            if (isUpdateAllStatus) {
                watchDeviceOnLineStatus = false;
            }
            updateAllFunctionStatus(currentDeviceStateInfo);
            notifyUIDeviceStateChange();
        } else {
            // A non-virtual snapshot without an SDK device is stored but not applied: fields,
            // functions and the UI keep their previous state.
            if (currentDeviceStateInfo == null || currentDeviceStateInfo.getuDevice() == null) {
                return;
            }
            uSDKDeviceStatusConst statusConst = currentDeviceStateInfo.getuDevice().getStatus();
            // Only CONNECTED and READY count as online, and any other status, including null, sets
            // offline. setDeviceOnLineStatus already notifies the UI, so the listener fires here
            // and again after the full update below.
            if (!uSDKDeviceStatusConst.STATUS_CONNECTED.equals(statusConst) && !uSDKDeviceStatusConst.STATUS_READY.equals(statusConst)) {
                setDeviceOnLineStatus(false);
            } else {
                setDeviceOnLineStatus(true);
            }
            // Clearing the watch flag makes updateAllFunctionStatus re-derive the online flag; for
            // a snapshot that has an SDK device it leaves the value just set above and only marks
            // the flag as watched again.
            if (isUpdateAllStatus) {
                watchDeviceOnLineStatus = false;
            }
            updateAllFunctionStatus(currentDeviceStateInfo);
            notifyUIDeviceStateChange();
        }
    }

    //同步设备时间
    public void synchronizationDeviceTime(Device currentDeviceStateInfo) {
        // Sync runs only for a non-null snapshot while online and when power is not 306000; a null
        // power value passes this check.
        if (currentDeviceStateInfo != null && getDeviceOnLineStatus() && !"306000".equals(currentDeviceStateInfo.getPowerSwitch())) {
            if (System.currentTimeMillis() - lastSysTime < 1000) {
                return;
            }
            // The device clock is read as text in HH:mm form; a null clock ends the method without
            // touching lastSysTime, so the next call is not throttled.
            String deviceTime = currentDeviceStateInfo.getClock();
            if (deviceTime != null) {
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                String hourStr = hour + "";
                // Zero-pads hour and minute so the phone time has the same HH:mm shape as the
                // device clock; for example 9:05 becomes 09:05.
                if (hour >= 0 && hour < 10) {
                    hourStr = "0" + hour;
                }
                String minStr = minute + "";
                if (minute >= 0 && minute < 10) {
                    minStr = "0" + minute;
                }
                String[] deviceTimeArr = deviceTime.split(":");
                // A clock that does not split into exactly two parts skips the closeness test and
                // is compared as a whole string below. Both parts must be numeric, because
                // parseInt throws NumberFormatException otherwise and nothing in this method
                // catches it.
                if (deviceTimeArr.length == 2) {
                    Log.i("oclock", "deviceTimeArr 1 =" + deviceTimeArr[0] + ",,2 = " + deviceTimeArr[1]);
                    int deviceHour = Integer.parseInt(deviceTimeArr[0]);
                    int deviceMinute = Integer.parseInt(deviceTimeArr[1]);
                    // Drift under three minutes within the same hour is left alone, and the method
                    // returns before lastSysTime is stamped. Example: phone 09:05 and device 09:03
                    // give a difference of 2, so no command. Minutes are not compared across an
                    // hour boundary, so phone 10:00 against device 09:59 differs in hour and does
                    // trigger a sync.
                    if (deviceHour == hour && Math.abs(minute - deviceMinute) < 3) {
                        return;
                    }
                }
                Log.i(TAG, "systemTime = " + hourStr + ":" + minStr + ",,,deviceTime = " + deviceTime);
                // Sends the phone time under attribute 206003 only when the two strings differ;
                // for example a device showing 08:50 at phone time 09:05 receives 09:05.
                if (!(hourStr + ":" + minStr).equals(deviceTime)) {
                    uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("206003", hourStr + ":" + minStr);
                    ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
                    orderBody.add(uSDKDeviceAttribute);
                    sendOrder(orderBody);
                }
                // Stamped whether or not a command went out, so any call within the next second
                // returns early.
                lastSysTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Returns the live map itself; callers that change entries change what the constraint logic
     * and the action methods see.
     */
    public Map<String, Function> getFunctionMap() {
        return functionList;
    }


    /**
     * 主动刷新设备状态
     */
    public void refreshDeviceState() {
        // Uses its own callback that only logs, so a failed refresh neither rebuilds state nor
        // reaches the UI callback. This method does not check currentDeviceStateInfo for null, and
        // the log line after it runs as soon as the request has been issued, not when it
        // completes.
        mUSDKDeviceManager.refreshDeviceState(currentDeviceStateInfo, new USDKDeviceManager.OnExcuteOrderCompletedListener() {
            @Override
            public void onExcuteSuccess() {
                Log.i(TAG, "主动刷新设备状态成功");
            }

            @Override
            public void onExcuteFailed(uSDKErrorConst uSDKErrorConst) {
                Log.i(TAG, "主动刷新设备状态失败: ErrorCode = " + uSDKErrorConst.name() + ", ErrorValue = " + uSDKErrorConst.getValue());
            }
        });
        Log.i(TAG, "=============开始主动刷新设备状态===============");
    }


    /**
     * 开机
     */
    public void switchOn() {
        // Sends power on, then sets the power flag and the 开关机 parameter to ON without waiting for
        // the device. Unlike most actions it does not check that 开关机 exists, so a missing entry or
        // an empty parameter list throws, and it neither re-runs constraints nor notifies the UI.
        uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("206001", "306001");
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        setPowerSwitch(true);
        Function function = getFunctionMap().get("开关机");
        List<Parameter> parameterList = function.getParameterList();
        Parameter parameter = parameterList.get(0);
        parameter.setCurrentValue("ON");

    }

    /**
     * 关机
     */
    public void switchOff() {
        // Mirror of switchOn using 306000, the same value updateAllFunctionStatus reads as power
        // off.
        uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("206001", "306000");
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        setPowerSwitch(false);
        Function function = getFunctionMap().get("开关机");
        List<Parameter> parameterList = function.getParameterList();
        Parameter parameter = parameterList.get(0);

        parameter.setCurrentValue("OFF");

    }

    /**
     * 设置分人洗模式
     */
    public void setWashMode(String funcParamId) {
        // A null id is sent as an empty value. One attribute, 206008, serves two function names:
        // when the map has 分人洗模式 only that one is updated and 变速模式 is ignored even if present, the
        // same priority updateAllFunctionStatus uses.
        uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("206008", funcParamId == null ? "" : funcParamId);
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        // Ids other than 306001 to 306003 leave the parameter value as it was but still re-run the
        // constraint logic and notify the UI.
        if (functionList.containsKey("分人洗模式")) {
            if ("306001".equals(funcParamId)) {
                Function function = getFunctionMap().get("分人洗模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("一人洗");
            } else if ("306002".equals(funcParamId)) {
                Function function = getFunctionMap().get("分人洗模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("二人洗");
            } else if ("306003".equals(funcParamId)) {
                Function function = getFunctionMap().get("分人洗模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("三人洗");
            }
            // updateFunctionStatus re-evaluates this function's constraints, changes other
            // functions' availability and ranges, then notifies the UI.
            updateFunctionStatus(getFunctionMap().get("分人洗模式"));
        } else if (functionList.containsKey("变速模式")) {
            if ("306001".equals(funcParamId)) {
                Function function = getFunctionMap().get("变速模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("低速");
            } else if ("306002".equals(funcParamId)) {
                Function function = getFunctionMap().get("变速模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("中速");
            } else if ("306003".equals(funcParamId)) {
                Function function = getFunctionMap().get("变速模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("高速");
            }
            updateFunctionStatus(getFunctionMap().get("变速模式"));
        }
    }

    /**
     * 设置情景模式
     */
    public void setSceneMode(String funcParamId) {
        // Ids 306001 to 306008 map to the eight labels below, the same table
        // updateAllFunctionStatus uses. Any other id, including 306000 and an empty value sent for
        // null, goes out as a command but leaves the label unchanged.
        uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("20600i", funcParamId == null ? "" : funcParamId);
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        // Without 情景模式 in the map the command is still sent, but nothing local changes and the UI
        // is not notified.
        if (functionList.containsKey("情景模式")) {
            if ("306001".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("生活热水");
            } else if ("306002".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("淋浴模式");
            } else if ("306003".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("浴缸模式");
            } else if ("306004".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("舒适洗浴");
            } else if ("306005".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("快速洗浴");
            } else if ("306006".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("单人浴");
            } else if ("306007".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("家庭浴");
            } else if ("306008".equals(funcParamId)) {
                Function function = getFunctionMap().get("情景模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("D+增容");
            }
            updateFunctionStatus(getFunctionMap().get("情景模式"));
        }

    }

    /**
     * 调节水温
     */
    public void adjustWaterTemp(int temp) {
        // The value goes out as a plain decimal string, so 45 becomes "45", and no range check is
        // made here. adjustTemp changes at once, so oneKeyOptimize or a second call before the
        // device answers builds on the new value.
        uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("206002", temp + "");
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        adjustTemp = temp;
        // Only the parameter value changes here; constraints are not re-run and the UI is not
        // notified until some later update.
        if (functionList.containsKey("温度调节")) {
            Function function = getFunctionMap().get("温度调节");
            List<Parameter> parameterList = function.getParameterList();
            Parameter parameter = parameterList.get(0);
            parameter.setCurrentValue(String.valueOf(temp));
        }

    }

    /**
     * 设置中温保温
     */
    public void setTempInsulation(boolean switchStatu) {
        // Same on/off pattern as the other switches: true sends 306001 and false 306000 under
        // attribute 20600k. The closing call runs the constraint logic without notifying the UI,
        // so the view learns of the change only from a later notification.
        uSDKDeviceAttribute uSDKDeviceAttribute;

        if (switchStatu) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600k", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600k", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("中温保温")) {
            if (switchStatu) {
                Function function = getFunctionMap().get("中温保温");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("中温保温");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatusNotUpdate(getFunctionMap().get("中温保温"));
        }

    }

    /**
     * 设置变容模式
     */
    public void setWaterVolume(String funcParamId) {
        // Mapping order: 306001 gives 半胆热水 and 306002 gives 全胆热水, matching
        // updateAllFunctionStatus. An id of 306000 is sent but leaves the label as it was, whereas
        // a snapshot carrying 306000 sets a separate unavailable label.
        uSDKDeviceAttribute uSDKDeviceAttribute = new uSDKDeviceAttribute("206004", funcParamId == null ? "" : funcParamId);
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("变容模式")) {
            if ("306002".equals(funcParamId)) {
                Function function = getFunctionMap().get("变容模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("全胆热水");
            } else if ("306001".equals(funcParamId)) {
                Function function = getFunctionMap().get("变容模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("半胆热水");
            } else if ("306003".equals(funcParamId)) {
                Function function = getFunctionMap().get("变容模式");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("增容热水");
            } else if ("306000".equals(funcParamId)) {

            }
            updateFunctionStatus(getFunctionMap().get("变容模式"));
        }

    }

    /**
     * 设置热水巡航
     */
    public void setHotWaterCruise(boolean isChecked) {

        // Switch pattern shared by the boolean actions: send one attribute with 306001 for true or
        // 306000 for false, set parameter 0 to ON or OFF before the device confirms, then re-run
        // constraints and notify. If the command fails, the shared callback restores the value
        // from the snapshot.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600e", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600e", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("热水巡航")) {
            if (isChecked) {
                Function function = getFunctionMap().get("热水巡航");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("热水巡航");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("热水巡航"));
        }

    }

    /**
     * 设置智能巡航
     */
    public void setIntelligentCruise(boolean isChecked) {

        // Same switch pattern under attribute 20600f; on the snapshot side any value other than
        // 306000, including null, reads as ON for 智能巡航.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600f", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600f", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("智能巡航")) {
            if (isChecked) {
                Function function = getFunctionMap().get("智能巡航");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("智能巡航");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("智能巡航"));
        }

    }


    /**
     * 设置ECO_SMART
     */
    public void setEcoSmart(boolean isChecked) {

        // The map key is the literal ECO_SMART rather than a Chinese label, so a function map
        // without that exact key gets the command sent but no local change.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600a", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600a", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("ECO_SMART")) {
            if (isChecked) {
                Function ecoSmart = getFunctionMap().get("ECO_SMART");
                List<Parameter> parameterList = ecoSmart.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function ecoSmart = getFunctionMap().get("ECO_SMART");
                List<Parameter> parameterList = ecoSmart.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("ECO_SMART"));
        }

    }

    /**
     * 设置动态增容
     */
    public void setDynamicRating(boolean isChecked) {

        // The attribute id ends in an uppercase I, distinct from the lowercase i that setSceneMode
        // uses. This action uses the non-notifying update, so the UI is not told about the change
        // here.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600I", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600I", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("动态增容")) {
            if (isChecked) {
                Function function = getFunctionMap().get("动态增容");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("动态增容");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatusNotUpdate(getFunctionMap().get("动态增容"));
        }

    }

    /**
     * This instance flag gates sendOrder and sendGroupOrder. getDeviceName and setTotalOrderSwitch
     * read the static MainActivity.isVirtual instead, so the two flags can disagree.
     */
    public boolean isVirtual() {
        return this.isVirtual;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }


    /**
     * 设置自动关机
     */
    public void setAutoPowerOff(boolean isChecked) {

        // Standard switch pattern under attribute 20600c; oneKeyOptimize type 3 calls it with
        // true.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600c", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600c", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("自动关机")) {
            if (isChecked) {
                Function function = getFunctionMap().get("自动关机");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("自动关机");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("自动关机"));
        }

    }

    /**
     * 设置快速提档
     */
    public void setQuickShift(boolean isChecked) {

        // Standard switch pattern under attribute 20600d, updating 快速提档 and notifying the UI.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600d", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600d", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("快速提档")) {
            if (isChecked) {
                Function function = getFunctionMap().get("快速提档");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("快速提档");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("快速提档"));
        }

    }

    /**
     * 设置健康抑菌
     */
    public void setAntibacterial(boolean isChecked) {

        // Only 健康抑菌 is updated locally. The snapshot side also fills CleanCare or 抑菌 when 健康抑菌 is
        // absent, but on such maps this action sends the command and changes nothing local until
        // the next snapshot.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600j", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600j", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("健康抑菌")) {
            if (isChecked) {
                Function function = getFunctionMap().get("健康抑菌");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("健康抑菌");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("健康抑菌"));
        }


    }

    /**
     * 设置手动3D
     */
    public void setManual3D(boolean isChecked) {

        // Only 手动3D is updated locally. The snapshot side falls back to 聚能速热 or 超能速热, and those
        // are refreshed only when the device next reports.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600g", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600g", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);

        if (functionList.containsKey("手动3D")) {
            if (isChecked) {
                Function function = getFunctionMap().get("手动3D");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("手动3D");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("手动3D"));
        }


    }

    /**
     * 设置动态夜电
     */
    public void setDynamicNightElectricity(boolean isChecked) {

        // Values are the reverse of the other switches: true sends 306000 and false sends 306001.
        // updateAllFunctionStatus reads 306001 as OFF for 动态夜电, so the command and the snapshot
        // agree.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600h", "306000");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600h", "306001");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("动态夜电")) {
            if (isChecked) {
                Function function = getFunctionMap().get("动态夜电");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("动态夜电");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            updateFunctionStatus(getFunctionMap().get("动态夜电"));
        }

    }

    /**
     * Returns the live list, which updateOrderInfo clears and refills in place on each rebuild.
     */
    public List<OrderInfo> getOrderList() {
        return orderInfoList;
    }
    /**
     * Replaces the live list; the next rebuild clears and refills whichever list was set here, and
     * a null list makes the next rebuild create a fresh one.
     */
    public void setOrderList(List<OrderInfo> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    /**
     * 一键优化
     */
    public void oneKeyOptimize(int oneKeyType) {
        // Each known type triggers exactly one action with the feature switched on; unknown types
        // do nothing and send no command.
        switch (oneKeyType) {
            case 1: //中温保温
                setTempInsulation(true);
                break;
            case 2: //预约洗浴
                setTotalOrderSwitch(true);
                break;
            case 3: //自动关机
                setAutoPowerOff(true);
                break;
            case 4: //水温调低5度
                // Lowers the last known target by five with no lower bound: a target of 50 sends
                // 45, and a target still at its starting value of 0 would send -5.
                int temp = getAdjustTemp();
                temp = temp - 5;
                adjustWaterTemp(temp);
                break;
            case 5: //健康抑菌
                setAntibacterial(true);
                break;
            default:
                break;
        }
    }




    private void setSingleOrderSwitch(int orderType, boolean switchStatu) {
        String orderDuration = "";
        String orderSwitch;
        if (switchStatu) {
            orderSwitch = "306000";
        } else {
            orderSwitch = "306001";
        }
        switch (orderType) {
            case 1:
                orderDuration = "60600c";
                break;
            case 2:
                orderDuration = "60600f";
                break;
            case 3:
                orderDuration = "60600i";
                break;
            case 4:
                orderDuration = "60600l";
                break;
            case 5:
                orderDuration = "60600o";
                break;
            case 6:
                orderDuration = "60600r";
                break;
            default:
                break;
        }
        uSDKDeviceAttribute mHotWaterCruise = new uSDKDeviceAttribute(orderDuration, orderSwitch);
        ArrayList<uSDKDeviceAttribute> mAttr = new ArrayList<uSDKDeviceAttribute>();
        mAttr.add(mHotWaterCruise);
        sendOrder(mAttr);

        List<OrderInfo> orderInfoList = getOrderList();
        OrderInfo oi = orderInfoList.get(orderType - 1);
        oi.setSwitchStatu(switchStatu);

    }

    /**
     * 设置总开关
     */
    public void setTotalOrderSwitch(boolean isChecked) {

        // Sets isOrderMode along with the 预约洗浴 parameter without waiting for the device. With the
        // static MainActivity.isVirtual flag set, the update also notifies the UI; otherwise
        // constraints run silently. oneKeyOptimize type 2 calls this with true.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600b", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600b", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);

        setIsOrderMode(isChecked);

        if (functionList.containsKey("预约洗浴")) {
            if (isChecked) {
                Function function = getFunctionMap().get("预约洗浴");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("ON");
            } else {
                Function function = getFunctionMap().get("预约洗浴");
                List<Parameter> parameterList = function.getParameterList();
                Parameter parameter = parameterList.get(0);
                parameter.setCurrentValue("OFF");
            }
            if (MainActivity.isVirtual) {
                updateFunctionStatus(getFunctionMap().get("预约洗浴"));
            } else {
                updateFunctionStatusNotUpdate(getFunctionMap().get("预约洗浴"));
            }
        }

    }

    //单个预约设置
    public void setSingleOrder(int orderId, String inputTime, String inputTemp, String cycle) {
        // Sends start time, temperature and repeat cycle for one schedule slot as one group
        // command. Each slot has its own time and temperature attribute ids, while 20600D carries
        // the cycle for all six slots. Values pass through unchecked, and nothing local changes;
        // orderInfoList reflects the edit only after a later snapshot is applied.
        String startTimeAttribute = "";
        String startTimeValue = "";

        String tempAttribute = "";
        String tempValue = "";

        String cycleAttribute = "";
        String cycleValue = "";

        // An orderId outside 1 to 6 leaves every attribute name and value empty, and the group
        // is still sent.
        switch(orderId) {
            case 1:
                startTimeAttribute = "20600r";
                startTimeValue = inputTime;

                tempAttribute = "20600s";
                tempValue = inputTemp;

                cycleAttribute = "20600D";
                cycleValue = cycle;
                break;
            case 2:
                startTimeAttribute = "20600t";
                startTimeValue = inputTime;

                tempAttribute = "20600u";
                tempValue = inputTemp;

                cycleAttribute = "20600D";
                cycleValue = cycle;
                break;
            case 3:
                startTimeAttribute = "20600v";
                startTimeValue = inputTime;

                tempAttribute = "20600w";
                tempValue = inputTemp;

                cycleAttribute = "20600D";
                cycleValue = cycle;
                break;
            case 4:
                startTimeAttribute = "20600x";
                startTimeValue = inputTime;

                tempAttribute = "20600y";
                tempValue = inputTemp;

                cycleAttribute = "20600D";
                cycleValue = cycle;
                break;
            case 5:
                startTimeAttribute = "20600z";
                startTimeValue = inputTime;

                tempAttribute = "20600A";
                tempValue = inputTemp;

                cycleAttribute = "20600D";
                cycleValue = cycle;
                break;
            case 6:
                startTimeAttribute = "20600B";
                startTimeValue = inputTime;

                tempAttribute = "20600C";
                tempValue = inputTemp;

                cycleAttribute = "20600D";
                cycleValue = cycle;
                break;
            default:
                break;
        }


        uSDKDeviceAttribute startTimeAttr = new uSDKDeviceAttribute(startTimeAttribute, startTimeValue);
        uSDKDeviceAttribute tempAttr = new uSDKDeviceAttribute(tempAttribute, tempValue);
        uSDKDeviceAttribute cycleAttr = new uSDKDeviceAttribute(cycleAttribute, cycleValue);
        ArrayList<uSDKDeviceAttribute> mAttr = new ArrayList<uSDKDeviceAttribute>();
        mAttr.add(startTimeAttr);
        mAttr.add(tempAttr);
        mAttr.add(cycleAttr);
        // The group id is "00000" plus the slot number, so slot 3 gives "000003". It stays six
        // characters only while orderId is a single digit.
        String group = "00000" + orderId;
        sendGroupOrder(mAttr, group);
    }



    /**
     * 节能
     */
    public void setEnergySaving(boolean isEnergySaving) {

        // Same switch pattern, but it reads functionList directly instead of through
        // getFunctionMap, which returns the same map.
        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isEnergySaving) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("206009", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("206009", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("节能")) {
            if (isEnergySaving) {
                functionList.get("节能").getParameterList().get(0).setCurrentValue("ON");
            } else {
                functionList.get("节能").getParameterList().get(0).setCurrentValue("OFF");
            }
            updateFunctionStatus(functionList.get("节能"));
        }

    }

    /**
     * 修改当前功能
     */
    private void modifyFunction(Function currentFunction) {

        // Core of the constraint logic; a null function or an empty map does nothing. A function
        // with OR constraints becomes usable only when canUseFunction finds no conflict, and then
        // setOtherFunction re-decides other OR-constrained functions against it and
        // modifyParamValue swaps other parameters between corrected and original ranges. An
        // unusable function is only marked as such and affects nothing else. A function without
        // constraints is always marked usable and runs only modifyParamValue, leaving others'
        // availability alone.
        if (currentFunction == null||functionList==null||functionList.size()<=0) {
            return;
        }
        //1，先检查当前功能是否有限制条件，
        if (currentFunction.isHasConstraint()) { //有

            //2,获取当前功能的限制条件
            Map<String, Condition> constrainList = currentFunction.getConstraintList();
            //3，获取当前功能的限制条件关联符，
            String constraintRelative = currentFunction.getConstraintRelative();
            if (Condition.OR.equals(constraintRelative)) {
                //4，当前功能的限制条件关联符为或，当前功能需要与其他功能进行对比，找出是否满足限制条件
                boolean canUse = canUseFunction(constrainList, currentFunction, constraintRelative);
                if(canUse){
                    currentFunction.setCanUse(true);
                    setOtherFunction(currentFunction);
                    modifyParamValue(currentFunction);
                }else{
                    currentFunction.setCanUse(false);
                }
            } else if (Condition.AND.equals(constraintRelative)) {
            } else if (Condition.NOR.equals(constraintRelative)) {
            }
        } else {
            currentFunction.setCanUse(true);
            //修改当前功能所有参数的值
            modifyParamValue(currentFunction);
        }

    }

    /**
     * 修改当前功能参数
     */
    private void modifyCurrentFunctionParam(Function currentFunction) {
        List<Parameter> paramList = currentFunction.getParameterList();
        if (paramList != null && paramList.size() > 0) {
            for (Parameter param : paramList) { //一个参数
                if (param.isNeedCorrect()) { //是否需要修改当前参数
                    String correctorRelative = param.getCorrectorRelative();
                    if (Condition.OR.equals(correctorRelative)) {
                        Map<String, Condition> correctorMap = param.getCorrectorList();
                        for(Map.Entry<String, Condition> entry:correctorMap.entrySet()){
                            String funcName = entry.getKey();
                            String funcValue = entry.getValue().getFunc_param_value();
                            Function function = functionList.get(funcName);
                            List<Parameter> correctParamList = function.getParameterList();
                            for(int i=0;i<correctParamList.size();i++){
                                Parameter corectParam = correctParamList.get(i);
                                if(funcValue.equals(corectParam.getCurrentValue())){
                                    param = modifyParam(param);
                                }
                            }
                        }
                    }else if(Condition.AND.equals(correctorRelative)){

                    }
                }
            }
        }
    }

    // 修改参数
    private Parameter modifyParam(Parameter param){
        // Copies the parameter's corrector result into the live parameter: item list and size for
        // enumerations, and max, min and step for numeric and time sequences. Any other type, such
        // as a switch, is left unchanged. The same object is returned, so callers may ignore the
        // result.
        if(Parameter.ENUMERATION.equals(param.getParamType())){
            ParamEnumeration enumerationparm = param.getParamEnumeration();
            ParamEnumeration modifyResult = enumerationparm.getCorrectorResult();
            enumerationparm.setItemList(modifyResult.getItemList());
            enumerationparm.setSize(modifyResult.getSize());
        }else if(Parameter.SEQUENCE.equals(param.getParamType())){
            ParamSequence sequenceparm = param.getParamSequence();
            ParamSequence modifyResult = sequenceparm.getCorrectorResult();
            sequenceparm.setMax(modifyResult.getMax());
            sequenceparm.setMin(modifyResult.getMin());
            sequenceparm.setStep(modifyResult.getStep());
        }else if(Parameter.TIME_SEQUENCE.equals(param.getParamType())){
            ParamTimeSequence sequenceparm = param.getParamTimeSequence();
            ParamTimeSequence modifyResult = sequenceparm.getCorrectorResult();
            sequenceparm.setMax(modifyResult.getMax());
            sequenceparm.setMin(modifyResult.getMin());
            sequenceparm.setStep(modifyResult.getStep());
        }
        return  param;
    }

    // 恢复修改的参数
    private Parameter recoveryModifyParam(Parameter param){
        // Inverse of modifyParam, restoring from the ori fields. The enumeration size is
        // recomputed from the original list, so three original items give a size of 3.
        if(Parameter.ENUMERATION.equals(param.getParamType())){
            ParamEnumeration enumerationparm = param.getParamEnumeration();
            enumerationparm.setItemList(enumerationparm.getOriItemList());
            enumerationparm.setSize(enumerationparm.getOriItemList().size());
        }else if(Parameter.SEQUENCE.equals(param.getParamType())){
            ParamSequence sequenceparm = param.getParamSequence();
            sequenceparm.setMax(sequenceparm.getOriMax());
            sequenceparm.setMin(sequenceparm.getOriMin());
            sequenceparm.setStep(sequenceparm.getOriStep());
        }else if(Parameter.TIME_SEQUENCE.equals(param.getParamType())){
            ParamTimeSequence sequenceparm = param.getParamTimeSequence();
            sequenceparm.setMax(sequenceparm.getOriMax());
            sequenceparm.setMin(sequenceparm.getOriMin());
            sequenceparm.setStep(sequenceparm.getOriStep());
        }
        return  param;
    }

    /**
     * 修改其他功能
     */
    private void setOtherFunction(Function currentFunction) {

        // Each other function is decided only by its own condition on currentFunction. When its OR
        // constraints name currentFunction, each compared parameter of currentFunction sets canUse
        // again, so with several parameters the last one compared decides. Functions whose OR
        // constraints do not name currentFunction are set usable, even if another constraint would
        // block them; functions without constraints are not touched.
        for(Map.Entry<String, Function> entry:functionList.entrySet()){
            String funName = entry.getKey();
            Function function = entry.getValue();

            if(funName.equals(currentFunction.getFunctionName())){
                continue;
            }

            String constraintRelative = function.getConstraintRelative();
            boolean hasConstraintRelative = function.isHasConstraint();

            if (hasConstraintRelative) {
                if (Condition.OR.equals(constraintRelative)) {
                    Map<String, Condition> constraintMap = function.getConstraintList();
                    if(constraintMap.containsKey(currentFunction.getFunctionName())){
                        Condition constraintCondition = constraintMap.get(currentFunction.getFunctionName());
                        List<Parameter> paramList = currentFunction.getParameterList();
                        for(int i=0;i<paramList.size();i++){
                            Parameter param = paramList.get(i);
                            // ON and OFF conditions are tested only against switch parameters;
                            // non-switch parameters are skipped for them and do not change canUse.
                            if((ParamSwitch.VALUE_ON.equals(constraintCondition.getFunc_param_value())||
                                    ParamSwitch.VALUE_OFF.equals(constraintCondition.getFunc_param_value()))
                                    &&!(Parameter.SWITCH.equals(param.getParamType()))){
                                continue;
                            }
                            //和当前功能参数值不一样，不受限制，可用
                            String cgpv = constraintCondition.getFunc_param_value();
                            // A comma-separated condition blocks on any member. Example: condition
                            // 淋浴模式,浴缸模式 against a current value of 浴缸模式 sets canUse false, while a
                            // value matching no member leaves it true.
                            if(cgpv.contains(",")){
                                String[] vs = cgpv.split(",");
                                function.setCanUse(true);
                                for(String  string:vs){
                                    if (string.equals(param.getCurrentValue())) {
                                        function.setCanUse(false);
                                    }
                                }
                            }else if (constraintCondition.getFunc_param_value().equals(param.getCurrentValue())) {
                                function.setCanUse(false);
                            }else{
                                function.setCanUse(true);
                            }
                        }
                    }else{
                        //如果没有包含当前功能,则代表当前功能与之无限制
                        function.setCanUse(true);
                    }
                } else if (Condition.AND.equals(constraintRelative)) {
                } else if (Condition.NOR.equals(constraintRelative)) {
                }

            }
        }

    }

    /**
     * 判断当前功能是否满足条件
     */
    private boolean canUseFunction(Map<String, Condition> constraintMap, Function function, String raletive) {

        // Returns false at the first conflict and true otherwise. For each constraint entry it
        // looks up the named function, and a missing or already unusable function cannot block. A
        // parameter conflicts when its non-empty current value equals the condition value or any
        // member of a comma-separated condition. Relatives other than OR always give true.
        if (Condition.OR.equals(raletive)) {
            //遍历限制条件组
            for(Map.Entry<String, Condition> entry:constraintMap.entrySet()){
                String funName = entry.getKey();
                Condition condition = entry.getValue();
                String constraintValue = condition.getFunc_param_value();

                Function conFunction = functionList.get(funName);
                if(conFunction!=null&&conFunction.getCanUse()){
                    //如果此功能可用，检查本功能的参数是否跟此功能参数冲突。
                    List<Parameter> paramList = conFunction.getParameterList();
                    for(int i=0;i<paramList.size();i++){//此功能里 参数遍历，可能是1个，可能2个。
                        Parameter param = paramList.get(i);
                        String paramCurrentvalue = param.getCurrentValue();
                        // As in setOtherFunction, ON and OFF conditions test only switch
                        // parameters, so a non-switch parameter whose value happens to equal ON is
                        // ignored.
                        if((ParamSwitch.VALUE_ON.equals(constraintValue)||
                                ParamSwitch.VALUE_OFF.equals(constraintValue))
                                &&!(Parameter.SWITCH.equals(param.getParamType()))){
                            continue;
                        }
                        //和当前功能参数值一样，受限制，不可用
                        if(constraintValue!=null&&constraintValue.contains(",")){
                            String[] constraintValues = constraintValue.split(",");
                            for(String str:constraintValues){
                                if (!TextUtils.isEmpty(paramCurrentvalue)&&paramCurrentvalue.equals(str)) {
                                    return false;
                                }
                            }
                        }else if (!TextUtils.isEmpty(paramCurrentvalue)&&paramCurrentvalue.equals(constraintValue)) {
                            return false;
                        }
                    }
                }
            }

        } else if (Condition.AND.equals(raletive)) {

        } else if (Condition.NOR.equals(raletive)) {

        }
        return true;
    }

    /**
     * 修改功能的参数值
     */
    private void modifyParamValue(Function currentFunction) {

        // First gathers the non-null current values of currentFunction's parameters. Then each
        // other function's parameter marked for correction gets its corrected range if its
        // corrector names currentFunction with a value among those gathered, and its original
        // range in every other case. A correction caused by some other function is therefore
        // undone whenever this runs for a function the corrector does not name. Example: corrector
        // {A: X} applies while A holds X and is undone once A moves to Y.
        String currentFuncName = currentFunction.getFunctionName();
        List<Parameter> currentParamList = currentFunction.getParameterList();
        List<String> currentFunctionParamCurrentVlaue = new ArrayList<>();
        if(currentParamList!=null&&currentParamList.size()>0){
            for(Parameter param:currentParamList){
                if(param.getCurrentValue()!=null){
                    currentFunctionParamCurrentVlaue.add(param.getCurrentValue());
                }
            }
        }

        for(Map.Entry<String, Function> entry:functionList.entrySet()){
            Function function = entry.getValue();
            if(currentFuncName.equals(function.getFunctionName())){
                continue;
            }
            List<Parameter> funcParamList = function.getParameterList();
            if(funcParamList!=null&&funcParamList.size()>0){
                for(Parameter param:funcParamList){//一个参数
                    if(param.isNeedCorrect()){
                        Map<String, Condition>  paramCorrectMap = param.getCorrectorList();
                        if(paramCorrectMap.containsKey(currentFunction.getFunctionName())){
                            //包含本功能，可能值与本值冲突
                            String modifyValue = paramCorrectMap.get(currentFunction.getFunctionName()).getFunc_param_value();
                            if(currentFunctionParamCurrentVlaue.contains(modifyValue)){
                                //与本功能当前参数冲突
                                modifyParam(param);
                            }else{
                                //与本功能当前参数不冲突，恢复最初值
                                recoveryModifyParam(param);
                            }
                        }else{
                            //不包含本功能，恢复最初值
                            recoveryModifyParam(param);
                        }

                    }
                }
            }

        }
    }

    /**
     * While the instance's isVirtual flag is set nothing is sent and no callback fires, so the
     * local changes made by the action methods stand. The command goes to currentDeviceStateInfo
     * as stored at call time.
     */
    public void sendOrder(ArrayList<uSDKDeviceAttribute> mAttr) {
        if (!isVirtual) {
            mUSDKDeviceManager.sendDeviceOrder(getDeviceCurrentState(), mAttr, mOnExcuteOrderCompletedListener);
        }
    }

    /**
     * Same gate and target as sendOrder, plus the group id that setSingleOrder builds from the
     * slot number.
     */
    public void sendGroupOrder(ArrayList<uSDKDeviceAttribute> mAttr, String group) {
        if (!isVirtual) {
            mUSDKDeviceManager.sendDeviceGroupOrder(getDeviceCurrentState(), mAttr, mOnExcuteOrderCompletedListener, group);
        }
    }

    /**
     * Replaces any earlier UI callback; passing null stops forwarding while the shared callback
     * keeps its own logging and failure rebuild.
     */
    public void setOnExcuterOrderCompleteListener(USDKDeviceManager.OnExcuteOrderCompletedListener mOnExcuteOrderCompletedListener) {
        uiOnExcuteOrderCompletedListener = mOnExcuteOrderCompletedListener;
    }

    /**
     * Runs the constraint logic for one function and then notifies the UI, even when the function
     * is null.
     */
    private void updateFunctionStatus(Function currentFunction) {

        if (currentFunction != null) {
            modifyFunction(currentFunction);
        }

        notifyUIDeviceStateChange();
    }

    /**
     * Same constraint pass without notifying the UI; used by the insulation, dynamic capacity and
     * firewall actions, and by the schedule switch outside virtual mode.
     */
    private void updateFunctionStatusNotUpdate(Function currentFunction) {
        if (currentFunction != null) {
            modifyFunction(currentFunction);
        }
    }


    /**
     * Rebuilds the schedule slots in place: an existing list is cleared, not replaced, so
     * references handed out by getOrderList see the new contents. Slot 1 is always added. Slot 2
     * is added only when device info is present and its type id differs from the one fixed type id
     * below.
     */
    private void updateOrderInfo(Device mDevice) {

        if (mDevice == null) {
            return;
        }
        if (orderInfoList == null) {
            orderInfoList = new ArrayList<>();
        } else {
            orderInfoList.clear();
        }
        OrderInfo oi = new OrderInfo();
        OrderInfo oi2 = new OrderInfo();

        setOrderInfo(oi, mDevice.getReserve1Time(), mDevice.getReserve1Temp(), mDevice.getReserve1Loop(), mDevice.getReserve1Status(), 1);
        if(getDeviceInfo()!=null&&!"111c120024000810061200418003720000000000000000000000000000000000".equals(getDeviceInfo().getTypeId())){
            //该型号不含预约设置二
            setOrderInfo(oi2, mDevice.getReserve2Time(), mDevice.getReserve2Temp(), mDevice.getReserve2Loop(), mDevice.getReserve2Status(), 2);
        }
    }

    /**
     * Appends to orderInfoList, so updateOrderInfo must create or clear the list first. A status
     * of 306000 sets switchStatu true. Loop 306000 sets order mode true and 306001 sets it false,
     * while any other loop value, including null, leaves the OrderInfo default.
     */
    private void setOrderInfo(OrderInfo orderInfo, String orderTime, String orderTemp, String orderLoop, String orderStatus, int orderId) {
        orderInfo.setOrderId(orderId);

        orderInfo.setOrderTime(orderTime);
        orderInfo.setOrderTemp(orderTemp);
        orderInfo.setSwitchStatu("306000".equals(orderStatus));
        if("306000".equals(orderLoop)){
            orderInfo.setOrderMode(true);
        }else if("306001".equals(orderLoop)){
            orderInfo.setOrderMode(false);
        }

        orderInfoList.add(orderInfo);

    }


    /**
     * 更新所有功能的状态
     */
    private void updateAllFunctionStatus(Device mDevice) {
        // Applies one snapshot in a fixed order: raw fields, target temperature, online flag,
        // power, schedule mode and slots, then each named Function's values, skipping functions
        // the map lacks. Only 情景模式, 变速模式 and 变容模式 re-run modifyFunction here, and 温度调节 is
        // re-checked by canUseFunction alone, so other functions keep their earlier availability.
        // Nothing in this method notifies the UI; its callers do.
        if (mDevice != null) {
            setCurrentTemperature(mDevice.getCurrentTemperature());

            setRemainingHotWater(mDevice.getRemainingHotWater());

            setWaterFlow(mDevice.getWaterFlow());

            setConstantOutWaterTemperature(mDevice.getConstantOutWaterTemperature());

            setKeepWarmOrHeating(mDevice.getKeepWarmOrHeating());

            setTotalFlowWater(mDevice.getTotalFlowWater());
            setFurnaceBottomTemperature(mDevice.getFurnaceBottomTemperature());
            setFurnaceTopTemperature(mDevice.getFurnaceTopTemperature());
            setWaterOutTemperature(mDevice.getWaterOutTemperature());
            setWaterInTemperature(mDevice.getWaterInTemperature());
            setServiceRating(mDevice.getServiceRating());
            setHeaterCubage(mDevice.getHeaterCubage());
            setSystemOptTime(mDevice.getSystemOptTime());
            setRemainHeatingTime(mDevice.getRemainHeatingTime());
            setLowEbbStartTime(mDevice.getLowEbbStartTime());
            setLowEbbStopTime(mDevice.getLowEbbStopTime());
            setAnodeMaintenance(mDevice.getAnodeMaintenance());
            setInnerEnvironmentMaintenance(mDevice.getInnerEnvironmentMaintenance());
            setFireWallSwitch(mDevice.getFireWallSwith());
            setFireWallStatus(mDevice.getFirewallStatus());

            try {
                // The literal string null and empty text both keep adjustTemp as it was, and a
                // non-numeric string is caught and logged, also keeping the old value. Example:
                // "48" sets 48.
                String tempStr = mDevice.getTemp();
                if (!"null".equals(tempStr) && !TextUtils.isEmpty(tempStr)) {
                    adjustTemp = Integer.parseInt(mDevice.getTemp());
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            uSDKDevice uDevice = mDevice.getuDevice();
            // Runs once per watch reset. No SDK device on a non-virtual snapshot means offline and
            // no SDK device on the virtual one means online; with an SDK device the flag already
            // set by setDeviceCurrentState is left as is.
            if (!watchDeviceOnLineStatus) {
                if (uDevice == null && !mDevice.getMac().equals("Virtual")) {
                    deviceOnLineStatus = false;
                } else if (uDevice == null) {
                    deviceOnLineStatus = true;
                }
                watchDeviceOnLineStatus = true;
            }
            Log.i(TAG, "当前在线机状态=" + deviceOnLineStatus);

            // Any value other than 306000, including null, counts as powered on; the same rule,
            // with null reading as ON, holds for most switches below.
            String powerSwitch = mDevice.getPowerSwitch();
            if ("306000".equals(powerSwitch)) {
                setPowerSwitch(false);
            } else {
                setPowerSwitch(true);
            }
            Log.i(TAG, "当前开关机状态=" + getPowerSwitch());

            // Schedule mode reads 306000 as off and anything else, including null, as on, and sets
            // both isOrderMode and the 预约洗浴 parameter to match.
            String orderSwitchModel = mDevice.getReserveMode();
            Function funcOrder = getFunctionMap().get("预约洗浴");
            if (funcOrder != null) {
                List<Parameter> parameterOrder = funcOrder.getParameterList();
                Parameter orderParam = parameterOrder.get(0);
                if ("306000".equals(orderSwitchModel)) {
                    setIsOrderMode(false);
                    orderParam.setCurrentValue(ParamSwitch.VALUE_OFF);
                } else {
                    setIsOrderMode(true);
                    orderParam.setCurrentValue(ParamSwitch.VALUE_ON);
                }
            }
            // 智能插座只在预约列表为空时更新预约方案
            if (!isCurrIntelligentPlugDevice()) {
                updateOrderInfo(mDevice);
            } else {
                if (orderInfoList == null || orderInfoList.isEmpty()) {
                    updateOrderInfo(mDevice);
                }
            }

            Map<String, Function> mFunction = getFunctionMap();

            String powerSwitchModel = mDevice.getPowerSwitch();
            // Power is read from the snapshot a second time for the 开关机 parameter, using the same
            // rule as the power flag above.
            Function funcPowerSwitch = mFunction.get("开关机");
            if (funcPowerSwitch != null) {
                List<Parameter> parameterPowerSwitch = funcPowerSwitch.getParameterList();
                Parameter powerParam = parameterPowerSwitch.get(0);
                if ("306000".equals(powerSwitchModel)) {
                    powerParam.setCurrentValue(ParamSwitch.VALUE_OFF);
                } else {
                    powerParam.setCurrentValue(ParamSwitch.VALUE_ON);
                }

            }

            // Labels come from the same table setSceneMode uses, plus 306000 for a 非情景模式 label,
            // and an unknown id keeps the old label. modifyFunction runs before the functions
            // further down are refreshed, so any constraint it has on them is checked against
            // their values from before this snapshot.
            String contextualModel = mDevice.getContextualMode();
            Function funcContextual = mFunction.get("情景模式");
            if (funcContextual != null) {
                if ("306001".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("生活热水");
                } else if ("306002".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("淋浴模式");
                } else if ("306003".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("浴缸模式");
                } else if ("306004".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("舒适洗浴");
                } else if ("306005".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("快速洗浴");
                } else if ("306006".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("单人浴");
                } else if ("306007".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("家庭浴");
                } else if ("306008".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("D+增容");
                } else if ("306000".equals(contextualModel)) {
                    List<Parameter> parameterContextual = funcContextual.getParameterList();
                    Parameter contextualParam = parameterContextual.get(0);
                    contextualParam.setCurrentValue("非情景模式");
                }
                modifyFunction(funcContextual);
            }

            String ecosmart = mDevice.getEcoSmart();
            Function funcEcoSmart = mFunction.get("ECO_SMART");
            if (funcEcoSmart != null) {
                if ("306000".equals(ecosmart)) {
                    List<Parameter> parameterEcoSmart = funcEcoSmart.getParameterList();
                    Parameter ecoSmartParam = parameterEcoSmart.get(0);
                    ecoSmartParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterEcoSmart = funcEcoSmart.getParameterList();
                    Parameter ecoSmartParam = parameterEcoSmart.get(0);
                    ecoSmartParam.setCurrentValue("ON");
                }
            }


            // 中温保温 follows the common switch rule: 306000 reads as OFF, and anything else,
            // including null, reads as ON.
            String warm = mDevice.getTempInsulation();
            Function funcWarm = mFunction.get("中温保温");
            if (funcWarm != null) {
                if ("306000".equals(warm)) {
                    List<Parameter> parameterWarm = funcWarm.getParameterList();
                    Parameter warmParam = parameterWarm.get(0);
                    warmParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterWarm = funcWarm.getParameterList();
                    Parameter warmParam = parameterWarm.get(0);
                    warmParam.setCurrentValue("ON");
                }
            }

            // Here 306001 reads as OFF and anything else as ON, the reverse of the neighbouring
            // switches and matching what setDynamicNightElectricity sends.
            String neight = mDevice.getDynamicElectricity();
            Function funcNeight = mFunction.get("动态夜电");
            if (funcNeight != null) {
                if ("306001".equals(neight)) {
                    List<Parameter> parameterNeight = funcNeight.getParameterList();
                    Parameter neightParam = parameterNeight.get(0);
                    neightParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterNeight = funcNeight.getParameterList();
                    Parameter neightParam = parameterNeight.get(0);
                    neightParam.setCurrentValue("ON");
                }
            }

            String autoPowerOff = mDevice.getAutoPowerOff();
            Function funcAutoPowerOff = mFunction.get("自动关机");
            if (funcAutoPowerOff != null) {
                if ("306000".equals(autoPowerOff)) {
                    List<Parameter> parameterAutoPowerOff = funcAutoPowerOff.getParameterList();
                    Parameter autoPowerOffParam = parameterAutoPowerOff.get(0);
                    autoPowerOffParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterAutoPowerOff = funcAutoPowerOff.getParameterList();
                    Parameter autoPowerOffParam = parameterAutoPowerOff.get(0);
                    autoPowerOffParam.setCurrentValue("ON");
                }
            }

            String quickShift = mDevice.getQuickShift();
            Function funcQuickShift = mFunction.get("快速提档");
            if (funcQuickShift != null) {
                if ("306000".equals(quickShift)) {
                    List<Parameter> parameterQuickShift = funcQuickShift.getParameterList();
                    Parameter quickShiftParam = parameterQuickShift.get(0);
                    quickShiftParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterQuickShift = funcQuickShift.getParameterList();
                    Parameter quickShiftParam = parameterQuickShift.get(0);
                    quickShiftParam.setCurrentValue("ON");
                }
            }

            String waterCruise = mDevice.getWaterCruise();
            Function funcWaterCruise = mFunction.get("热水巡航");
            if (funcWaterCruise != null) {
                if ("306000".equals(waterCruise)) {
                    List<Parameter> parameterWaterCruise = funcWaterCruise.getParameterList();
                    Parameter waterCruiseParam = parameterWaterCruise.get(0);
                    waterCruiseParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterWaterCruise = funcWaterCruise.getParameterList();
                    Parameter waterCruiseParam = parameterWaterCruise.get(0);
                    waterCruiseParam.setCurrentValue("ON");
                }
            }


            String intelligentCruise = mDevice.getIntelligentCruise();
            Function funcIntelligentCruise = mFunction.get("智能巡航");
            if (funcIntelligentCruise != null) {
                if ("306000".equals(intelligentCruise)) {
                    List<Parameter> parameterIntelligentCruise = funcIntelligentCruise.getParameterList();
                    Parameter intelligentCruiseParam = parameterIntelligentCruise.get(0);
                    intelligentCruiseParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterIntelligentCruise = funcIntelligentCruise.getParameterList();
                    Parameter intelligentCruiseParam = parameterIntelligentCruise.get(0);
                    intelligentCruiseParam.setCurrentValue("ON");
                }
            }


            // The 3D value fills the first of 手动3D, 聚能速热 or 超能速热 found in the map, in that order;
            // the others are left alone and no constraints are re-run for it.
            String manual3dMode = mDevice.getManual3dMode();
            if (mFunction.containsKey("手动3D")) {
                Function funcManua3D = mFunction.get("手动3D");
                if (funcManua3D != null) {
                    if ("306000".equals(manual3dMode)) {
                        List<Parameter> parameterManua3D = funcManua3D.getParameterList();
                        Parameter manua3DParam = parameterManua3D.get(0);
                        manua3DParam.setCurrentValue("OFF");
                    } else {
                        List<Parameter> parameterManua3D = funcManua3D.getParameterList();
                        Parameter manua3DParam = parameterManua3D.get(0);
                        manua3DParam.setCurrentValue("ON");
                    }
                }
            } else if (mFunction.containsKey("聚能速热")) {
                Function funcManua3D = mFunction.get("聚能速热");
                if (funcManua3D != null) {
                    if ("306000".equals(manual3dMode)) {
                        List<Parameter> parameterManua3D = funcManua3D.getParameterList();
                        Parameter manua3DParam = parameterManua3D.get(0);
                        manua3DParam.setCurrentValue("OFF");
                    } else {
                        List<Parameter> parameterManua3D = funcManua3D.getParameterList();
                        Parameter manua3DParam = parameterManua3D.get(0);
                        manua3DParam.setCurrentValue("ON");
                    }
                }
            } else if (mFunction.containsKey("超能速热")) {
                Function funcManua3D = mFunction.get("超能速热");
                if (funcManua3D != null) {
                    if ("306000".equals(manual3dMode)) {
                        List<Parameter> parameterManua3D = funcManua3D.getParameterList();
                        Parameter manua3DParam = parameterManua3D.get(0);
                        manua3DParam.setCurrentValue("OFF");
                    } else {
                        List<Parameter> parameterManua3D = funcManua3D.getParameterList();
                        Parameter manua3DParam = parameterManua3D.get(0);
                        manua3DParam.setCurrentValue("ON");
                    }
                }
            }

            // Same first-match rule for the antibacterial value across 健康抑菌, CleanCare and 抑菌.
            String antibacterialMode = mDevice.getAntibacterialMode();
            if (mFunction.containsKey("健康抑菌")) {
                Function funcAntibacterial = mFunction.get("健康抑菌");
                if (funcAntibacterial != null) {
                    if ("306000".equals(antibacterialMode)) {
                        List<Parameter> parameterAntibacterial = funcAntibacterial.getParameterList();
                        Parameter AntibacterialParam = parameterAntibacterial.get(0);
                        AntibacterialParam.setCurrentValue("OFF");
                    } else {
                        List<Parameter> parameterAntibacterial = funcAntibacterial.getParameterList();
                        Parameter AntibacterialParam = parameterAntibacterial.get(0);
                        AntibacterialParam.setCurrentValue("ON");
                    }
                }
            } else if (mFunction.containsKey("CleanCare")) {
                Function funcAntibacterial = mFunction.get("CleanCare");
                if (funcAntibacterial != null) {
                    if ("306000".equals(antibacterialMode)) {
                        List<Parameter> parameterAntibacterial = funcAntibacterial.getParameterList();
                        Parameter AntibacterialParam = parameterAntibacterial.get(0);
                        AntibacterialParam.setCurrentValue("OFF");
                    } else {
                        List<Parameter> parameterAntibacterial = funcAntibacterial.getParameterList();
                        Parameter AntibacterialParam = parameterAntibacterial.get(0);
                        AntibacterialParam.setCurrentValue("ON");
                    }
                }
            } else if (mFunction.containsKey("抑菌")) {
                Function funcAntibacterial = mFunction.get("抑菌");
                if (funcAntibacterial != null) {
                    if ("306000".equals(antibacterialMode)) {
                        List<Parameter> parameterAntibacterial = funcAntibacterial.getParameterList();
                        Parameter AntibacterialParam = parameterAntibacterial.get(0);
                        AntibacterialParam.setCurrentValue("OFF");
                    } else {
                        List<Parameter> parameterAntibacterial = funcAntibacterial.getParameterList();
                        Parameter AntibacterialParam = parameterAntibacterial.get(0);
                        AntibacterialParam.setCurrentValue("ON");
                    }
                }
            }

            // 动态增容 follows the common rule, and its availability is not re-checked here, unlike
            // the modes that call modifyFunction.
            String capacity = mDevice.getDynamicCapacityIncrease();
            Function funcCapacity = mFunction.get("动态增容");
            if (funcCapacity != null) {
                if ("306000".equals(capacity)) {
                    List<Parameter> parameterCapacity = funcCapacity.getParameterList();
                    Parameter CapacityParam = parameterCapacity.get(0);
                    CapacityParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterCapacity = funcCapacity.getParameterList();
                    Parameter CapacityParam = parameterCapacity.get(0);
                    CapacityParam.setCurrentValue("ON");
                }
            }
            // One device value feeds 分人洗模式 or, if that is absent, 变速模式; only the 变速模式 branch runs
            // modifyFunction, and ids outside 306001 to 306003 keep the old label.
            String peopleWash = mDevice.getPeopleWash();
            if (mFunction.containsKey("分人洗模式")) {
                Function peopleWashModel = mFunction.get("分人洗模式");
                if (peopleWashModel != null) {
                    if ("306001".equals(peopleWash)) {
                        List<Parameter> parameterWashModel = peopleWashModel.getParameterList();
                        Parameter peopleWashModelParam = parameterWashModel.get(0);
                        peopleWashModelParam.setCurrentValue("一人洗");
                    } else if ("306002".equals(peopleWash)) {
                        List<Parameter> parameterWashModel = peopleWashModel.getParameterList();
                        Parameter peopleWashModelParam = parameterWashModel.get(0);
                        peopleWashModelParam.setCurrentValue("二人洗");
                    } else if ("306003".equals(peopleWash)) {
                        List<Parameter> parameterWashModel = peopleWashModel.getParameterList();
                        Parameter peopleWashModelParam = parameterWashModel.get(0);
                        peopleWashModelParam.setCurrentValue("三人洗");
                    }
                }
            } else if (mFunction.containsKey("变速模式")) {
                Function variableSpeedModel = mFunction.get("变速模式");
                if (variableSpeedModel != null) {
                    if ("306001".equals(peopleWash)) {
                        List<Parameter> parameterVariableSpeedModel = variableSpeedModel.getParameterList();
                        Parameter variableSpeedParam = parameterVariableSpeedModel.get(0);
                        variableSpeedParam.setCurrentValue("低速");
                    } else if ("306002".equals(peopleWash)) {
                        List<Parameter> parameterVariableSpeedModel = variableSpeedModel.getParameterList();
                        Parameter variableSpeedParam = parameterVariableSpeedModel.get(0);
                        variableSpeedParam.setCurrentValue("中速");
                    } else if ("306003".equals(peopleWash)) {
                        List<Parameter> parameterVariableSpeedModel = variableSpeedModel.getParameterList();
                        Parameter variableSpeedParam = parameterVariableSpeedModel.get(0);
                        variableSpeedParam.setCurrentValue("高速");
                    }
                    modifyFunction(variableSpeedModel);
                }
            }
            // 306000 sets a fixed unavailable label instead of a capacity, and modifyFunction then
            // runs with whichever label is current, so a later constraint check sees that label
            // too.
            String heatingMode = mDevice.getHeatingMode();
            Function variableModel = mFunction.get("变容模式");
            if (variableModel != null) {
                if ("306003".equals(heatingMode)) {
                    List<Parameter> parameterVariableModel = variableModel.getParameterList();
                    Parameter variableModelParam = parameterVariableModel.get(0);
                    variableModelParam.setCurrentValue("增容热水");
                } else if ("306002".equals(heatingMode)) {
                    List<Parameter> parameterVariableModel = variableModel.getParameterList();
                    Parameter variableModelParam = parameterVariableModel.get(0);
                    variableModelParam.setCurrentValue("全胆热水");
                } else if ("306001".equals(heatingMode)) {
                    List<Parameter> parameterVariableModel = variableModel.getParameterList();
                    Parameter variableModelParam = parameterVariableModel.get(0);
                    variableModelParam.setCurrentValue("半胆热水");
                } else if ("306000".equals(heatingMode)) {
                    List<Parameter> parameterVariableModel = variableModel.getParameterList();
                    Parameter variableModelParam = parameterVariableModel.get(0);
                    variableModelParam.setCurrentValue("加热模式不可用");
                }
                modifyFunction(variableModel);

            }

            // 节能 follows the common rule: 306000 reads as OFF, and anything else, including null,
            // reads as ON.
            String energySave = mDevice.getEnergySave();
            Function funcEnergySave = mFunction.get("节能");
            if (funcEnergySave != null) {
                if ("306000".equals(energySave)) {
                    List<Parameter> parameterEnergySave = funcEnergySave.getParameterList();
                    Parameter energySaveParam = parameterEnergySave.get(0);
                    energySaveParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterEnergySave = funcEnergySave.getParameterList();
                    Parameter energySaveParam = parameterEnergySave.get(0);
                    energySaveParam.setCurrentValue("ON");
                }
            }
            mDevice.getCurrentTemperature();
            // The parameter takes adjustTemp, which still holds the value from adjustWaterTemp
            // when the snapshot's temp did not parse. Availability comes from canUseFunction
            // alone, so setOtherFunction and modifyParamValue do not run for this function.
            Function funcTemperature = mFunction.get("温度调节");
            if (funcTemperature != null) {
                List<Parameter> parameterTemperature = funcTemperature.getParameterList();
                Parameter temperatureParam = parameterTemperature.get(0);
                temperatureParam.setCurrentValue(String.valueOf(adjustTemp));
                boolean canuse = canUseFunction(funcTemperature.getConstraintList(), funcTemperature, funcTemperature.getConstraintRelative());
                funcTemperature.setCanUse(canuse);
            }
            // 智能检测 follows the common rule: 306000 reads as OFF, and anything else reads as ON.
            String intelligentDetection = mDevice.getIntelligentDetection();
            Function funcIntelligentDetection = mFunction.get("智能检测");
            if (funcIntelligentDetection != null) {
                if ("306000".equals(intelligentDetection)) {
                    List<Parameter> parameterIntelligentDetection = funcIntelligentDetection.getParameterList();
                    Parameter intelligentDetectionParam = parameterIntelligentDetection.get(0);
                    intelligentDetectionParam.setCurrentValue("OFF");
                } else {
                    List<Parameter> parameterIntelligentDetection = funcIntelligentDetection.getParameterList();
                    Parameter intelligentDetectionParam = parameterIntelligentDetection.get(0);
                    intelligentDetectionParam.setCurrentValue("ON");
                }
            }
            String fireWallSwitch = mDevice.getFireWallSwith();
            String fireWallStatus = mDevice.getFirewallStatus();
            // Uses two parameters, index 0 for the switch and index 1 for the status, so the 防火墙
            // function needs at least two. Here only 306001 reads as ON and anything else,
            // including null, as OFF; status 306000 gives 正常 and anything else 异常.
            Function funcFireWall = mFunction.get("防火墙");
            if (funcFireWall != null) {
                if ("306001".equals(fireWallSwitch)) {
                    List<Parameter> parameterFireWallSwitch = funcFireWall.getParameterList();
                    Parameter fireWallSwitchParam = parameterFireWallSwitch.get(0);
                    fireWallSwitchParam.setCurrentValue("ON");
                } else {
                    List<Parameter> parameterFireWallSwitch = funcFireWall.getParameterList();
                    Parameter fireWallSwitchParam = parameterFireWallSwitch.get(0);
                    fireWallSwitchParam.setCurrentValue("OFF");
                }
                if ("306000".equals(fireWallStatus)) {
                    List<Parameter> parameterFireWallStatus = funcFireWall.getParameterList();
                    Parameter fireWallStatusParam = parameterFireWallStatus.get(1);
                    fireWallStatusParam.setCurrentValue("正常");
                } else {
                    List<Parameter> parameterFireWallStatus = funcFireWall.getParameterList();
                    Parameter fireWallStatusParam = parameterFireWallStatus.get(1);
                    fireWallStatusParam.setCurrentValue("异常");
                }
            }
        }
    }

    private void setFireWallSwitch(String fireWallOpen) {
        Log.d(TAG, "setFireWallSwitch: fireWallSwitch = " + fireWallOpen);
        this.isFireWallOn = "ON".equals(fireWallOpen);
    }

    public void setFireWallStatus(String fireWallStatus) {
        Log.d(TAG, "setFireWallStatus: setFireWallStatus = " + fireWallStatus);
        this.fireWallStatus = fireWallStatus;
    }

    /**
     * Updates parameter 0 only and leaves the status parameter at index 1 for the next snapshot.
     * It uses the non-notifying update, so the UI is not told here.
     */
    public void setFireWall(boolean isChecked) {

        uSDKDeviceAttribute uSDKDeviceAttribute;
        if (isChecked) {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600J", "306001");
        } else {
            uSDKDeviceAttribute = new uSDKDeviceAttribute("20600J", "306000");
        }
        ArrayList<uSDKDeviceAttribute> orderBody = new ArrayList<>();
        orderBody.add(uSDKDeviceAttribute);
        sendOrder(orderBody);
        if (functionList.containsKey("防火墙")) {
            if (isChecked) {
                Function fireWall = getFunctionMap().get("防火墙");
                List<Parameter> firWallParamList = fireWall.getParameterList();
                Parameter fireSwitchParam = firWallParamList.get(0);
                fireSwitchParam.setCurrentValue("ON");
            } else {
                Function fireWall = getFunctionMap().get("防火墙");
                List<Parameter> fireWallParamList = fireWall.getParameterList();
                Parameter fireSwitchParam = fireWallParamList.get(0);
                fireSwitchParam.setCurrentValue("OFF");
            }
            updateFunctionStatusNotUpdate(getFunctionMap().get("防火墙"));
        }
    }

    /**
     * Stores the listener and then asks the manager singleton to register for state changes;
     * removeDeviceStateChangeListener undoes both in the reverse order.
     */
    public void setDeviceStateChangeListener(IDeviceStateChangeListener listener) {
        mIDeviceStateChangeListener = listener;
        WaterHeaterDeviceManager.getInstance().registeStateChangeLister();
    }

    public void connectDevice() {

    }

    public void removeDeviceStateChangeListener() {
        WaterHeaterDeviceManager.getInstance().removeStateChangeListener();
        mIDeviceStateChangeListener = null;
    }

    /**
     * Passes this object itself, so the listener reads the refreshed fields and functions
     * directly; with no listener the call is silent and nothing is logged.
     */
    public void notifyUIDeviceStateChange() {
        if (mIDeviceStateChangeListener != null) {
            mIDeviceStateChangeListener.changeDevice(this);
            Log.i(TAG, "通知UI设备状态变化");
        }
    }

    public void receiveSmartDevciesProperties() {
    }

    /**
     * Returns the same snapshot as getDeviceCurrentState.
     */
    public Device getCurrentDeviceInfo() {
        return currentDeviceStateInfo;
    }
    /**
     * Callback the UI implements. changeDevice can fire more than once for one snapshot, since
     * setDeviceCurrentState notifies both through setDeviceOnLineStatus and after the full update.
     */
    public interface IDeviceStateChangeListener {
        void changeDevice(WaterHeaterDevice device);
    }
    /**
     * False when there is no snapshot or no SDK device, so until such a snapshot arrives
     * updateAllFunctionStatus treats the device as not a plug and rebuilds the slots every time.
     */
    public boolean isCurrIntelligentPlugDevice() {
        boolean match = false;
        if (currentDeviceStateInfo != null) {
            uSDKDevice uDevice = currentDeviceStateInfo.getuDevice();
            if (uDevice != null) {
                match = isIntelligentPlugDevice(uDevice.getTypeIdentifier());
            }
        }
        return match;
    }

    /**
     * Exact match against one fixed type identifier; a null or empty identifier gives false.
     */
    public boolean isIntelligentPlugDevice(String typeIndentifier) {
        return !TextUtils.isEmpty(typeIndentifier) && typeIndentifier.equals("111c120024000810060700418003280000000000000000000000000000000000");
    }

    public boolean isExceptionDevice() {
        boolean isExceptionDevice = false;
        if (currentDeviceStateInfo != null) {
            uSDKDevice uDevice = currentDeviceStateInfo.getuDevice();
            if (uDevice != null) {
                isExceptionDevice = false;
            }
        }
        return isExceptionDevice;
    }
}
