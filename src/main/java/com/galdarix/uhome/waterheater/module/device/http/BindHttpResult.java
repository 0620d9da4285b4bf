/*
 * Wraps the reply to a device-bind request in BaseHttpResult and logs the raw JSON at info level;
 * it adds no fields of its own.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 绑定设备的返回
 */
public class BindHttpResult extends BaseHttpResult {

    private static final String TAG = "BindHttpResult";

    public BindHttpResult(JSONObject jResult) {
        super(jResult);
        Log.i(TAG, "========object========" + jResult);
    }
}
