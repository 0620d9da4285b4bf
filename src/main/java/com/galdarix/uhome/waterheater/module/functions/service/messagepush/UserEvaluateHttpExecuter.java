/*
 * Sends a user rating with the content and level given at construction. The JSON body also carries
 * the current device MAC, sent under both deviceId and machineId. The address is filled with the
 * logged-in user id when getUrl is called. The reply is parsed into a plain BaseHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEvaluateHttpExecuter extends BaseHttpExecuter {
    private String content;
    private String level;

    public UserEvaluateHttpExecuter(String content, String level) {
        this.content = content;
        this.level = level;
    }


    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The same MAC value goes under two keys, both read from the current device at request
            // time.
            jsonObject.put("deviceId", WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac());
            jsonObject.put("machineId", WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac());
            jsonObject.put("level", level);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public BaseHttpResult praseResult(String pResult) {

        BaseHttpResult baseHttpResult = null;
        try {
            JSONObject jsonObject = new JSONObject(pResult);
            baseHttpResult = new BaseHttpResult(jsonObject);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return baseHttpResult;
    }

    @Override
    public String getUrl() {
        // The user id is read on each call, so the base user must be set before the request is
        // built.
        return String.format(ServerConfig.USER_EVALUATE_ADDRESS, WaterHeaterApplication.getApplication().getBaseUser().getUserId());
    }
}
