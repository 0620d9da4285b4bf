/*
 * Stand-in for the SDK's Wi-Fi provisioning (the radio part). SmartLink looks for a
 * SimulatedHeater in config mode (matching the device id or type id when given) until one shows
 * up or the timeout passes on the phone's clock (SystemClock; under Robolectric it moves when a
 * test moves it) or on the wall clock, whichever comes first; the heater found is configured and
 * joins the LAN, where discovery reports it. The simulated heaters support SmartLink only: SoftAP
 * and no-password answer ERR_USDK_NOT_SUPPORT.
 */
package com.galdarix.uhome.config.api;

import android.os.SystemClock;

import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.sim.SimulatedHeater;

import java.util.Arrays;
import java.util.Locale;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private static final long POLL_MILLIS = 100;

    // 进行中的SmartLink配网，同一时间只有一个
    private volatile SmartLink pending;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void configBySmartLink(String ssid, String password, String deviceId, String uplusId,
                                               int timeout, boolean isSecurity, final DeviceConfigCallback callback,
                                               DataStreamListener streamListener) {
        if (pending != null) {
            answer(callback, null, ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS);
            return;
        }
        pending = new SmartLink(deviceId, uplusId, timeout * 1000L, callback, streamListener);
        final SmartLink link = pending;
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                link.streamListener.onDataStart();
                poll(link);
            }
        });
    }

    public void stopSmartLink(ResultCallback callback, DataStreamListener streamListener) {
        SmartLink link = finish(null);
        if (link != null) {
            answer(link.callback, null, ErrorConst.ERR_USDK_SMARTCONFIG_BE_CANCELED);
        }
        answer(callback, ErrorConst.RET_USDK_OK);
    }

    public void configBySoftAp(CfgInfo cfgInfo, boolean isSecurity, ResultCallback callback,
                               DataStreamListener streamListener) {
        answer(callback, ErrorConst.ERR_USDK_NOT_SUPPORT);
    }

    public void getSoftApConfigInfo(final ConfigInfoCallback callback, DataStreamListener streamListener) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onConfigInfo(null, ErrorConst.ERR_USDK_NOT_SUPPORT);
            }
        });
    }

    public void getSmartLinkErrorInfo(ResultCallback callback, DataStreamListener streamListener) {
        answer(callback, ErrorConst.ERR_USDK_NOT_SUPPORT);
    }

    public void configByNoPassword(String deviceId, String uplusId, int timeout, DeviceConfigCallback callback,
                                   DataStreamListener streamListener) {
        answer(callback, null, ErrorConst.ERR_USDK_NOT_SUPPORT);
    }

    public void stopNoPassword(ResultCallback callback, DataStreamListener streamListener) {
        answer(callback, ErrorConst.RET_USDK_OK);
    }

    private void poll(final SmartLink link) {
        if (pending != link) {
            return;
        }
        SimulatedHeater heater = findInConfigMode(link);
        if (heater != null && finish(link) != null) {
            heater.configured();
            link.streamListener.onDataEnd(0, Arrays.asList(heater.getDeviceId(), null));
            link.callback.onConfigResult(heater.getDeviceId(), ErrorConst.RET_USDK_OK);
        } else if (link.timedOut()) {
            if (finish(link) != null) {
                link.callback.onConfigResult(null, ErrorConst.ERR_USDK_TIMEOUT);
            }
        } else {
            SimulatedHeater.runLater(new Runnable() {
                @Override
                public void run() {
                    poll(link);
                }
            }, POLL_MILLIS);
        }
    }

    private static SimulatedHeater findInConfigMode(SmartLink link) {
        for (SimulatedHeater heater : SimulatedHeater.all()) {
            if (heater.isInConfigMode()
                    && (link.deviceId == null || heater.getDeviceId().endsWith(link.deviceId.toUpperCase(Locale.US)))
                    && (link.uplusId == null || link.uplusId.equals(heater.getTypeId()))) {
                return heater;
            }
        }
        return null;
    }

    /**
     * 结束进行中的配网；link为null时结束当前的。返回被结束的配网，已结束时返回null
     */
    private synchronized SmartLink finish(SmartLink link) {
        SmartLink current = pending;
        if (current == null || (link != null && link != current)) {
            return null;
        }
        pending = null;
        return current;
    }

    private static void answer(final ResultCallback callback, final ErrorConst error) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error);
            }
        });
    }

    private static void answer(final DeviceConfigCallback callback, final String deviceId, final ErrorConst error) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onConfigResult(deviceId, error);
            }
        });
    }

    private static class SmartLink {
        final String deviceId;
        final String uplusId;
        final long deadline;
        final long wallDeadline;
        final DeviceConfigCallback callback;
        final DataStreamListener streamListener;

        SmartLink(String deviceId, String uplusId, long timeoutMillis, DeviceConfigCallback callback,
                  DataStreamListener streamListener) {
            this.deviceId = deviceId;
            this.uplusId = uplusId;
            this.deadline = SystemClock.uptimeMillis() + timeoutMillis;
            this.wallDeadline = System.currentTimeMillis() + timeoutMillis;
            this.callback = callback;
            this.streamListener = streamListener;
        }

        boolean timedOut() {
            return SystemClock.uptimeMillis() >= deadline || System.currentTimeMillis() >= wallDeadline;
        }
    }
}
