/*
 * Wraps a fault-lookup response and converts its "data" object into a Fault with Gson. A missing
 * or non-object "data" is logged and leaves fault null.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Fault;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceErrorHttpResult extends BaseHttpResult {

    private Fault fault;
    
    private Gson gson = new Gson();

    /**
     * Leaves fault null until setFault is called.
     */
    public DeviceErrorHttpResult() {

    }

    public DeviceErrorHttpResult(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            try {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                if (!TextUtils.isEmpty(dataJson.toString())) {
                    // Gson maps the JSON fields onto Fault by name; fields it cannot match stay at
                    // their defaults.
                    fault = gson.fromJson(dataJson.toString(), Fault.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Fault getFault() {
        return fault;
    }

    public void setFault(Fault fault) {
        this.fault = fault;
    }
}
