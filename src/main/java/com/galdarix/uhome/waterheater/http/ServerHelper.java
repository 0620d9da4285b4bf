/*
 * Builds the identifiers and signature the app sends to its servers: a client id of the form
 * IMEI-MAC, a time-stamped sequence id, and a SHA-256 hex signature over app id, app key and
 * client id. The IMEI is cached in a static field, filled from the telephony service by setIMEI()
 * or lazily from the "deviceid" shared preferences, with all-zero placeholders standing in when no
 * IMEI or MAC is available. getUhomeSign() chains getClientId() into getSign() and
 * BinaryToHexString().
 */
package com.galdarix.uhome.waterheater.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;

import java.security.MessageDigest;
import java.util.Calendar;

/**
 * 安全相关的服务器参数配置与生成
 */
@SuppressLint("DefaultLocale")
public class ServerHelper {

    private final static boolean DEBUG = false;
    private static final String TAG = "ServerHelper";

    /**
     * Twelve-digit placeholder used when no MAC can be read.
     */
    private static final String DEFAULT_MAC = "000000000000";
    /**
     * Fifteen-digit placeholder. hasRightIMEI() compares the resolved IMEI against it.
     */
    private static final String DEFAULT_IMEI = "000000000000000";

    /**
     * For example, with no stored IMEI and no Wi-Fi info this returns
     * "000000000000000-000000000000".
     */
    public static String getClientId(Context context) {
        return String.format("%s-%s", getIMEI(context), getMac(context));
    }


    /**
     * Rolls over modulo 1,000,000 so it always fits the six-digit field. It is incremented before
     * formatting, so the first id ends in 000001.
     */
    private static int mSequenceCount = 0;
    public static String getSequenceID() {
        Calendar c = Calendar.getInstance();

        mSequenceCount = (mSequenceCount + 1) % 1000000;
        // Gives 20 digits: a 14-digit year-month-day-hour-minute-second timestamp plus the 6-digit
        // counter. Calendar.MONTH is zero-based, hence the +1.
        return String.format("%04d%02d%02d%02d%02d%02d%06d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), mSequenceCount);
    }

    /**
     * Cache shared by setIMEI() and getIMEI(). Null means it has not been loaded yet.
     */
    private static String imei = null;

    public static boolean setIMEI() {
        final TelephonyManager tm = (TelephonyManager) WaterHeaterApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        // The cache is overwritten even when the device id is empty, but the value is only
        // persisted when it is non-empty. commit() writes synchronously, and its boolean becomes
        // the result.
        return TextUtils.isEmpty(imei) ? false : WaterHeaterApplication.getAppContext().getSharedPreferences("deviceid", Context.MODE_PRIVATE).edit().putString("imei", imei).commit();
    }
    public static boolean hasRightIMEI(){
        return !DEFAULT_IMEI .equals(getIMEI(WaterHeaterApplication.getAppContext()));
    }
    /**
     * Reads shared preferences only while the cache is null. Once it holds a value, later changes
     * to the stored value are not seen until setIMEI() overwrites the cache.
     */
    private static String getIMEI(Context context) {
        if (imei == null) {
            imei = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE).getString("imei", DEFAULT_IMEI);//直接取存储的值
        }
        return imei;
    }

    /**
     * Returns the Wi-Fi MAC with its colons removed, for example "aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff". A null context, a missing service, missing info or an empty MAC each fall
     * back to DEFAULT_MAC.
     */
    private static String getMac(Context context) {
        String macSerial = null;
        if (context != null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);// 获取wifi服务
            WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
            if (info != null) {
                String mac = info.getMacAddress();
                macSerial = mac != null ? mac.replace(":", "") : null;
            }
        }
        if (TextUtils.isEmpty(macSerial)) {
            macSerial = DEFAULT_MAC;
        }
        return macSerial;
    }

    /**
     * Hashes appId + cleaned key + clientId as UTF-8 bytes with SHA-256. The result is 64
     * lowercase hex characters.
     */
    static String getSign(String appId, String appKey, String clientId) {
        String uwsKey = appKey.trim().replaceAll("\"", "");
        StringBuffer sb = new StringBuffer();
        sb.append(appId).append(uwsKey).append(clientId);

        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            digest = md.digest(sb.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BinaryToHexString(digest);
    }

    static String BinaryToHexString(byte[] bytes) {
        String hexStr = "0123456789abcdef";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The mask comes before the shift so the byte's sign does not spread: byte 0xAB (-85)
            // & 0xf0 gives 160, and 160 >> 4 = 10, which is 'a'.
            result.append(String.valueOf(hexStr.charAt((bytes[i] & 0xf0) >> 4)));
            result.append(String.valueOf(hexStr.charAt((bytes[i] & 0x0f))));
        }
        return result.toString();
    }

    /**
     * Signs with the configured APP_ID and APP_KEY and the client id built for this device.
     */
    public static String getUhomeSign(Context mContext) {
        return getSign(ServerConfig.APP_ID, ServerConfig.APP_KEY, getClientId(mContext));
    }
}
