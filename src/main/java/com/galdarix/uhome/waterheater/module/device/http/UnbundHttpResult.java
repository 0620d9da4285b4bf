/*
 * Wraps the reply to an unbind request in BaseHttpResult and logs the raw JSON under the same tag
 * as BindHttpResult, so one log filter shows both.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 解绑设备的返回
 */
public class UnbundHttpResult extends BaseHttpResult {

    private static final String TAG = "BindHttpResult";

    public UnbundHttpResult(JSONObject jResult) {
        super(jResult);
        Log.i(TAG, "========object========" + jResult);
    }
}
