/*
 * Sends an optimize command for the current device. The caller's type string goes into
 * "executeTypes", the address carries the current device MAC and the user ID, and the reply is
 * wrapped in a plain BaseHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartWaterOptimizeHttpExecuter extends BaseHttpExecuter {
    private String type;

    public SmartWaterOptimizeHttpExecuter(String type) {
        this.type = type;
    }

    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The value is a string, not a nested JSON object: type "1,2" is sent as
            // "executeTypes":"{1,2}".
            jsonObject.put("executeTypes", "{" + type + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        BaseHttpResult baseHttpResult = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            baseHttpResult = new BaseHttpResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return baseHttpResult;
    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.QUERY_SMART_WATER_OPTIMIZE_SERVER_ADDRESS, WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac(), WaterHeaterApplication.getApplication().getBaseUser().getUserId());
    }
}
