/*
 * Joins a Wi-Fi access point. It builds a WifiConfiguration from the scan result's capabilities
 * and the password, then adds and enables it. A new background thread then polls until the phone
 * reports that SSID with an assigned IP address or the time limit passes. The listener gets
 * exactly one result on that background thread, so callers must switch threads before touching UI.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 连接指定的WIFI热点
 */
public class APConnectHelper {

    /** 等待连上热点的最长时间 */
    private static final long CONNECT_TIMEOUT_MS = 20 * 1000;
    /**
     * Polling period; with the 20-second limit the loop checks at most about 40 times (20000 /
     * 500).
     */
    private static final long CHECK_INTERVAL_MS = 500;

    /**
     * Adds the network (WEP, WPA or open by its capabilities), enables it and waits on a worker
     * thread until the phone is on it or the timeout passes; the listener is told on that thread.
     *
     * @param disableOthers 连接时是否禁用其他已保存的网络
     */
    public static void connectToAP(Context context, final CustomScanResult scanResult, String password,
                                   boolean disableOthers, final APConnectListener listener) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a UTF-8 SSID wrapped in double quotes.
        config.SSID = "\"" + scanResult.SSID + "\"";
        String capabilities = scanResult.capabilities;
        // Matched by substring, so a WEP tag wins over anything else in the string, and e.g.
        // [WPA2-PSK-CCMP][ESS] takes the PSK branch.
        if (capabilities.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (capabilities.contains("PSK") || capabilities.length() == 0) {
            // 加密方式未知时按最常见的WPA/WPA2-PSK连接
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any other capability text, e.g. [ESS] alone, is joined as an open network and the
            // password is not used.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and enableNetwork is only tried with a valid id; if
        // either fails, the thread below skips polling and reports false at once.
        final boolean enabled = netId != -1 && wifiManager.enableNetwork(netId, disableOthers);
        if (enabled) {
            wifiManager.reconnect();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected = false;
                // The deadline is taken on the worker thread, so the 20 seconds count from when
                // the thread runs.
                long end = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
                while (enabled && !connected && System.currentTimeMillis() < end) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // The SSID must match the quoted form getSSID returns, and an IP of 0 means no
                    // address has been assigned yet.
                    connected = info != null && ("\"" + scanResult.SSID + "\"").equals(info.getSSID())
                            && info.getIpAddress() != 0;
                    if (!connected) {
                        try {
                            Thread.sleep(CHECK_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            // An interrupt ends polling early and reports false.
                            break;
                        }
                    }
                }
                listener.connectFinished(connected);
            }
        }).start();
    }

    /**
     * 连接结束后回调（在工作线程上）
     */
    public interface APConnectListener {
        void connectFinished(boolean connectSuccess);
    }
}
