/*
 * Checks a captcha answer. It sends a VerifyCaptchaReq as a JSON body to a path that carries the
 * captcha uuid, then parses the reply with the RegisterResp model. The uuid is used only to build
 * the URL.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.RegisterResp;
import com.galdarix.uhome.waterheater.module.user.model.VerifyCaptchaReq;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCaptchaHttpExcuter extends BaseHttpExecuter {

    private VerifyCaptchaReq requestModel;

    public VerifyCaptchaHttpExcuter(VerifyCaptchaReq model,String uuid) {
        // The uuid is put into the path unencoded. For example, uuid abc gives
        // SERVER_ADDRESS/uvcs/abc/verify, so the uuid must not contain characters that are unsafe
        // in a path.
        setUrl(ServerConfig.SERVER_ADDRESS + "/uvcs/" + uuid + "/verify");
        this.requestModel = model;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        RegisterResp result = null;
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // The reply is read as a RegisterResp, the same model the register executer uses. A
            // null or unparseable reply yields null.
            result = new RegisterResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }
}
