/*
 * Immutable record of what a device reports in hotspot mode: network name, device id and trace
 * text. It is the type ConfigInfoCallback receives.
 */
package com.galdarix.uhome.config.api;

/**
 * 设备热点模式下读到的配网信息
 */
public class CfgInfo {

    private final String ssid;
    private final String deviceId;
    private final String traceInfo;

    public CfgInfo(String ssid, String deviceId, String traceInfo) {
        this.ssid = ssid;
        this.deviceId = deviceId;
        this.traceInfo = traceInfo;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }
}
