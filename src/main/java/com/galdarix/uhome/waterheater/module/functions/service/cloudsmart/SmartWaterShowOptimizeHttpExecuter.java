/*
 * Reads the optimization data to show for the current device with a GET request that has no body.
 * The address is formatted with the current device MAC and the signed-in user's ID, and the reply
 * becomes a SmartWaterShowOptimizeHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartWaterShowOptimizeHttpExecuter extends BaseHttpExecuter {

    public SmartWaterShowOptimizeHttpExecuter() {
        // Sets the inherited request method to GET; getParam returns null because the request has
        // no body.
        method = "GET";
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        SmartWaterShowOptimizeHttpResult baseHttpResult = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            baseHttpResult = new SmartWaterShowOptimizeHttpResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return baseHttpResult;
    }

    @Override
    public String getUrl() {
        // A signed-in user and a current device are expected when the address is built.
        return String.format(ServerConfig.QUERY_SMART_WATER_SHOW_OPTIMIZE_SERVER_ADDRESS, WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac(), WaterHeaterApplication.getApplication().getBaseUser().getUserId());
    }
}
