/*
 * Wraps the reply to a rename request in BaseHttpResult and logs the raw JSON; it adds no fields
 * of its own.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 重命名设备的返回
 */
public class RenameHttpResult extends BaseHttpResult {

    private static final String TAG = "RenameHttpResult";

    public RenameHttpResult(JSONObject jResult) {
        super(jResult);
        Log.i(TAG, "========object========" + jResult);
    }
}
