/*
 * Sends a UserLogoutReq to ServerConfig.SERVER_LOGOUT as a Gson-built JSON body and wraps the
 * reply in a UserLogoutResp. The request model is captured by the constructor.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.UserLogoutReq;
import com.galdarix.uhome.waterheater.module.user.model.UserLogoutResp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoutHttpExcuter extends BaseHttpExecuter {

    private UserLogoutReq requestModel;

    public UserLogoutHttpExcuter(UserLogoutReq model) {
        setUrl(ServerConfig.SERVER_LOGOUT);
        this.requestModel = model;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        // Each call creates a new Gson instance and serialises the stored request model.
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        UserLogoutResp result = null;
        // When the reply is null, or is not valid JSON, the method returns null rather than an
        // empty response object.
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            result = new UserLogoutResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }
}
