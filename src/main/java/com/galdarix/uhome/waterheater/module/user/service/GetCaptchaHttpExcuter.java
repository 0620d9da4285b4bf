/*
 * Requests a captcha from the /uvcs path under ServerConfig.SERVER_ADDRESS. The constructor fixes
 * the URL and keeps the request model. getParam turns that model into the JSON body, and
 * praseResult wraps the reply in a CaptchaResp.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaReq;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCaptchaHttpExcuter extends BaseHttpExecuter {

    private CaptchaReq requestModel;

    public GetCaptchaHttpExcuter(CaptchaReq model) {
        setUrl(ServerConfig.SERVER_ADDRESS + "/uvcs");
        this.requestModel = model;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        // Gson writes the model's fields as a JSON object. A null model is written as the text
        // null.
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        CaptchaResp result = null;
        // A null reply returns null. So does a reply that is not a JSON object, because the
        // JSONException is caught and result stays null. Callers must check for null.
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            result = new CaptchaResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }
}
