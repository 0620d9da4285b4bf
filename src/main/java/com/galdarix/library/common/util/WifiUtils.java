/*
 * Reads the SSID of the current Wi-Fi connection from the system WifiManager and strips
 * surrounding double quotes.
 */
package com.galdarix.library.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /**
     * 当前连接的WiFi名称（去掉引号），未连接时返回null。
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Returns null when the service or the connection info is missing, or when the platform
        // reports its unknown-SSID placeholder.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        // Only a quoted name loses its quotes, e.g. "Home" becomes Home. The length check keeps a
        // lone quote character intact.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
