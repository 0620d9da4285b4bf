/*
 * Wraps the uSDK singletons behind one helper for starting and stopping the SDK, remote login
 * through a gateway, and smart-link network setup. Start and stop are asynchronous and report
 * through IuSDKCallback. startSDKV3 decides by the SDK's own state: it answers at once if the SDK
 * is already started, and it queues callers while a start is running so they all receive that
 * start's result. mStatus records the outcome of the last start or stop this helper saw. Remote
 * login runs on a single-thread executor, so login tasks run one after another, and
 * interruptCurrentTask sets a volatile flag that each task clears when it begins.
 */
package com.galdarix.uhome.waterheater.sdk;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * uSDK Manager Helper 的封装
 */
public class USDKManagerHelper {

    //启动SDK最多重试次数
    private static final int SDK_START_RETRY_TIMES = 3;

    //停止SDK最多重试次数
    private static final int SDK_STOP_RETRY_TIMES = 3;

    //远程登录最多重试次数
    private static final int REMOTE_LOGIN_RETRY_TIMES = 1;

    //日志TAG
    private static final String LOG_TAG = "USDKHelper_LOG";

    //单例实例
    private static USDKManagerHelper sUSDKHelperInstance = null;

    //SDK manager 实例
    private final uSDKManager mUsdkManager;

    //Device manager 实例
    private final uSDKDeviceManager mDeviceManager;

    //启动停止SDK的单线程池
    private final ExecutorService mSDKStartStopExecutor;

    //SDK任务（远程登录）的单线程池
    private final ExecutorService mSDKTaskExecutor;

    //Context
    private Context mContext;

    //是否中断当前任务
    private volatile boolean isInterruptCurrentTask = false;

    //SDK状态值
    private USDKStatus mStatus = USDKStatus.NOT_START;

    //启动进行中时请求启动的回调，等这次启动结束一并回调
    private final List<IuSDKCallback> mPendingStartCallbacks = new ArrayList<IuSDKCallback>();

    /**
     * SDK状态枚举
     */
    public enum USDKStatus {
        /**
         * mStatus becomes START_SUCCESS or START_FAIL when a start finishes and NOT_START after a
         * successful stop. The start methods check the SDK state, not this value.
         */
        NOT_START, STARTING, START_SUCCESS, START_FAIL
    }

    //构造方法
    private USDKManagerHelper() {
        mUsdkManager = uSDKManager.getSingleInstance();
        mDeviceManager = uSDKDeviceManager.getSingleInstance();
        // Each executor owns one thread, so tasks given to the same executor never overlap and run
        // in the order submitted.
        mSDKStartStopExecutor = Executors.newSingleThreadExecutor();
        mSDKTaskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 单例
     *
     * @return
     */
    public static USDKManagerHelper getInstance(Context context) {
        // The instance is created lazily on the first call. mContext is replaced on every call, so
        // later methods use the most recent caller's context.
        if (sUSDKHelperInstance == null) {
            sUSDKHelperInstance = new USDKManagerHelper();
        }
        sUSDKHelperInstance.mContext = context;
        return sUSDKHelperInstance;
    }

    /**
     * start sdk 开始启动SDK，注意，此方法为异步方法。
     */
    public void startSDKV3(final IuSDKCallback callback) {
        Log.d(LOG_TAG, "startSDKV3: start");
        // When the SDK is already started, success is reported to the caller right away and the
        // SDK is not touched.
        if (getUsdkState() == uSDKState.STATE_STARTED) {
            Log.d(LOG_TAG, "startSDKV3: already start, return");
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.RET_USDK_OK);
            }
            return;
        }
        // While starting, the callback waits for the start already running and hears its result.
        synchronized (mPendingStartCallbacks) {
            // The add happens under the same lock that the completion callback holds while it
            // copies and clears the queue.
            if (getUsdkState() == uSDKState.STATE_STARTING) {
                Log.d(LOG_TAG, "startSDKV3: starting... return");
                if (callback != null) {
                    mPendingStartCallbacks.add(callback);
                }
                return;
            }
        }
        // Each time a start actually begins, the device-list listener is registered and the SDK is
        // initialized with the application context before startSDK.
        USDKDeviceManager.getInstance().registDeviceListListener();
        mUsdkManager.init(mContext.getApplicationContext());
        mUsdkManager.startSDK(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst e) {
                // The direct caller hears first, then every queued caller, all with the same
                // result e.
                if (callback != null) {
                    callback.onCallback(e);
                }
                List<IuSDKCallback> waiting;
                synchronized (mPendingStartCallbacks) {
                    // Copying and clearing under the lock, then calling outside it, keeps the lock
                    // short and calls each queued callback once.
                    waiting = new ArrayList<IuSDKCallback>(mPendingStartCallbacks);
                    mPendingStartCallbacks.clear();
                }
                for (IuSDKCallback pending : waiting) {
                    pending.onCallback(e);
                }
                // mStatus changes only after all callbacks have returned, so a callback that reads
                // mStatus still sees the earlier value.
                if (e == uSDKErrorConst.RET_USDK_OK) {
                    mStatus = USDKStatus.START_SUCCESS;

                    // 移动端数据统计-上报usdk版本
                    String usdkver = mUsdkManager.getuSDKVersion();
                    MobEvent.bindUSDK(mContext,usdkver);
                    Log.d(LOG_TAG, "[移动端数据统计][上报usdk版本] === " + "[" + usdkver+"]");

                    Log.d(LOG_TAG, "startSDK getuSDKVersion: " + usdkver);
                    // The SDK logger is set to WARN level without file output, and only after a
                    // successful start.
                    initSDKLoger();
                } else {
                    mStatus = USDKStatus.START_FAIL;
                }
            }
        });
    }

    // 获取usdk版本
    public String getUsdkVersion(){
        return mUsdkManager.getuSDKVersion();
    }

    public uSDKState getUsdkState() {
        return mUsdkManager.getSDKState();
    }

    // 日志级别为WARN，不写入文件
    private void initSDKLoger() {
        uSDKLogLevelConst loglevel = uSDKLogLevelConst.getInstance(uSDKLogLevelConst.USDK_LOG_WARN.name());
        boolean isWriteToFile = false;
        mUsdkManager.initLog(loglevel, isWriteToFile, new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst e) {
                Log.d(LOG_TAG, "initSDKLoger onCallback: " + e);
            }
        });
    }

    /**
     * 同步启动SDK，为确保成功，会在启动的时候会增加重试机制。
     */
    public uSDKErrorConst startSDKSync() {
        // Returns null, not an error code, when the SDK is already started or starting, and then
        // changes nothing.
        if (getUsdkState() == uSDKState.STATE_STARTED
                || getUsdkState() == uSDKState.STATE_STARTING) {
            return null;
        }
        uSDKErrorConst startSDKResult = null;
        // The loop makes up to SDK_START_RETRY_TIMES (3) attempts, and the first OK ends it. For
        // example, fail, fail, OK makes three calls and returns OK, while three failures return
        // the third error.
        for (int i = 0; i < SDK_START_RETRY_TIMES; i++) {
            startSDKResult = mUsdkManager.startSDK(mContext.getApplicationContext());
            if (startSDKResult == uSDKErrorConst.RET_USDK_OK) {
                break;
            }
        }
        if (startSDKResult == uSDKErrorConst.RET_USDK_OK) {
            mStatus = USDKStatus.START_SUCCESS;
             // After a synchronous start, logging is set to DEBUG and written to file, unlike the
             // WARN, no-file setting used by startSDKV3.
             uSDKLogLevelConst loglevel = uSDKLogLevelConst.getInstance(uSDKLogLevelConst.USDK_LOG_DEBUG.name());
             mUsdkManager.initLog(loglevel, true);
        } else {
            mStatus = USDKStatus.START_FAIL;
        }
        return startSDKResult;
    }


    public void restartSDKV3(final IuSDKCallback iuSDKCallback) {
        Log.d(LOG_TAG, "restartSDK use v3");
        // startSDKV3 is called only from the stop callback, so the new start begins after the stop
        // has reported success.
        stopSDKV3(new IuSDKCallback() {
            int restartTime = 0;

            @Override
            public void onCallback(uSDKErrorConst e) {
                if (e == uSDKErrorConst.RET_USDK_OK) {
                    Log.d(LOG_TAG, "restart sdk success");
                    startSDKV3(iuSDKCallback);
                } else {
                    if (restartTime < 2) {
                        Log.d(LOG_TAG, "restart sdk fail, restop...");
                        stopSDKV3(this);
                        restartTime++;
                    } else {
                        Log.e(LOG_TAG, "restart sdk failed");
                        mStatus = USDKStatus.START_FAIL;
                        iuSDKCallback.onCallback(e);
                    }
                }
            }
        });
    }


    /**
     * 停止SDK，停止成功后回调。
     */
    public void stopSDKV3(final IuSDKCallback iuSDKCallback) {
        mUsdkManager.stopSDK(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst result) {
                Log.d(LOG_TAG, "stopSDKV3 onCallback: result " + result);
                // The caller is notified, and mStatus reset to NOT_START, only when the stop
                // succeeds. For any other result nothing is called.
                if (result == uSDKErrorConst.RET_USDK_OK) {
                    mStatus = USDKStatus.NOT_START;
                    if (iuSDKCallback != null) {
                        iuSDKCallback.onCallback(result);
                    }
                }
            }
        });
    }


    /**
     * 外部可以中断当前任务。
     */
    public void interruptCurrentTask() {
        // volatile makes this write visible to the executor thread. Each remote-login task clears
        // the flag when it starts, so an interrupt set before a task begins does not carry into
        // it.
        isInterruptCurrentTask = true;
    }

    /**
     * 将DeviceInfo转换为远程uSDKDevice
     *
     * @param dev deviceinfo
     * @return uSDKDevice class.
     */
    public uSDKDevice deviceInfo2RemoteDevice(DeviceInfo dev) {
        // dev and its version and smartlink objects must be non-null; only the two smartlink
        // strings get defaults.
        String smartLinkSoftwareVersion = dev.getVersion().getSmartlink()
                .getSmartLinkSoftwareVersion();
        String smartLinkPlatform = dev.getVersion().getSmartlink().getSmartLinkPlatform();
        // Null smartlink values become empty strings before they are passed to
        // newRemoteDeviceInstance.
        if (smartLinkPlatform == null) {
            smartLinkPlatform = "";
        }
        if (smartLinkSoftwareVersion == null) {
            smartLinkSoftwareVersion = "";
        }
        Log.d("remote", "实例化uSDKDevice\nmac = " + dev.getMac()
                + "\nwifitype = " + dev.getType().getTypeIdentifier()
                + ",smartLinkSoftwareVersion = " + smartLinkSoftwareVersion
                + ",smartLinkPlatform = " + smartLinkPlatform + ",isonline = "
                + uSDKDeviceStatusConst.getInstance(dev.getStatus().isOnline() ? 1 : 0));
        // Online maps to status 1 and offline to 0 through uSDKDeviceStatusConst.getInstance.
        return uSDKDevice.newRemoteDeviceInstance(dev.getMac(), dev.getType().getTypeIdentifier(),
                uSDKDeviceStatusConst.getInstance(dev.getStatus().isOnline() ? 1 : 0),
                smartLinkSoftwareVersion, smartLinkPlatform);
    }




    /**
     * 远程登录，使用单线程池管理远程登录任务
     *
     * @param callback 调用者提供的回调
     */
    public void remoteLoginSDK(IuSDKCallback callback) {
        // The device list is read on the calling thread, while the token is read later on the
        // executor thread when the task runs.
        final List<uSDKDeviceInfo> deviceInfoList =
                WaterHeaterApplication.getApplication().getmRemoteDeviceList();
        mSDKTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                isInterruptCurrentTask = false;
                String token = WaterHeaterApplication.getApplication().getBaseUser().getAccessToken();
                // With no access token or no device list, the caller gets ERR_USDK_INVALID_PARAM
                // and no connection is tried. An empty but non-null list still goes to
                // connectToGateway.
                if (token == null || deviceInfoList == null) {
                    //没有登录信息或者没有设备
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
                    }
                } else {
                    // Connects with a fixed gateway host and port, and the caller's callback
                    // receives the result before it is logged.
                    mDeviceManager.connectToGateway(
                            token, "gateway.example", 56811,
                            deviceInfoList, new IuSDKCallback() {
                                @Override
                                public void onCallback(uSDKErrorConst e) {
                                    //自下而上回调
                                    if (callback != null) {
                                        callback.onCallback(e);
                                    }
                                    if (e == uSDKErrorConst.RET_USDK_OK) {
                                        Log.i("connectToGateway", "远程登录成功");
                                    } else {
                                        Log.i("connectToGateway", "callback = " + e.getErrorId());
                                    }
                                }
                            }
                    );
                }
            }
        });
    }


    /**
     * 配置网络
     */
    public void configNetwork(String ssid, String pwd, int timeoutSeconds, IuSDKSmartLinkCallback callback) {
        // timeoutSeconds is passed to the SDK unchanged.
        mDeviceManager.configDeviceBySmartLink(ssid, pwd, timeoutSeconds, callback);
    }


    //停止配置网络
    public void stopConfigNetWork() {
        // The stop result is only logged; no caller is notified.
        mDeviceManager.stopSmartLinkConfig(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst e) {
                Log.d(LOG_TAG, "取消配置结果：" + e);
            }
        });
    }


    /**
     * 远程登录网关必须填入的信息
     */
    public static class RemoteLoginModel {
        //access_token
        private String accessToken;

        //远程登录网关ip
        private String remoteLoginIp;

        //远程登录网关端口
        private int remoteLoginPort;

        //设备列表
        private List<uSDKDevice> uSDKDevices;

        //设备列表
        private List<uSDKDeviceInfo> mRemoteDevices;

        // ============================================= 以下是get set =============================================

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRemoteLoginIp() {
            return remoteLoginIp;
        }

        public void setRemoteLoginIp(String remoteLoginIp) {
            this.remoteLoginIp = remoteLoginIp;
        }

        public int getRemoteLoginPort() {
            return remoteLoginPort;
        }

        public void setRemoteLoginPort(int remoteLoginPort) {
            this.remoteLoginPort = remoteLoginPort;
        }

        /**
         * uSDKDevices and mRemoteDevices are separate lists, and each pair of accessors reads or
         * writes only its own field, storing the given reference.
         */
        public List<uSDKDevice> getuSDKDevices() {
            return uSDKDevices;
        }

        public void setuSDKDevices(List<uSDKDevice> uSDKDevices) {
            this.uSDKDevices = uSDKDevices;
        }

        public void setRemoteDevices(List<uSDKDeviceInfo> devices) {
            mRemoteDevices = devices;
        }

        public List<uSDKDeviceInfo> getRemoteDevices() {
            return mRemoteDevices;
        }
    }

}
