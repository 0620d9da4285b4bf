/*
 * Stand-in for the vendor cloud's device authorization service: the devices the cloud gateway
 * stand-in accepted for a token are authorized for it, until authInvalid withdraws one.
 */
package com.galdarix.uhome.control.base.service;

import android.content.Context;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.control.base.callback.TokenCallback;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.sim.SimulatedHeater;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    private final Map<String, Set<String>> grants = new ConcurrentHashMap<String, Set<String>>();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * 网关接受设备时授权给该token
     */
    public void grant(String token, String deviceId) {
        Set<String> ids = grants.get(token);
        if (ids == null) {
            ids = new CopyOnWriteArraySet<String>();
            grants.put(token, ids);
        }
        ids.add(deviceId);
    }

    public void getAuthDevices(Context context, final String token, final TokenCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceTokenInfo> infos = new ArrayList<DeviceTokenInfo>();
                Set<String> ids = grants.get(token);
                if (ids != null) {
                    for (String id : ids) {
                        infos.add(new DeviceTokenInfo(id));
                    }
                }
                callback.onResult(ErrorConst.RET_USDK_OK, infos.toArray(new DeviceTokenInfo[0]));
            }
        });
    }

    public void authInvalid(Context context, final String token, final String deviceId, final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                Set<String> ids = grants.get(token);
                if (ids != null && ids.remove(deviceId)) {
                    callback.onResult(ErrorConst.RET_USDK_OK);
                } else {
                    callback.onResult(ErrorConst.ERR_USDK_INVALID_PARAM);
                }
            }
        });
    }
}
