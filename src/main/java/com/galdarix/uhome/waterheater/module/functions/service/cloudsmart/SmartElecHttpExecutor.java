/*
 * Fetches smart electricity data. getParam sends the current device MAC as "deviceId" in a JSON
 * body, getUrl puts the signed-in user's ID into the address, and praseResult turns the reply into
 * a SmartElecResult. No request method is set here, unlike the GET executors in this package.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartElecHttpExecutor extends BaseHttpExecuter {

    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        SmartElecResult baseHttpResult = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            baseHttpResult = new SmartElecResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return baseHttpResult;
    }

    @Override
    public String getUrl() {
        String url = "";
        // If there is no user, the address is formatted with an empty user ID; only the user is
        // checked here, not the application.
        BaseUser user = WaterHeaterApplication.getApplication().getBaseUser();
        if (user != null) {
            url = String.format(ServerConfig.QUERY_SMART_ELEC_SERVER_ADDRESS, user.getUserId());
        } else {
            url = String.format(ServerConfig.QUERY_SMART_ELEC_SERVER_ADDRESS, "");
        }
        return url;
    }
}
