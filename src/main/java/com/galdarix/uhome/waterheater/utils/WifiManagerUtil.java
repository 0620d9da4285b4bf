/*
 * Process-wide singleton over the system Wi-Fi and connectivity services. It reports whether Wi-Fi
 * is connected, which access point is in use and which ones were scanned. getCurrentScanResult
 * builds on getWifiList to return the scanned entry, with its capabilities, for the current SSID.
 * Each getWifiList call returns the cached scan results and then starts a new scan, so the list is
 * one scan behind and fresh results show up on a later call.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WIFI状态和热点列表
 */
public class WifiManagerUtil {

    private static WifiManagerUtil instance;
    private final Context mContext;
    private final WifiManager mWifiManager;

    private WifiManagerUtil(Context context) {
        // The application context is held so the singleton does not keep an activity alive.
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Synchronized so two threads calling first cannot create two instances; the context passed on
     * later calls is ignored.
     */
    public static synchronized WifiManagerUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WifiManagerUtil(context);
        }
        return instance;
    }

    /**
     * 手机是否已连上WIFI
     */
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的热点，未连接时为 null
     */
    public CustomScanResult getCurrentScanResult() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null || !isWifiConnected()) {
            return null;
        }
        String ssid = info.getSSID();
        // An empty or unknown SSID gives no identifiable network, so null is returned.
        if (ssid == null || ssid.length() == 0 || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // getSSID() 在能按UTF-8解码时带引号
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        for (CustomScanResult result : getWifiList()) {
            if (ssid.equals(result.SSID)) {
                return result;
            }
        }
        // Not in the last scan: capabilities stay empty, which APConnectHelper joins as PSK.
        return new CustomScanResult(ssid, "");
    }

    /**
     * 扫描到的热点，按信号从强到弱，同名的只留信号最强的一个，不含隐藏（无名）热点
     */
    public List<CustomScanResult> getWifiList() {
        List<ScanResult> scanResults = new ArrayList<ScanResult>();
        // A null scan result is treated as no access points.
        if (mWifiManager.getScanResults() != null) {
            scanResults.addAll(mWifiManager.getScanResults());
        }
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                // level is in dBm, where higher (less negative) is stronger, so b - a sorts
                // strongest first; e.g. -40 comes before -70.
                return b.level - a.level;
            }
        });
        List<CustomScanResult> list = new ArrayList<CustomScanResult>();
        for (ScanResult scanResult : scanResults) {
            CustomScanResult result = new CustomScanResult(scanResult);
            // Because the list is already sorted, contains() (SSID equality) keeps the strongest
            // entry per name; the check is linear, so the loop is quadratic in the number of
            // results.
            if (result.SSID != null && result.SSID.length() > 0 && !list.contains(result)) {
                list.add(result);
            }
        }
        // Starts the next scan; its results are not in this list.
        mWifiManager.startScan();
        return list;
    }
}
