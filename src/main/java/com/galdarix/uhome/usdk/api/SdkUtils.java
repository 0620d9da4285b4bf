/*
 * Static helpers that filter devices by type and hash a Wi-Fi password for trace output.
 */
package com.galdarix.uhome.usdk.api;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

class SdkUtils {

    /**
     * 按设备类型过滤；类型列表为null或空时不过滤，返回全部。
     */
    static ArrayList<uSDKDevice> filterByTypes(ArrayList<uSDKDevice> devices, ArrayList<uSDKDeviceTypeConst> types) {
        ArrayList<uSDKDevice> result = new ArrayList<uSDKDevice>();
        for (uSDKDevice device : devices) {
            // Membership uses equals on the enum; the result is always a new list, even when
            // nothing is filtered.
            if (types == null || types.isEmpty() || types.contains(device.getType())) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * 跟踪信息里只放密码的摘要（以ssid加盐的SHA-256，Base64），不放明文。
     */
    static String encodePassword(String ssid, String password) {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 yields 32 bytes, which NO_WRAP Base64 turns into 44 characters with one
            // trailing = and no line break; a null ssid is joined as the text null.
            byte[] hash = digest.digest((ssid + ":" + password).getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
