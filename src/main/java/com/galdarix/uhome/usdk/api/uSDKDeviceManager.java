/*
 * Keeps one process-wide registry of uSDKDevice objects keyed by device id, and drives their cloud
 * login, network configuration and binding. Devices enter the registry from three sources, each
 * creating or updating one uSDKDevice through registerDevice and updateControlDevice: local search
 * events (registerSearchListener), gateway logins and cloud user events
 * (connectGatewayWithDevices, registerCloudListener), and smart device events (smartListener).
 * Public asynchronous methods run private synchronous ones inside a BackgroundTask. The
 * synchronous ones turn library callbacks into blocking calls with LinearActuator and a
 * millisecond limit. The state field records whether the cloud login came from a user token or an
 * auth token. SmartLink, SoftAp and no-password configuration poll the local search list until the
 * configured device shows up, and binding retries a bind-key query and then a bind request against
 * one shared deadline.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.log.Logger;
import com.galdarix.library.common.thread.BackgroundTask;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.MainThreadExecutor;
import com.galdarix.library.common.util.Converter;
import com.galdarix.library.common.util.DnsResolver;
import com.galdarix.library.common.util.ListUtils;
import com.galdarix.library.common.util.WifiUtils;
import com.galdarix.library.json.IMPSendMsg;
import com.galdarix.library.json.JsonParser;
import com.galdarix.uhome.account.api.HttpMethod;
import com.galdarix.uhome.account.api.RequestInfo;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.account.model.RespModel;
import com.galdarix.uhome.account.model.uacmodel.UacDevice;
import com.galdarix.uhome.account.model.uacmodel.UacDeviceModulesInfo;
import com.galdarix.uhome.account.model.uacmodel.UacModulesInfoItem;
import com.galdarix.uhome.base.annotation.CompatApi;
import com.galdarix.uhome.base.annotation.PublicApi;
import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.DeviceInfo2;
import com.galdarix.uhome.base.api.DeviceType2;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.service.UserSession;
import com.galdarix.uhome.base.util.DeviceTypeParser;
import com.galdarix.uhome.config.api.CfgInfo;
import com.galdarix.uhome.config.api.ConfigInfoCallback;
import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.config.api.DeviceConfigCallback;
import com.galdarix.uhome.control.base.callback.TokenCallback;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.service.AuthManager;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.CloudUser;
import com.galdarix.uhome.control.cloud.api.CloudUserListener;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalDeviceManager;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.search.api.DeviceSearchListener;
import com.galdarix.uhome.search.api.ScanListener;
import com.galdarix.uhome.search.api.ScannedDevice;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.smart.api.SmartDevice;
import com.galdarix.uhome.smart.api.SmartDeviceManager;
import com.galdarix.uhome.smart.api.listener.SmartDeviceManagerListener;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceManager;
import com.galdarix.uhome.trace.service.TraceReporter;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDelListener;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceScanListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKConfigCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.LocalManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uSDK设备管理
 *
 */
public class uSDKDeviceManager {

    /**
     * 获取该类的单例实例。
     *
     * @return uSDKDeviceManager类的一个实例。
     */
    public static uSDKDeviceManager getSingleInstance() {
        // Holder-class idiom: the JVM initialises SingletonHolder, and so runs the private
        // constructor, only on the first call here, under its class-initialisation locking.
        return SingletonHolder.instance;
    }

    /**
     * Nested so that loading uSDKDeviceManager itself does not build the instance; it is created
     * only when getSingleInstance first touches this class.
     */
    private static class SingletonHolder {
        private static uSDKDeviceManager instance = new uSDKDeviceManager();
    }

    /**
     * Listener supplied by the app through setDeviceManagerListener and returned by
     * getDeviceManagerListener; it stays null until one is set.
     */
    private IuSDKDeviceManagerListener listener;

    /**
     * Backend chosen once by initLocalManager; setKeepLocalOnline forwards to it and subclasses
     * reach it through getLocalManager.
     */
    private LocalManager localManager;

    /**
     * Order matters here: localManager must exist before anything forwards to it, and the search
     * listener is installed so that local discovery feeds deviceMap from the start.
     */
    private uSDKDeviceManager() {
        initLocalManager();
        registerSearchListener();
        // A placeholder actuator with no config info and no callback lets notifySoftApDeviceAdded
        // and stopSoftApConfig use softApActuator without a null check. Its handleDeviceOnline and
        // handleConfigCancel both return at once because deviceConfigInfo is null, and hasCallback
        // is false, so isSoftApInProgress reports no run.
        softApActuator = new SoftApCallbackActuator(null, null);
    }

    private void initLocalManager() {
        // The switch value is the constant 1, so the case 1 branch runs and localManager is a
        // LocalManagerImpl.
        switch (1) {
            case 1:
                localManager = new LocalManagerImpl();
                break;
            case 2:
                localManager = new SimpleLocalManager();
                break;
            case 3:
                localManager = new LocalManagerImpl();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the connection fields of a search result into a ConnectInfo for
     * uSDKDevice.updateControlDevice with NET_LOCAL. A null input is logged and yields null.
     */
    private com.galdarix.uhome.usdk.api.ConnectInfo parseBaseInfo(DeviceInfo2 deviceInfo2) {
        com.galdarix.uhome.usdk.api.ConnectInfo connectInfo = null;
        if (deviceInfo2 == null) {
            Logger.error("parse a NULL DeviceInfo 2 uSDKDeviceBaseInfo!!");
        } else {
            connectInfo = new com.galdarix.uhome.usdk.api.ConnectInfo();

            connectInfo.uplusId = deviceInfo2.getUplusId();
            connectInfo.ip = deviceInfo2.getIp();
            connectInfo.port = deviceInfo2.getPort();
            connectInfo.securityVersion = deviceInfo2.getSecurityVersion();
            // The token comes from the current UserSession, not from the search result, so a local
            // update carries whatever user token is logged in at that moment (null when none).
            connectInfo.token = UserSession.getInstance().getToken();
            connectInfo.protocolType = deviceInfo2.getProtocolType();
            connectInfo.deviceTypeCode = deviceInfo2.getDeviceTypeCode();
            connectInfo.online = deviceInfo2.getOnline();
            connectInfo.busy = deviceInfo2.getBusy();
        }
        return connectInfo;
    }

    /**
     * Returns the registry entry for a cloud-listed device, creating and announcing it when
     * absent. Returns null when no cloud user exists yet, so callers must tolerate null before
     * initCloudUser has run.
     */
    private uSDKDevice addRemoteDevice(uSDKDeviceInfo deviceInfo) {
        uSDKDevice uSDKDevice = null;
        if (cloudUser != null) {
            // The lock makes the lookup-then-create of the CloudDevice and the uSDKDevice one
            // step, so a cloud callback and a connect call on another thread cannot both create an
            // entry for the same id.
            synchronized (syncLock) {
                CloudDevice cloudDevice = cloudUser.getDevice(deviceInfo.getDeviceId());
                // Reuses the cloud user's existing CloudDevice for this id and creates one only
                // when the cloud user has none.
                if (cloudDevice == null) {
                    cloudDevice = cloudUser.createDevice(deviceInfo.getDeviceId(), deviceInfo.getUplusId());
                }
                // An entry already in deviceMap, for example one found first by local search, is
                // returned as it is: this method does not switch it to NET_REMOTE or reset its
                // token.
                uSDKDevice = deviceMap.get(deviceInfo.getDeviceId());
                if (uSDKDevice == null) {
                    uSDKDevice = new uSDKDevice(cloudDevice);
                    uSDKDevice.setNetTypeConst(uSDKDeviceNetTypeConst.NET_REMOTE);

                    // Only fills the software type when the new device has none, so a value the
                    // CloudDevice already supplies is kept.
                    if (TextUtils.isEmpty(uSDKDevice.getSoftwareType()))
                        uSDKDevice.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());

                    // Registering before notifyDeviceAdded lets listeners that react to the add
                    // find the device through getDevice.
                    registerDevice(uSDKDevice);
                    Logger.debug("device map put remote device id = " + deviceInfo.getDeviceId());
                    uSDKDevice.setToken(UserSession.getInstance().getToken()); //设置token
                    notifyDeviceAdded(uSDKDevice);
                }
            }
        }
        return uSDKDevice;
    }

    /**
     * Builds, but does not register, a uSDKDevice backed by a LocalDevice from a search result.
     * The caller registers and announces it; a null input is logged and yields null.
     */
    private uSDKDevice createLocalDevice(DeviceInfo2 deviceInfo2) {
        uSDKDevice uSDKDevice = null;
        if (deviceInfo2 == null) {
            Logger.error("parse a NULL DeviceInfo 2 SDKDevice!!");
        } else {
            String token = UserSession.getInstance().getToken();
            // A device is given the session token only if it appears in the cloud device list or
            // no list exists. Example: remoteDeviceMap holds only A and local search finds B, so
            // B's LocalDevice is created with a null token. With remoteDeviceMap null (no gateway
            // login yet) the session token is passed as is.
            if (remoteDeviceMap != null && token != null && !remoteDeviceMap.containsKey(deviceInfo2.getDeviceId())) {
                token = null;
            }
            LocalDevice localDevice = new LocalDevice(UserSession.getInstance().getContext(), deviceInfo2.getDeviceId(),
                    deviceInfo2.getUplusId(), deviceInfo2.getIp(), deviceInfo2.getPort(),
                    token, deviceInfo2.getProtocolType());
            // The update overloads copy the security version and, below, the online flag into the
            // LocalDevice before it is wrapped, so the uSDKDevice starts with current values.
            localDevice.update(deviceInfo2.getSecurityVersion());
            localDevice.setDeviceTypeCode(deviceInfo2.getDeviceTypeCode());
            localDevice.update(deviceInfo2.getOnline());
            localDevice.setBusy(deviceInfo2.getBusy());
            uSDKDevice = new uSDKDevice(localDevice);
            // Unlike the remote path, a local device always takes the software type from the
            // search result.
            uSDKDevice.refreshBaseInfo("SoftwareType", deviceInfo2.getSoftwareType());
            uSDKDevice.setNetTypeConst(uSDKDeviceNetTypeConst.NET_LOCAL);
        }
        return uSDKDevice;
    }

    /**
     * Wraps a smart device as a NoumenonDevice under the prefixed id the caller built, so the
     * registry key differs from the id SmartDeviceManager uses.
     */
    private uSDKDevice createNoumenonDevice(SmartDevice smartDevice, String noumenonDeviceId) {
        uSDKDevice uSDKDevice;
        if (smartDevice == null) {
            Logger.error("parse a NULL SmartDevice 2 SDKDevice!!");
            uSDKDevice = null;
        } else {
            NoumenonDevice noumenonDevice = new NoumenonDevice(UserSession.getInstance().getContext(), noumenonDeviceId, smartDevice.getUplusId());
            uSDKDevice = new uSDKDevice(noumenonDevice);
            uSDKDevice.setNetTypeConst(uSDKDeviceNetTypeConst.NET_NOUMENON);
        }
        return uSDKDevice;
    }


    /**
     * Device types the app cares about; getDeviceList filters the registry snapshot with this list
     * on every call.
     */
    private ArrayList<uSDKDeviceTypeConst> interestDeviceTypes = new ArrayList<>();

    /**
     * 感兴趣的设备类型列表
     *
     * @return : 感兴趣的设备类型列表
     */
    public ArrayList<uSDKDeviceTypeConst> getInterestedDeviceTypes() {
        // Returns the live list, not a copy, so changes the caller makes to it take effect on the
        // next getDeviceList.
        return interestDeviceTypes;
    }

    /**
     * 设置感兴趣的设备类型
     *
     * @param interestDeviceTypes 设备类型列表
     */
    public void setInterestedDeviceTypes(ArrayList<uSDKDeviceTypeConst> interestDeviceTypes) {
        // Replaces the reference; the caller's list object becomes the one getDeviceList filters
        // with.
        this.interestDeviceTypes = interestDeviceTypes;
    }

    /**
     * Cloud device list keyed by device id, from the last gateway login or cloud sync. Null means
     * no list is known, which createLocalDevice treats as allowing the session token for every
     * local device. disconnectGateway and a failed connect set it back to null.
     */
    private ConcurrentHashMap<String, uSDKDeviceInfo> remoteDeviceMap;

    /**
     * 通过用户token连接远程设备
     *
     * @param token         : 用户token
     * @param domain        : 网关地址 IP 或域名，字符串格式
     * @param port          : 网关端口
     * @param remoteDevices : 远程设备列表
     * @return : 错误码
     */
    @Deprecated
    @CompatApi
    public uSDKErrorConst remoteUserLogin(final String token, final String domain, final int port, final List<uSDKDevice> remoteDevices) {
        // A null list is rejected before anything else; the log only tells whether the token is
        // empty and never prints it.
        if (remoteDevices == null) {
            Logger.warn("token is " + (TextUtils.isEmpty(token) ? "empty" : "***") + ",  domain is " + domain);
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        List list;
        try {
            // Identity converter: each uSDKDevice is returned as a uSDKDeviceInfo, so the list is
            // retyped without building new objects.
            list = ListUtils.convert(remoteDevices, new Converter<uSDKDevice, uSDKDeviceInfo>() {
                @Override
                public uSDKDeviceInfo convert(uSDKDevice value) {
                    return value;
                }
            });
        } catch (Exception e) {
            // Any exception from the conversion is mapped to ERR_USDK_INVALID_PARAM.
            e.printStackTrace();
            Logger.error("uSDKDevice in list should not be null");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        // Runs synchronously on the caller's thread, so the main-thread and started checks inside
        // apply to the caller. Unlike connectToGateway, this path leaves state unchanged on
        // success.
        return connectGatewayWithDevices(token, domain, port, list);
    }

    /**
     * Synchronous core of a user-token gateway login with a device list; synchronized on this
     * manager together with connectGateway, disconnectGateway, bindDeviceSync and
     * markBindCancelled. Steps: validate arguments and each device, require a started SDK and a
     * worker thread, drop an auth-token login if one is active, reject duplicate ids and a
     * different token, then create the cloud user and merge the list into deviceMap.
     */
    private synchronized uSDKErrorConst connectGatewayWithDevices(final String token, final String domain, final int port, final List<uSDKDeviceInfo> remoteDevices) {
        // check input
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token) || remoteDevices == null || port < 1) {
            Logger.error("token, domain, port or remoteDevices is null or empty");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        Logger.debug("device is %d:<%s>", remoteDevices.size(), remoteDevices);
        // The local variable named uSDKErrorConst shadows the enum type;
        // uSDKErrorConst.RET_USDK_OK below still resolves to the static constant through it.
        final uSDKErrorConst uSDKErrorConst = validateRemoteDevices(remoteDevices);
        if (uSDKErrorConst != uSDKErrorConst.RET_USDK_OK) {
            return uSDKErrorConst;
        }
        //check conditions
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        // A user login replaces an auth-token (STATE_SDK) login: the old cloud user is
        // disconnected first, waiting up to 5200 ms with ERR_USDK_TIMEOUT as the fallback.
        if (state == DeviceManagerState.STATE_SDK) {
            Logger.info("user token cover the auth token");
            final LinearActuator linearDisconnect = new LinearActuator<uSDKErrorConst>();
            uSDKErrorConst error = (uSDKErrorConst) linearDisconnect.execute(new Runnable() {
                @Override
                public void run() {
                    disconnectToGateway(new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst disconnectResult) {
                            linearDisconnect.setResult(disconnectResult);
                        }
                    });
                }
            }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
            // Any disconnect result other than RET_USDK_OK, including the timeout fallback, aborts
            // the login as ERR_INTERNAL.
            if (uSDKErrorConst.RET_USDK_OK != error) {
                Logger.error("user token cover the auth token fail!! error code : " + error);
                return uSDKErrorConst.ERR_INTERNAL;
            }
        }
        // Duplicate check: keyed by id, the map is smaller than the list when ids repeat. Example:
        // list [A, B, A] gives a map of size 2, not 3, so ERR_USDK_REMOTE_DEVICE_DUPLICATE is
        // returned.
        Map<String, uSDKDeviceInfo> tempDeviceMap = new HashMap<String, uSDKDeviceInfo>();
        for (uSDKDeviceInfo device : remoteDevices) {
            if (device != null) {
                tempDeviceMap.put(device.getDeviceId(), device);
            }
        }
        if (tempDeviceMap.size() != remoteDevices.size()) {
            return uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_DUPLICATE;
        }

        // In STATE_USER a login with a different token is refused; the same token is allowed
        // through, which refreshes the device list.
        String oldToken = UserSession.getInstance().getToken();

        if (state == DeviceManagerState.STATE_USER && oldToken != null && !oldToken.equals(token)) {
            Logger.error("tryConnectToGateway error,last token differs from new token");
            return uSDKErrorConst.ERR_USDK_GATEWAY_IS_CONNECTED;
        }

        //开始try connect Gateway
        try {
            // Creates the cloud user only when none exists; if one is already present, the token,
            // domain and port given here do not replace it.
            initCloudUser(token, domain, port);

            // The copy is used only for lookups, so removing from it leaves deviceMap untouched.
            HashMap<String, uSDKDevice> sdkDeviceHashMap = new HashMap<String, uSDKDevice>(deviceMap);
            for (uSDKDeviceInfo deviceInfo : remoteDevices) {
                uSDKDevice uSDKDevice = sdkDeviceHashMap.remove(deviceInfo.getDeviceId());
                if (uSDKDevice != null) {
                    // Only uplusId is filled in for the remote update; the rest of the connection
                    // data comes from the cloud user.
                    com.galdarix.uhome.usdk.api.ConnectInfo baseInfo = new com.galdarix.uhome.usdk.api.ConnectInfo();
                    baseInfo.uplusId = deviceInfo.getUplusId();
                    if (TextUtils.isEmpty(uSDKDevice.getSoftwareType()))
                        uSDKDevice.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());

                    uSDKDevice.updateControlDevice(baseInfo, uSDKDeviceNetTypeConst.NET_REMOTE);
                    uSDKDevice.setToken(token); //设置token
                } else {
                    // Ids not yet in the registry are created as remote devices and announced.
                    addRemoteDevice(deviceInfo);
                }
            }

            if (TraceManager.getInstance().isTraceEnabled()) {
                reportDnsInfo();
            }
            // Replaces the whole remote list with this one; ids from an earlier login that are
            // missing here are dropped from remoteDeviceMap but stay in deviceMap.
            setRemoteDeviceMap(remoteDevices);
        } catch (Exception e) {
            Logger.error("tryConnectGateway exception <%s>", e.toString());
            // On failure the remote list is cleared, but a cloudUser already created above is
            // kept.
            setRemoteDeviceMap(null);
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    /**
     * Same checks and cloud user creation as connectGatewayWithDevices without a device list. Used
     * by connectWithAuthToken; remoteDeviceMap is left as it is.
     */
    private synchronized uSDKErrorConst connectGateway(final String token, final String domain, final int port) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token) || port < 1) {
            Logger.error("token, domain, port or remoteDevices is null or empty");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        //check conditions
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        //开始try connect Gateway
        try {
            initCloudUser(token, domain, port);
        } catch (Exception e) {
            Logger.error("tryConnectGateway exception <%s>", e.toString());
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        if (TraceManager.getInstance().isTraceEnabled()) {
            reportDnsInfo();
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    /**
     * Runs on its own thread so DNS lookups never block the caller: resolves each host name from
     * the R.array.hostname resource and reports the results with app id, a fixed business id, a
     * millisecond timestamp and the token through TraceManager.
     */
    private void reportDnsInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("start parseDNS-->");
                    String[] hostname = UserSession.getInstance().getContext().getResources().getStringArray(R.array.hostname);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for (String host : hostname) {
                        hashMap.put(host, DnsResolver.resolve(host));
                    }
                    hashMap.put("aId", UserSession.getInstance().getAppId());
                    hashMap.put("bId", "dns");
                    hashMap.put("ts", String.valueOf(System.currentTimeMillis()));
                    String token = UserSession.getInstance().getToken();
                    // A null or empty token is reported as an empty string so the "tk" entry is
                    // always present.
                    if (TextUtils.isEmpty(token))
                        token = "";
                    hashMap.put("tk", token);
                    TraceManager.getInstance().report(hashMap);
                } catch (Exception e) {
                    // Any failure, including a resolve or resource error, is printed and the
                    // report is dropped.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Collects every problem into one log line and returns ERR_USDK_INVALID_PARAM if any was
     * found. A null entry stops the scan at that point.
     */
    private uSDKErrorConst validateRemoteDevices(List<uSDKDeviceInfo> deviceInfoList) {
        StringBuilder logSB = new StringBuilder();
        for (uSDKDeviceInfo deviceInfo : deviceInfoList) {
            if (deviceInfo == null) {
                logSB.append(" uSDKDeviceInfo is null");
                break;
            }
            // Device ids must be 1 to 32 characters long.
            if (TextUtils.isEmpty(deviceInfo.getDeviceId()) || deviceInfo.getDeviceId().length() > 32) {
                logSB.append(" deviceId error:").append(deviceInfo.getDeviceId());
            }
            // String.matches requires the whole uplusId to match, so it must be a 0 followed by 31
            // non-blank characters (32 in all) or a 1 or 2 followed by 63 non-blank characters (64
            // in all).
            if (TextUtils.isEmpty(deviceInfo.getUplusId()) || !deviceInfo.getUplusId().matches("^([0]\\S{31})|([1-2]\\S{63})$")) {
                logSB.append(" uplusId error:").append(" deviceId =").append(deviceInfo.getDeviceId()).append("; uplusId =").append(deviceInfo.getUplusId());
            }
        }
        uSDKErrorConst uSDKErrorConst = null;
        // An empty log buffer means no check above appended anything.
        if (TextUtils.isEmpty(logSB.toString())) {
            uSDKErrorConst = uSDKErrorConst.RET_USDK_OK;
        } else {
            Logger.error("ConnectGateway error:<%s>", logSB.toString());
            uSDKErrorConst = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        return uSDKErrorConst;
    }

    /**
     * Rebuilds remoteDeviceMap from scratch rather than merging, so ids missing from the new list
     * disappear. With a repeated id the later entry wins; null clears the map.
     */
    private void setRemoteDeviceMap(List<uSDKDeviceInfo> remoteDevices) {
        if (remoteDevices == null) {
            remoteDeviceMap = null;
        } else {
            remoteDeviceMap = new ConcurrentHashMap<String, uSDKDeviceInfo>();
            for (uSDKDeviceInfo deviceInfo : remoteDevices) {
                remoteDeviceMap.put(deviceInfo.getDeviceId(), deviceInfo);
                Logger.debug("add <%s> to RemoteDeviceMap", deviceInfo);
            }
        }
    }

    /**
     * Does nothing while remoteDeviceMap is null, so an unbind event before any device list
     * arrives changes no list.
     */
    private void removeRemoteDevices(List<String> remoteDevIds) {
        if (remoteDevIds != null && remoteDeviceMap != null) {
            for (String deviceId : remoteDevIds) {
                uSDKDeviceInfo deviceInfo = remoteDeviceMap.remove(deviceId);
                Logger.debug("remove <%s> form RemoteDeviceMap with %s", deviceInfo, deviceId);
            }
        }
    }

    /**
     * Likewise skipped when no list exists; a bind event then adds to deviceMap through
     * addRemoteDevice but not to remoteDeviceMap.
     */
    private void addRemoteDevices(List<uSDKDeviceInfo> remoteDevs) {
        if (remoteDevs != null && remoteDeviceMap != null) {
            for (uSDKDeviceInfo deviceInfo : remoteDevs) {
                remoteDeviceMap.put(deviceInfo.getDeviceId(), deviceInfo);
                Logger.debug("add <%s> to RemoteDeviceMap with %s", deviceInfo, deviceInfo.getDeviceId());
            }
        }
    }


    /**
     * 和远程设备断开连接
     *
     * @return : 错误码
     */
    @Deprecated
    @CompatApi
    public uSDKErrorConst remoteUserLogout() {
        // Runs disconnectGateway on the caller's thread; unlike disconnectToGateway it does not
        // reset state to STATE_NO.
        return disconnectGateway();
    }


    /**
     * Which kind of cloud login is active: STATE_NO none, STATE_USER after connectToGateway
     * succeeds with a user token, STATE_SDK after connectWithAuthToken succeeds with an auth
     * token.
     */
    private enum DeviceManagerState {//uSDK状态
        STATE_NO,             // 无用户
        STATE_USER,             // 用户注册
        STATE_SDK,            // 直连控制
    }

    /**
     * Written only in onPostExecute of the connect and disconnect tasks, and read by
     * connectGatewayWithDevices and smartListener.onAuthToken to decide whether to replace or
     * refuse a login.
     */
    private DeviceManagerState state = DeviceManagerState.STATE_NO;


    /**
     * 连接远程设备
     *
     * @param token         用户access token
     * @param domain        网关域名
     * @param port          网关端口
     * @param remoteDevices 远程设备列表
     * @param callback      结果回调
     */
    public void connectToGateway(final String token, final String domain, final int port, final List<uSDKDeviceInfo> remoteDevices, final IuSDKCallback callback) {
        // The token is never logged; only whether it is empty is shown.
        Logger.debug("start connectToGateway. token is " + (TextUtils.isEmpty(token) ? "empty" : "***") + ",  domain is " + domain + ",  port is " + port);
        new BackgroundTask<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground(Void... params) {
                // The blocking login runs inside the background task, which keeps the main-thread
                // check inside from failing for callers on the main thread.
                return connectGatewayWithDevices(token, domain, port, remoteDevices);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                // State moves to STATE_USER only on success; a failed login keeps the previous
                // state.
                if (uSDKErrorConst.RET_USDK_OK == result) {
                    state = DeviceManagerState.STATE_USER;
                }
                if (callback != null) {
                    callback.onCallback(result);
                } else {
                    Logger.warn("connectToGateway callback is null,so give up this callback.");
                }
            }
        }.execute();
    }

    /**
     * 和远程设备断开连接
     *
     * @param callback 结果回调
     */
    public void disconnectToGateway(final IuSDKCallback callback) {
        Logger.debug("start disconnectToGateway.");

        // The disconnect runs in the background and its result is handed to onPostExecute, which
        // resets state only on success.
        new BackgroundTask<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground(Void... params) {
                return disconnectGateway();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (uSDKErrorConst.RET_USDK_OK == result) {
                    state = DeviceManagerState.STATE_NO;
                }
                if (callback != null) {
                    callback.onCallback(result);
                } else {
                    Logger.warn("disconnectToGateway is null,so give up this callback.");
                }
            }
        }.execute();
    }

    /**
     * Synchronous logout: stops and then deletes the cloud user, detaches every device from its
     * remote channel, clears the session token and the remote list. With no cloud user it returns
     * RET_USDK_OK at once, so repeated calls succeed.
     */
    private synchronized uSDKErrorConst disconnectGateway() {
        //check conditions
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryDisconnectToGateway error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        if (cloudUser == null) {
            Logger.info("try stop user but CloudUser is null so return");
            return uSDKErrorConst.RET_USDK_OK;
        }

        // The stop result from this first wait is not kept; a failed stop is only logged and the
        // delete below still runs.
        final LinearActuator linearActuator = new LinearActuator<uSDKErrorConst>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                cloudUser.stop(new ResultCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        if (errorConst != ErrorConst.RET_USDK_OK || cloudUser == null) {
                            Logger.error("cloudUser stop fail!! error = " + errorConst);
                        }
                        linearActuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                });
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        final uSDKErrorConst error;

        // If cloudUser became null during the stop, the same cleanup as the delete callback is
        // done here directly.
        if (cloudUser == null) {
            Logger.info("try delete user but CloudUser is null so return");
            ArrayList<uSDKDevice> sdkDevices = new ArrayList<uSDKDevice>(deviceMap.values());
            for (uSDKDevice sdkDevice : sdkDevices) {
                sdkDevice.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                sdkDevice.lostUser();
            }
            UserSession.getInstance().setToken(null);
            setRemoteDeviceMap(null);
            return uSDKErrorConst.RET_USDK_OK;
        } else {
            // The delete callback does the cleanup and hands back the mapped result; if no
            // callback arrives within 5200 ms the result is ERR_USDK_TIMEOUT and the cleanup in
            // the callback has not run.
            error = (uSDKErrorConst) linearActuator.execute(new Runnable() {
                @Override
                public void run() {
                    cloudUser.delete(new ResultCallback() {
                        @Override
                        public void onResult(ErrorConst errorConst) {
                            // The copy lets updateControlDevice and lostUser run while other
                            // threads change deviceMap.
                            ArrayList<uSDKDevice> sdkDevices = new ArrayList<uSDKDevice>(deviceMap.values());
                            for (uSDKDevice sdkDevice : sdkDevices) {
                                sdkDevice.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                                sdkDevice.lostUser();
                            }
                            UserSession.getInstance().setToken(null);
                            // Setting cloudUser to null lets the next initCloudUser create a fresh
                            // cloud user with the next token.
                            cloudUser = null;
                            setRemoteDeviceMap(null);
                            linearActuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                        }
                    });
                }
            }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        }
        return error;
    }

    /**
     * 设置设备管理器回调
     *
     * @param deviceManagerListener 设备管理器回调实例
     */
    public void setDeviceManagerListener(IuSDKDeviceManagerListener deviceManagerListener) {
        // Replaces any listener set before; null clears it.
        Logger.debug("setDeviceManagerListener <%s>", deviceManagerListener);
        this.listener = deviceManagerListener;
    }


    /**
     * Turns local search events into registry changes: new ids are created and announced, known
     * ids get their local channel updated or cleared. Entries are never removed here; removal goes
     * through the DeviceDelListener that registerDevice installs.
     */
    private void registerSearchListener() {
        SearchManager.getInstance().setDeviceListener(new DeviceSearchListener() {
            @Override
            public void onDeviceAdd(DeviceInfo2 deviceInfo2) {
                // A device seen for the first time is created and announced; one already present
                // (for example from the cloud) only gets its local connection data updated.
                uSDKDevice uSDKDevice = deviceMap.get(deviceInfo2.getDeviceId());
                if (uSDKDevice == null) {
                    uSDKDevice = createLocalDevice(deviceInfo2);
                    if (uSDKDevice == null) {
                        // createLocalDevice returns null only for a null search result, in which
                        // case nothing is registered.
                        return;
                    }
                    registerDevice(uSDKDevice);
                    notifyDeviceAdded(uSDKDevice);
                } else {
                    uSDKDevice.updateControlDevice(parseBaseInfo(deviceInfo2), uSDKDeviceNetTypeConst.NET_LOCAL);
                }
                // Runs for both new and known devices so a SoftAp configuration that waits for its
                // device to come online can finish through handleDeviceOnline.
                notifySoftApDeviceAdded(uSDKDevice);/*可配置设备中有设备上线，通知SoftAp配置相关回调*/

                // Set after the add or update so the device ends with the protocol type from this
                // search result.
                uSDKDevice.setProtocolType(deviceInfo2.getProtocolType());
            }

            @Override
            public void onDeviceDel(DeviceInfo2 deviceInfo2, int reason) {
                // A lost local device stays in deviceMap; only its local channel is cleared. The
                // offline reason is stored before the channel is cleared.
                uSDKDevice uSDKDevice = deviceMap.get(deviceInfo2.getDeviceId());
                if (uSDKDevice == null) {
                    Logger.error("onDeviceDel device map have no this device" + deviceInfo2.toString());
                } else {
                    uSDKDevice.setOffLineReason(reason);
                    uSDKDevice.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_LOCAL);
                    Logger.debug("devId:%s offLine reason:%d", uSDKDevice.getDeviceId(), reason);
                }
            }

            @Override
            public void onDeviceUpdate(DeviceInfo2 deviceInfo2) {
                // Updates for ids not in the registry are only logged; no device is created from
                // an update.
                uSDKDevice uSDKDevice = deviceMap.get(deviceInfo2.getDeviceId());
                if (uSDKDevice == null) {
                    Logger.error("onDeviceUpdate device map have no this device" + deviceInfo2.toString());
                } else {
                    uSDKDevice.updateControlDevice(parseBaseInfo(deviceInfo2), uSDKDeviceNetTypeConst.NET_LOCAL);
                    uSDKDevice.setProtocolType(deviceInfo2.getProtocolType());
                }
            }

        });

    }

    /**
     * Created by initCloudUser and set back to null by disconnectGateway's delete callback; its
     * presence decides whether addRemoteDevice can create anything.
     */
    private CloudUser cloudUser;
    /**
     * Gateway address used only by connectWithAuthToken. Until initUserGateWayDomain sets it, the
     * domain is null and the port 0, so connectGateway rejects the auth-token login with
     * ERR_USDK_INVALID_PARAM.
     */
    private String userDomain;
    private int userPort;

    @PublicApi
    public void initUserGateWayDomain(String domain, int port) {
        // Only stores the values; they take effect at the next auth-token login.
        this.userDomain = domain;
        this.userPort = port;
    }

    /**
     * Attempt counters, reset at the start of waitForBindKey and requestBindDevice and used only
     * in their debug logs.
     */
    private int bindQueryCount = 0;
    private int bindRetryCount = 0;


    /**
     * Registry of every device known from any source, keyed by device id. Entries are added by
     * registerDevice and removed by each device's DeviceDelListener or by disconnectAllDevices;
     * readers iterate over copies or the concurrent view while callbacks change it.
     */
    private ConcurrentHashMap<String, uSDKDevice> deviceMap = new ConcurrentHashMap<>();
    /**
     * Cancel flag for the polling in waitForSmartLinkDevice: the stop methods set it, and a
     * configuration result other than in-progress clears it.
     */
    private AtomicBoolean smartConfigCanceled = new AtomicBoolean(false);

    private void setSmartConfigCanceled(boolean canceled) {

        smartConfigCanceled.set(canceled);
    }

    /**
     * Logs in with an auth token from the smart device manager, using the stored domain and port,
     * and marks STATE_SDK on success.
     */
    private void connectWithAuthToken(final String authToken, final IuSDKCallback iuSDKCallback) {
        new BackgroundTask<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground(Void... params) {
                uSDKErrorConst connResult = connectGateway(authToken, userDomain, userPort);
                return connResult;
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                Logger.debug("connectToGateway result<%s>", result);
                if (result == uSDKErrorConst.RET_USDK_OK) {
                    state = DeviceManagerState.STATE_SDK;
                }
                if (iuSDKCallback != null) {
                    iuSDKCallback.onCallback(result);
                }
            }
        }.execute();
    }


    /**
     * The token goes into UserSession before the cloud user is built, so code reading the session
     * token sees it. When a cloud user already exists the token argument is ignored and the
     * session token stays as it was.
     */
    private void initCloudUser(String token, String domain, int port) {
        if (cloudUser == null) {
            UserSession.getInstance().setToken(token);
            cloudUser = CloudUser.newInstance(UserSession.getInstance().getContext(), token, domain, port);
            registerCloudListener();
        }
    }

    /**
     * Merges a cloud-pushed device list into the registry the same way connectGatewayWithDevices
     * does. A null or empty list is ignored, leaving remoteDeviceMap as it was.
     */
    private void syncCloudDevices(List<CloudDeviceInfo> cloudDevices) {
        if (!ListUtils.isEmpty(cloudDevices)) {
            List<uSDKDeviceInfo> deviceInfoList = new ArrayList<uSDKDeviceInfo>();
            for (CloudDeviceInfo deviceInfo : cloudDevices) {
                // A device counts as online only when its "ol" field equals "1".
                uSDKDeviceInfo item = new uSDKDeviceInfo(deviceInfo.getId(), deviceInfo.getUpid(), deviceInfo.getOl().equals("1"));
                deviceInfoList.add(item);
            }
            Map<String, uSDKDeviceInfo> tempDeviceMap = new HashMap<String, uSDKDeviceInfo>();
            for (uSDKDeviceInfo device : deviceInfoList) {
                if (device != null) {
                    tempDeviceMap.put(device.getDeviceId(), device);
                }
            }
            // A list with repeated ids is skipped whole: neither the registry nor remoteDeviceMap
            // changes.
            if (tempDeviceMap.size() == deviceInfoList.size()) {
                HashMap<String, uSDKDevice> sdkDeviceHashMap = new HashMap<String, uSDKDevice>(deviceMap);
                for (uSDKDeviceInfo deviceInfo : deviceInfoList) {
                    uSDKDevice uSDKDevice = sdkDeviceHashMap.remove(deviceInfo.getDeviceId());
                    if (uSDKDevice != null) {
                        com.galdarix.uhome.usdk.api.ConnectInfo baseInfo = new com.galdarix.uhome.usdk.api.ConnectInfo();
                        baseInfo.uplusId = deviceInfo.getUplusId();
                        if (TextUtils.isEmpty(uSDKDevice.getSoftwareType()))
                            uSDKDevice.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());

                        uSDKDevice.updateControlDevice(baseInfo, uSDKDeviceNetTypeConst.NET_REMOTE);
                        uSDKDevice.setToken(UserSession.getInstance().getToken()); //设置token
                    } else {
                        addRemoteDevice(deviceInfo);
                    }
                }
                // The remote list is replaced only after every entry has been applied.
                setRemoteDeviceMap(deviceInfoList);
            }
        }
    }

    /**
     * Blocking POST that lists the devices authorised for authToken. The result holder starts at
     * ERR_USDK_DEVICE_NOT_FOUND and doubles as the fallback, so if no response arrives within 5200
     * ms the caller gets that error with no data.
     */
    private ResultHolder<List<uSDKDeviceInfo>> queryAuthDeviceList(final String authToken) {
        final ResultHolder<List<uSDKDeviceInfo>> result = new ResultHolder<List<uSDKDeviceInfo>>();
        result.setError(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
        final LinearActuator linearActuator = new LinearActuator<ResultHolder<List<uSDKDeviceInfo>>>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                RequestInfo reqInfo = new RequestInfo();
                // Signed, authenticated request with both filters empty; the account module adds
                // the auth and signature from these flags.
                reqInfo.setUrl("https://openapi.vendor.example:6503/openapi/v2/device/queryList");
                Map<String, Object> body = new HashMap<>();
                body.put("mainType", "");
                body.put("typeId", "");
                reqInfo.setBody(body);
                reqInfo.setToken(authToken);
                reqInfo.setMethod(HttpMethod.POST);
                reqInfo.setNeedAuth(true);
                reqInfo.setNeedSign(true);
                // The request timeout passed to the account module; the caller's own wait is the
                // 5200 ms limit at the end.
                reqInfo.setTimeout(15L);

                uAccount.getSingleInstance().sendCustomRequest(UserSession.getInstance().getContext(), reqInfo, new IAccountListener() {
                    @Override
                    public void onResponseSuccess(Object data) {
                        Logger.debug("getAuthDeviceList sucess data<%s>", data);
                        List<uSDKDeviceInfo> deviceList = new ArrayList<uSDKDeviceInfo>();
                        RespModel respModel = JsonParser.parse((String) data, RespModel.class);
                        UacDevice[] uacDevices = respModel.getDevices();
                        // For each device the software type comes from the first module item keyed
                        // "softwareType". The break leaves only the inner loop, so a later module
                        // holding the key overwrites the earlier value; with no such key it stays
                        // "".
                        for (UacDevice uacDevice : uacDevices) {
                            String softwareType = "";
                            for (UacDeviceModulesInfo modulesInfo : uacDevice.getDeviceModules()) {
                                UacModulesInfoItem[] moduleInfoItems = modulesInfo.getModuleInfos();
                                for (UacModulesInfoItem deviceInfoItem : moduleInfoItems) {
                                    String key = deviceInfoItem.getKey();
                                    if ("softwareType".equals(key)) {
                                        softwareType = deviceInfoItem.getValue();
                                        break;
                                    }
                                }
                            }
                            // Devices from this query start as offline.
                            uSDKDeviceInfo deviceInfo = new uSDKDeviceInfo(uacDevice.getId(),
                                    uacDevice.getTypeInfo().getTypeId(),
                                    softwareType,
                                    false);
                            deviceList.add(deviceInfo);
                        }
                        result.setError(uSDKErrorConst.getErrorConst(ErrorConst.RET_USDK_OK));
                        result.setData(deviceList);
                        linearActuator.setResult(result);
                    }

                    @Override
                    public void onResponseFailed(RespCommonModel respCommonModel) {
                        Logger.debug("getAuthDeviceList onResponseFailed <%s>", respCommonModel.toString());
                        // The failure code combines the ERR_USDK_DEVICE_NOT_FOUND id with the
                        // server's retCode, so callers can tell the server errors apart.
                        uSDKErrorConst errorConst = uSDKErrorConst
                                .getErrorConst(ErrorConst.getCustomErrorConst(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND.getErrorId(), respCommonModel.getRetCode()));
                        result.setError(errorConst);
                        result.setData(null);
                        linearActuator.setResult(result);
                    }

                    @Override
                    public void onHttpError(RespCommonModel respCommonModel) {
                        Logger.debug("getAuthDeviceList onHttpError <%s>", respCommonModel.toString());
                        uSDKErrorConst errorConst = uSDKErrorConst
                                .getErrorConst(ErrorConst.getCustomErrorConst(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND.getErrorId(), respCommonModel.getRetCode()));
                        result.setError(errorConst);
                        result.setData(null);
                        linearActuator.setResult(result);
                    }
                });
            }
        }, result, 5200L);

        return result;
    }

    /**
     * Reacts to SmartDeviceManager: device add and remove events maintain NET_NOUMENON entries
     * under prefixed ids, and auth token events start or drop an auth-token gateway login
     * depending on state.
     */
    SmartDeviceManagerListener smartListener = new SmartDeviceManagerListener() {
        @Override
        public void onStateChange(int authType) {

        }

        @Override
        public void onDeviceAdd(String devId) {

            // Refreshes the prefix before building ids. By precedence the condition is "stored
            // prefix empty, or (new prefix non-empty and different)": stored "P1" and new "P2"
            // gives "P2"; stored "P1" and new "" keeps "P1".
            String smartDevicePrefix2 = SmartDeviceManager.getInstance().getDevicePrefix();

            if (TextUtils.isEmpty(smartDevicePrefix) || !TextUtils.isEmpty(smartDevicePrefix2) && !smartDevicePrefix.equals(smartDevicePrefix2)) {
                smartDevicePrefix = smartDevicePrefix2;
                Logger.debug("onDeviceAdd mSmartDevicePrifix : " + smartDevicePrefix);
            }
            Logger.debug("USmartDeviceManager : onDeviceAdd " + devId);
            // Builds the prefixed id from the refreshed prefix and creates or updates the entry.
            addSmartDevice(devId);
        }

        @Override
        public void onDeviceRemove(String devId) {
            String smartDevicePrefix2 = SmartDeviceManager.getInstance().getDevicePrefix();

            if (TextUtils.isEmpty(smartDevicePrefix) || !TextUtils.isEmpty(smartDevicePrefix2) && !smartDevicePrefix.equals(smartDevicePrefix2)) {
                smartDevicePrefix = smartDevicePrefix2;
                Logger.debug("onDeviceRemove mSmartDevicePrifix : " + smartDevicePrefix);
            }


            // Same prefixed id as addSmartDevice, so a remove finds the entry an add created.
            String noumenonDeviceId = smartDevicePrefix + devId;
            uSDKDevice uSDKDevice = deviceMap.get(noumenonDeviceId);
            if (uSDKDevice == null) {
                Logger.error("device map have no this device" + noumenonDeviceId);
            } else {
                // Only the noumenon channel is cleared; the entry stays in deviceMap.
                uSDKDevice.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_NOUMENON);
            }
        }

        // Behaviour by state. STATE_NO: authType 0 is ignored and any other type logs in with the
        // token. STATE_USER: nothing happens. STATE_SDK: authType 1 with the same token
        // (case-insensitive) does nothing, a new token disconnects and then logs in again, and
        // authType 0 disconnects.
        @Override
        public void onAuthToken(final int authType, final String authToken) {
            Logger.debug("onAuthToken connectToGateway authToken<%s>", TextUtils.isEmpty(authToken) ? "empty" : "***");
            if (state == DeviceManagerState.STATE_NO) {
                if (authType == 0) {
                    Logger.warn("invoke direct auth before authed");
                    return;
                }
                // The result is only logged; a failed login leaves state at STATE_NO, so a later
                // token event tries again.
                connectWithAuthToken(authToken, new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst uSDKErrorConst) {
                        Logger.debug("onAuthToken connectToGateway result <%s>", uSDKErrorConst.getValue());
                    }
                });
            } else if (state == DeviceManagerState.STATE_USER) {

            } else if (state == DeviceManagerState.STATE_SDK) {
                if (authType == 1) {
                    // Compared case-insensitively with the session token; an unchanged token
                    // avoids a needless disconnect and reconnect.
                    if (authToken != null && authToken.equalsIgnoreCase(UserSession.getInstance().getToken())) {
                        Logger.debug("onAuthToken REVOKE_AUTH_LOGOUT_LOGIN but token unchanged so return direct");
                        return;
                    }
                    disconnectToGateway(new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst disResult) {
                            if (uSDKErrorConst.RET_USDK_OK == disResult) {
                                // The new login starts only after the old one is gone; if the
                                // disconnect fails, nothing further happens.
                                connectWithAuthToken(authToken, new IuSDKCallback() {
                                    @Override
                                    public void onCallback(uSDKErrorConst uSDKErrorConst) {
                                        Logger.debug("onAuthToken connectToGateway result <%s>", uSDKErrorConst.getValue());
                                    }
                                });
                            }
                        }
                    });
                } else if (authType == 0) {
                    disconnectToGateway(null);
                }
            }
        }
    };


    /**
     * Installs smartListener; until this runs, smart device events do not reach the registry.
     */
    protected void registerSmartListener() {
        SmartDeviceManager.getInstance().setListener(smartListener);
    }

    private void addSmartDevice(String devId) {
        // The device must already be known to SmartDeviceManager; otherwise the add is logged and
        // dropped.
        SmartDevice smartDevice = SmartDeviceManager.getInstance().getDevice(devId);
        if (smartDevice == null) {
            Logger.error("get smart device<%s> from SmartDeviceManager fail!!", devId);
            return;
        }

        String noumenonId = smartDevicePrefix + devId;
        uSDKDevice uSDKDevice = deviceMap.get(noumenonId);
        if (uSDKDevice == null) {
            uSDKDevice = createNoumenonDevice(smartDevice, noumenonId);
            if (uSDKDevice != null) {
                registerDevice(uSDKDevice); //添加到sdk管理list
                notifyDeviceAdded(uSDKDevice);
            }
        } else {
            // A known entry only gets its noumenon channel refreshed with the current uplusId.
            com.galdarix.uhome.usdk.api.ConnectInfo baseInfo = new com.galdarix.uhome.usdk.api.ConnectInfo();
            baseInfo.uplusId = smartDevice.getUplusId();

            uSDKDevice.updateControlDevice(baseInfo, uSDKDeviceNetTypeConst.NET_NOUMENON);

            Logger.info("add a already exist device!");
        }
    }

    /**
     * Prefix SmartDeviceManager reports for noumenon ids; refreshed by smartListener before each
     * add and remove.
     */
    private String smartDevicePrefix;


    /**
     * Adds a device to the registry and arranges for it to remove itself. put replaces any entry
     * with the same id without detaching the old object.
     */
    private void registerDevice(uSDKDevice device) {
        if (device != null) {
            // The device reports its own deletion by id and is then dropped from deviceMap; a null
            // id is ignored.
            device.setDeviceDelListener(new DeviceDelListener() {
                @Override
                public void onDeviceDel(String deviceId) {
                    if (deviceId != null)
                        deviceMap.remove(deviceId);
                }
            });
            deviceMap.put(device.getDeviceId(), device);
        }
    }

    /**
     * Start of the latest SmartLink run, written by runSmartLinkConfig; its config log and the
     * bind-success log in requestBindDevice measure elapsed time from it.
     */
    private long configStartTime;

    /**
     * 注册云端监听
     */
    private void registerCloudListener() {
        // The listener is attached only when a cloud user exists, and initCloudUser calls this
        // right after creating one.
        if (cloudUser != null) {

            cloudUser.setListener(new CloudUserListener() {
                // A bind pushed by the cloud: the device is added to the remote list, created or
                // switched to NET_REMOTE, given the pushed token, and its id is recorded in
                // pendingBindDeviceIds so a running requestBindDevice can treat certain server
                // errors as success.
                @Override
                public void onDeviceBind(String token, String devId, String uplusId) {
                    addRemoteDevices(Arrays.asList(new uSDKDeviceInfo(devId, uplusId, true)));
                    uSDKDevice device = getDevice(devId);
                    if (device == null) {
                        // addRemoteDevice returns null only when cloudUser is null, hence the null
                        // checks below.
                        device = addRemoteDevice(new uSDKDeviceInfo(devId, uplusId, true));
                    } else {
                        com.galdarix.uhome.usdk.api.ConnectInfo baseInfo = new com.galdarix.uhome.usdk.api.ConnectInfo();
                        baseInfo.uplusId = uplusId;
                        device.updateControlDevice(baseInfo, uSDKDeviceNetTypeConst.NET_REMOTE);
                    }

                    if (device != null) {
                        // The token from the bind event, not the session token, is set on the
                        // device.
                        device.setToken(token); //设置token
                    }
                    if (pendingBindDeviceIds == null) {
                        pendingBindDeviceIds = new ArrayList<>();
                    }
                    if (device != null) {
                        pendingBindDeviceIds.add(device.getDeviceId());
                    }
                    // Listeners are notified even when no device object could be created.
                    UsdkNotifier.getInstance().notifyDeviceBind(token, devId);
                }

                // An unbind pushed by the cloud: the id leaves the remote list and is recorded in
                // pendingUnbindDeviceIds for unbindDeviceSync, then the device loses its remote
                // channel and user. Unknown ids are only logged and trigger no notification.
                @Override
                public void onDeviceUnbind(String token, String devId) {
                    removeRemoteDevices(Arrays.asList(devId));
                    uSDKDevice device = getDevice(devId);
                    if (device == null) {
                        Logger.error("unbind can not find device<%s>", devId);
                    } else {
                        if (pendingUnbindDeviceIds == null) {
                            pendingUnbindDeviceIds = new ArrayList<>();
                        }
                        pendingUnbindDeviceIds.add(device.getDeviceId());
                        device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                        device.lostUser();
                        UsdkNotifier.getInstance().notifyDeviceUnbind(token, devId);
                    }
                }

                // An invalidated token detaches every registered device from the cloud and the
                // user before listeners are told.
                @Override
                public void onInvalidToken(String token) {
                    for (String deviceId : deviceMap.keySet()) {
                        uSDKDevice device = getDevice(deviceId);
                        if (device == null) {
                            Logger.error("onInvalidToken can not find device<%s>", deviceId);
                            return;
                        } else {
                            device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                            device.lostUser();
                        }
                    }
                    UsdkNotifier.getInstance().notifyInvalidToken(token);
                }


                @Override
                public void onErrorInfo(String errCode) {
                    UsdkNotifier.getInstance().notifyErrorInfo(errCode);
                }

                // On each cloud connection change, every device in the remote list either
                // refreshes its cloud state or, if missing from deviceMap, is created, so a
                // reconnect restores entries removed in the meantime.
                @Override
                public void onConnectionStateChange(CloudConnectionState state) {
                    if (remoteDeviceMap != null) {
                        // Copy of the values so the loop is not disturbed by concurrent list
                        // changes.
                        ArrayList<uSDKDeviceInfo> remoteDeviceList = new ArrayList<uSDKDeviceInfo>(remoteDeviceMap.values());
                        for (uSDKDeviceInfo dev : remoteDeviceList) {
                            uSDKDevice device = getDevice(dev.getDeviceId());
                            if (device != null) {
                                device.onCloudStateChange();
                            } else {
                                addRemoteDevice(dev);
                            }
                        }
                    }
                    // The cloud state is mapped to the public enum by constant name, which relies
                    // on both enums using the same names.
                    UsdkNotifier.getInstance().notifyCloudStateChange(uSDKCloudConnectionState.getInstance(state.name()));
                }

                @Override
                public void onDeviceListSync(List<CloudDeviceInfo> deviceList) {
                    // Cloud-pushed lists go through the same merge as a login.
                    syncCloudDevices(deviceList);
                }

            });
        }
    }

    /**
     * Guards the lookup-and-create in addRemoteDevice.
     */
    private Object syncLock = new Object();

    /**
     * uSDK 回调监听
     *
     * @return 返回uSDK回调监听实例
     */
    public IuSDKDeviceManagerListener getDeviceManagerListener() {
        return listener;
    }


    /**
     * 根据设备mac获取uSDK预编译设备实例
     *
     * @param mac 设备mac
     * @return 返回uSDK预编译设备实例
     */
    @Deprecated
    @CompatApi
    public uSDKDevice getDeviceByMac(String mac) {
        // The mac is treated as a device id, with the same uppercase and suffix lookup.
        return getDevice(mac);
    }


    /**
     * 根据设备Id获取uSDK预编译设备实例
     *
     * @param deviceId 设备Id
     * @return 返回uSDK预编译设备实例
     */
    public uSDKDevice getDevice(String deviceId) {
        // Looks up a device by id, case-insensitively for uppercase keys. An exact match on the
        // uppercased id wins; otherwise the first key ending with it is returned. Example: keys
        // {"XYZ123"} and query "z123" gives "Z123", no exact hit, and "XYZ123".endsWith("Z123")
        // returns that device. A null or empty id returns null.
        uSDKDevice ret = null;
        if (!TextUtils.isEmpty(deviceId)) {
            String uDeviceId = deviceId.toUpperCase();
            /*设备ID可能带前缀，按后缀匹配查找设备*/
            ret = deviceMap.get(uDeviceId);
            // The suffix scan covers ids stored with a prefix, such as the noumenon ids; with
            // several matching keys the map's iteration order decides which one is returned.
            if (ret == null) {
                Set<String> deviceSet = deviceMap.keySet();
                for (String key : deviceSet) {
                    if (key.endsWith(uDeviceId)) {
                        ret = deviceMap.get(key);
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 获取预编译设备实例列表
     *
     * @return 返回预编译设备实例列表
     */
    public ArrayList<uSDKDevice> getDeviceList() {
        // A new list each call, so callers may change it; the contents are filtered by
        // interestDeviceTypes.
        ArrayList<uSDKDevice> res = new ArrayList<uSDKDevice>(deviceMap.values());
        return SdkUtils.filterByTypes(res, interestDeviceTypes);
    }

    /**
     * 获取指定类型预编译设备
     *
     * @param deviceType : uSDK设备类型
     */
    public ArrayList<uSDKDevice> getDeviceList(uSDKDeviceTypeConst deviceType) {
        // The snapshot is first filtered by interestDeviceTypes in getDeviceList and then by this
        // single type.
        ArrayList<uSDKDeviceTypeConst> types = new ArrayList<uSDKDeviceTypeConst>(1);
        types.add(deviceType);
        return SdkUtils.filterByTypes(getDeviceList(), types);
    }

    /**
     * 按指定模式配置设备。不建议使用。
     *
     * @param deviceConfigMode : 配置模式
     * @param waitingConfirm   : SmartLink模式下是否等待配置结果
     * @param deviceConfigInfo : 设备配置信息
     * @return 错误码
     */
    @Deprecated
    @CompatApi
    public uSDKErrorConst setDeviceConfigInfo(uSDKDeviceConfigModeConst deviceConfigMode, final Boolean waitingConfirm, final uSDKDeviceConfigInfo deviceConfigInfo) {
        // Blocking wrapper for two configuration modes. Any other mode returns
        // ERR_USDK_INVALID_PARAM.
        switch (deviceConfigMode) {
            case CONFIG_MODE_SOFTAP: {
                // SoftAp goes through the deprecated two-argument configDeviceBySoftAp (no
                // security, no search, 60 s) and waits at most 5200 ms, returning ERR_USDK_TIMEOUT
                // if the result comes later.
                final LinearActuator actuator = new LinearActuator<uSDKErrorConst>();
                Object result = actuator.execute(new Runnable() {
                    @Override
                    public void run() {
                        configDeviceBySoftAp(deviceConfigInfo, new IuSDKCallback() {
                            @Override
                            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                                actuator.setResult(uSDKErrorConst);
                            }
                        });
                    }
                }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
                return (uSDKErrorConst) result;
            }
            case CONFIG_MODE_SMARTCONFIG: {
                // Only the SmartLink branch checks for a null config info.
                if (deviceConfigInfo == null) {
                    Logger.warn("deviceConfigInfo is null");
                    return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
                }
                final String ssid = deviceConfigInfo.getApSsid();
                final String password = deviceConfigInfo.getApPassword();
                final APSmartConfigResult result = new APSmartConfigResult();
                // With waitingConfirm the call blocks for 60 s of configuration plus 200 ms (60200
                // ms), and the callback fills result with the error and device.
                if (waitingConfirm) {
                    final LinearActuator linearActuator = new LinearActuator<Boolean>();
                    linearActuator.execute(new Runnable() {
                        @Override
                        public void run() {
                            configDeviceBySmartLink(ssid, password, 60, new IuSDKSmartLinkCallback() {
                                @Override
                                public void onSmartLinkCallback(uSDKDevice onLineDevice, uSDKErrorConst smartLinkResult) {
                                    result.setResultError(smartLinkResult);
                                    result.setDevice(onLineDevice);
                                    linearActuator.setResult(true);
                                }
                            });
                        }
                    }, false, 60 * 1000 + 200);
                } else {
                    // Without waitingConfirm a 15 s SmartLink run starts with no callback, and the
                    // return below reads the untouched result object because nothing writes to it
                    // on this path.
                    configDeviceBySmartLink(ssid, password, 15, null);
                }
                return result.getResultError();
            }
        }
        return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
    }

    @Deprecated
    @CompatApi
    private APSmartConfigResult setSmartConfigV2(Context context, uSDKDeviceConfigInfo deviceConfigInfo) {
        // Fixed 60 s default for the overload below.
        return setSmartConfigV2(context, deviceConfigInfo, 60);
    }

    @Deprecated
    @CompatApi
    private APSmartConfigResult setSmartConfigV2(Context context, uSDKDeviceConfigInfo deviceConfigInfo, int timeout) {

        String ssid = deviceConfigInfo.getApSsid();
        String password = deviceConfigInfo.getApPassword();

        // The mac is passed to runSmartLinkConfig as the device id to wait for, with no uplusId
        // and no security; the call blocks the caller for up to the timeout plus the device wait.
        String deviceId = deviceConfigInfo.getDeviceMac();
        String uplusId = null;
        boolean isSecurity = false;
        return runSmartLinkConfig(ssid, password, deviceId, uplusId, isSecurity, timeout);
    }

    /**
     * SoftAp配置设备，需设备在配网模式下。不建议使用。
     *
     * @param deviceConfigInfo 需要配置的设备的配置信息
     * @param isSecurity       是否安全连接，true->是
     * @param softApCallback   配置结果回调
     */
    @Deprecated
    public void configDeviceBySoftAp(uSDKDeviceConfigInfo deviceConfigInfo, boolean isSecurity, final IuSDKCallback softApCallback) {
        // Adapter over the full SoftAp path with no search and a 60 s timeout; only the error
        // reaches the IuSDKCallback, and the found device and the config-sent event are dropped.
        configDeviceBySoftAp(deviceConfigInfo, isSecurity, false, 60, new IuSDKSoftApCallback() {
            @Override
            public void onSoftApConfigCallback(uSDKDevice onLineDevice, uSDKErrorConst softApResult) {
                if (softApCallback != null) {
                    softApCallback.onCallback(softApResult);
                }
            }

            @Override
            public void sendConfigInfoSuccess() {

            }
        });
    }

    /**
     * 以SoftAp方式配置设备。
     *
     * @param deviceConfigInfo 需要配置的设备的配置信息
     * @param isSecurity       是否安全连接，true->是
     * @param timeout          配置超时时长
     * @param softApCallback   配置结果回调
     */
    public void configDeviceBySoftAp(uSDKDeviceConfigInfo deviceConfigInfo, boolean isSecurity, int timeout, final IuSDKSoftApCallback softApCallback) {
        // Public SoftAp entry that searches for the device after the configuration is sent, so the
        // callback can carry the device found.
        configDeviceBySoftAp(deviceConfigInfo, isSecurity, true, timeout, softApCallback);
    }

    private void configDeviceBySoftAp(uSDKDeviceConfigInfo deviceConfigInfo, boolean isSecurity, boolean isSearch, int timeout, final IuSDKSoftApCallback softApCallback) {
        // Synchronous search is the default; only the in-progress-guarded overload uses the
        // asynchronous variant.
        configDeviceBySoftAp(deviceConfigInfo, isSecurity, isSearch, false, timeout, softApCallback);
    }

    /**
     * Core SoftAp flow: report a trace "call" with the parameters, run runSoftApConfig in the
     * background, report a trace "return" with the outcome, then hand device and error to the
     * callback.
     */
    private void configDeviceBySoftAp(final uSDKDeviceConfigInfo deviceConfigInfo, final boolean isSecurity, final boolean isSearch,
                                      final boolean isAsynchronousSearch, final int timeout, final IuSDKSoftApCallback softApCallback) {
        final TraceNode traceNode = createTraceNode();
        traceNode.setBusinessName("configDeviceBySoftAp");
        traceNode.add("ctype", isSecurity ? "1" : "2");
        traceNode.add("cfg", "2");
        traceNode.add("dId", deviceConfigInfo.getMac());
        traceNode.add("ver", "4.4.03");

        IMPSendMsg impSendMsg = new IMPSendMsg();
        impSendMsg.put("ssid", deviceConfigInfo.getApSsid());
        // Only the encoded form of the password goes into the trace message.
        impSendMsg.put("passwd", SdkUtils.encodePassword(deviceConfigInfo.getApSsid(), deviceConfigInfo.getApPassword()));
        // Either search mode is traced as "1".
        impSendMsg.put("search", (isSearch || isAsynchronousSearch) ? "1" : "0");
        impSendMsg.put("timeout", timeout);
        // Domain and port are traced only when a gateway domain is set.
        if (!TextUtils.isEmpty(deviceConfigInfo.getMainGatewayDomain())) {
            impSendMsg.put("domain", deviceConfigInfo.getMainGatewayDomain());
            impSendMsg.put("port", deviceConfigInfo.getMainGatewayPort());
        }
        if (!TextUtils.isEmpty(deviceConfigInfo.getCountry())) {
            impSendMsg.put("country", deviceConfigInfo.getCountry());
        }

        traceNode.add("ipm", impSendMsg.toJsonString());
        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
        if (traceReporter != null) {
            traceReporter.reportCall(traceNode);
        }

        new BackgroundTask<Void, Void, APSmartConfigResult>() {
            @Override
            protected APSmartConfigResult doInBackground(Void... params) {
                // runSoftApConfig returns a new result object on every path, so onPostExecute
                // receives a non-null result.
                return runSoftApConfig(deviceConfigInfo, isSecurity, isSearch, isAsynchronousSearch, timeout, softApCallback);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult apSmartConfigResult) {
                final TraceNode traceNode = createTraceNode();
                traceNode.setBusinessName("configDeviceBySoftAp");
                traceNode.add("ver", "4.4.03");

                traceNode.add("dId", deviceConfigInfo.getMac());
                // On success the device id in the trace is replaced by the found device's id, and
                // the security type is added only when it is 0 or more.
                if (apSmartConfigResult != null && apSmartConfigResult.getResultError() != null) {
                    traceNode.add("code", String.valueOf(apSmartConfigResult.getResultError().getErrorId()));
                    if (uSDKErrorConst.RET_USDK_OK == apSmartConfigResult.getResultError() && apSmartConfigResult.getDevice() != null) {
                        traceNode.add("dId", apSmartConfigResult.getDevice().getDeviceId());
                        traceNode.add("stype", apSmartConfigResult.getDevice().getSecurityVersion() > -1 ? String.valueOf(apSmartConfigResult.getDevice().getSecurityVersion()) : null);
                    }
                }
                TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                if (traceReporter != null) {
                    traceReporter.reportReturn(traceNode);
                }

                // With no callback the result is only logged.
                if (softApCallback == null) {
                    Logger.info("configDeviceBySoftap callback is null,so give up this callback.");
                } else {
                    Logger.info("configDeviceBySoftap return<%s>,device is <%s>", apSmartConfigResult.getResultError(), apSmartConfigResult.getDevice());
                    softApCallback.onSoftApConfigCallback(apSmartConfigResult.getDevice(), apSmartConfigResult.getResultError());
                }
            }
        }.execute();
    }

    /**
     * Blocking SoftAp run: validates the timeout, sends the config through ConfigManager, waits
     * timeout*1000+200 ms, then, when searching, polls for the device for whatever seconds remain.
     * The result starts as ERR_USDK_TIMEOUT, which is also what the wait falls back to.
     */
    private APSmartConfigResult runSoftApConfig(final uSDKDeviceConfigInfo deviceConfigInfo, final boolean isSecurity, final boolean isSearch,
                                                boolean isAsynchronousSearch, int timeout, final IuSDKSoftApCallback softApCallback) {
        final APSmartConfigResult result = new APSmartConfigResult();
        /*check condisions*/
        if (!uSDKManager.getSingleInstance().isStarted()) {
            result.setResultError(uSDKErrorConst.ERR_USDK_UNSTARTED);
            return result;
        }
        // Allowed timeout is 30 to 120 s, or 5 to 120 s in asynchronous-search mode. Example: 5 s
        // passes only in that mode, and 20 s is rejected unless it is set.
        int minimumTimeout = 30;
        if (isAsynchronousSearch)
            minimumTimeout = 5;
        if ((timeout < minimumTimeout || timeout > 120)) {
            Logger.error("illegal parameter timeout :" + timeout);
            result.setResultError(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return result;
        }
        result.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
        // The config info is built from the caller's uSDKDeviceConfigInfo once and reused for the
        // send, the trace and the device search.
        final CfgInfo devCfgInfo = deviceConfigInfo.getDeviceConfigInfo();
        // A local start time; the configStartTime field that the SmartLink path uses is not
        // touched here.
        final long configStartTime = System.currentTimeMillis();
        final LinearActuator linearActuator = new LinearActuator<APSmartConfigResult>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().configBySoftAp(devCfgInfo, isSecurity, new ResultCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        if (errorConst == ErrorConst.RET_USDK_OK) {
                            result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
                            result.setDevice(null);

                            // The config-sent notice is posted to the main thread before the
                            // blocking wait is released, so the app hears about it while the
                            // device search is still running.
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only when searching; the asynchronous path learns of success
                                    // through its own callback in configDeviceBySoftAp.
                                    if (softApCallback != null && isSearch) {
                                        softApCallback.sendConfigInfoSuccess();
                                    }
                                }
                            });
                        } else {
                            result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
                            result.setDevice(null);
                        }
                        // Failures are stored too, so the wait ends at once with the ConfigManager
                        // error instead of the timeout.
                        linearActuator.setResult(result);
                    }
                }, new DataStreamListener() {
                    @Override
                    public void onDataStart() {
                        // Trace "request" emitted when data starts flowing to the device.
                        final TraceNode traceNode = createTraceNode();
                        traceNode.setBusinessName("configDeviceBySoftAp");
                        traceNode.add("ctype", isSecurity ? "1" : "2");
                        traceNode.add("cfg", "2");
                        traceNode.add("dId", deviceConfigInfo.getMac());
                        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                        if (traceReporter != null) {
                            traceReporter.reportRequest(traceNode);
                        }
                    }

                    @Override
                    public void onDataEnd(int type, Object smartLinkData) {
                        // Trace "response" with the data-stream type code when the exchange ends.
                        final TraceNode traceNode = createTraceNode();
                        traceNode.setBusinessName("configDeviceBySoftAp");
                        traceNode.add("code", "" + type);
                        traceNode.add("dId", devCfgInfo.getDeviceId());
                        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                        if (traceReporter != null) {
                            traceReporter.reportResponse(traceNode);
                        }
                    }
                });
            }
        }, result, (timeout * 1000 + 200));

        // The device search runs only after a successful send and only in synchronous-search mode.
        if (result.getResultError() == uSDKErrorConst.RET_USDK_OK) {
            if (isSearch) {
                // Whole seconds, rounded down by the integer division. Example: timeout 60 and
                // 12.9 s spent gives 12, so parseSoftApConfigResult polls for up to 48 s.
                int configTakeTime = (int) ((System.currentTimeMillis() - configStartTime) / 1000);
                parseSoftApConfigResult(devCfgInfo.getSsid(), devCfgInfo.getDeviceId(), timeout - configTakeTime, result);
            }
        }
        return result;
    }

    /**
     * 解析softAp配网结果
     *
     * @param ssid        配网ssid
     * @param deviceMac   需要找的设备mac
     * @param maxTime     配网超时时间
     * @param softApConfigResult 配网结果解析出来，存这里
     */
    private void parseSoftApConfigResult(String ssid, String deviceMac, int maxTime, APSmartConfigResult softApConfigResult) {
        // Polls the registry through findMatchDevice every 500 ms until the device with this id
        // appears or maxTime seconds pass, and writes the outcome into softApConfigResult.
        Logger.info("parseSoftApConfigResult devId<%s> ", deviceMac);
        uSDKDevice configDevice;
        long maxLastTime = System.currentTimeMillis() + maxTime * 1000;
        while (true) {
            configDevice = findMatchDevice(deviceMac);
            if (configDevice != null) {
                softApConfigResult.setResultError(uSDKErrorConst.RET_USDK_OK);
                softApConfigResult.setDevice(configDevice);
                Logger.info("parseSoftApConfigResult RET_USDK_OK");
                return;
            }
            long currentTime = System.currentTimeMillis();
            // The deadline is checked after a lookup, so at least one lookup runs even when
            // maxTime is 0 or negative.
            if (maxLastTime - currentTime < 0) {
                break;
            }
            SystemClock.sleep(500);
        }
        // On a miss, the phone's current SSID selects the error: an SSID different from the config
        // SSID gives the not-switched error, and the same SSID gives the found-no-device error.
        String currentSSID = WifiUtils.getSsid(UserSession.getInstance().getContext());
        if (!ssid.contentEquals(currentSSID)) {
            softApConfigResult.setDevice(null);
            softApConfigResult.setResultError(uSDKErrorConst.ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID);
            Logger.info("parseSoftApConfigResult ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID");
        } else {
            softApConfigResult.setDevice(null);
            softApConfigResult.setResultError(uSDKErrorConst.ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE);
            Logger.info("parseSoftApConfigResult ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE");
        }
    }

    @Deprecated
    public void configDeviceBySoftAp(uSDKDeviceConfigInfo deviceConfigInfo, final IuSDKCallback softApCallback) {
        // Deprecated form: no security, no search, 60 s.
        configDeviceBySoftAp(deviceConfigInfo, false, softApCallback);
    }

    @CompatApi
    public void configDeviceBySmartLink(String ssid, String password, final IuSDKSmartLinkCallback smartLinkCallback) {

        // Compatibility overloads fill in defaults: no device id, no uplusId, no security, and 60
        // s unless a timeout is given.
        String deviceId = null;
        String uplusId = null;
        boolean isSecurity = false;
        configDeviceBySmartLink(ssid, password, deviceId, uplusId, isSecurity, 60, smartLinkCallback);

    }

    @CompatApi
    public void configDeviceBySmartLink(String ssid, String password, int timeout, final IuSDKSmartLinkCallback smartLinkCallback) {
        String deviceId = null;
        String uplusId = null;
        boolean isSecurity = false;
        configDeviceBySmartLink(ssid, password, deviceId, uplusId, isSecurity, timeout, smartLinkCallback);
    }

    @CompatApi
    public void configDeviceBySmartLink(String ssid, String password, String deviceId,
                                        final IuSDKSmartLinkCallback smartLinkCallback) {

        String uplusId = null;
        boolean isSecurity = false;
        configDeviceBySmartLink(ssid, password, deviceId, uplusId, isSecurity, 60, smartLinkCallback);

    }

    @CompatApi
    public void configDeviceBySmartLink(String ssid, String password, String deviceId, int timeout,
                                        final IuSDKSmartLinkCallback smartLinkCallback) {

        String uplusId = null;
        boolean isSecurity = false;
        configDeviceBySmartLink(ssid, password, deviceId, uplusId, isSecurity, timeout, smartLinkCallback);
    }

    @CompatApi
    public void configDeviceBySmartLink(String ssid, String password, String deviceId, int timeout, boolean isSecurity,
                                        final IuSDKSmartLinkCallback smartLinkCallback) {
        String uplusId = null;
        configDeviceBySmartLink(ssid, password, deviceId, uplusId, isSecurity, timeout, smartLinkCallback);
    }

    /**
     * SmartLink配置设备，和设备进行匹配，并通过回调返回匹配信息。
     *
     * @param ssid              路由器ssid，建议传递当前appwifi的SSID
     * @param password          路由器密码，建议传递当前appwifi的密码
     * @param deviceId          设备的唯一标识
     * @param uplusId           设备的体系结构
     * @param isSecurity        是否安全连接，true->是
     * @param timeout           配置超时时长
     * @param smartLinkCallback 配置结果回调
     */

    @CompatApi
    public void configDeviceBySmartLink(final String ssid, final String password, final String deviceId, final String uplusId,
                                        final boolean isSecurity, final int timeout, final IuSDKSmartLinkCallback smartLinkCallback) {
        // Public SmartLink entry: uppercases the target id, reports a trace "call", runs
        // runSmartLinkConfig in the background, reports a trace "return" including the scm value,
        // and hands device and error to the callback.
        final String configDeviceId = deviceId == null ? null : deviceId.toUpperCase();
        final TraceNode traceNode = createTraceNode();
        traceNode.setBusinessName("configDeviceBySmartLink");
        traceNode.add("ctype", isSecurity ? "1" : "2");
        traceNode.add("cfg", "1");
        traceNode.add("dId", configDeviceId);
        traceNode.add("ver", "4.4.03");

        final IMPSendMsg impSendMsg = new IMPSendMsg();
        impSendMsg.put("typeid", uplusId);
        impSendMsg.put("ssid", ssid);
        // The password is traced only in encoded form.
        impSendMsg.put("passwd", SdkUtils.encodePassword(ssid, password));
        impSendMsg.put("timeout", timeout);
        traceNode.add("ipm", impSendMsg.toJsonString());
        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
        if (traceReporter != null) {
            traceReporter.reportCall(traceNode);
        }

        new BackgroundTask<Void, Void, APSmartConfigResult>() {

            @Override
            protected APSmartConfigResult doInBackground(Void... voids) {
                return runSmartLinkConfig(ssid, password, configDeviceId, uplusId, isSecurity, timeout);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult apSmartConfigResult) {
                final TraceNode traceNode = createTraceNode();
                traceNode.setBusinessName("configDeviceBySmartLink");
                // The return trace starts with the caller's id as given, not uppercased, and is
                // replaced by the found device's id on success.
                traceNode.add("dId", deviceId);
                traceNode.add("ver", "4.4.03");

                if (apSmartConfigResult != null && apSmartConfigResult.getResultError() != null) {
                    traceNode.add("code", String.valueOf(apSmartConfigResult.getResultError().getErrorId()));
                    if (apSmartConfigResult.getResultError() == uSDKErrorConst.RET_USDK_OK && apSmartConfigResult.getDevice() != null) {
                        traceNode.add("dId", apSmartConfigResult.getDevice().getDeviceId());
                        traceNode.add("stype", apSmartConfigResult.getDevice().getSecurityVersion() > -1 ? String.valueOf(apSmartConfigResult.getDevice().getSecurityVersion()) : null);
                        traceNode.add("scm", apSmartConfigResult.getScm());
                    }
                }
                TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                if (traceReporter != null) {
                    traceReporter.reportReturn(traceNode);
                }

                // With no callback the result is only logged.
                if (smartLinkCallback == null) {
                    Logger.info("configDeviceBySmartLink callback is null,so give up this callback.");
                } else {
                    Logger.info("configDeviceBySmartLink return<%s>,device is <%s> scm is <%s>", apSmartConfigResult.getResultError(), apSmartConfigResult.getDevice(), apSmartConfigResult.getScm());
                    smartLinkCallback.onSmartLinkCallback(apSmartConfigResult.getDevice(), apSmartConfigResult.getResultError());
                }
            }
        }.execute();
    }

    private APSmartConfigResult runSmartLinkConfig(final String ssid, final String password, final String deviceId, final String uplusId, final boolean isSecurity, final int timeout) {
        // Written to the field so later logs, including the bind-success log, measure from this
        // start.
        configStartTime = System.currentTimeMillis();
        final APSmartConfigResult apResult = new APSmartConfigResult();
        //check condisions
        if (!uSDKManager.getSingleInstance().isStarted()) {
            apResult.setResultError(uSDKErrorConst.ERR_USDK_UNSTARTED);
            return apResult;
        }

        // Only negative timeouts are rejected; 0 passes, in which case the remaining-time check
        // below reports ERR_USDK_TIMEOUT.
        if (timeout < 0) {
            Logger.error("illegal parameter timeout :" + timeout);
            apResult.setResultError(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return apResult;
        }
        // Preset so that a wait ending without a callback reports a timeout.
        apResult.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);

        // 配网回调返回的设备ID，成功后据此查找上线设备
        final String[] resultDeviceId = {""};
        // The one-element array above lets the callback store the device id ConfigManager reports,
        // for the device search after a success.
        final long startTime = System.currentTimeMillis();
        final LinearActuator linearActuator = new LinearActuator<APSmartConfigResult>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().configBySmartLink(ssid, password, deviceId, uplusId, timeout, isSecurity, new DeviceConfigCallback() {
                    @Override
                    public void onConfigResult(String configResultId, ErrorConst errorResult) {
                        Logger.debug("tryConfigDeviceBySmartLink result<%s> time<%d>", errorResult, System.currentTimeMillis() - configStartTime);
                        // Any result except ERR_USDK_DEVICE_CONFIG_IN_PROGRESS clears the cancel
                        // flag before waitForSmartLinkDevice starts polling; an in-progress result
                        // leaves an earlier stop in effect.
                        if (errorResult != ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS) {
                            setSmartConfigCanceled(false);
                        }
                        resultDeviceId[0] = configResultId;
                        apResult.setResultError(uSDKErrorConst.getErrorConst(errorResult));
                        linearActuator.setResult(apResult);
                    }
                }, new DataStreamListener() {
                    @Override
                    public void onDataStart() {
                        final TraceNode traceNode = createTraceNode();
                        traceNode.setBusinessName("configDeviceBySmartLink");
                        traceNode.add("ctype", isSecurity ? "1" : "2");
                        traceNode.add("cfg", "1");
                        traceNode.add("dId", deviceId);
                        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                        if (traceReporter != null) {
                            traceReporter.reportRequest(traceNode);
                        }

                    }

                    @Override
                    public void onDataEnd(int type, Object smartLinkData) {
                        final TraceNode traceNode = createTraceNode();
                        traceNode.setBusinessName("configDeviceBySmartLink");
                        traceNode.add("code", "" + type);

                        // The stream data is read as a list whose element 0 is the device id and
                        // element 1 the scm value; an empty id falls back to the caller's id or
                        // "".
                        String tempDeviceId = (String) ((List) smartLinkData).get(0);
                        String tempScm = (String) ((List) smartLinkData).get(1);
                        if (TextUtils.isEmpty(tempDeviceId)) {
                            tempDeviceId = deviceId == null ? "" : deviceId;
                        }
                        traceNode.add("dId", tempDeviceId);
                        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                        if (traceReporter != null) {
                            traceReporter.reportResponse(traceNode);
                        }
                        // The scm value is kept on the result for the return trace.
                        apResult.setScm(tempScm);
                    }
                });
            }
        }, apResult, (timeout * 1000 + 200));

        uSDKErrorConst smartLinkResult = apResult.getResultError();
        String configDeviceId = deviceId;
        // Seconds left for the device search. Example: timeout 60 and 57.5 s spent gives 57, so 3
        // s remain; 60.1 s spent gives 60, so 0 remains and the result becomes ERR_USDK_TIMEOUT
        // even after a successful send.
        int configTakeTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        int maxLastTime = timeout - configTakeTime;
        if (maxLastTime <= 0) {
            apResult.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
        } else {
            // After a success the device is searched for under the id ConfigManager reported.
            if (uSDKErrorConst.RET_USDK_OK == smartLinkResult) {
                waitForSmartLinkDevice(maxLastTime, resultDeviceId[0], apResult);
            } else {
                // After a failure the search still runs, under the caller's id, when an id was
                // given and the error id is one of the two listed values.
                if (!TextUtils.isEmpty(configDeviceId)) {
                    if (smartLinkResult.getErrorId() == -21103 || smartLinkResult.getErrorId() == -21011) {
                        waitForSmartLinkDevice(maxLastTime, deviceId, apResult);
                    }
                }
            }
        }
        return apResult;
    }

    private void waitForSmartLinkDevice(int maxLinkTime, String configDeviceId, APSmartConfigResult apResult) {
        uSDKDevice configDevice;
        // Polls every 500 ms until the device appears, a stop sets smartConfigCanceled, or
        // maxLinkTime seconds pass; each exit writes its own error into apResult.
        long maxLastTime = System.currentTimeMillis() + maxLinkTime * 1000;
        while (true) {
            configDevice = findMatchDevice(configDeviceId);
            // Cancel is checked after the lookup and before the found check, so a stop wins even
            // in a round that found the device.
            if (smartConfigCanceled.get()) {
                apResult.setResultError(uSDKErrorConst.ERR_USDK_SMARTCONFIG_BE_CANCELED);
                return;
            }
            if (configDevice != null) {
                break;
            }
            long currentTime = System.currentTimeMillis();
            // Past the deadline the error is ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE, separate from
            // the plain timeout of the configuration step.
            if (maxLastTime - currentTime < 0) {
                Logger.info("config not find dev " + configDeviceId);
                apResult.setResultError(uSDKErrorConst.ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE);
                return;
            }
            SystemClock.sleep(500);
        }
        Logger.info("find config device :" + configDevice);
        apResult.setDevice(configDevice);
        apResult.setResultError(uSDKErrorConst.RET_USDK_OK);
    }

    private uSDKDevice findMatchDevice(String deviceId) {
        // Resolves a possibly shortened id to a registered device in two steps: the local search
        // list supplies the full id, then getDevice looks it up in the registry. Null or empty
        // input gives null.
        uSDKDevice uSDKDevice = null;
        Logger.debug("findMatchDeviceByDevId %s", deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            String macAddress = null;
            ArrayList<DeviceInfo2> deviceInfos = SearchManager.getInstance().getDeviceInfoList();
            for (DeviceInfo2 deviceInfo2 : deviceInfos) {
                // Case-insensitive suffix match on the search list; the first matching entry wins.
                if (deviceInfo2.getDeviceId() != null && deviceInfo2.getDeviceId().toUpperCase().endsWith(deviceId.toUpperCase())) {
                    macAddress = deviceInfo2.getDeviceId();
                    break;
                }
            }

            // A device not yet in the search list counts as not found, even if it is already in
            // the registry from the cloud.
            if (macAddress == null) {
                Logger.debug("findMatchDeviceByDevId %s, not found in search list", deviceId);
                return uSDKDevice;
            }

            // A device listed by search but not yet registered also yields null, so pollers try
            // again on the next round.
            uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(macAddress);
        }
        return uSDKDevice;
    }

    /**
     * 中止SmartLink配网模式。不建议使用。
     *
     * @return 返回错误码
     */
    @Deprecated
    @CompatApi
    public uSDKErrorConst stopDeviceConfig() {
        // Blocks the caller for up to 5200 ms.
        return stopSmartLinkSync();
    }

    /**
     * 中止SmartLink配网模式。
     *
     * @param callback 配网结果回调
     */
    @CompatApi
    public void stopSmartLinkConfig(final IuSDKCallback callback) {

        // The stop runs in the background and its result is handed to the callback from
        // onPostExecute.
        new BackgroundTask<Void, Void, uSDKErrorConst>() {

            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                return stopSmartLinkSync();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (callback == null) {
                    Logger.info("stopSmartLinkConfig callback is null,so give up this callback.");
                } else {
                    callback.onCallback(result);
                }
            }
        }.execute();
    }

    private uSDKErrorConst stopSmartLinkSync() {
        uSDKErrorConst ret = null;
        // When the SDK is not started the cancel flag is not set, unlike stopNoPasswordSync, which
        // sets it first.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        // The flag is raised before the stop request so a running waitForSmartLinkDevice ends with
        // ERR_USDK_SMARTCONFIG_BE_CANCELED whatever the stop returns.
        setSmartConfigCanceled(true);
        final LinearActuator actuator = new LinearActuator<uSDKErrorConst>();
        Object result = actuator.execute(new Runnable() {
            @Override
            public void run() {

                ConfigManager.getInstance().stopSmartLink(new ResultCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                }, null);
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        ret = (uSDKErrorConst) result;
        return ret;
    }

    /**
     * 查询SoftAp配网信息。不建议使用。
     *
     * @return 配网信息
     */
    @Deprecated
    @CompatApi
    public uSDKDeviceConfigInfo getDeviceConfigInfo() {
        // Blocks for up to 5200 ms and returns only the config info; the error code is dropped,
        // and null comes back if no result arrives in time.
        final LinearActuator linearActuator = new LinearActuator<uSDKDeviceConfigInfo>();
        Object deviceConfigInfo = linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                getSoftApDeviceConfigInfo(new IuSDKSoftApDeviceConfigInfoCallback() {
                    @Override
                    public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst error, uSDKDeviceConfigInfo deviceConfigInfo) {
                        linearActuator.setResult(deviceConfigInfo);
                    }
                });
            }
        }, null, 5200L);
        return (uSDKDeviceConfigInfo) deviceConfigInfo;
    }

    /**
     * 以SoftAp方式配置设备时，获取设备的配网信息。
     *
     * @param callback 配网信息回调
     */
    public void getSoftApDeviceConfigInfo(final IuSDKSoftApDeviceConfigInfoCallback callback) {
        // Reports a trace "call", queries the device's SoftAp config info in the background,
        // reports a trace "return" with the code and, on success, the device mac, then calls back
        // with both.
        final TraceNode traceNode = createTraceNode();
        traceNode.setBusinessName("getSoftApDeviceConfigInfo");
        traceNode.add("cfg", "2");
        traceNode.add("ver", "4.4.03");
        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
        if (traceReporter != null) {
            traceReporter.reportCall(traceNode);
        }

        new BackgroundTask<Void, Void, ConfigInfoResult>() {


            @Override
            protected ConfigInfoResult doInBackground(Void... voids) {
                return querySoftApConfigInfo();
            }

            @Override
            protected void onPostExecute(ConfigInfoResult result) {
                final TraceNode traceNode = createTraceNode();
                traceNode.setBusinessName("getSoftApDeviceConfigInfo");
                traceNode.add("ver", "4.4.03");

                // The mac is traced only for a successful result that carries config info.
                if (result.resultCode == uSDKErrorConst.RET_USDK_OK && result.configInfo != null) {
                    traceNode.add("dId", result.configInfo.getMac());
                }
                traceNode.add("code", String.valueOf(result.resultCode.getErrorId()));
                TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                if (traceReporter != null) {
                    traceReporter.reportReturn(traceNode);
                }

                if (callback == null) {
                    Logger.info("getSoftApDeviceConfigInfo callback is null,so give up this callback.");
                } else {
                    callback.onSoftApDeviceConfigInfoCallback(result.resultCode, result.configInfo);
                }
            }
        }.execute();

    }


    /**
     * Plain holder so the query can return an error code and the config info together from one
     * background step.
     */
    private class ConfigInfoResult {
        uSDKErrorConst resultCode;
        uSDKDeviceConfigInfo configInfo;
    }

    private ConfigInfoResult querySoftApConfigInfo() {
        final ConfigInfoResult result = new ConfigInfoResult();
        // Not started: returns with no config info.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            result.resultCode = uSDKErrorConst.ERR_USDK_UNSTARTED;
            return result;
        }
        // Preset timeout, and the same object is the wait's fallback, so a late callback leaves
        // ERR_USDK_TIMEOUT.
        result.resultCode = uSDKErrorConst.ERR_USDK_TIMEOUT;
        final LinearActuator linearActuator = new LinearActuator<ConfigInfoResult>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().getSoftApConfigInfo(new ConfigInfoCallback() {
                    @Override
                    public void onConfigInfo(CfgInfo config, ErrorConst result1) {
                        // The config is wrapped even when the error is not RET_USDK_OK, so callers
                        // must check resultCode before trusting configInfo.
                        result.configInfo = new uSDKDeviceConfigInfo(config);
                        result.resultCode = uSDKErrorConst.getErrorConst(result1);
                        linearActuator.setResult(result);
                    }
                }, new DataStreamListener() {
                    @Override
                    public void onDataStart() {
                        final TraceNode traceNode = createTraceNode();
                        traceNode.setBusinessName("getSoftApDeviceConfigInfo");
                        traceNode.add("cfg", "2");
                        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                        if (traceReporter != null) {
                            traceReporter.reportRequest(traceNode);
                        }
                    }

                    @Override
                    public void onDataEnd(int type, Object smartLinkData) {
                        Logger.debug("getSoftApDeviceConfigInfo onDataEndCallback");
                        // The data stream end carries a CfgInfo whose device id is traced when
                        // present.
                        CfgInfo config = (CfgInfo) smartLinkData;
                        final TraceNode traceNode = createTraceNode();
                        traceNode.setBusinessName("getSoftApDeviceConfigInfo");
                        traceNode.add("code", "" + type);
                        if (config != null) {
                            traceNode.add("dId", config.getDeviceId());
                            Logger.debug("trace" + config.getTraceInfo());
                        }
                        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                        if (traceReporter != null) {
                            traceReporter.reportResponse(traceNode);
                        }

                    }
                });
            }
        }, result, 5200L);
        return result;
    }


    /**
     * 获取云服务连接状态
     *
     * @return 返回云连接状态
     */
    public uSDKCloudConnectionState getCloudConnectionState() {
        // With no cloud user the state is reported as connect failed; otherwise the cloud user's
        // state is mapped by constant name.
        if (cloudUser == null) {
            return uSDKCloudConnectionState.getInstance(uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECT_FAILED.name());
        } else {
            return uSDKCloudConnectionState.getInstance(cloudUser.getConnectionState().name());
        }
    }

    /**
     * 获取SmartLink配网过程中的模块日志信息。不建议使用。
     *
     * @param callback 日志结果回调
     */
    @Deprecated
    @CompatApi
    public void getSmartLinkConfigErrorInfo(final IuSDKCallback callback) {

        new BackgroundTask<Void, Void, uSDKErrorConst>() {


            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                // The deprecated form checks the SSID without a type, which selects the generic
                // pattern in checkSmartLinkSsid when the parser reports an unknown type.
                return checkSmartLinkSsid(null);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (callback == null) {
                    Logger.info("getSmartLinkConfigErrorInfo callback is null,so give up this callback.");
                } else {
                    callback.onCallback(result);
                }
            }
        }.execute();

    }

    /**
     * 获取SmartLink配网过程中的模块日志信息。
     *
     * @param uplusId  设备type id
     * @param callback 日志结果回调
     */
    @CompatApi
    public void getSmartLinkConfigErrorInfo(String uplusId, final IuSDKCallback callback) {
        // The type id is captured for the background step.
        final String typeId = uplusId;
        new BackgroundTask<Void, Void, uSDKErrorConst>() {


            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                return checkSmartLinkSsid(typeId);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (callback == null) {
                    Logger.info("getSmartLinkConfigErrorInfo callback is null,so give up this callback.");
                } else {
                    callback.onCallback(result);
                }
            }
        }.execute();

    }

    private uSDKErrorConst checkSmartLinkSsid(String uplusId) {
        // Requires a started SDK and a phone SSID that fits the device type's naming pattern, then
        // asks ConfigManager for the SmartLink error info and waits up to 5 s plus 200 ms.
        uSDKErrorConst ret = null;
        if (!uSDKManager.getSingleInstance().isStarted()) {
            ret = uSDKErrorConst.ERR_USDK_UNSTARTED;
            return ret;
        }
        DeviceTypeParser.DeviceTypeInfo dtc = DeviceTypeParser.parse(uplusId);
        String ssidPre = null;
        // An unknown type accepts one of the prefixes in the pattern followed by one or more
        // uppercase letters or digits and then four more of them.
        if (DeviceType2.UNKNOWN == dtc.deviceType) {
            ssidPre = "^(((U|GE)-)|(Vendor-u))([0-9A-Z]{1,})([0-9A-Z]{4})$";
        } else {
            // A known type requires its code right after the prefix, followed by exactly four
            // uppercase letters or digits.
            ssidPre = "^(((U|GE)-)|(Vendor-u))" + dtc.deviceType.getCode() + "([0-9A-Z]{4})$";
        }

        String wifiName = WifiUtils.getSsid(UserSession.getInstance().getContext());
        // A mismatched SSID stops here with ERR_USDK_SSID_NOT_MATCHING without asking
        // ConfigManager.
        if (!wifiName.matches(ssidPre)) {
            Logger.error("tryGetSmartLinkConfigErrorInfo error,type is %s,but ssid is %s", dtc.deviceType, wifiName);
            return uSDKErrorConst.ERR_USDK_SSID_NOT_MATCHING;
        } else {
            final LinearActuator actuator = new LinearActuator<uSDKErrorConst>();
            Object result = actuator.execute(new Runnable() {
                @Override
                public void run() {

                    ConfigManager.getInstance().getSmartLinkErrorInfo(new ResultCallback() {
                        @Override
                        public void onResult(ErrorConst errorConst) {
                            actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                        }
                    }, null);
                }
            }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5 * 1000 + 200);
            ret = (uSDKErrorConst) result;
            return ret;
        }

    }

    /**
     * 扫描可配置设备的过程方法。不建议使用。
     *
     * @param context 上下文
     * @return 返回错误码
     */
    @Deprecated
    @CompatApi
    public uSDKErrorConst startScanConfigurableDevice(final Context context) {
        // Blocking wrapper that is refused on the main thread; it waits up to 5200 ms and returns
        // null if no start result arrives in time.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        final LinearActuator linearActuator = new LinearActuator<uSDKErrorConst>();
        Object res = linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                startScanConfigurableDevice(context, new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst errorConst) {
                        linearActuator.setResult(errorConst);
                    }
                });
            }
        }, null, 5200L);
        return (uSDKErrorConst) res;
    }

    /**
     * 扫描可配置设备。
     *
     * @param context  上下文
     * @param callback 启动结果回调
     */
    @CompatApi
    public void startScanConfigurableDevice(final Context context, final IuSDKCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            // Posted rather than called inline, so the callback never runs inside this call.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.ERR_USDK_UNSTARTED));
                    }
                }
            });
            return;
        }
        // The scan result is mapped to the public error enum; with no callback it is only logged.
        SearchManager.getInstance().startScan(context, new ResultCallback() {
            @Override
            public void onResult(ErrorConst errorConst) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(errorConst));
                } else {
                    Logger.warn("startScanConfigurableDevice callback is null,ret %s", errorConst);
                }
            }
        });
    }

    private ConfigurableDevice createConfigurableDevice(ScannedDevice searchedDevice) {
        // Each scan event gets a new wrapper object.
        return new ConfigurableDevice(searchedDevice);
    }

    /**
     * 设置扫描的设备监听
     *
     * @param deviceScanListener 设备扫描监听
     */
    public void setDeviceScanListener(final IDeviceScanListener deviceScanListener) {
        // Each call replaces SearchManager's scan listener; a null listener still installs one
        // that drops every event.
        Logger.debug("setDeviceScanListener <%s>", deviceScanListener);
        SearchManager.getInstance().setScanListener(new ScanListener() {
            @Override
            public void onDeviceScanned(ScannedDevice searchedDevice) {
                Logger.debug("SearchManager onDeviceScanned:" + searchedDevice.getDeviceId());
                if (deviceScanListener != null) {
                    // The removed event wraps a new ConfigurableDevice too, so it is not the same
                    // instance the scanned event delivered; match devices by id.
                    deviceScanListener.onDeviceScanned(createConfigurableDevice(searchedDevice));
                }
            }

            @Override
            public void onDeviceRemoved(ScannedDevice searchedDevice) {
                Logger.debug("SearchManager onDeviceRemoved:" + searchedDevice.getDeviceId());
                if (deviceScanListener != null) {
                    deviceScanListener.onDeviceRemoved(createConfigurableDevice(searchedDevice));
                }
            }

            @Override
            public void onPermissionDenied(String[] denyPermissions, String[] msg) {
                Logger.debug("SearchManager onPermissionDenied");
                if (deviceScanListener != null) {
                    deviceScanListener.onPermissionDenied(denyPermissions, msg);
                }
            }
        });
    }

    protected CloudUser getCloudUser() {
        // Exposes the current cloud user, which is null before a login and after a disconnect.
        return cloudUser;
    }

    /**
     * 停止扫描设备的过程方法。不建议使用。
     */
    @CompatApi
    public void stopScanConfigurableDevice() {
        // Blocking wrapper: returns silently on the main thread, waits up to 5200 ms and discards
        // the stop result.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return;
        }
        final LinearActuator linearActuator = new LinearActuator<uSDKErrorConst>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                stopScanConfigurableDevice(new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst errorConst) {
                        linearActuator.setResult(errorConst);
                    }
                });
            }
        }, uSDKErrorConst.RET_USDK_OK, 5200L);
    }

    /**
     * 停止扫描设备。
     *
     * @param callback 停止结果回调
     */
    @CompatApi
    public void stopScanConfigurableDevice(final IuSDKCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            // Posted like the start path, so the callback is never called inline.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.ERR_USDK_UNSTARTED));
                    }
                }
            });
            return;
        }
        SearchManager.getInstance().stopScan(new ResultCallback() {
            @Override
            public void onResult(ErrorConst errorConst) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(errorConst));
                } else {
                    Logger.warn("stopScanConfigurableDevice callback is null,ret %s", errorConst);
                }
            }
        });
    }

    /**
     * 免密码配置设备。
     *
     * @param deviceId 设备ID
     * @param timeout  配置超时时长
     * @param callback 配置结果回调
     */
    public void configDeviceByNoPassword(final String deviceId, final int timeout, final IuSDKConfigCallback callback) {
        // No-password configuration with no type id. The id is lowercased here; the device search
        // in findMatchDevice compares case-insensitively, so matching does not depend on the case.
        final String configDevId = !TextUtils.isEmpty(deviceId) ? deviceId.toLowerCase() : deviceId;
        final TraceNode traceNode = createTraceNode();
        traceNode.setBusinessName("configDeviceByNoPassword");
        traceNode.add("ctype", "2");
        traceNode.add("cfg", "1");
        traceNode.add("dId", configDevId);
        traceNode.add("ver", "4.4.03");

        // Only the timeout is traced.
        final IMPSendMsg impSendMsg = new IMPSendMsg();
        impSendMsg.put("timeout", timeout);
        traceNode.add("ipm", impSendMsg.toJsonString());
        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
        if (traceReporter != null) {
            traceReporter.reportCall(traceNode);
        }

        new BackgroundTask<Void, Void, APSmartConfigResult>() {

            @Override
            protected APSmartConfigResult doInBackground(Void... voids) {
                // Runs the blocking configuration and device search in the background with no
                // uplusId.
                return runNoPasswordConfig(configDevId, null, timeout);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult apSmartConfigResult) {
                final TraceNode traceNode = createTraceNode();
                traceNode.setBusinessName("configDeviceByNoPassword");
                // The return trace starts with the id as given and is replaced by the found
                // device's id on success.
                traceNode.add("dId", deviceId);
                traceNode.add("ver", "4.4.03");

                if (apSmartConfigResult != null && apSmartConfigResult.getResultError() != null) {
                    traceNode.add("code", String.valueOf(apSmartConfigResult.getResultError().getErrorId()));
                    if (apSmartConfigResult.getResultError() == uSDKErrorConst.RET_USDK_OK && apSmartConfigResult.getDevice() != null) {
                        traceNode.add("dId", apSmartConfigResult.getDevice().getDeviceId());
                        traceNode.add("stype", apSmartConfigResult.getDevice().getSecurityVersion() > -1 ? String.valueOf(apSmartConfigResult.getDevice().getSecurityVersion()) : null);
                        traceNode.add("scm", apSmartConfigResult.getScm());
                    }
                }
                TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                if (traceReporter != null) {
                    traceReporter.reportReturn(traceNode);
                }

                if (callback == null) {
                    Logger.info("configDeviceByNoPassword callback is null,so give up this callback.");
                } else {
                    Logger.info("configDeviceByNoPassword return<%s>,device is <%s>", apSmartConfigResult.getResultError(), apSmartConfigResult.getDevice());
                    callback.onConfigCallback(apSmartConfigResult.getDevice(), apSmartConfigResult.getResultError());
                }
            }
        }.execute();
    }

    /**
     * 免密码配置设备。
     *
     * @param deviceId 设备ID
     * @param uplusId  设备type id
     * @param timeout  配置超时时长
     * @param callback 配置结果回调
     */
    public void configDeviceByNoPassword(final String deviceId, String uplusId, final int timeout, final IuSDKConfigCallback callback) {
        // Variant with a type id; this overload uppercases the device id before passing it on.
        final String configDevId = !TextUtils.isEmpty(deviceId) ? deviceId.toUpperCase() : deviceId;
        final String mUplusId = uplusId;
        final TraceNode traceNode = createTraceNode();
        traceNode.setBusinessName("configDeviceByNoPassword");
        traceNode.add("ctype", "2");
        traceNode.add("cfg", "1");
        traceNode.add("dId", configDevId);
        traceNode.add("ver", "4.4.03");

        final IMPSendMsg impSendMsg = new IMPSendMsg();
        // The type id is traced along with the timeout.
        impSendMsg.put("typeid", uplusId);
        impSendMsg.put("timeout", timeout);
        traceNode.add("ipm", impSendMsg.toJsonString());
        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
        if (traceReporter != null) {
            traceReporter.reportCall(traceNode);
        }

        new BackgroundTask<Void, Void, APSmartConfigResult>() {


            @Override
            protected APSmartConfigResult doInBackground(Void... voids) {
                // Same background run, passing the type id on to ConfigManager.
                return runNoPasswordConfig(configDevId, mUplusId, timeout);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult apSmartConfigResult) {
                final TraceNode traceNode = createTraceNode();
                traceNode.setBusinessName("configDeviceByNoPassword");
                traceNode.add("dId", deviceId);
                traceNode.add("ver", "4.4.03");

                if (apSmartConfigResult != null && apSmartConfigResult.getResultError() != null) {
                    traceNode.add("code", String.valueOf(apSmartConfigResult.getResultError().getErrorId()));
                    if (apSmartConfigResult.getResultError() == uSDKErrorConst.RET_USDK_OK && apSmartConfigResult.getDevice() != null) {
                        traceNode.add("dId", apSmartConfigResult.getDevice().getDeviceId());
                        traceNode.add("stype", apSmartConfigResult.getDevice().getSecurityVersion() > -1 ? String.valueOf(apSmartConfigResult.getDevice().getSecurityVersion()) : null);
                        traceNode.add("scm", apSmartConfigResult.getScm());
                    }
                }
                TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                if (traceReporter != null) {
                    traceReporter.reportReturn(traceNode);
                }

                if (callback == null) {
                    Logger.info("configDeviceByNoPassword callback is null,so give up this callback.");
                } else {
                    Logger.info("configDeviceByNoPassword return<%s>,device is <%s>", apSmartConfigResult.getResultError(), apSmartConfigResult.getDevice());
                    callback.onConfigCallback(apSmartConfigResult.getDevice(), apSmartConfigResult.getResultError());
                }
            }
        }.execute();
    }

    /**
     * 中止免密码配网模式。
     *
     * @param callback 配网结果回调
     */
    public void stopNoPasswordConfig(final IuSDKCallback callback) {
        // The stop runs in the background and its result is handed to the callback.
        new BackgroundTask<Void, Void, uSDKErrorConst>() {

            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                return stopNoPasswordSync();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (callback == null) {
                    Logger.info("stopNoPasswordConfig callback is null,so give up this callback.");
                } else {
                    callback.onCallback(result);
                }
            }
        }.execute();
    }

    private uSDKErrorConst stopNoPasswordSync() {
        uSDKErrorConst ret = null;
        // The cancel flag is raised before the started check, so pollers stop even when the stop
        // request itself is refused.
        setSmartConfigCanceled(true);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            ret = uSDKErrorConst.ERR_USDK_UNSTARTED;
            return ret;
        }
        final LinearActuator actuator = new LinearActuator<uSDKErrorConst>();
        Object result = actuator.execute(new Runnable() {
            @Override
            public void run() {

                ConfigManager.getInstance().stopNoPassword(new ResultCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                }, null);
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        ret = (uSDKErrorConst) result;
        return ret;
    }

    /**
     * Blocking no-password run: starts ConfigManager.configByNoPassword, waits up to
     * timeout*1000+200 ms for its result, then searches for the device for the seconds that
     * remain. There is no timeout range check here.
     */
    private APSmartConfigResult runNoPasswordConfig(final String deviceId, final String uplusId, final int timeout) {
        final APSmartConfigResult result = new APSmartConfigResult();
        //check condisions
        if (!uSDKManager.getSingleInstance().isStarted()) {
            result.setResultError(uSDKErrorConst.ERR_USDK_UNSTARTED);
            return result;
        }
        final long configStartTime = System.currentTimeMillis();
        // The Boolean result and false fallback only release the wait; the outcome travels in
        // result.
        final LinearActuator linearActuator = new LinearActuator<Boolean>();
        linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().configByNoPassword(deviceId, uplusId, timeout, new DeviceConfigCallback() {
                    @Override
                    public void onConfigResult(String configResultId, ErrorConst errorResult) {
                        // As in SmartLink, any final result clears the cancel flag and an
                        // in-progress result keeps it.
                        if (errorResult != ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS) {
                            setSmartConfigCanceled(false);
                        }
                        result.setResultError(uSDKErrorConst.getErrorConst(errorResult));
                        linearActuator.setResult(true);
                    }
                }, new DataStreamListener() {
                    @Override
                    public void onDataStart() {

                    }

                    @Override
                    public void onDataEnd(int type, Object datastreamData) {
                        // The stream data's string form is kept as the scm value for the return
                        // trace.
                        if (datastreamData != null) {
                            String scm = datastreamData.toString();
                            result.setScm(scm);
                        }
                    }
                });
            }
        }, false, (timeout * 1000 + 200));
        // Whole seconds spent. If the wait ran to its limit of timeout plus 200 ms, this is at
        // least timeout, so maxLinkTime is 0 or less and the result is ERR_USDK_TIMEOUT.
        int configTakeTime = (int) ((System.currentTimeMillis() - configStartTime) / 1000);
        int maxLinkTime = timeout - configTakeTime;
        String configDeviceId = deviceId;
        if (maxLinkTime <= 0) {
            result.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
        } else {
            // The search runs whatever the configuration reported, and waitForSmartLinkDevice
            // overwrites the error, so a device that shows up in time turns a failed result into
            // RET_USDK_OK.
            waitForSmartLinkDevice(maxLinkTime, configDeviceId, result);
        }
        return result;
    }

    /**
     * Announces one new device with an empty type filter; returns false only for a null device.
     */
    private boolean notifyDeviceAdded(uSDKDevice device) {
        boolean notified = false;
        if (device != null) {
            ArrayList<uSDKDevice> devices = new ArrayList<>(1);
            devices.add(device);
            UsdkNotifier.getInstance().notifyDevicesAdded(devices, new uSDKDeviceTypeConst[0]);
            notified = true;
        }
        return notified;
    }

    protected LocalManager getLocalManager() {
        // Exposes the backend chosen in initLocalManager.
        return localManager;
    }

    /**
     * SoftAp配置设备成功后，通知配置结果的回调管理类
     */
    private SoftApCallbackActuator softApActuator;

    private boolean isSoftApInProgress() {
        // Reads the field once so a concurrent replacement cannot change the actuator between the
        // null check and hasCallback. A run counts as in progress until its result has been
        // delivered, since delivery clears the callback.
        SoftApCallbackActuator actuator = softApActuator;
        return null != actuator && actuator.hasCallback();
    }


    /**
     * 终止SoftAp配网过程。
     */
    @PublicApi
    public void stopSoftApConfig() {
        // Cancels through the current actuator; for the placeholder or a finished run the actuator
        // ignores it or drops it because no callback is left.
        softApActuator.handleConfigCancel(uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED);
    }

    /**
     * 以SoftAp方式配置设备
     *
     * @param deviceConfigInfo 需要配置的设备的配置信息
     * @param isSecurity       是否安全连接，true->是
     * @param softApCallback   配置结果回调
     */
    @PublicApi
    public void configDeviceBySoftAp(final uSDKDeviceConfigInfo deviceConfigInfo, boolean isSecurity, final IuSDKSoftApCallback softApCallback) {
        // Only one SoftAp run is allowed at a time: a second call gets
        // ERR_USDK_DEVICE_CONFIG_IN_PROGRESS, posted to the main thread, and the running one is
        // left alone.
        if (isSoftApInProgress()) {
            if (softApCallback != null) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("in config progress so return from configDeviceBySoftAp");
                        softApCallback.onSoftApConfigCallback(null, uSDKErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS);
                    }
                });
            }
            return;
        }

        // A local reference is captured so callbacks of this run reach its own actuator even after
        // the field points to a newer run.
        final SoftApCallbackActuator softApCallbackActuator = new SoftApCallbackActuator(deviceConfigInfo, softApCallback);
        softApActuator = softApCallbackActuator;

        // Asynchronous mode with a 5 s timeout, the minimum runSoftApConfig allows in that mode;
        // no polling happens here, and the final success comes from handleDeviceOnline when local
        // search sees the device, or the run ends through stopSoftApConfig.
        configDeviceBySoftAp(deviceConfigInfo, isSecurity, false, true, 5, new IuSDKSoftApCallback() {
            @Override
            public void onSoftApConfigCallback(uSDKDevice onLineDevice, uSDKErrorConst softApResult) {
                if (softApResult != uSDKErrorConst.RET_USDK_OK)/*SoftAp可能通过回调配网*/
                {
                    softApCallbackActuator.notifyConfigResult(softApResult, null);
                    Logger.info("soft ap config worked by callback! error = " + softApResult);
                } else/*SoftAp配网校验成功*/ {
                    // A successful send only reports that the config info was sent; the device
                    // result is still pending.
                    softApCallbackActuator.sendConfigInfoSuccess();
                }
            }

            @Override
            public void sendConfigInfoSuccess() {
            }
        });
    }

    /*部分设备可能通过上线结果回调配网结果*/
    private void notifySoftApDeviceAdded(uSDKDevice uSDKDevice) {
        // Called for every local add; the actuator matches the device against the mac of the
        // running configuration.
        softApActuator.handleDeviceOnline(uSDKDevice);
    }

    @PublicApi
    private void configDeviceBySoftAp(final String ssid, final String password, final boolean isSecurity, final IuSDKSoftApCallback callback) {
        // Fetches the device's own config info first, then fills in the router SSID and password
        // and starts the guarded SoftAp flow.
        getSoftApDeviceConfigInfo(new IuSDKSoftApDeviceConfigInfoCallback() {
            @Override
            public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst error, uSDKDeviceConfigInfo deviceConfigInfo) {
                if (error != uSDKErrorConst.RET_USDK_OK) {
                    callback.onSoftApConfigCallback(null, error);
                } else if (deviceConfigInfo == null) {
                    callback.onSoftApConfigCallback(null, uSDKErrorConst.ERR_INTERNAL);
                } else {
                    // The fetched info keeps the device's fields; only the access point SSID and
                    // password come from the caller.
                    deviceConfigInfo.setApSid(ssid);
                    deviceConfigInfo.setApPassword(password);
                    configDeviceBySoftAp(deviceConfigInfo, isSecurity, callback);
                }
            }
        });
    }

    /**
     * 管理SoftAp配网过程中的各个回调：配网结果只回调一次，
     * 既可由配网回调触发，也可由设备上线触发。
     */
    public class SoftApCallbackActuator implements IuSDKSoftApCallback {
        /**
         * Delivers at most one result per SoftAp run. Results arrive from the config callback,
         * from a device coming online and from cancellation, and each delivery is posted to the
         * main thread and clears callback, so results that arrive later find it null and are
         * dropped.
         */
        private IuSDKSoftApCallback callback;
        /**
         * Holds the target mac for handleDeviceOnline and the access point SSID for
         * handleConfigCancel; null in the placeholder.
         */
        private uSDKDeviceConfigInfo deviceConfigInfo;/*完整配网的信息*/
        /**
         * Becomes true once the app has been told the config info was sent; cancellation uses it
         * to pick the error.
         */
        private AtomicBoolean configSent;/*已发送配网信息*/

        public SoftApCallbackActuator(uSDKDeviceConfigInfo deviceConfigInfo, IuSDKSoftApCallback callback) {
            this.callback = callback;
            this.deviceConfigInfo = deviceConfigInfo;
            configSent = new AtomicBoolean(false);
        }

        /**
         * 发送配网到配置结果
         *
         * @param errorConst    错误码
         * @param uSDKDevice UsdkDevice实例
         */
        public void notifyConfigResult(uSDKErrorConst errorConst, uSDKDevice uSDKDevice) {

            // Routed through onSoftApConfigCallback so this path also gets the single-delivery
            // rule and the main-thread post.
            onSoftApConfigCallback(uSDKDevice, errorConst);
        }


        /**
         * 处理配网取消
         *
         * @param errorConst 错误码
         */
        public void handleConfigCancel(uSDKErrorConst errorConst) {
            // Ignored for the placeholder, for info without an SSID, and for any code other than
            // ERR_USDK_CONFIG_BE_CANCELED. Before the info was sent the result is a plain cancel;
            // after it, the phone's current SSID selects between the not-switched error and the
            // found-no-device error.
            uSDKDeviceConfigInfo deviceConfigInfoTemp = deviceConfigInfo;
            if (deviceConfigInfoTemp == null || deviceConfigInfoTemp.getApSsid() == null)
                return;
            if (errorConst != uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED)
                return;
            if (!configSent.get()) {
                onSoftApConfigCallback(null, uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED);
            } else {
                String currentSSID = WifiUtils.getSsid(UserSession.getInstance().getContext());
                if (!deviceConfigInfoTemp.getApSsid().contentEquals(currentSSID)) {
                    onSoftApConfigCallback(null, uSDKErrorConst.ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID);
                } else {
                    onSoftApConfigCallback(null, uSDKErrorConst.ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE);
                }
            }
        }

        /**
         * 配置结束，通过设备上线配网成功
         *
         * @param uSDKDevice UsdkDevice实例
         */
        public void handleDeviceOnline(uSDKDevice uSDKDevice) {
            // Only a device whose id equals the configured mac, ignoring case, completes the run;
            // every other online event is ignored.
            if (null == uSDKDevice || deviceConfigInfo == null || callback == null)
                return;
            if (!uSDKDevice.getDeviceId().equalsIgnoreCase(deviceConfigInfo.getMac()))
                return;

            notifyConfigResult(uSDKErrorConst.RET_USDK_OK, uSDKDevice);

            Logger.debug("soft ap config worked by device add " + "devId=" + uSDKDevice.getDeviceId());
        }


        /**
         * 是否设置了callback对象
         *
         * @return true->已被设置
         */
        public boolean hasCallback() {
            // False for the placeholder and for a run whose result has already been delivered.
            return callback != null;
        }


        @Override
        public void onSoftApConfigCallback(final uSDKDevice onLineDevice, final uSDKErrorConst softApResult) {
            // The callback is called and cleared in the same main-thread step, which is what
            // limits a run to one result.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSoftApConfigCallback(onLineDevice, softApResult);
                        callback = null;
                    }
                }
            });
        }


        @Override
        public void sendConfigInfoSuccess() {
            // configSent is set only while a callback is still present, so a notice arriving after
            // the result is ignored.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        configSent.set(true);
                        callback.sendConfigInfoSuccess();
                    }
                }
            });
        }
    }

    /**
     * Sends bind and unbind requests through the account module with the session token and posts
     * each result to the main thread. bindCancelMap belongs to the outer class's bind flow: an
     * entry marks a bind in progress for that device id, and its value turns true when the bind is
     * cancelled.
     */
    public static class BindRequestSender {
        private static final String baseUrl = "https://api.vendor.example";
        private static final String bindPath = "/uds/v1/protected/bindDevice";
        /**
         * The {deviceId} placeholder is replaced with the raw id in sendUnbindRequest.
         */
        private static final String unbindPathTemplate = "/uds/v1/protected/{deviceId}/unbindDevice";

        private static BindRequestSender instance;

        private Map<String, AtomicBoolean> bindCancelMap = new HashMap<>();

        /**
         * Created on first use.
         */
        public static BindRequestSender getInstance() {
            if (instance == null) {
                instance = new BindRequestSender();
            }
            return instance;
        }


        public void sendBindRequest(final String deviceId, String nikeName, final String key, final IuSDKCallback iuSDKCallback) {
            // Missing id or key is reported as ERR_USDK_INVALID_PARAM, posted so the callback
            // never runs inline.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(key)) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iuSDKCallback != null) {
                            iuSDKCallback.onCallback(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
                        }
                    }
                });
                return;
            }
            String url = baseUrl + bindPath;

            RequestInfo reqInfo = new RequestInfo();
            reqInfo.setUrl(url);
            reqInfo.setToken(UserSession.getInstance().getToken());
            // The key fetched by waitForBindKey travels as the "data" field next to the id and
            // nickname.
            reqInfo.setBody(buildBindBody(deviceId, nikeName, key));
            reqInfo.setMethod(HttpMethod.POST);
            reqInfo.setNeedAuth(true);
            // Request timeout handed to the account module; requestBindDevice keeps its own
            // overall deadline.
            reqInfo.setTimeout(15L);

            uAccount.getSingleInstance().sendCustomRequest(UserSession.getInstance().getContext(), reqInfo, new IAccountListener() {
                @Override
                public void onResponseSuccess(Object data) {
                    String response = (String) data;
                    // Success is reported without reading the response body.
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("binddevice sucess");
                            if (iuSDKCallback != null) {
                                iuSDKCallback.onCallback(uSDKErrorConst.RET_USDK_OK);
                            }
                        }
                    });
                }

                @Override
                public void onResponseFailed(final RespCommonModel respCommonModel) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iuSDKCallback != null) {
                                // The failure code combines the ERR_USDK_BIND_DEVICE_ERROR id with
                                // the server's retCode; requestBindDevice later compares this
                                // error's getValue() against the listed codes.
                                uSDKErrorConst errorConst = uSDKErrorConst.getErrorConst(ErrorConst.getCustomErrorConst(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR.getErrorId(), respCommonModel.getRetCode()));
                                iuSDKCallback.onCallback(errorConst);
                                Logger.debug("onResponseFailed <%s>", respCommonModel.toString());
                            }
                        }
                    });
                }

                @Override
                public void onHttpError(final RespCommonModel respCommonModel) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iuSDKCallback != null) {
                                uSDKErrorConst errorConst = uSDKErrorConst.getErrorConst(ErrorConst.getCustomErrorConst(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR.getErrorId(), respCommonModel.getRetCode()));
                                iuSDKCallback.onCallback(errorConst);
                                Logger.debug("onHttpError <%s>", respCommonModel.toString());
                            }
                        }
                    });
                }
            });
        }

        /**
         * Same pattern for unbinding, but the caller's timeout is passed to the request and
         * failures combine retCode with retInfo.
         */
        public void sendUnbindRequest(final String deviceId, int timeout, final IuSDKCallback iuSDKCallback) {
            if (TextUtils.isEmpty(deviceId)) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iuSDKCallback != null) {
                            iuSDKCallback.onCallback(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
                        }
                    }
                });
                return;
            }
            // The raw id is substituted into the path.
            String execute = unbindPathTemplate.replace("{deviceId}", deviceId);
            String url = baseUrl + execute;

            RequestInfo reqInfo = new RequestInfo();
            reqInfo.setUrl(url);
            reqInfo.setToken(UserSession.getInstance().getToken());
            reqInfo.setNeedAuth(true);
            reqInfo.setMethod(HttpMethod.POST);
            reqInfo.setBody(buildUnbindBody());
            reqInfo.setTimeout(timeout);
            uAccount.getSingleInstance().sendCustomRequest(UserSession.getInstance().getContext(), reqInfo, new IAccountListener() {
                @Override
                public void onResponseSuccess(Object data) {
                    String response = (String) data;
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iuSDKCallback != null) {
                                iuSDKCallback.onCallback(uSDKErrorConst.RET_USDK_OK);
                                Logger.debug("unbindDevice onResponseSuccess :");
                            }
                        }
                    });
                }

                @Override
                public void onResponseFailed(final RespCommonModel respCommonModel) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iuSDKCallback != null) {
                                uSDKErrorConst errorConst = uSDKErrorConst.getErrorConst(ErrorConst.getCustomErrorConst(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR.getErrorId(), respCommonModel.getRetCode() + respCommonModel.getRetInfo()));
                                iuSDKCallback.onCallback(errorConst);
                                Logger.debug("unbindDevice onResponseFailed : <%s>", respCommonModel.toString());
                            }
                        }
                    });
                }

                @Override
                public void onHttpError(final RespCommonModel respCommonModel) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iuSDKCallback != null) {
                                uSDKErrorConst errorConst = uSDKErrorConst.getErrorConst(ErrorConst.getCustomErrorConst(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR.getErrorId(), respCommonModel.getRetCode() + respCommonModel.getRetInfo()));
                                iuSDKCallback.onCallback(errorConst);
                                Logger.debug("unbindDevice onHttpError : <%s>", respCommonModel.toString());
                            }
                        }
                    });
                }
            });
        }

        /**
         * The nickname may be null; it is put in as given.
         */
        private Map<String, Object> buildBindBody(String deviceId, String nikeName, String key) {
            Map<String, Object> body = new HashMap<>();
            body.put("deviceId", deviceId);
            body.put("name", nikeName);
            body.put("data", key);
            return body;
        }

        /**
         * The unbind request carries an empty body; the device id is in the path.
         */
        private Map<String, Object> buildUnbindBody() {
            Map<String, Object> body = new HashMap<>();
            return body;
        }

        public boolean isBindCancelled(String deviceId) {
            AtomicBoolean isBindCancel = bindCancelMap.get(deviceId);
            // An id with no entry counts as not cancelled.
            return isBindCancel != null ? isBindCancel.get() : false;
        }
    }


    /**
     * Empties the registry first so lookups stop finding devices at once, then disconnects each
     * device from the snapshot and destroys it in its disconnect callback, whatever the result.
     */
    protected void disconnectAllDevices() {
        ArrayList<uSDKDevice> deviceList = new ArrayList<uSDKDevice>(deviceMap.values());
        deviceMap.clear();
        for (final uSDKDevice device : deviceList) {
            device.disconnect(new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst errorInt) {
                    if (errorInt != uSDKErrorConst.RET_USDK_OK) {
                        Logger.error("clearDeviceMap: disconnect device id=%s fail err=$d", device.getDeviceId(), errorInt.getErrorId());
                    }
                    device.destroy();
                }
            });
        }
    }

    /**
     * 回收资源，退出SDK
     */
    protected void destroy() {
        // Order of teardown: devices, then the local device service, then the gateway disconnect
        // in the background; failures are only logged.
        disconnectAllDevices();
        LocalDeviceManager.getInstance().stopService(new ResultCallback() {
            @Override
            public void onResult(ErrorConst value) {
                if (value != ErrorConst.RET_USDK_OK) {
                    Logger.error("destroy: LocalDeviceManager stopService fail err-%d", value.getErrorId());
                }
            }
        });
        disconnectToGateway(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst value) {
                if (value != uSDKErrorConst.RET_USDK_OK) {
                    Logger.error("destroy: disconnectToGateway fail err-%d", value.getErrorId());
                }
            }
        });
    }


    /**
     * @param keepOnline :设置是否保持本地在线
     */
    @PublicApi
    public void setKeepLocalOnline(boolean keepOnline) {
        Logger.debug("setKeepLocalOnline %s", keepOnline);
        // Forwarded to the backend chosen in initLocalManager.
        this.localManager.setKeepLocalOnline(keepOnline);
    }

    /**
     * 获取当前账号已授权的设备列表。
     *
     * @param callback 结果回调，返回uSDKDevice预编译设备实例集合
     */
    public void getAuthDeviceList(final IuSDKResultCallback<ArrayList<uSDKDevice>> callback) {
        // Fetches the device ids the current token is authorised for and returns the registry
        // objects for them. The precondition failures are posted to the main thread; the
        // AuthManager result is delivered directly from its callback.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFail(uSDKErrorConst.ERR_MODULE_UNSTARTED);
                    }
                }
            });
            return;
        }

        // Refused on the main thread like the other blocking entry points.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryDisconnectToGateway error, this thread is UI Thread!");
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFail(uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD);
                    }
                }
            });
            return;
        }

        String token = UserSession.getInstance().getToken();
        Context mContext = UserSession.getInstance().getContext();
        // An empty session token means no gateway login has happened, so the caller is told to log
        // in first.
        if (TextUtils.isEmpty(token)) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFail(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
                    }
                }
            });
            return;
        }
        AuthManager.getInstance().getAuthDevices(mContext, token, new TokenCallback() {
            @Override
            public void onResult(ErrorConst error, DeviceTokenInfo[] deviceTokenInfos) {
                if (error.equals(ErrorConst.RET_USDK_OK)) {
                    ArrayList<uSDKDevice> uSDKDevices = new ArrayList<>();

                    for (DeviceTokenInfo deviceTokenInfo : deviceTokenInfos) {
                        String retDeviceId = deviceTokenInfo.getDeviceId();
                        // getDevice's suffix matching applies, so a shorter id still finds a
                        // prefixed registry entry.
                        uSDKDevice uSDKDevice = getDevice(retDeviceId);
                        if (null != uSDKDevice) {
                            uSDKDevices.add(uSDKDevice);
                        } else {
                            Logger.info("new uSDKDevice()");
                            // Ids with no registry entry are returned as bare devices that are not
                            // added to deviceMap.
                            uSDKDevices.add(new uSDKDevice(retDeviceId));
                        }
                    }
                    callback.onSuccess(uSDKDevices);
                } else {
                    callback.onFail(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    /**
     * 配置设备后，调接口绑定设备。
     *
     * @param device         配置的设备
     * @param deviceName     设备名称
     * @param timeout        超时时长，取值范围：[20, 120]
     * @param iuSDKCallback  绑定结果回调
     */
    @PublicApi
    public void bindDevice(final uSDKDevice device, final String deviceName, final int timeout, final IuSDKCallback iuSDKCallback) {
        // Reports a trace "call" over HTTP, runs bindDeviceSync in the background, reports a trace
        // "return" with the code, and then calls back.
        final TraceNode traceNode = createTraceNode();
        traceNode.setProtocol("http");
        traceNode.setBusinessName("bindDevice");
        traceNode.add("ver", "4.4.03");
        traceNode.add("dId", device == null ? "" : device.getDeviceId());
        // The client id, device name and timeout are recorded in the trace message.
        final IMPSendMsg impSendMsg = new IMPSendMsg();

        impSendMsg.put("clientid", UserSession.getInstance().getClientId());
        impSendMsg.put("dname", deviceName);
        impSendMsg.put("timeout", timeout);
        traceNode.add("ipm", impSendMsg.toJsonString());
        TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
        if (traceReporter != null) {
            traceReporter.reportCall(traceNode);
        }

        new BackgroundTask<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                // bindDeviceSync returns a non-null error on every path, so onPostExecute can read
                // getErrorId.
                return bindDeviceSync(device, deviceName, timeout);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                final TraceNode traceNode = createTraceNode();
                traceNode.setProtocol("http");
                traceNode.setBusinessName("bindDevice");
                traceNode.add("ver", "4.4.03");
                traceNode.add("code", String.valueOf(result.getErrorId()));
                traceNode.add("dId", device == null ? "" : device.getDeviceId());
                TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                if (traceReporter != null) {
                    traceReporter.reportReturn(traceNode);
                }

                Logger.debug("bindDevice result<%s>", result);
                if (iuSDKCallback != null) {
                    iuSDKCallback.onCallback(result);
                }
            }
        }.execute();

    }

    /**
     * Full bind under one deadline: fetch a bind key from the device, then send the bind request
     * with it. Synchronized on the manager, so it cannot overlap markBindCancelled, gateway
     * connects or other binds.
     */
    private synchronized uSDKErrorConst bindDeviceSync(uSDKDevice device, String deviceName, int timeout) {
        if (device == null) {
            Logger.error("device is null");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        } else if (timeout < 20 || timeout > 120) {
            Logger.error("timeout is invalid");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        } else if (BindRequestSender.getInstance().bindCancelMap.get(device.getDeviceId()) != null) {
            // An existing bindCancelMap entry for this id means a bind is already registered,
            // reported as ERR_USDK_DEVICE_IS_IN_BINDING.
            Logger.error("bind device cancelled");
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING;
        }
        // The bind needs the session token, so a gateway login must have happened.
        String token = UserSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.error("bind token is null");
            return uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
        }

        // Drops a bind notice left from earlier, so only a cloud notice arriving during this bind
        // can turn a listed server error into success.
        pendingBindDeviceIds.remove(device.getDeviceId());
        // The entry marks this device as binding; stopBindDevice flips its flag and the polling
        // loops check it.
        BindRequestSender.getInstance().bindCancelMap.put(device.getDeviceId(), new AtomicBoolean(false));

        // Shared deadline for both phases. Example: timeout 30 gives now + 30000 ms, and whatever
        // the key fetch uses is gone from the bind phase.
        long endTime = System.currentTimeMillis() + timeout * 1000;

        // The bind request is sent only if a key was obtained.
        ResultHolder<String> getBindInfoResult = waitForBindKey(device, endTime);
        /*如果获取到了bindinfo开始调用绑定接口*/
        if (getBindInfoResult.getError() == uSDKErrorConst.RET_USDK_OK) {
            getBindInfoResult = requestBindDevice(device, deviceName, getBindInfoResult.getData(), endTime);
        }
        // The entry is removed whatever the outcome, so a new bind for this device can start.
        BindRequestSender.getInstance().bindCancelMap.remove(device.getDeviceId());
        uSDKErrorConst uSDKErrorConst = getBindInfoResult.getError();//绑定最终结果,获取bind info或绑定失败
        return uSDKErrorConst;
    }

    /*获取绑定信息*/
    private ResultHolder<String> waitForBindKey(final uSDKDevice device, final long endTime) {
        // Repeats getDeviceBindInfo until it succeeds, the bind is cancelled, or the deadline
        // passes. Each round blocks on a LinearActuator for the time left plus 200 ms, and the
        // callback decides whether the loop ends.
        final ResultHolder<String> result = new ResultHolder<String>();
        result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR);
        // Reset per bind; used only in the log.
        bindQueryCount = 0;
        final AtomicBoolean isExit = new AtomicBoolean(false);
        // do-while: even when the deadline has already passed at the top, one last query still
        // runs before the loop ends.
        do {
            if (endTime - System.currentTimeMillis() < 0) {
                isExit.set(true);
            }
            final LinearActuator linearActuator = new LinearActuator<ResultHolder<String>>();
            linearActuator.execute(new Runnable() {
                @Override
                public void run() {
                    final long startTime = System.currentTimeMillis();
                    device.getDeviceBindInfo(UserSession.getInstance().getToken(), false, new IuSDKGetDeviceBindInfoCallback() {
                        @Override
                        public void onDeviceBindInfoGet(uSDKErrorConst errorInt, String bindInfo) {
                            bindQueryCount++;
                            Logger.debug("getDeviceBindInfo count<%d> result<%s> time<%d>", bindQueryCount, errorInt, System.currentTimeMillis() - startTime);
                            // These are captured final locals, so this check does not return in
                            // practice.
                            if (null == linearActuator || null == result) {
                                return;
                            }
                            // A reply after the deadline ends the loop with
                            // ERR_USDK_GET_BINDINFO_TIMEOUT and no data.
                            if (endTime - System.currentTimeMillis() < 0) {
                                isExit.set(true);
                                result.setError(uSDKErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT);
                                result.setData(null);
                                linearActuator.setResult(result);
                                Logger.debug("getDeviceBindInfo timeout <%s>", uSDKErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT);
                                return;
                            }
                            // Cancellation is checked before the reply's own result, so a
                            // cancelled bind stops even if the key was returned.
                            if (BindRequestSender.getInstance().isBindCancelled(device.getDeviceId())) {
                                isExit.set(true);
                                result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);
                                result.setData(null);
                                linearActuator.setResult(result);
                                Logger.debug("getDeviceBindInfo error <%s>", uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);
                            } else if (errorInt == uSDKErrorConst.RET_USDK_OK) {
                                // Success carries the key back to bindDeviceSync for the bind
                                // request.
                                isExit.set(true);
                                result.setError(uSDKErrorConst.RET_USDK_OK);
                                result.setData(bindInfo);
                                linearActuator.setResult(result);
                            } else {
                                // A retry needs at least 3 s left. Example: deadline at 10 s, a
                                // failed query starting at 8 s gives 3000 + 8000 - 10000 > 0, so
                                // the loop ends with ERR_USDK_BIND_DEVICE_ERROR.
                                if (3000L + startTime - endTime > 0) {
                                    isExit.set(true);
                                }
                                // The 1 s pause happens before the waiting loop is released, which
                                // spaces the queries by at least a second.
                                SystemClock.sleep(1000);
                                result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR);
                                result.setData(null);
                                linearActuator.setResult(result);
                            }
                        }
                    });
                }
            }, result, endTime - System.currentTimeMillis() + 200);
        }
        while (!isExit.get());
        // The error of the last round is the phase result.
        return result;
    }

    /*绑定设备*/
    private ResultHolder<String> requestBindDevice(final uSDKDevice device, final String deviceName, final String requestKey, final long endTime) {
        // Repeats the bind request until success, cancellation, the deadline, or an error outside
        // the retry list. Retries wait so that each attempt takes at least 3 s.
        final ResultHolder<String> result = new ResultHolder<String>();
        result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR);
        // Reset per bind; used only in the log.
        bindRetryCount = 0;
        // The id is uppercased for the request, the trace, the cancel lookup and
        // pendingBindDeviceIds.
        final String deviceId = TextUtils.isEmpty(device.getDeviceId()) ? "" : device.getDeviceId().toUpperCase();
        final AtomicBoolean isExit = new AtomicBoolean(false);
        do {
            if (endTime - System.currentTimeMillis() < 0) {
                isExit.set(true);
            }
            final LinearActuator linearActuator = new LinearActuator<ResultHolder<String>>();
            linearActuator.execute(new Runnable() {
                @Override
                public void run() {
                    // A trace "request" is reported before each attempt and a "response" after it.
                    final TraceNode traceNode = createTraceNode();
                    traceNode.setBusinessName(BindRequestSender.baseUrl + BindRequestSender.bindPath);
                    traceNode.add("dId", deviceId);
                    traceNode.add("stype", device == null ? "0" : String.valueOf(device.getSecurityVersion()));
                    TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                    if (traceReporter != null) {
                        traceReporter.reportRequest(traceNode);
                    }

                    final long startTime = System.currentTimeMillis();
                    BindRequestSender.getInstance().sendBindRequest(deviceId, deviceName, requestKey, new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst errorConst) {
                            bindRetryCount++;
                            Logger.debug("bindDevice count<%d> result<%s> time<%d>", bindRetryCount, errorConst, System.currentTimeMillis() - startTime);
                            final TraceNode traceNode = createTraceNode();
                            traceNode.setBusinessName(BindRequestSender.baseUrl + BindRequestSender.bindPath);
                            traceNode.add("code", String.valueOf(errorConst.getErrorId()));
                            traceNode.add("dId", deviceId);
                            TraceReporter traceReporter = TraceManager.getInstance().getReporter("bind");
                            if (traceReporter != null) {
                                traceReporter.reportResponse(traceNode);
                            }

                            if (null == linearActuator || null == result) {
                                Logger.debug("bindDevice linearActuator");
                                BindRequestSender.getInstance().bindCancelMap.remove(deviceId);
                                return;
                            }
                            // A reply after the deadline ends the phase with
                            // ERR_USDK_BIND_DEVICE_TIMEOUT.
                            if (endTime - System.currentTimeMillis() < 0) {
                                isExit.set(true);
                                result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);
                                linearActuator.setResult(result);
                                Logger.debug("bindDevice timeout <%s>", uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);
                                return;
                            }
                            // Cancellation is checked before the server's result, as in
                            // waitForBindKey.
                            if (BindRequestSender.getInstance().isBindCancelled(deviceId)) {
                                isExit.set(true);
                                result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);
                                linearActuator.setResult(result);
                                Logger.debug("bindDevice error <%s>", uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);
                            } else if (errorConst == uSDKErrorConst.RET_USDK_OK) {
                                // Success ends the loop; the logged time is measured from the last
                                // SmartLink start.
                                isExit.set(true);
                                result.setError(uSDKErrorConst.RET_USDK_OK);
                                linearActuator.setResult(result);
                                Logger.debug("config bindDevice sucess time<%d>", System.currentTimeMillis() - configStartTime);
                            } else {
                                // The error value is compared with a fixed set of server codes
                                // that are retried; any other failure ends the phase at once.
                                String errorCode = errorConst.getValue();

                                if ("A00001".equals(errorCode) || "A00002".equals(errorCode)
                                        || "A00003".equals(errorCode) || "A00004".equals(errorCode)
                                        || "A00005".equals(errorCode) || "G20908".equals(errorCode)
                                        || "-10000".equals(errorCode)) {

                                    // A cloud bind notice for this device that arrived during the
                                    // bind is taken as success even though the request reported
                                    // one of these codes.
                                    if (pendingBindDeviceIds.remove(deviceId)) {
                                        Logger.debug("bindDevice receive bind msg");
                                        //绑定成功
                                        result.setError(uSDKErrorConst.RET_USDK_OK);
                                        linearActuator.setResult(result);
                                    } else {
                                        long currentTime = System.currentTimeMillis();
                                        // Pads each retried attempt to at least 3 s. Example: the
                                        // request took 1.2 s, so leftTime is 1800 ms and the loop
                                        // pauses that long.
                                        long leftTime = 3000L - (currentTime - startTime);
                                        // As in waitForBindKey, fewer than 3 s before the deadline
                                        // means no further attempt.
                                        if (3000L + startTime - endTime > 0) {
                                            isExit.set(true);
                                        }
                                        if (leftTime > 0) {
                                            SystemClock.sleep(leftTime);
                                        }
                                        result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR);
                                        linearActuator.setResult(result);
                                    }
                                } else {
                                    // Codes outside the list are final.
                                    isExit.set(true);
                                    result.setError(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR);
                                    linearActuator.setResult(result);
                                }

                            }
                        }
                    });
                }
            }, result, endTime - System.currentTimeMillis() + 200);
        }
        while (!isExit.get());
        // Removed under the uppercased id; bindDeviceSync removes the entry again under the
        // device's own id.
        BindRequestSender.getInstance().bindCancelMap.remove(deviceId);
        return result;
    }


    /**
     * 取消配置设备后绑定设备的过程。
     *
     * @param device 配置的设备
     * @param iuSDKCallback 结果回调
     */
    @PublicApi
    public void stopBindDevice(final uSDKDevice device, final IuSDKCallback iuSDKCallback) {
        // Marks the bind as cancelled in the background and reports whether a bind was running.
        new BackgroundTask<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                return markBindCancelled(device);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (iuSDKCallback != null) {
                    iuSDKCallback.onCallback(result);
                }
            }
        }.execute();
    }

    private synchronized uSDKErrorConst markBindCancelled(uSDKDevice device) {
        // Synchronized like bindDeviceSync, so this call completes while no bindDeviceSync is
        // inside its synchronized section.
        uSDKErrorConst ret = null;
        if (device == null) {
            ret = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        } else if (BindRequestSender.getInstance().bindCancelMap.get(device.getDeviceId()) != null) {
            // A new true flag replaces the old one; the polling loops read it through
            // isBindCancelled on their next reply.
            BindRequestSender.getInstance().bindCancelMap.put(device.getDeviceId(), new AtomicBoolean(true));
            ret = uSDKErrorConst.RET_USDK_OK;
        } else {
            // No bindCancelMap entry means no bind is registered for this device.
            ret = uSDKErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING;
        }
        return ret;
    }

    /**
     * 调接口解绑远程设备。
     *
     * @param device 需要解绑定的设备
     * @param timeout 超时时间，取值范围：[20, 120]
     * @param iuSDKCallback 解绑结果回调
     */
    @PublicApi
    public void unbindDevice(final uSDKDevice device, final int timeout, final IuSDKCallback iuSDKCallback) {
        new BackgroundTask<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground(Void... voids) {
                return unbindDeviceSync(device, timeout);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (iuSDKCallback != null) {
                    iuSDKCallback.onCallback(result);
                }
            }
        }.execute();
    }

    /**
     * Validates the device and the [20, 120] s timeout, then sends the unbind request and blocks
     * up to timeout*1000+200 ms for its result.
     */
    private uSDKErrorConst unbindDeviceSync(final uSDKDevice device, final int timeout) {
        uSDKErrorConst ret = null;
        if (device == null) {
            ret = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            return ret;
        }
        if (timeout < 20 || timeout > 120) {
            ret = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            return ret;
        }
        ret = uSDKErrorConst.RET_USDK_OK;
        // Drops an unbind notice left from earlier, so only a cloud notice arriving during this
        // call counts.
        pendingUnbindDeviceIds.remove(device.getDeviceId());

        final LinearActuator linearActuator = new LinearActuator<uSDKErrorConst>();
        Object error = linearActuator.execute(new Runnable() {
            @Override
            public void run() {
                BindRequestSender.getInstance().sendUnbindRequest(device.getDeviceId(), timeout, new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst errorConst) {
                        // A cloud unbind notice already received for this device makes the result
                        // RET_USDK_OK whatever the HTTP reply said.
                        if (pendingUnbindDeviceIds.remove(device.getDeviceId())) {
                            linearActuator.setResult(uSDKErrorConst.RET_USDK_OK);
                            Logger.debug("unbindDevice receiveUnbind msg");
                        } else {
                            linearActuator.setResult(errorConst);
                            Logger.debug("unbindDevice result <%s>", errorConst);
                        }
                    }
                });
            }
        }, ret, (timeout * 1000 + 200));

        // The value from the wait, either the callback's result or the fallback, is returned as
        // is.
        ret = (uSDKErrorConst) error;
        return ret;
    }

    /**
     * Ids whose cloud bind notice has arrived; added by onDeviceBind and removed by bindDeviceSync
     * and requestBindDevice.
     */
    private List<String> pendingBindDeviceIds = new ArrayList<>();

    /**
     * Ids whose cloud unbind notice has arrived; added by onDeviceUnbind and removed by
     * unbindDeviceSync.
     */
    private List<String> pendingUnbindDeviceIds = new ArrayList<>();

    /**
     * Base trace record with the local protocol, app id and current token; callers add the
     * business name and fields, and bindDevice changes the protocol to http.
     */
    private TraceNode createTraceNode() {
        TraceNode traceNode = new TraceNode();
        traceNode.setProtocol("local");
        traceNode.add("aId", UserSession.getInstance().getAppId());
        traceNode.add("tk", UserSession.getInstance().getToken());
        return traceNode;
    }
}
