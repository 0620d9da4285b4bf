/*
 * Keeps a map of registered control devices keyed by MAC and turns attribute writes, attribute
 * reads and device operations into requests sent through the request manager. Each result is
 * reported to the caller's callback on the main thread. An event listener, registered in the
 * constructor, merges incoming attributes and alarms into each device and derives sub-devices from
 * a "subdeviceList" entry. It also moves devices between connected, ready and offline. Two
 * background workers share the device map: a property fetcher that queues a full property fetch
 * for newly connected devices, and a sub-device checker that polls sub-devices and marks silent
 * ones offline.
 */
package com.galdarix.uhome.control.base.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.log.Logger;
import com.galdarix.library.common.thread.BackgroundTask;
import com.galdarix.library.common.thread.MainThreadRunner;
import com.galdarix.library.common.thread.ThreadExecutor;
import com.galdarix.library.common.util.CollectionUtil;
import com.galdarix.library.common.util.ManifestUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.params.ParamsBuilder;
import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.DeviceInfoManager;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProfileManager;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.service.NativeSender;
import com.galdarix.uhome.base.service.RequestManager;
import com.galdarix.uhome.base.service.ThreadManager;
import com.galdarix.uhome.base.util.FileUtil;
import com.galdarix.uhome.control.base.api.Alarm;
import com.galdarix.uhome.control.base.api.AttrReadCallback;
import com.galdarix.uhome.control.base.api.Attribute;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.ConnectCallback;
import com.galdarix.uhome.control.base.api.ControlDevice;
import com.galdarix.uhome.control.base.api.ControlDeviceListener;
import com.galdarix.uhome.control.base.api.DeviceStatus2;
import com.galdarix.uhome.control.base.api.ErrorCallback;
import com.galdarix.uhome.control.base.api.ExecArgument;
import com.galdarix.uhome.control.base.api.TokenCallback;
import com.galdarix.uhome.control.base.event.DeviceEventListener;
import com.galdarix.uhome.control.base.event.EventManager;
import com.galdarix.uhome.control.base.model.ReadResult;
import com.galdarix.uhome.control.base.model.SubDeviceInfo;
import com.galdarix.uhome.control.base.json.ControlBaseProtocol;
import com.galdarix.uhome.control.base.json.OperArgs;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控制应用服务
 */

public abstract class BaseControlService {

    /**
     * Field initializers run before this body, so deviceListener already exists when it is added
     * to the event manager. The main-thread handler created here is used only by the fetch watch
     * timer in DevicePropertyTask.
     */
    public BaseControlService() {
        ControlBaseProtocol.register();
        EventManager.getInstance().addListener(deviceListener);
        propertyFetcher = new PropertyFetcher();
        subDeviceChecker = new SubDeviceChecker();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 注册设备MAC到设备信息管理
     *  @param mac    设备mac
     * @param wrapper 设备实例
     */
    public void registerDevice(String mac, ControlDevice wrapper) {
        // Registering the same MAC again replaces the earlier wrapper in deviceMap, because
        // HashMap.put overwrites the entry for an existing key.
        DeviceInfoManager.getInstance().addDevice(mac);
        this.deviceMap.put(mac, wrapper);
    }

    /**
     * 从设备信息管理删除设备
     *
     * @param mac 设备MAC
     */
    public void unregisterDevice(String mac) {
        // Removing a MAC that was never registered leaves deviceMap unchanged.
        DeviceInfoManager.getInstance().removeDevice(mac);
        this.deviceMap.remove(mac);
    }

    /**
     * Sets the context that the connect methods and isAppConfigured read, so it must run before
     * them; it also initialises the profile manager.
     */
    public void init(Context context) {
        this.context = context;
        //初始化ProfileManager
        String dictionaryPath = FileUtil.getFilesDir(this.context).getPath();
        ParamsBuilder params = new ParamsBuilder();
        // A trailing slash is appended to the app's files-directory path before it is passed as
        // profile_path.
        params.put("profile_path", dictionaryPath + "/");
        params.put("profile_url", ProfileManager.getInstance().getProfileUrl());
        String paramStr = params.build();
        Logger.debug("ProFileNative init with <%s>", paramStr);
        // The native init result is only logged; a failing code does not stop init or change any
        // state here.
        int result = ProfileManager.getInstance().init(context, paramStr);
        Logger.debug("ProFileNative init with <%s> ret %d", paramStr, result);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Maps 1 to connected and every other value, including 0 and unknown codes such as 2, to
     * offline.
     */
    private DeviceStatus2 toDeviceStatus(int status) {
        DeviceStatus2 result = DeviceStatus2.STATUS_OFFLINE;

        switch (status) {
            case 0:
                result = DeviceStatus2.STATUS_OFFLINE;
                break;
            case 1:
                result = DeviceStatus2.STATUS_CONNECTED;
                break;
            default:
                result = DeviceStatus2.STATUS_OFFLINE;
                break;
        }

        return result;
    }

    /**
     * Implemented by subclasses to open the link to a device; the bind result goes to callback and
     * streamed data to listener.
     */
    public abstract void startConnect(String did, String secure, int timeout, String addr, int port, ProtocolType protocolType, boolean isSub, BindInfoCallback callback, DataStreamListener listener);

    /**
     * Hands straight to AuthManager with none of the service, configuration, device or session
     * checks that connectDeviceWithCallback makes.
     */
    public void connectDevice(String sessionId, String mac, ConnectCallback callback) {
        AuthManager.getInstance().connect(context, sessionId, mac, callback);
    }

    /**
     * The checks run in a fixed order and the first failure is the only error reported. For
     * example, an unregistered MAC with an empty session id reports device-not-found, because the
     * device lookup comes before the session check.
     */
    public void connectDeviceWithCallback(String sessionId, String mac, ErrorCallback callback) {
        if (!this.isServiceStarted()) {
            notifyConnectError(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!isAppConfigured()) {
            //APP ID/Key没有配置
            notifyConnectError(ErrorConst.ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        final ControlDevice device = this.deviceMap.get(mac);
        // A mac that is not registered is reported as device not found.
        if (device == null) {
            notifyConnectError(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND, callback);
            return;
        }
        // Only a device that is CONNECTED or READY may authenticate; offline, connecting or
        // unconnected devices report not-connected.
        if (device.getDeviceStatus() != DeviceStatus2.STATUS_CONNECTED && device.getDeviceStatus() != DeviceStatus2.STATUS_READY) {
            //No connect control channel
            notifyConnectError(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED, callback);
            return;
        }

        // A null or empty session id means the gateway connection has not been made, so the caller
        // is told to connect to the gateway first.
        if (sessionId == null || sessionId.equals("")) {
            notifyConnectError(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }

        AuthManager.getInstance().connect(context, sessionId, mac, callback);
    }

    /**
     * Posts the error to the main thread with an empty message string; nothing is posted when
     * callback is null.
     */
    protected void notifyConnectError(final ErrorConst errorConst, final ErrorCallback callback) {
        if (callback != null) {
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(errorConst, "");
                    }
                }
            });
        }
    }

    /**
     * Applies the service, configuration and session checks but does not check whether the MAC is
     * registered or what state the device is in.
     */
    public void connectDeviceWithBaseCallback(String sessionId, String mac, ResultCallback callback) {
        if (!this.isServiceStarted()) {
            notifyResult(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!isAppConfigured()) {
            //APP ID/Key没有配置
            notifyResult(ErrorConst.ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        if (sessionId == null || sessionId.equals("")) {
            notifyResult(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }

        AuthManager.getInstance().connect(context, sessionId, mac, callback);
    }

    /**
     * Gated by the same three checks as connectDeviceWithBaseCallback before AuthManager connects
     * to the gateway.
     */
    public void connectGateway(String sessionId, TokenCallback callback) {
        if (!this.isServiceStarted()) {
            notifyGatewayError(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!isAppConfigured()) {
            //APP ID/Key没有配置
            notifyGatewayError(ErrorConst.ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        if (sessionId == null || sessionId.equals("")) {
            notifyGatewayError(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }

        AuthManager.getInstance().connectGateway(context, sessionId, callback);
    }

    /**
     * On failure the token argument is always null, so callers must look at the error before
     * reading the token.
     */
    protected void notifyGatewayError(final ErrorConst errorConst, final TokenCallback callback) {
        if (callback != null) {
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(errorConst, null);
                    }
                }
            });
        }
    }

    /**
     * Subclasses resolve the session to a sender and call writeDeviceAttribute.
     */
    public abstract void writeDeviceAttributeAsync(final String sessionId, final String mac, final String name,
                                                   final ArrayList<Integer> subdeviceList, final boolean isMesh, final int timeout, final ResultCallback callback);

    /**
     * Rejects the call before sending anything if the service is stopped, the MAC is unregistered,
     * or a commercial air conditioner is given more than one sub-device. A null sub-device list is
     * also rejected: mesh devices get INVALID_PARAM and others NOT_SUPPORT. Callers must therefore
     * pass a list, even an empty one, to reach the request. For example, a list of [1, 2] on a
     * commercial air conditioner gets NOT_SUPPORT.
     */
    protected void writeDeviceAttribute(NativeSender sender, final String mac, final String name, final String value,
                                        final ArrayList<Integer> subdeviceList, boolean isMesh,
                                        int timeout, final ResultCallback callback) {
        if (!this.isServiceStarted()) {
            notifyResult(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        ControlDevice device = this.deviceMap.get(mac);
        if (device == null) {
            Logger.error("writeDeviceAttribute device not found in deviceMap ");
            notifyResult(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND, callback);
            return;
        }

        if (hasMultipleSubDevices(subdeviceList) && device.isCommercialAirConditioner()) {
            Logger.error("writeDeviceAttribute Commercial air conditioning does not support control multiple subDevice ");
            notifyResult(ErrorConst.ERR_USDK_NOT_SUPPORT, callback);
            return;
        }

        if (subdeviceList == null) {
            if (isMesh) {
                Logger.error("writeDeviceAttribute subdeviceList is null");
                notifyResult(ErrorConst.ERR_USDK_INVALID_PARAM, callback);
                return;
            } else {
                Logger.error("writeDeviceAttribute subdeviceList is null");
                notifyResult(ErrorConst.ERR_USDK_NOT_SUPPORT, callback);
                return;
            }
        }

        // Built through an overridable factory so that subclasses can supply their own request
        // type.
        final DeviceAttrWriteReq deviceAttrWriteReq = createAttrWriteReq();
        try {
            deviceAttrWriteReq.setNativeSender(sender);
            deviceAttrWriteReq.setDevId(mac);
            deviceAttrWriteReq.setName(name);
            deviceAttrWriteReq.setValue(value);
            deviceAttrWriteReq.setTimeout(timeout);
            deviceAttrWriteReq.setSubdeviceList(subdeviceList);

            // The response error number is mapped to an ErrorConst. For the invalid-command error,
            // the response reason is attached as its second error id before the callback runs.
            RequestManager.getInstance().sendRequest(deviceAttrWriteReq, timeout, new ResponseCallback() {
                @Override
                public void onResponse(BasicResp resp) {
                    ErrorConst errorConst = ErrorConst.getErrorConstById(resp.getErrNo());
                    if (errorConst == ErrorConst.ERR_USDK_INVALID_COMMAND) {
                        // The cast relies on the response to this request being a
                        // DeviceAttrWriteResp.
                        errorConst.setSecondErrorId(((DeviceAttrWriteResp) resp).getReason());
                    }
                    notifyResult(errorConst, callback);
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.error("writeDeviceAttribute Error = %s", e.getMessage());
            notifyResult(ErrorConst.ERR_USDK_INVALID_PARAM, callback);
            return;
        }
    }

    /**
     * Every result path in this class ends here or in a similar post, so callbacks always run on
     * the main thread; a null callback gets nothing posted.
     */
    protected void notifyResult(final ErrorConst errorConst, final ResultCallback callback) {
        if (callback != null) {
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(errorConst);
                    }
                }
            });
        }
    }

    /**
     * Subclasses resolve the session to a sender and call readDeviceAttribute.
     */
    public abstract void readDeviceAttributeAsync(String sessionId, String mac, ArrayList<Integer> subdeviceList,
                                                  int timeout, final AttrReadCallback callback);

    /**
     * Unlike the write path, there is no device-registered check and no null sub-device list check
     * here. Every outcome, including early rejections, sets the error on a shared ReadResult and
     * delivers it from a main-thread runnable. The value is filled in only on success, so on error
     * the callback receives whatever value ReadResult starts with.
     */
    public void readDeviceAttribute(NativeSender sender, final String mac, String name,
                                    ArrayList<Integer> subdeviceList, int timeout, final AttrReadCallback callback) {
        // A single holder is captured by the anonymous classes, which need final references; its
        // error and value fields are assigned later inside them.
        final ReadResult readResult = new ReadResult();

        if (!this.isServiceStarted()) {
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readResult.error = ErrorConst.ERR_MODULE_UNSTARTED;
                    if (null != callback) {
                        callback.onResult(readResult.error, readResult.value);
                    } else {
                        Logger.warn("readDeviceAttribute callback is null,so give up callback");
                    }
                }
            });
            return;
        }

        ControlDevice controlDevice = this.deviceMap.get(mac);
        // A commercial air conditioner with more than one sub-device gets NOT_SUPPORT, posted the
        // same way as the other read results.
        if (hasMultipleSubDevices(subdeviceList) && controlDevice.isCommercialAirConditioner()) {
            Logger.error("tryReadDeviceAttribute Commercial air conditioning does not support control multiple subDevice ");
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readResult.error = ErrorConst.ERR_USDK_NOT_SUPPORT;
                    if (null != callback) {
                        callback.onResult(readResult.error, readResult.value);
                    } else {
                        Logger.warn("readDeviceAttribute callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        final DeviceAttrReadReq deviceAttrReadReq = createAttrReadReq();
        try {
            deviceAttrReadReq.setNativeSender(sender);
            deviceAttrReadReq.setDevId(mac);
            deviceAttrReadReq.setName(name);
            deviceAttrReadReq.setSubdeviceList(subdeviceList);
            deviceAttrReadReq.setTimeout(timeout);

            RequestManager.getInstance().sendRequest(deviceAttrReadReq, timeout, new ResponseCallback() {
                @Override
                public void onResponse(BasicResp resp) {
                    // The value is copied only when the result is OK. When the result is
                    // invalid-command, the response reason is attached as the second error id
                    // instead.
                    readResult.error = ErrorConst.getErrorConstById(resp.getErrNo());
                    if (readResult.error == ErrorConst.RET_USDK_OK) {
                        readResult.value = ((DeviceAttrReadResp) resp).getValue();
                    } else if (readResult.error == ErrorConst.ERR_USDK_INVALID_COMMAND) {
                        readResult.error.setSecondErrorId(((DeviceAttrReadResp) resp).getReason());
                    }
                    // The response handler fills the holder first and then posts, so the callback
                    // sees both the error and the value together on the main thread.
                    MainThreadRunner.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onResult(readResult.error, readResult.value);
                            } else {
                                Logger.warn("readDeviceAttribute callback is null,so give up callback");
                            }
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            // As in the write path, an IllegalArgumentException while building or sending the
            // request becomes INVALID_PARAM.
            Logger.error("tryReadDeviceAttr Error = %s", e.getMessage());
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readResult.error = ErrorConst.ERR_USDK_INVALID_PARAM;
                    if (null != callback) {
                        callback.onResult(readResult.error, readResult.value);
                    } else {
                        Logger.warn("readDeviceAttribute callback is null,so give up callback");
                    }
                }
            });
            return;
        }
    }

    /**
     * Subclasses resolve the session to a sender and call execDeviceOperation.
     */
    public abstract void execDeviceOperationAsync(final String sessionId, final String mac, final ArrayList<ExecArgument> args,
                                                  final ArrayList<Integer> subdeviceList, boolean isMesh, int timeout, ResultCallback callback);

    /**
     * Same gating as writeDeviceAttribute, except that an unregistered MAC is not checked here.
     * The ExecArgument list is converted to the wire form before the operation request is sent.
     */
    public void execDeviceOperation(NativeSender sender, final String mac, String name,
                                    List<ExecArgument> args, final ArrayList<Integer> subdeviceList,
                                    boolean isMesh, int timeout, final ResultCallback callback) {
        if (!this.isServiceStarted()) {
            notifyResult(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }
        ControlDevice controlDevice = this.deviceMap.get(mac);
        if (hasMultipleSubDevices(subdeviceList) && controlDevice.isCommercialAirConditioner()) {
            Logger.error("execDeviceOperation Commercial air conditioning does not support control multiple subDevice ");
            notifyResult(ErrorConst.ERR_USDK_NOT_SUPPORT, callback);
            return;
        }

        if (subdeviceList == null) {
            if (isMesh) {
                Logger.error("execDeviceOperation subdeviceList is null");
                notifyResult(ErrorConst.ERR_USDK_INVALID_PARAM, callback);
                return;
            } else {
                Logger.error("execDeviceOperation subdeviceList is null");
                notifyResult(ErrorConst.ERR_USDK_NOT_SUPPORT, callback);
                return;
            }
        }

        final DeviceOperReq deviceAttrOpReq = createDeviceOperReq();
        try {
            deviceAttrOpReq.setNativeSender(sender);
            deviceAttrOpReq.setDevId(mac);
            deviceAttrOpReq.setOp(name);
            // Each argument's name and value are copied into a new OperArgs, keeping their order;
            // the list is sized to the argument count up front.
            ArrayList<OperArgs> operArgses = new ArrayList<>(args.size());
            for (ExecArgument arg : args) {
                OperArgs tmp = new OperArgs();
                tmp.setValue(arg.getValue());
                tmp.setName(arg.getName());
                operArgses.add(tmp);
            }
            deviceAttrOpReq.setArgs(operArgses);
            deviceAttrOpReq.setTimeout(timeout);
            RequestManager.getInstance().sendRequest(deviceAttrOpReq, timeout, new ResponseCallback() {
                @Override
                public void onResponse(BasicResp resp) {
                    // The error is mapped the same way as for writes: the invalid-command error
                    // carries the operation response's reason as its second error id.
                    ErrorConst errorConst = ErrorConst.getErrorConstById(resp.getErrNo());
                    if (errorConst == ErrorConst.ERR_USDK_INVALID_COMMAND) {
                        errorConst.setSecondErrorId(((DeviceOperResp) resp).getReason());
                    }
                    notifyResult(errorConst, callback);
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.error("execDeviceOperation Error = %s", e.getMessage());
            notifyResult(ErrorConst.ERR_USDK_INVALID_PARAM, callback);
            return;
        }
    }

    /**
     * A null MAC returns null before the lookup. This matters because a HashMap would otherwise
     * look up the null key.
     */
    public ControlDevice getDevice(String mac) {
        // 返回设备实体
        if (mac == null) return null;
        return this.deviceMap.get(mac);
    }


    /**
     * Runs disconnectDevice on the ThreadManager handler's thread. Only an OK result notifies the
     * registered device through onDisconnected, and the device stays in deviceMap. The result is
     * then posted to the main thread; with a null callback it is only logged.
     */
    public void disconnectDeviceAsync(final String mac, final ResultCallback callback) {
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ErrorConst error = disconnectDevice(mac);
                if (ErrorConst.RET_USDK_OK == error) {
                    ControlDevice controlDevice = deviceMap.get(mac);
                    if (controlDevice != null) {
                        controlDevice.onDisconnected();
                    }
                }

                if (callback == null) {
                    Logger.warn("disConnect callback is null,so give up this callback.");
                    return;
                }
                notifyResult(error, callback);
            }
        });
    }

    /**
     * Implemented by subclasses; the returned code decides whether onDisconnected is called.
     */
    protected abstract ErrorConst disconnectDevice(String mac);


    /**
     * Gates every connect, read, write and operation entry point.
     */
    protected abstract boolean isServiceStarted();

    /**
     * Every device event whose session fails this check is dropped before any lookup.
     */
    protected abstract boolean isSessionValid(int sessionId);

    /**
     * Called by getOrCreateSubDevice when a parent has no sub-device with the given id yet.
     */
    protected abstract ControlDevice createSubDevice(ControlDevice parentDevice, int subDeviceId);


    /**
     * Overridable factories for the three request types used by the operation, read and write
     * paths.
     */
    protected DeviceOperReq createDeviceOperReq() {
        return new DeviceOperReq();
    }

    protected DeviceAttrReadReq createAttrReadReq() {
        return new DeviceAttrReadReq();
    }

    protected DeviceAttrWriteReq createAttrWriteReq() {
        return new DeviceAttrWriteReq();
    }

    /**
     * Main-looper handler that runs the 15-second watch timer of DevicePropertyTask.
     */
    private Handler mainHandler;

    //DataStores
    private HashMap<String, ControlDevice> deviceMap = new HashMap<>();
    // Context
    protected Context context;
    protected ThreadExecutor executor;

    ////////////LISTENERS////////////
    DeviceEventListener deviceListener = new DeviceEventListener() {
        // Drops the event unless the session is valid, the device is registered and the device is
        // marked onConnected. It then merges the attributes into the device map and posts any
        // changes. A connected device may be promoted to READY. If a "subdeviceList" attribute is
        // present, sub-device membership or attributes are updated.
        @Override
        public void onAttrChange(final int sessionId, String devId, List<Attribute> attrList) {
            if (!isSessionValid(sessionId)) {
                return;
            }

            Logger.debug("BaseControlService <%s> notifyDevAttrChange:%s", devId, attrList);
            final ControlDevice device = deviceMap.get(devId);
            //Check the mac correct
            if (null == device) {
                Logger.error("No this device!!!");
                return;
            }

            // The onConnected flag is read while holding the device's monitor, which is the same
            // lock used by the alarm and state handlers.
            synchronized (device) {
                if (!device.isOnConnected()) {
                    Logger.debug("BaseControlService <%s> notifyDevAttrChange:%s device is no onConnected so give up", devId, attrList);
                    return;
                }
            }

            /**
             * 产生attr 更新列表
             */
            final HashMap<String, Attribute> map = device.getAttrMap();
            // compareAttrMap updates the device's own attribute map in place and collects only new
            // or changed entries. A copy of those entries is handed to the posted runnable.
            final HashMap<String, Attribute> changedMap = new HashMap<>();

            // isSubAttr is false here, so the parent keeps its subdeviceList attribute like any
            // other attribute.
            boolean isAttrChange = compareAttrMap(map, attrList, changedMap, false);
            Logger.debug("BaseControlService <%s> notifyDevAttrChange: device attr is changed:%s", devId, isAttrChange);

            //Notify
            final HashMap<String, Attribute> changedMapOut = new HashMap<String, Attribute>(changedMap);
            if (isAttrChange) {
                MainThreadRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != device) {
                            final ControlDeviceListener listener = device.getListener();
                            if (listener != null) {
                                listener.onDeviceAttrChange(changedMapOut);
                            }
                        }
                    }
                });
            }

            // Promotion happens only from CONNECTED, and only when a full fetch is required and
            // attributes are now present. For example, a CONNECTED device that receives its first
            // attributes becomes READY; one that is already READY or OFFLINE is left unchanged.
            if (device.getDeviceStatus() == DeviceStatus2.STATUS_CONNECTED && device.isNeedGetAllProperty()
                    && null != device.getAttrMap() && !device.getAttrMap().isEmpty()) {
                device.setDeviceStatus(DeviceStatus2.STATUS_READY, 0);
            }

            // Only the first attribute named exactly "subdeviceList" is used; this match is
            // case-sensitive, while compareAttrMap skips the name case-insensitively.
            String subdeviceListStr = null;
            for (Attribute attribute : attrList) {
                if ("subdeviceList".equals(attribute.getName())) {
                    subdeviceListStr = attribute.getValue();
                    break;
                }
            }
            ArrayList<Integer> aliveList = StringUtil.toIntegerList(subdeviceListStr);
            // An empty or missing list of sub-device ids ends the handler, leaving existing
            // sub-devices untouched.
            if (CollectionUtil.isEmpty(aliveList)) {
                return;
            }

            // An event carrying only the subdeviceList attribute is treated as a membership
            // update. For example, with existing sub-devices 1, 2 and 3 and a list of [1, 3, 4]: 1
            // and 3 are refreshed in the checker, 2 is dropped from it and set OFFLINE, and 4 is
            // created and then added by the loop below.
            if (attrList.size() == 1) {
                // subdeviceList
                ArrayList<ControlDevice> oldSubDeviceList = device.getSubDeviceList();
                if (!CollectionUtil.isEmpty(oldSubDeviceList)) {
                    for (ControlDevice subdevice : oldSubDeviceList) {
                        SubDeviceInfo info = subdevice.getSubDeviceInfo();
                        if (null != info) {
                            // The Integer cast selects remove(Object) rather than remove(int
                            // index). Ids that match existing sub-devices are removed from the
                            // list, so only unseen ids remain for the creation loop.
                            if (aliveList.remove((Integer) info.getId())) {
                                subDeviceChecker.addSubDevice(subdevice);
                            } else {
                                subDeviceChecker.removeSubDevice(subdevice);
                                subdevice.setDeviceStatus(DeviceStatus2.STATUS_OFFLINE, 0);
                            }
                        }
                    }
                }

                for (Integer id : aliveList) {
                    // addSubDevice ignores a null sub-device, so a failed creation is skipped
                    // here.
                    subDeviceChecker.addSubDevice(getOrCreateSubDevice(device, id));
                }
            } else {
                // An event with more attributes applies them to every listed sub-device. Each
                // sub-device is created if needed, refreshed in the checker and gets the
                // attributes merged into its own map.
                for (Integer id : aliveList) {
                    final ControlDevice subDevice = getOrCreateSubDevice(device, id);
                    if (null == subDevice) {
                        Logger.error("notifyDevAttrChange <%s-%d> getOrCreateSubDevice return null", devId, id);
                        continue;
                    } else {
                        subDeviceChecker.addSubDevice(subDevice);
                    }

                    final HashMap<String, Attribute> subMap = subDevice.getAttrMap();
                    final HashMap<String, Attribute> changedSubMap = new HashMap<>();

                    // isSubAttr is true, so the subdeviceList attribute is kept out of each
                    // sub-device's map.
                    boolean isSubAttrChange = compareAttrMap(subMap, attrList, changedSubMap, true);
                    final boolean isSubAttrChangeOut = isSubAttrChange;
                    // The listener is captured now on the event thread. The posted runnable
                    // notifies only if something actually changed for this sub-device.
                    final ControlDeviceListener listener = subDevice.getListener();
                    final HashMap<String, Attribute> changedSubMapOut = new HashMap<String, Attribute>(changedSubMap);

                    //Notify subDevice Attr Change
                    MainThreadRunner.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSubAttrChangeOut && null != listener) {
                                listener.onDeviceAttrChange(changedSubMapOut);
                            }
                        }
                    });
                }
            }
        }

        // Passes the same session, registration and onConnected checks as attribute events. The
        // device's alarm list is then replaced wholesale and its listener notified even if the
        // alarms are unchanged. Listed sub-devices then receive the remaining alarms.
        @Override
        public void onAlarmChange(final int sessionId, final String devId, final List<Alarm> alarmList) {
            Logger.debug("BaseControlService <%s> notifyDevAlarmChange:%s", devId, alarmList);
            if (!isSessionValid(sessionId)) {
                return;
            }

            final ControlDevice device = deviceMap.get(devId);
            if (null == device) {
                Logger.debug("No this device!!!");
                return;
            }

            synchronized (device) {
                if (!device.isOnConnected()) {
                    Logger.debug("BaseControlService <%s> notifyDevAlarmChange:%s device is no onConnected so give up", devId, alarmList);
                    return;
                }
            }

            final ControlDeviceListener listener = device.getListener();

            // The stored list is cleared and refilled in place, so the device keeps the same list
            // instance.
            ArrayList<Alarm> innerAlarmList = device.getAlarmList();
            innerAlarmList.clear();
            innerAlarmList.addAll(alarmList);

            // The listener gets a snapshot, so a later event that replaces the stored alarms
            // cannot alter the list being delivered.
            final ArrayList<Alarm> alarmListOut = new ArrayList<>(innerAlarmList);
            MainThreadRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onDeviceAlarm(alarmListOut);
                    }
                }
            });

            //处理子设备
            String subdeviceListStr = null;
            for (Alarm alarm : alarmList) {
                if ("subdeviceList".equals(alarm.getName())) {
                    subdeviceListStr = alarm.getValue();
                    break;
                }
            }
            ArrayList<Integer> aliveList = StringUtil.toIntegerList(subdeviceListStr);
            if (CollectionUtil.isEmpty(aliveList)) {
                return;
            }

            // Sub-devices receive every alarm except the subdeviceList entry. The same
            // subAlarmList instance is copied into each sub-device and passed to each listener.
            final ArrayList<Alarm> subAlarmList = new ArrayList<>();
            for (Alarm alarm : alarmList) {
                if (!"subdeviceList".equals(alarm.getName())) {
                    subAlarmList.add(alarm);
                }
            }

            // addSubDevice sets each sub-device's status from the alarms and attributes it holds
            // before this event's alarms are copied in below.
            for (Integer id : aliveList) {
                final ControlDevice subdevice = getOrCreateSubDevice(device, id);
                if (null == subdevice) {
                    Logger.error("notifyDevAlarmChange <%s-%d> getOrCreateSubDevice return null", devId, id);
                    continue;
                } else {
                    subDeviceChecker.addSubDevice(subdevice);
                }

                ArrayList<Alarm> innerSubAlarmList = subdevice.getAlarmList();
                innerSubAlarmList.clear();
                innerSubAlarmList.addAll(subAlarmList);

                //Notify subDevice Alarm Change
                MainThreadRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != subdevice) {
                            final ControlDeviceListener listener = subdevice.getListener();
                            if (null != listener) {
                                listener.onDeviceAlarm(subAlarmList);
                            }
                        }
                    }
                });
            }
        }

        // Drops the event on an invalid session or unregistered device, and drops it for a device
        // not marked onConnected unless the new status is UNCONNECT. A status equal to the current
        // one is ignored.
        @Override
        public void onStateChange(final int sessionId, String devId, DeviceStatus2 status, int errno) {
            Logger.debug("BaseControlService <%s> notifyDevStateChange:%s,%d", devId, status, errno);
            if (!isSessionValid(sessionId)) {
                return;
            }

            final ControlDevice device = deviceMap.get(devId);
            //Check the mac correct
            if (null == device) {
                Logger.info("No this device!!! lost device id = " + devId);
                return;
            }

            synchronized (device) {
                // UNCONNECT passes even when the device is not marked onConnected, so the
                // disconnected state is still recorded.
                if (!device.isOnConnected() && status != DeviceStatus2.STATUS_UNCONNECT) {
                    Logger.debug("BaseControlService <%s> notifyDevStateChange:%s device is no onConnected so give up", devId, status);
                    return;
                }
            }

            DeviceStatus2 oldStatus = device.getDeviceStatus();
            // Ignoring a repeat of the current status also avoids triggering the full property
            // fetch a second time.
            if (oldStatus == status) {
                Logger.error("device:%s does not change online status <%s>", devId, status);
                return;
            }

            // A device that already holds attributes and needs a full fetch goes straight to
            // READY. For example, a reconnect after attributes were received skips the fetch,
            // while a device with an empty attribute map becomes CONNECTED and starts the fetch
            // through handleDeviceConnected.
            if (status == DeviceStatus2.STATUS_CONNECTED) {
                if (!device.getAttrMap().isEmpty() && device.isNeedGetAllProperty()) {
                    device.setDeviceStatus(DeviceStatus2.STATUS_READY, errno);
                } else {
                    device.setDeviceStatus(status, errno);
                    //校准所有属性
                    handleDeviceConnected(devId);
                }
            } else {
                device.setDeviceStatus(status, errno);
            }
        }
    };

    /**
     * Marks the sub-devices of a parent as connected. If the device needs a full property fetch,
     * it queues one from a background task; requestAllProperty also clears the device's canceled
     * flag so the fetch can run.
     */
    protected void handleDeviceConnected(final String mac) {
        final ControlDevice device = getDevice(mac);
        if (null == device) {
            return;
        }

        if (device.hasSubDevices()) {
            device.setSubDeviceConnected(true);
        }

        boolean shouldGetAllProperty = device.isNeedGetAllProperty();
        if (shouldGetAllProperty) {
            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Logger.debug("handleDeviceConnected begin!!");
                    propertyFetcher.requestAllProperty(mac);
                    Logger.debug("handleDeviceConnected end!!");
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Sends the "getAllAlarm" operation with no arguments and no result callback; results arrive
     * only through alarm events.
     */
    protected void requestAllAlarms(String mac) {
        ControlDevice controlDevice = getDevice(mac);
        if (null == controlDevice) {
            return;
        }

        //执行设备操作
        ArrayList<ExecArgument> args = new ArrayList<>();
        controlDevice.execOperation("getAllAlarm", args, null);
    }

    /**
     * Tracks live sub-devices by key and runs at most one background polling loop. The loop marks
     * a sub-device offline and stops tracking it once its last online time is ten minutes old.
     */
    public class SubDeviceChecker {

        /**
         * 600000 ms is ten minutes without any report before a sub-device is considered offline.
         */
        private static final long OFFLINE_TIMEOUT_MS = 600000L;
        /**
         * 子设备在线轮询检查时间间隔
         */
        private static final long CHECK_INTERVAL_MS = 30000L;
        /**
         * Pause of 50 ms after checking each online sub-device within one pass.
         */
        private static final long LOOP_DELAY_MS = 50;
        /**
         * Keyed by sub-device key. It is written from event handlers and read by the polling loop,
         * so a concurrent map is used.
         */
        private ConcurrentHashMap<String, ControlDevice> subDeviceMap = new ConcurrentHashMap<>();
        /**
         * True while a polling loop is running, so repeated startOnlineCheck calls do not start a
         * second loop.
         */
        private AtomicBoolean checking = new AtomicBoolean(false);

        SubDeviceChecker() {
        }

        /**
         * Any report refreshes the last online time. The status becomes CONNECTED if the
         * sub-device has no alarms and no attributes, and READY otherwise. A sub-device with an
         * empty key still gets the status change but is not tracked or polled.
         */
        public void addSubDevice(ControlDevice subDev) {
            if (null == subDev) {
                return;
            }
            subDev.updateLastOnlineTime();
            if (CollectionUtil.isEmpty(subDev.getAlarmList()) && (null == subDev.getAttrMap() || subDev.getAttrMap().isEmpty())) {
                subDev.setDeviceStatus(DeviceStatus2.STATUS_CONNECTED, 0);
            } else {
                subDev.setDeviceStatus(DeviceStatus2.STATUS_READY, 0);
            }

            String key = subDev.getSubDeviceKey();

            if (!TextUtils.isEmpty(key)) {
                subDeviceMap.put(key, subDev);
                startOnlineCheck();
            }
        }

        /**
         * Stops tracking only; the status is left to the caller, which sets OFFLINE where needed.
         */
        private void removeSubDevice(ControlDevice subDev) {
            String key = subDev.getSubDeviceKey();

            if (!TextUtils.isEmpty(key)) {
                subDeviceMap.remove(key);
            }
        }


        /**
         * The method lock and the flag together let only one loop start. The flag is cleared at
         * the end of the loop, and onPostExecute starts a new loop if entries were added after the
         * loop saw an empty map.
         */
        private synchronized void startOnlineCheck() {
            if (checking.get()) {
                return;
            } else {
                checking.set(true);
            }

            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Logger.debug("checkOnLine start");
                    checkOnlineLoop();
                    Logger.debug("checkOnLine end");
                    checking.set(false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {
                    //如果存在待查询的设备继续查询
                    if (subDeviceMap.size() > 0) {
                        startOnlineCheck();
                    }
                }
            }.execute();
        }

        /**
         * Each pass works on a snapshot of the map, removes sub-devices found offline and pauses
         * between online ones. It then waits 30 seconds before the next pass. The loop returns
         * only when the map is empty; for example, three online sub-devices take about 150 ms per
         * pass plus the 30-second wait.
         */
        private void checkOnlineLoop() {
            while (true) {
                Logger.debug("checkOnLine loop...");
                ArrayList<ControlDevice> subDeviceListTemp = new ArrayList<>(subDeviceMap.values());
                if (subDeviceListTemp.size() == 0) {
                    return;
                }
                for (ControlDevice subDevice : subDeviceListTemp) {
                    // A sub-device already flagged as being checked is skipped in this pass, and
                    // its flag is cleared again on both branches.
                    if (null != subDevice && !subDevice.isChecking()) {
                        subDevice.setChecking(true);
                        if (!isSubDeviceOnline(subDevice)) {
                            subDevice.setChecking(false);
                            removeSubDevice(subDevice);
                        } else {
                            subDevice.setChecking(false);
                            //降低查询速度
                            try {
                                Thread.sleep(LOOP_DELAY_MS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                SystemClock.sleep(CHECK_INTERVAL_MS);
            }
        }

        /**
         * A sub-device already OFFLINE is reported offline without any timing check. Otherwise it
         * goes offline when the wall-clock gap reaches the limit. For example, last seen at
         * 1,000,000 and now 1,600,000 gives exactly 600000, so it is set OFFLINE.
         */
        private boolean isSubDeviceOnline(ControlDevice subDevice) {
            boolean online = true;
            if (subDevice.getDeviceStatus() == DeviceStatus2.STATUS_OFFLINE) {
                online = false;
                return online;
            }

            long lastOnLineTime = subDevice.getLastOnlineTime();
            long nowTime = System.currentTimeMillis();
            Logger.info("checkOnline <%s> <%s>,now is %d, lastOnLineTime: %d.", getClass().getName(), subDevice.getSubDeviceKey(), nowTime, lastOnLineTime);
            if ((nowTime - lastOnLineTime) >= OFFLINE_TIMEOUT_MS) {
                // 判断下线，变更状态
                Logger.info("checkOnline OFFLINE <%s>", subDevice.getSubDeviceKey());
                subDevice.setDeviceStatus(DeviceStatus2.STATUS_OFFLINE, 0);
                online = false;
            }
            return online;
        }

    }

    private SubDeviceChecker subDeviceChecker;

    /**
     * A single full-property fetch attempt for one device. It reports completion through
     * PropertyCallback, or leaves the outcome to the watch timer, which requeues the device.
     */
    protected class DevicePropertyTask {
        /**
         * Used both as the operation timeout in seconds and, multiplied to 15000 ms, as the
         * watch-timer delay.
         */
        private static final int TIMEOUT_SECONDS = 15;
        private PropertyCallback callback;
        private ControlDevice device;

        DevicePropertyTask(ControlDevice controlDev, PropertyCallback callback) {
            this.device = controlDev;
            this.callback = callback;
        }

        /**
         * Properties count as ready if the attribute map is non-empty or the status is READY; in
         * that case a CONNECTED device that needs a full fetch is promoted to READY. Otherwise
         * they are ready only if the device has sub-devices and at least one of them is not
         * OFFLINE.
         */
        private boolean hasReadyProperties() {
            if (device.getAttrMap().isEmpty() && device.getDeviceStatus() != DeviceStatus2.STATUS_READY) {
                if (device.hasSubDevices()) {
                    ArrayList<ControlDevice> deviceList = device.getSubDeviceList();
                    if (null != deviceList && deviceList.size() > 0) {
                        for (ControlDevice subDevice : deviceList) {
                            Logger.info("DeviceOperResp getAllProperty exit, subDeviceList is not empty & at least one is not offline");
                            //子设备列表，不为空的情况下至少有一个不是离线状态，说明已经有部分属性可用
                            if (subDevice.getDeviceStatus() != DeviceStatus2.STATUS_OFFLINE) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else {
                Logger.info("DeviceOperResp getAllProperty exit, AttributeMap is not empty ");
                if (device.getDeviceStatus() == DeviceStatus2.STATUS_CONNECTED && device.isNeedGetAllProperty()) {
                    device.setDeviceStatus(DeviceStatus2.STATUS_READY, 0);
                }
                return true;
            }
        }

        /**
         * Any one of these conditions ends the fetch at once as a failure, including a fetch
         * canceled by an earlier markFetchDone.
         */
        private boolean isDeviceUnavailable() {
            return !device.isOnConnected()
                    || device.isGetPropertyCanceled()
                    || device.getDeviceStatus() == DeviceStatus2.STATUS_UNCONNECT
                    || device.getDeviceStatus() == DeviceStatus2.STATUS_OFFLINE
                    || device.getDeviceStatus() == DeviceStatus2.STATUS_CONNECTING;
        }

        /**
         * Setting the canceled flag makes every later fetch for this device fail fast until
         * enqueueProperty with reset clears it again.
         */
        private void markFetchDone() {
            device.setGettingProperty(false);
            device.setGetPropertyCanceled(true);
        }

        /**
         * Fails or succeeds at once when the device is unavailable or already has properties.
         * Otherwise it arms a 15-second timer that requeues the device without resetting it, and
         * sends getAllProperty. For example, if attributes arrive before the timer fires, the
         * requeued fetch finds them and succeeds. If the fetch already ended, the canceled flag
         * makes the requeued fetch fail fast.
         */
        protected void fetch() {
            device.setGettingProperty(true);

            if (isDeviceUnavailable()) {
                markFetchDone();
                callback.onFailure(device.getDevId());
                return;
            }

            if (hasReadyProperties()) {
                markFetchDone();
                callback.onSuccess(device.getDevId());
                return;
            }

            //Watch Timer
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    propertyFetcher.enqueueProperty(device.getDevId(), false);
                }
            }, TIMEOUT_SECONDS * 1000);

            //执行全属性获取操作
            ArrayList<ExecArgument> args = new ArrayList<>();
            // An OK result does nothing here; readiness is detected through attribute events and
            // the watch-timer retry.
            device.execOperation("getAllProperty", args, TIMEOUT_SECONDS, new ResultCallback() {
                @Override
                public void onResult(ErrorConst errorConst) {
                    int errno = errorConst.getErrorId();
                    Logger.debug("DeviceOperResp getAllProperty:%s ", errorConst);
                    // These two error ids are the ones the code logs as getAllProperty being
                    // unsupported. They end the fetch with failure, whereas other errors only
                    // record the error number on the device status.
                    if (errno == -1001 || errno == -1002) {
                        Logger.info("device not support getAllProperty:%s", errno);
                        device.setDeviceStatus(device.getDeviceStatus(), errno);
                        markFetchDone();
                        callback.onFailure(device.getDevId());
                    } else if (ErrorConst.RET_USDK_OK != errorConst) {
                        device.setDeviceStatus(device.getDeviceStatus(), errno);
                    }
                }
            });

            // The count rises once per sent fetch, so alarms are requested only with the device's
            // first full fetch.
            device.increaseGetPropertyCount();

            // 自动获取告警
            if (device.getGetPropertyCount() == 1) {
                requestAllAlarms(device.getDevId());
            }
        }
    }

    /**
     * Completion hook for a DevicePropertyTask, given the device id it fetched for.
     */
    protected interface PropertyCallback {
        void onSuccess(String mac);

        void onFailure(String mac);
    }

    /**
     * Queue of device ids waiting for a full property fetch, drained by one background loop at a
     * time that is restarted while ids remain.
     */
    protected class PropertyFetcher {

        /**
         * 轮询获取设备属性时间间隔
         */
        private static final long LOOP_INTERVAL_MS = 1000;
        /**
         * Pause of 10 ms between devices within a pass; LOOP_INTERVAL_MS adds one second between
         * passes.
         */
        private static final long ITEM_INTERVAL_MS = 10;


        /**
         * Adds and removes lock on the list itself. Duplicate ids are allowed, and each remove
         * takes out only one occurrence.
         */
        private ArrayList<String> pendingDeviceIds = new ArrayList<>();
        /**
         * True while a fetch loop runs, guarding startFetch against a second loop.
         */
        private AtomicBoolean fetching = new AtomicBoolean(false);

        PropertyFetcher() {
        }

        /**
         * Entry point on connect: queues the device with a reset so that a previously canceled
         * fetch may run again.
         */
        protected void requestAllProperty(String mac) {
            enqueueProperty(mac, true);
        }

        /**
         * The id is queued before the reset, and the loop is started afterwards. A MAC with no
         * registered device is still queued and is dropped later by the loop.
         */
        protected void enqueueProperty(String mac, boolean isReset) {
            synchronized (pendingDeviceIds) {
                pendingDeviceIds.add(mac);
            }

            //最初添加设备时初始化设备属性， 允许拉取设备属性
            if (isReset) {
                ControlDevice device = getDevice(mac);
                if (null != device) {
                    device.setGetPropertyCanceled(false);
                }
            }
            startFetch();
        }

        private void removeQueuedDevice(String mac) {
            synchronized (pendingDeviceIds) {
                pendingDeviceIds.remove(mac);
            }
        }

        /**
         * Same single-loop pattern as startOnlineCheck: the flag is cleared when the loop ends,
         * and onPostExecute restarts the loop if ids were queued in the meantime.
         */
        private synchronized void startFetch() {
            if (fetching.get()) {
                return;
            } else {
                fetching.set(true);
            }

            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Logger.debug("get all property start");
                    fetchLoop();
                    Logger.debug("get all property end");
                    fetching.set(false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {
                    //如果存在待查询的设备继续查询
                    if (pendingDeviceIds.size() > 0) {
                        startFetch();
                    }
                }
            }.execute();
        }

        /**
         * Each id is taken off the queue before its task runs, and the callback removes it again
         * on completion. The loop keeps passing until a snapshot of the queue is empty; ids
         * requeued by the watch timer appear in later passes.
         */
        private void fetchLoop() {
            PropertyCallback getPropertyCallback = new PropertyCallback() {
                @Override
                public void onSuccess(String mac) {
                    Logger.debug("getAllProperty success devId<%s>", mac);
                    removeQueuedDevice(mac);
                }

                @Override
                public void onFailure(String mac) {
                    Logger.debug("getAllProperty fail devId<%s>", mac);
                    removeQueuedDevice(mac);
                }
            };

            while (true) {
                Logger.debug("getAllProperty loop...");
                ArrayList<String> deviceListTemp = new ArrayList<>(pendingDeviceIds);
                if (deviceListTemp.size() == 0) {
                    Logger.debug("getAllProperty loop end");
                    return;
                }
                for (String deviceId : deviceListTemp) {
                    ControlDevice controlDevice = getDevice(deviceId);
                    if (null != controlDevice) {
                        DevicePropertyTask getProperty = new DevicePropertyTask(controlDevice, getPropertyCallback);
                        // Because only one occurrence is removed, an id queued twice is fetched
                        // once in this pass and again in the next.
                        removeQueuedDevice(deviceId);
                        getProperty.fetch();
                        Logger.debug("getAllProperty devId<%s>", controlDevice.getDevId());
                        SystemClock.sleep(ITEM_INTERVAL_MS);
                    } else {
                        // Ids whose device is no longer registered are dropped from the queue
                        // without a fetch.
                        Logger.info("getAllProperty null device<%s>", (null == deviceId ? "" : deviceId));
                        removeQueuedDevice(deviceId);
                    }
                }
                SystemClock.sleep(LOOP_INTERVAL_MS);
            }
        }
    }

    private PropertyFetcher propertyFetcher;

    /**
     * 比较newList与currentAttrMap。 如果有差异，表示设备属性有变化，则返回true，同时通过changedMap返回变化属性
     *
     * @param currentAttrMap 原属性
     * @param newList        新属性
     * @param changedMap     返回变化的属性
     * @param isSubAttr      是否为子设备属性
     * @return 是否有变化
     */
    private boolean compareAttrMap(HashMap<String, Attribute> currentAttrMap, List<Attribute> newList, HashMap<String, Attribute> changedMap, boolean isSubAttr) {
        // Entries that are new by name are inserted as copies, and changed values are written into
        // the existing Attribute in place; both are recorded in changedMap. For example, if the
        // map has temp "26" and the list has temp "27" and mode "cool", the result is true, with
        // both entries in changedMap.
        boolean hasChanged = false;

        if (null != newList) {
            for (Attribute nAttr : newList) {
                //Check null attribute
                if (null != nAttr) {
                    String attrName = nAttr.getName();
                    //Check null name
                    if (null != attrName) {
                        //子设备情况下，可能含有subDeviceList属性
                        if (isSubAttr && attrName.equalsIgnoreCase("subDeviceList")) {
                            continue;
                        }
                        // The map stores a copy, not the caller's Attribute, so later changes to
                        // the event list do not reach the device map.
                        Attribute nAttr1 = new Attribute(nAttr.getName(), nAttr.getValue());

                        Attribute old = currentAttrMap.get(attrName);

                        if (null == old) {
                            hasChanged = true;
                            currentAttrMap.put(attrName, nAttr1);
                            changedMap.put(attrName, nAttr1);
                            continue;
                        }

                        // Values are compared with equals, so "26" against "26" is no change and
                        // no notification.
                        if (!old.getValue().equals(nAttr1.getValue())) {
                            hasChanged = true;
                            changedMap.put(attrName, nAttr1);
                            //Update Map
                            old.setValue(nAttr1.getValue());
                        }
                        continue;
                    }
                }
                // Reached only for a null attribute or an attribute with a null name, because
                // every other path ends with continue.
                Logger.warn("compareAttrMap error nAttr = %s", nAttr);
            }
        }

        return hasChanged;
    }

    /**
     * 判断是否配置了APP ID 和 APP KEY
     */
    private boolean isAppConfigured() {
        // Both APP_ID and APP_KEY must be present in the manifest meta-data and non-empty for the
        // connect methods to proceed.
        String appId = ManifestUtil.getMetaData(context, "APP_ID");
        String appKey = ManifestUtil.getMetaData(context, "APP_KEY");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * A null parent returns null. A missing sub-device is built by the subclass, set CONNECTED and
     * attached to the parent, so later events find it through getSubDevice.
     */
    private ControlDevice getOrCreateSubDevice(ControlDevice parentDevice, int subDeviceId) {
        if (null == parentDevice) {
            return null;
        }

        ControlDevice subDevice = parentDevice.getSubDevice(subDeviceId);
        if (null == subDevice) {
            Logger.debug("build new subDevice mac = %s, id = %d", parentDevice.getDevId(), subDeviceId);
            //Build New subDevice
            subDevice = createSubDevice(parentDevice, subDeviceId);
            subDevice.setDeviceStatus(DeviceStatus2.STATUS_CONNECTED, 0);
            parentDevice.addSubDevice(subDevice);
        }

        return subDevice;
    }

    /**
     * 判断设备是否多台
     */
    private boolean hasMultipleSubDevices(ArrayList<Integer> subdeviceList) {
        // True only for a list of two or more ids; a null, empty or single-entry list gives false.
        return subdeviceList != null && subdeviceList.size() > 1;
    }


}
