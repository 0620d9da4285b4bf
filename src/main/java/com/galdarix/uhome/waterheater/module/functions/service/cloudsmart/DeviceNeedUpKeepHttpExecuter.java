/*
 * Asks whether a device needs upkeep with a GET request. The address is built from the device ID
 * given at construction, and the reply becomes a DeviceNeedUpKeepHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNeedUpKeepHttpExecuter extends BaseHttpExecuter {
    private String deviceid;

    public DeviceNeedUpKeepHttpExecuter(String deviceid) {
        this.deviceid = deviceid;
        method = "GET";
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result object is built only from a parsed object; a reply that is not valid JSON
        // gives null.
        return jsonObject != null ? new DeviceNeedUpKeepHttpResult(jsonObject) : null;
    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.QUERY_DEVICE_NEED_UPKEEP_SERVER_ADDRESS, deviceid);
    }
}
