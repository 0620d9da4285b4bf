/*
 * Stand-in for the SDK's session with the cloud gateway (no network): connects asynchronously,
 * accepts every device it is asked for (a SimulatedHeater is added for an unknown id) and grants it
 * to the session's token; stop takes the session and its channels offline.
 */
package com.galdarix.uhome.control.cloud.api;

import android.content.Context;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.control.base.service.AuthManager;
import com.galdarix.uhome.sim.SimulatedHeater;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudUser extends com.galdarix.uhome.control.cloud.device.CloudUser {

    private final String token;
    private final Map<String, CloudDevice> devices = new ConcurrentHashMap<String, CloudDevice>();
    private volatile CloudUserListener listener;
    private volatile CloudConnectionState state = CloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTING;

    private CloudUser(String token) {
        this.token = token;
    }

    public static CloudUser newInstance(Context context, String token, String domain, int port) {
        final CloudUser user = new CloudUser(token);
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                user.changeState(CloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED);
            }
        });
        return user;
    }

    public void setListener(CloudUserListener listener) {
        this.listener = listener;
    }

    public CloudConnectionState getConnectionState() {
        return state;
    }

    public CloudDevice getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized CloudDevice createDevice(String deviceId, String uplusId) {
        CloudDevice device = devices.get(deviceId);
        if (device == null) {
            SimulatedHeater.obtain(deviceId, uplusId);
            AuthManager.getInstance().grant(token, deviceId);
            device = new CloudDevice(this, deviceId, uplusId);
            devices.put(deviceId, device);
        }
        return device;
    }

    @Override
    public CloudDevice createCloudDevice(String deviceId, String uplusId) {
        return createDevice(deviceId, uplusId);
    }

    public void stop(final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                changeState(CloudConnectionState.CLOUD_CONNECTION_STATE_UNCONNECT);
                for (CloudDevice device : devices.values()) {
                    device.lost();
                }
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
        });
    }

    public void delete(final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                devices.clear();
                listener = null;
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
        });
    }

    private void changeState(CloudConnectionState newState) {
        state = newState;
        CloudUserListener current = listener;
        if (current != null) {
            current.onConnectionStateChange(newState);
        }
    }
}
