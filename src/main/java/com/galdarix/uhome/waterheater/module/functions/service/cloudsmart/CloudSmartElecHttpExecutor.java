/*
 * Fetches cloud smart electricity data for the current device with a GET request that has no body.
 * getUrl formats the address with the current device MAC and the signed-in user's ID, and
 * praseResult turns the reply into a CloudSmartElecResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSmartElecHttpExecutor extends BaseHttpExecuter {
    public CloudSmartElecHttpExecutor() {
        // Sets the inherited request method to GET, which matches getParam returning no body.
        method = "GET";
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        CloudSmartElecResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            result = new CloudSmartElecResult(jsonObject);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return result;
    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.QUERY_CLOUDSMART_ELEC_SERVER_ADDRESS, WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac(), WaterHeaterApplication.getApplication().getBaseUser().getUserId());
    }
}
