/*
 * Stand-in for the SDK's LAN protocol service: started and stopped with the SDK; fetches a bind key
 * straight from a SimulatedHeater on the LAN by device id.
 */
package com.galdarix.uhome.control.local.service;

import android.content.Context;

import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.control.base.device.BindInfoCallback;
import com.galdarix.uhome.sim.SimulatedHeater;

public class LocalService {

    private static final LocalService INSTANCE = new LocalService();

    private volatile boolean started;

    public static LocalService getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void fetchBindInfo(final String deviceId, String ip, int port, String token, int securityVersion,
                              ProtocolType protocolType, boolean needTrace, final BindInfoCallback callback,
                              final DataStreamListener streamListener) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                SimulatedHeater heater = SimulatedHeater.get(deviceId);
                if (!started) {
                    callback.onBindInfo(ErrorConst.ERR_USDK_UNSTARTED, null);
                } else if (heater == null || !heater.isOnLan()) {
                    callback.onBindInfo(ErrorConst.ERR_USDK_TIMEOUT, null);
                } else {
                    streamListener.onStreamStart();
                    streamListener.onStreamEnd(0, null);
                    callback.onBindInfo(ErrorConst.RET_USDK_OK, heater.getBindKey());
                }
            }
        });
    }
}
