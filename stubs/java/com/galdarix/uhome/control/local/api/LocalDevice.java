/*
 * Stand-in for the LAN channel as the device manager creates it; the same channel as
 * control.local.device.LocalDevice (backed by the SimulatedHeater), with the manager's update calls.
 */
package com.galdarix.uhome.control.local.api;

import android.content.Context;

import com.galdarix.uhome.base.api.ProtocolType;

public class LocalDevice extends com.galdarix.uhome.control.local.device.LocalDevice {

    public LocalDevice(Context context, String deviceId, String uplusId, String ip, int port, String token,
                       ProtocolType protocolType) {
        super(context, deviceId, uplusId, ip, port, token, protocolType);
    }

    public void update(int securityVersion) {
        setSecurityVersion(securityVersion);
    }

    public void update(boolean online) {
        setOnline(online);
    }
}
