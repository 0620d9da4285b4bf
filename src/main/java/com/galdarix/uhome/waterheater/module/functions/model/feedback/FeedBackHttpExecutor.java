/*
 * Builds a feedback submission. getParam packs the caller's description, the signed-in user's name
 * and ID and the current device MAC into a JSON body. getUrl fills the user ID into the feedback
 * address, and praseResult wraps the reply in a BaseHttpResult. Both getParam and getUrl read the
 * application's user at call time, so a user is expected to be signed in before either runs.
 */
package com.galdarix.uhome.waterheater.module.functions.model.feedback;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackHttpExecutor extends BaseHttpExecuter {
    /**
     * Free text given at construction and sent unchanged as the "description" field.
     */
    private String description;
    public FeedBackHttpExecutor(String description) {
        this.description = description;
    }

    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            // queType is the fixed string "1" for every request built here.
            jsonObject.put("queType", "1");
            jsonObject.put("ownerUser", WaterHeaterApplication.getApplication().getBaseUser().getUsername());
            jsonObject.put("ownerUserId", WaterHeaterApplication.getApplication().getBaseUser().getUserId());
            jsonObject.put("deviceId", WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac());
            jsonObject.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the reply is not valid JSON, the exception is only printed and BaseHttpResult is
        // built from a null object.
        BaseHttpResult baseHttpResult = new BaseHttpResult(jsonObject);
        return baseHttpResult;
    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.FEEDBACK_SERVER_ADDRESS, WaterHeaterApplication.getApplication().getBaseUser().getUserId());
    }
}
