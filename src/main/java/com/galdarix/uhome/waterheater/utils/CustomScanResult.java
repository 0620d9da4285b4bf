/*
 * Lightweight access-point record whose identity is only its SSID, so list lookups treat entries
 * that differ only in capabilities as the same access point.
 */
package com.galdarix.uhome.waterheater.utils;

import android.net.wifi.ScanResult;

/**
 * 扫描到的一个WIFI热点；SSID相同即为同一热点
 */
public class CustomScanResult {

    public String SSID;
    /** 加密方式，如 [WPA2-PSK-CCMP][ESS]，未知时为空串 */
    public String capabilities;

    public CustomScanResult(String ssid, String capabilities) {
        this.SSID = ssid;
        // Normalised to empty, so capabilities.contains calls in APConnectHelper never see null.
        this.capabilities = capabilities == null ? "" : capabilities;
    }

    public CustomScanResult(ScanResult result) {
        this(result.SSID, result.capabilities);
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null SSID never matches, while hashCode maps it to 0.
        return o instanceof CustomScanResult && SSID != null && SSID.equals(((CustomScanResult) o).SSID);
    }

    @Override
    public int hashCode() {
        return SSID == null ? 0 : SSID.hashCode();
    }

    @Override
    public String toString() {
        return SSID;
    }
}
