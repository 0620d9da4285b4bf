/*
 * Caches the raw bound-device JSON in shared preferences under one key so it can be read back
 * later. Each save replaces the previous string.
 */
package com.galdarix.uhome.waterheater.utils;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;

/**
 * 本地保存服务器返回的绑定设备列表（json原文），无网络时读取
 */
public class LocalDeviceUtil {

    private static final String KEY_DEVICE_INFO = "local_device_info";

    public static void saveDeviceInfoToLocal(String json) {
        SharedPreferencesHelper.setParam(WaterHeaterApplication.getAppContext(), KEY_DEVICE_INFO, json);
    }

    /**
     * 未保存过时返回null
     */
    public static String readDeviceInfoFromLocal() {
        // The null default makes getParam take its String branch.
        return (String) SharedPreferencesHelper.getParam(WaterHeaterApplication.getAppContext(), KEY_DEVICE_INFO, null);
    }
}
