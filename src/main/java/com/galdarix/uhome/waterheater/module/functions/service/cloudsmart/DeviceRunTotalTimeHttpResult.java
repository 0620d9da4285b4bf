/*
 * Passes the whole reply to BaseHttpResult, then reads the runtime string from the reply's "data"
 * object.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 设备累计运行时间："data"对象里的"runtime"（小时数，可转成浮点数的字符串）
 */
public class DeviceRunTotalTimeHttpResult extends BaseHttpResult {
    private String runtime;

    public DeviceRunTotalTimeHttpResult(JSONObject jsonObject) {
        super(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without "data" the runtime stays null; callers check for null or "".
        if (data != null) {
            // optString yields "" when the key is absent and the text form of a number, e.g. 12.5
            // becomes "12.5".
            runtime = data.optString("runtime");
        }
    }

    public String getRuntime() {
        return runtime;
    }
}
