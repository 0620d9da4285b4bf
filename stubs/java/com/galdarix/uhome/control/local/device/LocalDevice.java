/*
 * Stand-in for the SDK's LAN control channel: reaches the SimulatedHeater of its device id while
 * that heater is on the LAN (see HeaterChannel); keeps the LAN parameters search gave it.
 */
package com.galdarix.uhome.control.local.device;

import android.content.Context;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.sim.HeaterChannel;
import com.galdarix.uhome.sim.SimulatedHeater;

public class LocalDevice extends HeaterChannel {

    private final String ip;
    private final int port;
    private volatile String token;
    private volatile ProtocolType protocolType;
    private volatile boolean busy;
    private volatile boolean online;
    private volatile int securityVersion;
    private volatile int deviceTypeCode;

    public LocalDevice(Context context, String deviceId, String uplusId, String ip, int port, String token,
                       ProtocolType protocolType) {
        super(deviceId, uplusId);
        this.ip = ip;
        this.port = port;
        this.token = token;
        this.protocolType = protocolType;
    }

    @Override
    protected boolean canReach(SimulatedHeater heater) {
        return online && heater.isOnLan();
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(int securityVersion) {
        this.securityVersion = securityVersion;
    }

    public void setDeviceTypeCode(int deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    /**
     * 设置设备连接的云端网关
     */
    public void setGatewayAndPort(final String gatewayIp, final int gatewayPort, final ResultCallback callback) {
        SimulatedHeater.run(new Runnable() {
            @Override
            public void run() {
                SimulatedHeater heater = SimulatedHeater.get(getDeviceId());
                if (heater == null || !canReach(heater)) {
                    callback.onResult(ErrorConst.ERR_USDK_TIMEOUT);
                } else {
                    heater.setGateway(gatewayIp, gatewayPort);
                    callback.onResult(ErrorConst.RET_USDK_OK);
                }
            }
        });
    }
}
