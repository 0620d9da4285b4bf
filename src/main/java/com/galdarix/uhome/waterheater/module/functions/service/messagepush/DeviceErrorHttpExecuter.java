/*
 * Builds a GET request for a fault description. The URL is formatted once, at construction, from
 * DEVICE_ERROR_ADDRESS with the error code, the current user id and a locale. The response is
 * parsed into a DeviceErrorHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceErrorHttpExecuter extends BaseHttpExecuter {

    /**
     * The base user must be non-null here, since its id is read while building the URL.
     * DeviceErrorProcessor checks this before constructing.
     */
    public DeviceErrorHttpExecuter(String errorcode, String local) {
        method = "GET";
        setUrl(String.format(ServerConfig.DEVICE_ERROR_ADDRESS, errorcode, WaterHeaterApplication.getApplication()
                .getBaseUser().getUserId(), local));
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String response) {
        DeviceErrorHttpResult result = null;
        try {
            JSONObject object = new JSONObject(response);
            result = new DeviceErrorHttpResult(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
