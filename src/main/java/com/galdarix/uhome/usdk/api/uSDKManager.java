/*
 * Starts and stops the SDK as one shared instance, and records the lifecycle in a volatile state
 * field. The async startSDK and stopSDK run start or stop on a ThreadManager worker, then pass the
 * result to deliver, which posts it to the main thread. The synchronous startSDK runs start on the
 * caller's thread. start and stop are synchronized, so concurrent calls run one after another and
 * each sees the state the previous one left. init must run before any start: it puts the
 * application context into UserSession, and start reads it back from there.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;

import com.galdarix.library.common.log.Logger;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.MainThreadExecutor;
import com.galdarix.library.common.thread.ThreadManager;
import com.galdarix.uhome.base.service.UserSession;
import com.galdarix.uhome.control.local.service.LocalService;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;

/**
 * uSDK的启动和停止。
 * init保存应用上下文；启动时开始局域网服务和设备搜索，注册本机设备监听；
 * 停止时断开网关、释放全部设备、停止搜索。异步接口的结果在主线程回调。
 */
public class uSDKManager {

    /**
     * Created eagerly when the class loads; getSingleInstance only returns it.
     */
    private static final uSDKManager INSTANCE = new uSDKManager();

    private static final String VERSION = "4.4.03";

    /**
     * Volatile so that isStarted and getSDKState on other threads see the latest value. It is
     * written only inside the synchronized start and stop.
     */
    private volatile uSDKState state = uSDKState.STATE_UNSTART;

    public static uSDKManager getSingleInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so a passed-in Activity is not held by the
        // session.
        UserSession.getInstance().setContext(context.getApplicationContext());
    }

    public boolean isStarted() {
        return state == uSDKState.STATE_STARTED;
    }

    public uSDKState getSDKState() {
        return state;
    }

    public String getuSDKVersion() {
        return VERSION;
    }

    public void startSDK(final IuSDKCallback callback) {
        // Returns at once; the result reaches the callback on the main thread, and a null callback
        // means no result is reported.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, start());
            }
        });
    }

    /**
     * 同步启动
     */
    public uSDKErrorConst startSDK(Context context) {
        // Blocks the caller until start finishes, so this should not be called where a long wait
        // matters.
        init(context);
        return start();
    }

    public void stopSDK(final IuSDKCallback callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, stop());
            }
        });
    }

    /**
     * 日志只输出到logcat，不写文件
     */
    public uSDKErrorConst initLog(uSDKLogLevelConst level, boolean writeToFile) {
        // A null level leaves the current logger level unchanged.
        if (level == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // For example, USDK_LOG_WARN sets the logger to Log.WARN.
        Logger.setLevel(level.getPriority());
        return uSDKErrorConst.RET_USDK_OK;
    }

    public void initLog(uSDKLogLevelConst level, boolean writeToFile, IuSDKCallback callback) {
        // The result is computed immediately on the caller's thread; only its delivery is posted
        // to the main thread.
        deliver(callback, initLog(level, writeToFile));
    }

    private synchronized uSDKErrorConst start() {
        // Repeated starts return OK without restarting anything.
        if (state == uSDKState.STATE_STARTED) {
            return uSDKErrorConst.RET_USDK_OK;
        }
        Context context = UserSession.getInstance().getContext();
        if (context == null) {
            Logger.error("startSDK before init");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // While the three services below start, readers see STARTING. If one of them throws, the
        // state stays STARTING and is never set to STARTED.
        state = uSDKState.STATE_STARTING;
        LocalService.getInstance().start(context);
        uSDKDeviceManager.getSingleInstance().registerSmartListener();
        SearchManager.getInstance().start();
        state = uSDKState.STATE_STARTED;
        Logger.info("uSDK %s started", VERSION);
        return uSDKErrorConst.RET_USDK_OK;
    }

    /**
     * 释放设备和断开网关都要求SDK仍在启动状态，所以最后才改状态。
     * destroy自己也会异步断开网关；这里再断开一次并等它的结果（在主线程回来，最多等5200ms），
     * 两次断开互斥执行，后执行的一次没有网关可断，直接成功。
     */
    private synchronized uSDKErrorConst stop() {
        // A stop on an SDK that is not started returns OK, so repeated stops are harmless.
        if (state != uSDKState.STATE_STARTED) {
            return uSDKErrorConst.RET_USDK_OK;
        }
        final uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
        deviceManager.destroy();
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<uSDKErrorConst>();
        uSDKErrorConst gateway = actuator.execute(new Runnable() {
            @Override
            public void run() {
                // The result comes back through the callback, and setResult hands it to
                // actuator.execute, which is waiting on this thread.
                deviceManager.disconnectToGateway(new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                        actuator.setResult(result);
                    }
                });
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        // A gateway failure or timeout is only logged; stop continues and still returns OK.
        if (gateway != uSDKErrorConst.RET_USDK_OK) {
            Logger.warn("stopSDK: disconnect gateway %s", gateway);
        }
        SearchManager.getInstance().stop();
        state = uSDKState.STATE_UNSTART;
        Logger.info("uSDK stopped");
        return uSDKErrorConst.RET_USDK_OK;
    }

    private static void deliver(final IuSDKCallback callback, final uSDKErrorConst result) {
        // A null callback means the caller does not want the result.
        if (callback == null) {
            return;
        }
        // The callback is always posted rather than called inline, so it runs on the main thread
        // even when deliver is already there.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(result);
            }
        });
    }
}
