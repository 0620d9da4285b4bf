/*
 * Stand-in for the SDK's LAN channel manager: stopping it stops the LAN service stand-in.
 */
package com.galdarix.uhome.control.local.api;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.control.local.service.LocalService;
import com.galdarix.uhome.sim.SimulatedHeater;

public class LocalDeviceManager {

    private static final LocalDeviceManager INSTANCE = new LocalDeviceManager();

    public static LocalDeviceManager getInstance() {
        return INSTANCE;
    }

    public void stopService(final ResultCallback callback) {
        LocalService.getInstance().stop();
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
        });
    }
}
