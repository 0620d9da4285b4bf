/*
 * Stand-in for the vendor cloud's account HTTP client. The vendor cloud is not reachable from
 * here, so every request ends asynchronously in onHttpError.
 */
package com.galdarix.uhome.account.api;

import android.content.Context;

import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.sim.SimulatedHeater;

public class uAccount {

    private static final uAccount INSTANCE = new uAccount();

    public static uAccount getSingleInstance() {
        return INSTANCE;
    }

    public void sendCustomRequest(Context context, final RequestInfo requestInfo, final IAccountListener listener) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                listener.onHttpError(new RespCommonModel("-1", "no route to " + requestInfo.getUrl()));
            }
        });
    }
}
