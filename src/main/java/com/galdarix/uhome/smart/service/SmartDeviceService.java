/*
 * Wraps a native device-gateway SDK as an app-wide singleton. Each public method runs a try* step
 * on a BackgroundTask and hands the resulting ErrorConst or ApiResult to an optional callback,
 * while the post-execute step updates the in-memory device map and tells DeviceManagerListeners.
 * Devices are stored under their own unprefixed ID, and every call into the native layer or
 * DeviceReporter uses the config prefix plus that ID. SDK events arrive through SdkEventHub with
 * the prefixed ID, which is stripped to find the device and its DeviceListener, whose answer is
 * routed on by the event's from value. Most operations require startService to have reached
 * STATE_STARTED.
 */
package com.galdarix.uhome.smart.service;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.io.FileUtils;
import com.galdarix.library.common.io.IoUtils;
import com.galdarix.library.common.log.Logger;
import com.galdarix.library.common.thread.BackgroundTask;
import com.galdarix.library.common.thread.ThreadManager;
import com.galdarix.library.common.util.ConfigUtil;
import com.galdarix.library.common.util.DeviceUtil;
import com.galdarix.library.common.util.NetworkChangeListener;
import com.galdarix.library.common.util.NetworkMonitor;
import com.galdarix.library.json.JsonArray;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.base.api.ApiResult;
import com.galdarix.uhome.base.api.DataResultCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.service.UserSession;
import com.galdarix.uhome.base.util.SequenceGenerator;
import com.galdarix.uhome.smart.core.DevicePairArg;
import com.galdarix.uhome.smart.core.SdkInitializer;
import com.galdarix.uhome.smart.event.DeviceEventListener;
import com.galdarix.uhome.smart.event.SdkEventHub;
import com.galdarix.uhome.smart.model.DevicePair;
import com.galdarix.uhome.smart.model.OpResponse;
import com.galdarix.uhome.smart.model.ReadResponse;
import com.galdarix.uhome.smart.model.SdkState;
import com.galdarix.uhome.smart.model.SmartDevice;
import com.galdarix.uhome.smart.model.WriteResponse;
import com.galdarix.uhome.smart.model.listener.DeviceListener;
import com.galdarix.uhome.smart.model.listener.DeviceManagerListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SmartDeviceService {

    /**
     * String.matches tests the whole string, so the first pattern needs exactly 12 characters, the
     * short one 1 to 16 and the long one 1 to 32, all uppercase letters or digits; lowercase input
     * fails every check that uses them.
     */
    private static final String ID12_PATTERN = "[A-Z0-9]{12}";
    private static final String SHORT_ID_PATTERN = "[A-Z0-9]{1,16}";
    private static final String LONG_ID_PATTERN = "[A-Z0-9]{1,32}";

    private static final int DEFAULT_FROM = 1;
    private static final int MAX_RETRY = 3;

    /**
     * Keyed by each SmartDevice's own getDevId(), without the prefix; addDevice puts, and
     * delDevice and stopService remove, under that same key.
     */
    private ConcurrentHashMap<String, SmartDevice> devices;
    /**
     * Written by the start and stop steps and by the onStarted and onStarting events; unlike
     * cloudState, a change here is not announced to any listener.
     */
    private SdkState sdkState;
    private int cloudState;
    private Context context;
    private String authToken;
    /**
     * True only while one native addDevice call is in flight; tryAddDevice sets it under the
     * object lock and clears it once the call returns.
     */
    private boolean addingDevice;
    /**
     * Created in tryStartService and set to null after a successful stop, so getDevIdPrefix falls
     * back to an empty prefix outside that window.
     */
    private SmartConfig smartConfig;
    /**
     * Filled by onBindWindow with strings of the form err@devId, keyed by the bind sequence
     * number.
     */
    private ConcurrentHashMap<String, String> bindResults;
    private ArrayList<DeviceManagerListener> deviceManagerListeners;

    /**
     * Initialization-on-demand holder: the JVM builds the instance once, with thread-safe class
     * initialization, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static SmartDeviceService instance = new SmartDeviceService();
    }

    /**
     * Guards only the check and switch to STATE_STARTING in tryStartService, so two callers cannot
     * both get past that point while a start is in progress.
     */
    private Object stateLock = new Object();

    /**
     * Keeps registerListeners and unregisterListeners idempotent, so the network listener is never
     * added or removed twice.
     */
    private boolean listenersRegistered = false;

    public static SmartDeviceService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Instance field initializers, including eventListener and nativeSdk declared further down,
     * run before this body, so the listener registered below is already non-null. sdkState starts
     * null, so the first setSdkState call always stores STATE_UNSTART. The context taken here
     * comes from UserSession and is replaced by the Application passed to startService.
     */
    private SmartDeviceService() {
        // 服务状态缺省设置
        setSdkState(SdkState.STATE_UNSTART);

        // 设备缺省设置
        devices = new ConcurrentHashMap<>();

        // 设置上下文
        context = UserSession.getInstance().getContext();

        bindResults = new ConcurrentHashMap<>();

        deviceManagerListeners = new ArrayList<>();

        SdkInitializer.init();

        SdkEventHub.getInstance().register(eventListener);
    }

    /**
     * Adds the listener and then, in onPostExecute after an empty background step, replays
     * onDeviceAdd for every device currently in the map. notifyDeviceAdd sends to every registered
     * listener, so listeners added earlier receive those adds again. A null listener is ignored.
     */
    public synchronized void addDeviceManagerListener(DeviceManagerListener deviceManagerListener) {
        if (deviceManagerListener != null) {
            deviceManagerListeners.add(deviceManagerListener);
            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    for (SmartDevice smartDevice : getDevices()) {
                        notifyDeviceAdd(smartDevice.getDevId());
                    }
                }
            }.execute();
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged; a null argument is
     * ignored.
     */
    public synchronized void removeDeviceManagerListener(DeviceManagerListener deviceManagerListener) {
        if (deviceManagerListener != null) {
            deviceManagerListeners.remove(deviceManagerListener);
        }
    }

    /**
     * Turns a caller's ID into the prefixed form, or null when it is empty or fails the
     * 32-character pattern. Under 16 characters it just prepends the prefix: with prefix AB, X1
     * becomes ABX1. At 16 or more, an ID already starting with the prefix is returned unchanged;
     * otherwise its last 16 characters must match the end of the prefix itself, and the result is
     * prefix plus those 16 characters. Anything else yields null.
     */
    private String normalizeDevId(String devId) {
        if (TextUtils.isEmpty(devId) || !devId.matches(LONG_ID_PATTERN)) {
            return null;
        }
        int length = devId.length();
        if (length < 16) {
            return getDevIdPrefix() + devId.toUpperCase(); // 设备短码
        } else {
            String pre = getDevIdPrefix();
            if (devId.startsWith(pre)) {
                return devId; // 设备长码
            } else {
                String realPre = devId.substring(length - 16);
                if (pre.endsWith(realPre.toUpperCase())) { // 设备长码 兼容
                    return getDevIdPrefix() + devId.substring(length - 16).toUpperCase(); // 设备短码
                } else {
                    return null;
                }
            }
        }
    }

    private void reportSingleStatus(String devId, String name, String value) {
        ArrayList<DevicePair> pairList = new ArrayList<>(1);
        pairList.add(new DevicePair(name, value));
        tryReportStatus(devId, pairList);
    }

    /**
     * Returns an empty string when no config exists, before the first start or after a successful
     * stop; every prefix-plus-ID built in this class then reduces to the bare ID.
     */
    public String getDevIdPrefix() {
        return smartConfig == null ? "" : smartConfig.devIdPrefix;
    }

    /**
     * Stores the state without telling any listener; a call with the current state is only logged.
     */
    protected void setSdkState(SdkState state) {
        if (state == sdkState)
            Logger.info("SDKState not change!");
        else
            sdkState = state;
    }

    public SdkState getSdkState() {
        return sdkState;
    }

    /**
     * Only a real change is stored and passed to notifyCloudState, which calls each listener
     * directly on the current thread, unlike the executor-based device notifications.
     */
    protected void setCloudState(int cloudState) {
        if (cloudState == this.cloudState)
            Logger.info("CloudState not change!");
        else {
            this.cloudState = cloudState;
            notifyCloudState(this.cloudState);
        }
    }

    /**
     * Stays 0 until the SDK reports a cloud state, and is set back to 0 after a successful stop.
     */
    public int getCloudState() {
        return cloudState;
    }

    /**
     * Returns a fresh snapshot list, so callers may iterate it while the map changes, as the loops
     * in the stop path do while removing entries.
     */
    public ArrayList<SmartDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /**
     * Accepts any 1 to 32 character uppercase ID and matches a stored device when prefix plus its
     * stored ID ends with the query, so the short ID, the full prefixed ID or any trailing part of
     * it will match. With prefix AB and stored ID 123456789012, the queries AB123456789012,
     * 123456789012 and 9012 all return that device. The first match in map iteration order wins;
     * otherwise null is logged and returned.
     */
    public SmartDevice findDevice(String devId) {
        if (devId == null || !devId.matches(LONG_ID_PATTERN)) {
            Logger.error("getDeviceById error,devId<%s> is invalid.", devId);
            return null;
        }
        for (SmartDevice d : getDevices()) {
            // Devices with an empty stored ID are skipped, so they can never be matched.
            if (!TextUtils.isEmpty(d.getDevId())) {
                String deviceId = getDevIdPrefix() + d.getDevId();
                if (deviceId.endsWith(devId)) {
                    return d;
                }
            }
        }
        Logger.error("getDeviceById error,not found device<%s> in device map.", devId);
        return null;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * When a new value is stored, the status and token are forwarded to every
     * DeviceManagerListener through notifyDeviceAuthToken.
     */
    public void setAuthToken(int st, String authToken) {
        if (authToken == this.authToken)
            Logger.info("device authToken not change!");
        else {
            this.authToken = authToken;
            notifyDeviceAuthToken(st, authToken);
        }
    }

    // 日志中隐藏敏感信息
    private static String mask(String secret) {
        // Null or empty input is returned as is, so logs still show that the value was absent; any
        // other secret becomes three asterisks.
        return TextUtils.isEmpty(secret) ? secret : "***";
    }

    /**
     * Runs on the background thread. An already started SDK returns OK at once, a context that is
     * not an Application is rejected, and a start already in progress gets ERR_USDK_STARTING.
     * Otherwise it fills smartConfig, makes the SDK working directory under getFilesDir, calls
     * nativeSdk.start on interface wlan0 and maps the native int to an ErrorConst. The state ends
     * as STARTED on OK and UNSTART on any other code.
     */
    private ErrorConst tryStartService(Context context, String domain, int port) {
        ErrorConst error;

        if (SdkState.STATE_STARTED == getSdkState()) {
            Logger.debug("tryStartService server is already running");
            return ErrorConst.RET_USDK_OK;
        }

        if (context == null || !(context instanceof Application)) {
            Logger.error("tryStartService context is invalid.");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        synchronized (stateLock) {
            if (SdkState.STATE_STARTING == getSdkState()) {
                Logger.debug("SDK is starting : " + android.os.Process.myPid());
                return ErrorConst.ERR_USDK_STARTING;
            } else
                setSdkState(SdkState.STATE_STARTING);
        }

        // From here on this.context is the Application, used for config lookups, the files
        // directory and assets.
        this.context = context;
        // 初始化相关配置
        if (smartConfig == null) {
            smartConfig = new SmartConfig();
        }

        // The prefix must be in place before any device is added, since every native call and
        // lookup in this class prepends it.
        smartConfig.devIdPrefix = DeviceUtil.getDevIdPrefix(this.context);
        String serverType = ConfigUtil.getString(this.context, "SERVER_TYPE");
        // A missing or empty SERVER_TYPE entry falls back to the value default.
        smartConfig.serverType = TextUtils.isEmpty(serverType) ? "default" : serverType;
        Logger.debug("Init SmartConfig : " + smartConfig.toString());

        File fileDir = new File(String.format("%s/%s", this.context.getFilesDir().getAbsolutePath(), "com.galdarix.uhome.smart"));
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        Logger.debug("SmartDeviceService tryStartService <%s>", fileDir.getPath());
        // The native start runs synchronously on this background thread; its int return is mapped
        // through getErrorConstById just below.
        int ret = nativeSdk.start(domain, port, fileDir.getPath(), "wlan0");
        Logger.debug("SmartDeviceService tryStartService  ret %d ", ret);
        error = ErrorConst.getErrorConstById(ret);

        setSdkState(error == ErrorConst.RET_USDK_OK ? SdkState.STATE_STARTED : SdkState.STATE_UNSTART);
        return error;
    }

    private void copyAsset(String assetName, File destFile) {
        AssetManager manager = context.getAssets();
        InputStream inputStream = null;

        Logger.debug("begin to copy file:%s", destFile);
        try {
            inputStream = manager.open(String.format("%s/%s", "com.galdarix.uhome.smart", assetName));
            FileUtils.copyToFile(inputStream, destFile);
            Logger.debug("copy file:%s done.", destFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    private boolean execCommand(String exe) {
        boolean workProcessDead = true;
        try {
            Logger.debug("Runtime exec: %s", exe);
            Runtime.getRuntime().exec(exe);
        } catch (Exception e) {
            workProcessDead = false;
            e.printStackTrace();
        }
        return workProcessDead;
    }

    /**
     * The network listeners are registered only after a successful start, in onPostExecute. A null
     * callback is logged and skipped, as in every public method here.
     */
    public void startService(final Context context, final String domain, final int port, final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryStartService(context, domain, port);
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (ret == ErrorConst.RET_USDK_OK) {
                    registerListeners();
                }
                if (callback == null)
                    Logger.info("startService callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();

    }

    /**
     * Does nothing when not STARTED. Each device is first deleted in the native layer, then
     * removed from the map and announced to listeners, before the network listener is dropped and
     * the native SDK stopped. On a non-OK stop code the state stays STARTED, so a later stop call
     * runs this path again.
     */
    private ErrorConst tryStopService() {
        ErrorConst error;
        if (getSdkState() != SdkState.STATE_STARTED) {
            Logger.debug("tryStopService server is already stopped");
            return ErrorConst.RET_USDK_OK;
        }

        // 删除所有设备
        for (SmartDevice device : getDevices()) {
            // tryDelDevice needs STATE_STARTED and the prefix, so deletions must happen before
            // nativeSdk.stop changes the state and before stopService clears smartConfig.
            tryDelDevice(device.getDevId());
            devices.remove(device.getDevId());
            notifyDeviceDel(device.getDevId());
        }

        unregisterListeners();

        Logger.debug("SmartDeviceService tryStopService");
        int ret = nativeSdk.stop();
        Logger.debug("SmartDeviceService tryStopService ret %d", ret);
        error = ErrorConst.getErrorConstById(ret);

        setSdkState(error == ErrorConst.RET_USDK_OK ? SdkState.STATE_UNSTART : SdkState.STATE_STARTED);
        return error;
    }

    /**
     * On OK, onPostExecute announces any devices still in the map, clears it, resets the cloud
     * state to 0, which notifies listeners if it was non-zero, and drops the config so the prefix
     * becomes empty.
     */
    public void stopService(final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryStopService();
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (ErrorConst.RET_USDK_OK == ret) {
                    for (SmartDevice smartDevice : getDevices()) {
                        notifyDeviceDel(smartDevice.getDevId());
                    }
                    devices.clear();
                    setCloudState(0);
                    smartConfig = null;
                }
                if (callback == null)
                    Logger.info("stopService callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();
    }

    private void notifyCloudState(int state) {
        for (final DeviceManagerListener listener : deviceManagerListeners) {
            Logger.debug("notifyCloudState to <%s> with <%d>", listener, state);
            listener.onCloudState(state);
        }
    }

    /**
     * Posts one task per listener to the shared executor, so listeners run off the caller's thread
     * and their order relative to each other is left to the executor.
     */
    private void notifyDeviceAdd(final String devId) {
        for (final DeviceManagerListener listener : deviceManagerListeners) {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("notifyDeviceAdd to <%s> with <%s>", listener, devId);
                    listener.onDeviceAdd(devId);
                }
            });
        }
    }

    /**
     * Same per-listener executor dispatch as notifyDeviceAdd; the map entry is removed by the
     * caller, not here.
     */
    private void notifyDeviceDel(final String devId) {
        for (final DeviceManagerListener listener : deviceManagerListeners) {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("notifyDeviceDel to <%s> with <%s>", listener, devId);
                    listener.onDeviceDel(devId);
                }
            });

        }
    }

    /**
     * The token is masked in the log line but passed to listeners unmasked.
     */
    private void notifyDeviceAuthToken(final int st, final String authToken) {
        for (final DeviceManagerListener listener : deviceManagerListeners) {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("notifyDeviceAuthToken to <%s> with st<%d> token<%s>", listener, st, mask(authToken));
                    listener.onAuthToken(st, authToken);
                }
            });
        }
    }

    /**
     * Checks run in this order: SDK started, non-null device, ID format, normalisation, duplicate,
     * no other add in progress. The ID rule follows device.isAuthDevice(), while the flag given to
     * the native call is the isAuthDevice parameter. Auth devices take a 1 to 16 character code
     * run through normalizeDevId; others need exactly 12 characters and get the prefix prepended.
     * A non-empty native return counts as success, and the result data is the caller's unprefixed
     * ID, which addDevice uses as the map key.
     */
    private ApiResult<String> tryAddDevice(SmartDevice device, boolean isAuthDevice) {
        ApiResult<String> result = new ApiResult<>();
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryAddDevice server is not running");
            result.setError(ErrorConst.ERR_USDK_UNSTARTED);
            result.setData(null);
            return result;
        }
        if (device == null) {
            Logger.error("tryAddDevice server is not running");
            result.setError(ErrorConst.ERR_USDK_INVALID_PARAM);
            result.setData(null);
            return result;
        }

        String devIdParam = device.getDevId();
        String devId;
        if (device.isAuthDevice()) {
            if (devIdParam == null || !devIdParam.matches(SHORT_ID_PATTERN)) { // 仅接受短码
                Logger.error("tryAddDevice device devId<%s> is invalid.", devIdParam);
                result.setError(ErrorConst.ERR_USDK_INVALID_PARAM);
                result.setData(null);
                return result;
            }
            devId = normalizeDevId(devIdParam);
        } else {
            // 设备识别码
            if (devIdParam == null || !devIdParam.matches(ID12_PATTERN)) {
                Logger.error("tryAddDevice device devId<%s> is invalid.", devIdParam);
                result.setError(ErrorConst.ERR_USDK_INVALID_PARAM);
                result.setData(null);
                return result;
            }
            devId = getDevIdPrefix() + devIdParam;
        }

        // Only the auth path can yield null here, from normalizeDevId, and it is reported as
        // device-not-found rather than as an invalid parameter.
        if (devId == null) {
            Logger.error("tryAddDevice error, device devId<%s> is invalid.", devIdParam);
            result.setError(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            result.setData(null);
            return result;
        }
        // Uses findDevice's suffix match on the prefixed ID, so a stored device whose prefixed ID
        // ends with this one already counts as added.
        if (findDevice(devId) != null) {
            Logger.error("tryAddDevice error, device devId<%s> device already added.", devId);
            result.setError(ErrorConst.ERR_USDK_UGW_DEVICE_ALREADY_ADD);
            result.setData(null);
            return result;
        }

        // Locks on the service itself, the same monitor the listener add and remove methods use;
        // only the flag test-and-set sits inside, not the slow native call.
        synchronized (this) {
            if (addingDevice) {
                Logger.error("tryAddDevice error, add is going");
                result.setError(ErrorConst.ERR_USDK_UGW_DEVICE_ADDING);
                result.setData(null);
                return result;
            }
            addingDevice = true;
        }

        String uplusId = device.getUplusId();
        String sv = device.getSv();
        String hv = device.getHv();
        String key = device.getKey();
        Logger.debug("tryAddDevice <%s,%s,%s,%s,%s> isAuthDevice %s", devId, uplusId, sv, hv, mask(key), isAuthDevice);
        String ret = nativeSdk.addDevice(devId, uplusId, sv, hv, key, isAuthDevice);
        Logger.debug("tryAddDevice <%s,%s,%s,%s,%s> isAuthDevice %s ret %s.",
                devId, uplusId, sv, hv, mask(key), isAuthDevice, ret);
        // Cleared after the native call so the next add can proceed; an add attempted before this
        // line returns ERR_USDK_UGW_DEVICE_ADDING.
        addingDevice = false;

        if (TextUtils.isEmpty(ret)) {
            result.setError(ErrorConst.ERR_INTERNAL);
        } else {
            result.setError(ErrorConst.RET_USDK_OK);
        }
        result.setData(device.getDevId());
        return result;
    }

    /**
     * The map is updated and listeners told only on OK, in the post-execute step, so findDevice
     * cannot see the device until the whole add has returned.
     */
    public void addDevice(final SmartDevice device, final boolean isAuthDevice,
                          final DataResultCallback<String> callback) {
        new BackgroundTask<Void, Void, ApiResult<String>>() {
            @Override
            protected ApiResult<String> doInBackground(Void... params) {
                return tryAddDevice(device, isAuthDevice);
            }

            @Override
            protected void onPostExecute(ApiResult<String> ret) {
                if (ErrorConst.RET_USDK_OK == ret.getError()) {
                    devices.put(device.getDevId(), device);
                    notifyDeviceAdd(device.getDevId());
                }
                if (callback == null)
                    Logger.info("addDevice callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();
    }

    /**
     * Looks the device up with findDevice, so any form it accepts works, and deletes the prefixed
     * ID in the native layer. The error comes from the native code, and the data is the stored
     * unprefixed ID that delDevice uses to remove the map entry; the map itself is not changed
     * here.
     */
    private ApiResult<String> tryDelDevice(String devId) {
        ApiResult<String> result = new ApiResult<>();
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryDelDevice error, server is not running");
            result.setError(ErrorConst.ERR_USDK_UNSTARTED);
            result.setData(null);
            return result;
        }

        SmartDevice device = findDevice(devId);
        if (device == null) {
            Logger.error("tryDelDevice error, device devId<%s> is invalid.", devId);
            result.setError(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            result.setData(null);
            return result;
        }

        String fixedDevId = getDevIdPrefix() + device.getDevId();
        Logger.debug("tryDelDevice fixedDevId <%s>", fixedDevId);
        int ret = nativeSdk.delDevice(fixedDevId);
        Logger.debug("tryDelDevice fixedDevId <%s> ret %d", fixedDevId, ret);

        result.setError(ErrorConst.getErrorConstById(ret));
        result.setData(device.getDevId());
        return result;
    }

    public void delDevice(final String devId, final DataResultCallback<String> callback) {
        new BackgroundTask<Void, Void, ApiResult<String>>() {
            @Override
            protected ApiResult<String> doInBackground(Void... params) {
                return tryDelDevice(devId);
            }

            @Override
            protected void onPostExecute(ApiResult<String> ret) {
                // Removes by the stored ID of the device that was found, which is the map key,
                // whichever form the caller gave.
                if (ErrorConst.RET_USDK_OK == ret.getError()) {
                    devices.remove(ret.getData());
                    notifyDeviceDel(ret.getData());
                }

                if (callback == null)
                    Logger.info("delDevice callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();
    }

    /**
     * Checks the SDK state, then a non-empty pair list, then the device. The pairs go to
     * DeviceReporter first and are then sent as a JSON array to the native layer; only the native
     * return code decides the result.
     */
    private ErrorConst tryReportStatus(String devId, List<DevicePair> pairList) {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryReportStatus error, server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else if (pairList == null || pairList.isEmpty()) {
            Logger.error("tryReportStatus error, pairList<%s> is invalid.", pairList);
            ec = ErrorConst.ERR_USDK_INVALID_PARAM;
        } else {
            SmartDevice device = findDevice(devId);
            if (device == null) {
                Logger.error("tryReportStatus error, device devId<%s> is invalid.", devId);
                ec = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
            } else {
                String fixedDevId = getDevIdPrefix() + device.getDevId();
                DeviceReporter.getInstance().reportStatus(fixedDevId, pairList);
                String json = toJson(pairList);
                Logger.debug("tryReportStatus fixedDevId <%s> json <%s>", fixedDevId, json);
                int ret = nativeSdk.reportStatus(fixedDevId, json);
                Logger.debug("tryReportStatus fixedDevId <%s> json <%s> ret <%d>: ", fixedDevId, json, ret);
                ec = ErrorConst.getErrorConstById(ret);
            }
        }

        return ec;
    }

    /**
     * Runs tryReportStatus off the caller's thread; the device map and listeners are not touched
     * on either outcome.
     */
    public void reportStatus(final String devId, final List<DevicePair> pairList,
                             final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryReportStatus(devId, pairList);
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("reportStatus callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();

    }

    /**
     * Same check order and double reporting as tryReportStatus, sent through the alarm calls of
     * DeviceReporter and the native layer.
     */
    private ErrorConst tryReportAlarm(String devId, List<DevicePair> pairList) {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryReportAlarm error, server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else if (pairList == null || pairList.isEmpty()) {
            Logger.error("tryReportAlarm error, pairList<%s> is invalid.", pairList);
            ec = ErrorConst.ERR_USDK_INVALID_PARAM;
        } else {
            SmartDevice device = findDevice(devId);
            if (device == null) {
                Logger.error("tryReportAlarm error, device devId<%s> is invalid.", devId);
                ec = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
            } else {
                String fixedDevId = getDevIdPrefix() + device.getDevId();
                DeviceReporter.getInstance().reportAlarm(fixedDevId, pairList);

                String json = toJson(pairList);
                Logger.debug("tryReportAlarm fixedDevId <%s> json <%s>", fixedDevId, json);
                int ret = nativeSdk.reportAlarm(fixedDevId, json);
                Logger.debug("tryReportAlarm fixedDevId <%s> json <%s> ret <%d>.", fixedDevId, json, ret);
                ec = ErrorConst.getErrorConstById(ret);
            }
        }
        return ec;
    }

    public void reportAlarm(final String devId, final List<DevicePair> pairList,
                            final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryReportAlarm(devId, pairList);
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("reportAlarm callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();
    }

    /**
     * Only the SDK state and the device are checked; the length given to the native call is the
     * String's char count from data.length().
     */
    private ErrorConst tryReportBigData(String devId, String type, String data) {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryReportBigData error, server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else {
            SmartDevice device = findDevice(devId);
            if (device == null) {
                Logger.error("tryReportBigData error, device devId<%s> device already added.", devId);
                ec = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
            } else {
                String fixedDevId = getDevIdPrefix() + device.getDevId();
                DeviceReporter.getInstance().reportBigData(fixedDevId, type, data);

                Logger.debug("tryReportBigData <%s,%s,%s> ", fixedDevId, type, data);
                int ret = nativeSdk.reportBigData(fixedDevId, type, data, data.length());
                Logger.debug("tryReportBigData <%s,%s,%s> ret %d. ", fixedDevId, type, data, ret);

                ec = ErrorConst.getErrorConstById(ret);
            }
        }
        return ec;
    }

    public void reportBigData(final String devId, final String type, final String data,
                              final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryReportBigData(devId, type, data);
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("reportBigData callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();

    }

    /**
     * The timeout is in seconds and must lie in 5 to 120 inclusive. A fresh number from
     * SequenceGenerator tags the request. After the native call returns, the remaining budget is
     * timeout times 1000 minus the elapsed milliseconds; if the call used it all, the result is
     * ERR_USDK_TIMEOUT whatever the native code was. Timeout 5 gives 5000 ms, so a call lasting
     * 5200 ms leaves -200 and yields a timeout.
     */
    private ErrorConst tryBindWindow(String devId, int timeout) {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryBindWindow server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else {
            if (timeout > 120 || timeout < 5) {
                Logger.debug("tryBindWindow error, timeout invalid <%d>", timeout);
                ec = ErrorConst.ERR_USDK_INVALID_PARAM;
            } else {
                SmartDevice device = findDevice(devId);
                if (device == null) {
                    Logger.error("tryBindWindow error, device devId<%s> is invalid.", devId);
                    ec = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
                } else {
                    String fixedDevId = getDevIdPrefix() + device.getDevId();

                    String sn = String.valueOf(SequenceGenerator.getInstance().getSn());
                    long bindStartTime = System.currentTimeMillis();
                    Logger.debug("tryBindWindow <%s,%s> ", fixedDevId, sn);
                    int ret = nativeSdk.bindWindow(fixedDevId, sn);
                    Logger.debug("tryBindWindow <%s,%s> ret %d. ", fixedDevId, sn, ret);
                    long remainTime = timeout * 1000 - (System.currentTimeMillis() - bindStartTime);
                    if (remainTime <= 0) {
                        ec = ErrorConst.ERR_USDK_TIMEOUT;
                    } else {
                        ec = ErrorConst.getErrorConstById(ret);
                    }
                }
            }
        }
        return ec;
    }

    private ErrorConst parseBindWindResult(long remainTime, String devId, String sn) {
        Logger.info("parseBindWindResult remainTime:%d,devId:%s,sn:%s", remainTime, devId, sn);
        long maxLastTime = System.currentTimeMillis() + remainTime;
        ErrorConst ec;
        String result;
        boolean bindFind = false;
        // 轮询绑定结果，格式：错误码@设备ID
        while (true) {
            result = bindResults.remove(sn);
            if ((TextUtils.isEmpty(result) || !result.endsWith(devId))) {
                if (maxLastTime - System.currentTimeMillis() < 0) {
                    bindFind = true;
                    break;
                }
                SystemClock.sleep(500);
                continue;
            }
            break;
        }
        if (bindFind) {
            Logger.info("bind widows error , not find key : %s ", sn);
            ec = ErrorConst.ERR_USDK_TIMEOUT;
        } else {
            int err = Integer.parseInt(result.split("@")[0]);
            ec = ErrorConst.getErrorConstById(err);
        }
        return ec;
    }

    public void bindWindow(final String devId, final int timeout, final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryBindWindow(devId, timeout);
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("bindWindow callback is null,so give up this callback.");
                else
                    callback.onResult(ret);

            }
        }.execute();
    }

    /**
     * The native call gets the raw bytes and data.length; type is passed through without any
     * check.
     */
    private ErrorConst tryBusinessUp(String devId, String type, byte[] data) {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryBusinessUp error, server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else {
            SmartDevice device = findDevice(devId);
            if (device == null) {
                Logger.error("tryBusinessUp error, device devId<%s> is invalid.", devId);
                ec = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
            } else {
                String fixedDevId = getDevIdPrefix() + device.getDevId();

                Logger.debug("tryBusinessUp <%s,%s> ", fixedDevId, type);
                int ret = nativeSdk.businessUp(fixedDevId, type, data, data.length);
                Logger.debug("tryBusinessUp <%s,%s> ret %d. ", fixedDevId, type, ret);

                ec = ErrorConst.getErrorConstById(ret);
            }
        }
        return ec;
    }

    public void businessUp(final String devId, final String type, final byte[] data,
                           final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryBusinessUp(devId, type, data);
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("businessUp callback is null,so give up this callback.");
                else
                    callback.onResult(ret);

            }
        }.execute();
    }

    /**
     * Needs only STATE_STARTED; no device is involved, and the native code is mapped directly to
     * the result.
     */
    private ErrorConst tryRefreshMdns() {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryRefreshMdns error, server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else {
            Logger.debug("tryRefreshMdns ");
            int ret = nativeSdk.refreshMdns();
            Logger.debug("tryRefreshMdns <%s>", ret);
            ec = ErrorConst.getErrorConstById(ret);
        }
        return ec;
    }

    public void refreshMdns(final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryRefreshMdns();
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("refreshMdns callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();
    }

    /**
     * Like tryRefreshMdns, this needs only STATE_STARTED and returns the mapped native code.
     */
    private ErrorConst tryRestartDevGW() {
        ErrorConst ec;
        if (SdkState.STATE_STARTED != getSdkState()) {
            Logger.debug("tryRefreshMdns error, server is not running");
            ec = ErrorConst.ERR_USDK_UNSTARTED;
        } else {
            Logger.debug("tryRestartDevGW ");
            int ret = nativeSdk.restartDevGW();
            Logger.debug("tryRestartDevGW <%s>", ret);
            ec = ErrorConst.getErrorConstById(ret);
        }
        return ec;
    }

    public void restartDevGW(final ResultCallback callback) {
        new BackgroundTask<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground(Void... params) {
                return tryRestartDevGW();
            }

            @Override
            protected void onPostExecute(ErrorConst ret) {
                if (callback == null)
                    Logger.info("restartDevGW callback is null,so give up this callback.");
                else
                    callback.onResult(ret);
            }
        }.execute();
    }

    /**
     * Per-start settings; tryStartService fills devIdPrefix and serverType, and the object is
     * dropped after a successful stop.
     */
    private final class SmartConfig {

        String devIdPrefix;
        String devId;
        String typeId;
        String authKey;
        String serverType;

        @Override
        public String toString() {
            return "SmartConfig{" +
                    "devIdPrefix=" + devIdPrefix +
                    ", devId=" + devId +
                    ", typeId=" + typeId +
                    ", authKey=" + authKey +
                    ", serverType=" + serverType +
                    '}';
        }
    }

    /**
     * Sends the device listener's read answer on a background task, but only while the SDK is
     * STARTED. A from value of 3 hands the response to DeviceReporter, 8 sends its sn, name and
     * value to the native layer with the prefixed device ID, and any other value sends nothing.
     */
    private void notifyReadRsp(final String devId, final String name, final ReadResponse readResp, final int from) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (SdkState.STATE_STARTED == getSdkState()) {
                    switch (from) {
                        case 3:
                            DeviceReporter.getInstance().reportReadRsp(devId, name, readResp);
                            break;
                        case 8:
                            Logger.debug("SmartDeviceService readRsp <%s,%d%s%d> ", devId, readResp.getSn(), readResp.getName(), readResp.getValue());
                            int ret = nativeSdk.reportReadRsp(devId, readResp.getSn(), readResp.getName(), readResp.getValue());
                            Logger.debug("SmartDeviceService readRsp <%s,%d%s%d> ret : ", devId, readResp.getSn(), readResp.getName(), readResp.getValue(), ret);
                            break;
                    }
                } else {
                    Logger.debug("SmartDeviceService readRsp failed , sdk not start!");
                }
                return null;
            }
        }.execute();
    }

    /**
     * Same routing by from and the same started-state gate as notifyReadRsp, carrying the write
     * answer's sn and value.
     */
    private void notifyWriteRsp(final String devId, final WriteResponse writeResp, final int from) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (SdkState.STATE_STARTED == getSdkState()) {
                    switch (from) {
                        case 3:
                            DeviceReporter.getInstance().reportWriteRsp(devId, writeResp);
                            break;
                        case 8:
                            Logger.debug("SmartDeviceService writeRsp <%s,%d,%s>",
                                    devId, writeResp.getSn(), writeResp.getValue());
                            int ret = nativeSdk.reportWriteRsp(devId, writeResp.getSn(), writeResp.getValue());
                            Logger.debug("SmartDeviceService writeRsp <%s,%d,%s> ret %d: ",
                                    devId, writeResp.getSn(), writeResp.getValue(), ret);
                            break;
                    }
                } else {
                    Logger.debug("SmartDeviceService writeRsp failed , sdk not start!");
                }
                return null;
            }
        }.execute();
    }

    /**
     * Same routing as notifyReadRsp. On the native path a null response is logged and dropped;
     * otherwise its pairs become the same JSON array format used by status reports.
     */
    private void notifyOpRsp(final String devId, final String op, final OpResponse opResp, final int from) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (SdkState.STATE_STARTED == getSdkState()) {
                    switch (from) {
                        case 3:
                            DeviceReporter.getInstance().reportOpRsp(devId, op, opResp);
                            break;
                        case 8:
                            if (opResp == null) {
                                Logger.warn("SmartDeviceService opRsp <%s> response is null, nothing sent.", devId);
                                break;
                            }
                            List<DevicePair> pairList = opResp.getPairs();
                            String json = toJson(pairList);
                            Logger.debug("SmartDeviceService opRsp <%s,%d,%s,%s> ",
                                    devId, opResp.getSn(), json, opResp.getResult());
                            int ret = nativeSdk.reportOpRsp(devId, opResp.getSn(), json, opResp.getResult());
                            Logger.debug("SmartDeviceService opRsp <%s,%d,%s,%s> ret : %d",
                                    devId, opResp.getSn(), json, opResp.getResult(), ret);
                            break;
                    }

                } else {
                    Logger.debug("SmartDeviceService opRsp failed , sdk not start!");
                }
                return null;
            }
        }.execute();
    }

    /**
     * Forwards both the prefixed and the stripped ID to DeviceReporter off the event thread, with
     * no started-state check.
     */
    private void reportDeviceEvent(final String devId, final String shortDevId, final int sn, final int type) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DeviceReporter.getInstance().reportDeviceEvent(devId, shortDevId, sn, type);
                return null;
            }
        }.execute();
    }

    /**
     * Receives SdkEventHub callbacks; registered in the constructor. Device callbacks carry the
     * prefixed ID: they strip it, look the device up, and skip with a warning when the device or
     * its DeviceListener is missing. Listener methods run on whichever thread delivers the event,
     * and their answers go back through the notify helpers with the original prefixed ID and from
     * value.
     */
    private DeviceEventListener eventListener = new DeviceEventListener() {

        // replaceFirst treats the prefix as a regular expression and removes its first occurrence
        // anywhere in the ID, not only at the start; with an empty prefix the ID comes back
        // unchanged.
        String stripPrefix(String longDevId) {
            return longDevId.replaceFirst(SmartDeviceService.this.getDevIdPrefix(), "");
        }

        @Override
        public void onDeviceOp(String devId, int sn, String op, ArrayList<DevicePairArg> pairList, int from) {
            String shortDevId = stripPrefix(devId);
            SmartDevice device = findDevice(shortDevId);
            if (device == null) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this device op.", devId);
                return;
            }
            DeviceListener deviceListener = device.getListener();
            if (deviceListener == null) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this device op.", devId);
                return;
            }
            List<DevicePair> smartDevicePairs = toSmartPairs(pairList);
            // The listener's answer may be null; only the native path of notifyOpRsp checks for
            // that.
            OpResponse opRsp = deviceListener.onOp(shortDevId, sn, op, smartDevicePairs);
            notifyOpRsp(devId, op, opRsp, from);
        }

        @Override
        public void onBusinessDown(String devId, String type, byte[] data, int from) {
            String shortDevId = stripPrefix(devId);
            SmartDevice device = findDevice(shortDevId);
            if (device == null) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this business down.", devId);
                return;
            }
            DeviceListener deviceListener = device.getListener();
            if (deviceListener == null) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this business down.", devId);
                return;
            }
            // Business-down data gets no response; the listener's call is the whole handling.
            deviceListener.onBusinessDown(shortDevId, type, data);
        }

        @Override
        public void onDeviceWrite(String devId, int sn, String name, String value, int from) {
            String shortDevId = stripPrefix(devId);
            SmartDevice device = findDevice(shortDevId);
            if (device == null) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this device write.", devId);
                return;
            }
            DeviceListener deviceListener = device.getListener();
            if (deviceListener == null) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this device write.", devId);
                return;
            }
            // The write answer comes back synchronously from the device listener on the event
            // thread.
            WriteResponse writeRsp = deviceListener.onWrite(shortDevId, sn, name, value);
            notifyWriteRsp(devId, writeRsp, from);
        }

        @Override
        public void onSetKey(String devId, String key, int len, int err, int sn, int from) {
            // 此接口暂不使用
        }

        @Override
        public void onCloudMsg(String devId, int err, int sn, int from) {
            String shortDevId = stripPrefix(devId);
            SmartDevice device = findDevice(shortDevId);
            if (device == null) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this cloud msg.", devId);
                return;
            }
            DeviceListener deviceListener = device.getListener();
            if (deviceListener == null) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this cloud msg.", devId);
                return;
            }
            // Only the stripped ID, error and sequence number reach the listener; the from value
            // is not passed on.
            deviceListener.onCloudMsg(shortDevId, err, sn);
        }

        @Override
        public void onDeviceRead(String devId, int sn, String name, int from) {
            String shortDevId = stripPrefix(devId);
            SmartDevice device = findDevice(shortDevId);
            if (device == null) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this device read.", devId);
                return;
            }
            DeviceListener deviceListener = device.getListener();
            if (deviceListener == null) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this device read.", devId);
                return;
            }
            // The read answer is produced on the event thread and then sent off on a background
            // task by notifyReadRsp.
            ReadResponse readRsp = deviceListener.onRead(shortDevId, sn, name);
            notifyReadRsp(devId, name, readRsp, from);
        }

        @Override
        public void onCloudStateChanged(int state, int from) {
            // Delegates to setCloudState, which notifies DeviceManagerListeners on this event
            // thread only when the value changes.
            setCloudState(state);
        }

        @Override
        public void onStarted(int from) {
            // Lets the native layer move the state to STARTED on its own, apart from any
            // startService call.
            setSdkState(SdkState.STATE_STARTED);
        }

        @Override
        public void onDeviceEvent(String devId, int sn, int type, int from) {
            // Only events whose from equals 3 are forwarded; all others are dropped.
            if (from == 3) {
                String shortDevId = stripPrefix(devId);
                reportDeviceEvent(devId, shortDevId, sn, type);
            }
        }

        @Override
        public void onStarting(int cnt, int from) {
            // Because this sets STARTING, a tryStartService running at the same time returns
            // ERR_USDK_STARTING.
            setSdkState(SdkState.STATE_STARTING);
            if ((cnt - 1) % MAX_RETRY == 0) {

            }
        }

        @Override
        public void onAuthToken(int st, String authToken, int from) {
            // Forwarded to setAuthToken, which passes it on to DeviceManagerListeners.
            setAuthToken(st, authToken);
        }

        @Override
        public void onBindWindow(String devId, String sn, int err, int from) {
            Logger.warn("SmartDevice notifyDeviceBindWindoww,devId <%s>,sn<%s>,err<%d>", devId, sn, err);
            String shortDevId = stripPrefix(devId);
            SmartDevice device = findDevice(shortDevId);
            if (device == null) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this bind window.", devId);
                return;
            }
            // The outcome is stored as err@prefixedDevId under the sequence number, replacing any
            // earlier entry for the same sn; events for unknown devices never reach this line.
            bindResults.put(sn, err + "@" + devId);
        }
    };


    /**
     * Registered with NetworkMonitor only while the SDK runs. Connecting to Wi-Fi, switching
     * networks or connecting to Ethernet restarts the gateway and refreshes mDNS, each as its own
     * background task with no callback; disconnect and AP-enable only log.
     */
    private NetworkChangeListener wifiListener = new NetworkChangeListener() {

        @Override
        public void onConnectToWifi() {
            Logger.debug("SmartdeviceService onConnectToWifi");
            restartDevGW(null);
            refreshMdns(null);
        }

        @Override
        public void onSwitchWifi() {
            Logger.debug("SmartdeviceService onSwitchWifi");
            restartDevGW(null);
            refreshMdns(null);
        }

        @Override
        public void onConnectToEthernet() {
            Logger.debug("SmartdeviceService onConnectToETHERNET");
            restartDevGW(null);
            refreshMdns(null);
        }

        @Override
        public void onNetworkDisconnect() {
            Logger.debug("SmartdeviceService onNetWorkDisConnect");
        }

        @Override
        public void onNetworkApEnable() {
            Logger.debug("SmartdeviceService onNetWorkApEnable");
        }
    };

    private int maxRetry = 3;
    /**
     * Set by the field initializers before the constructor body runs, so every method can rely on
     * it.
     */
    private NativeSdk nativeSdk = NativeSdk.getInstance();

    /**
     * Copies name and value pairs into DevicePair objects; null input yields an empty list, so
     * device listeners never receive null.
     */
    private List<DevicePair> toSmartPairs(ArrayList<DevicePairArg> pairList) {
        pairList = pairList == null ? new ArrayList<DevicePairArg>() : pairList;
        List<DevicePair> smartDevicePairs = new ArrayList<>();
        for (DevicePairArg pair : pairList) {
            smartDevicePairs.add(new DevicePair(pair.getName(), pair.getValue()));
        }
        return smartDevicePairs;
    }

    /**
     * Builds a JSON array with one object per pair holding name and value keys; null or empty
     * names and values become empty strings, and a null list gives an empty array. One pair named
     * power with value on yields an array with a single object whose name is power and value is
     * on.
     */
    private String toJson(List<DevicePair> pairList) {
        pairList = pairList == null ? new ArrayList<DevicePair>() : pairList;
        JsonArray json = new JsonArray(pairList.size());
        for (DevicePair pair : pairList) {
            JsonObject item = new JsonObject(2);
            String name = pair.getName();
            name = TextUtils.isEmpty(name) ? "" : name;
            item.put("name", name);
            String value = pair.getValue();
            value = TextUtils.isEmpty(value) ? "" : value;
            item.put("value", value);
            json.add(item);
        }
        return json.toJsonString();
    }

    /**
     * Adds the network listener and registers the monitor with the UserSession context rather than
     * the Application stored by tryStartService; the flag prevents a second add across restarts.
     */
    private void registerListeners() {
        if (!listenersRegistered) {
            NetworkMonitor.getInstance().addListener(wifiListener);
            NetworkMonitor.getInstance().register(UserSession.getInstance().getContext());
            listenersRegistered = true;
        }
    }

    /**
     * Called from tryStopService on the background thread, before the native stop, and does
     * nothing if registerListeners never ran.
     */
    private void unregisterListeners() {
        if (listenersRegistered) {
            NetworkMonitor.getInstance().removeListener(wifiListener);
            NetworkMonitor.getInstance().unregister(UserSession.getInstance().getContext());
            listenersRegistered = false;
        }
    }
}
