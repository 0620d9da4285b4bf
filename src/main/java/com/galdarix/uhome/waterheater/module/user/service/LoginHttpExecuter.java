/*
 * Sends a LoginReq to ServerConfig.SERVER_LOGIN as a Gson-built JSON body and parses the reply
 * into a LoginResp. The request model is set once, in the constructor, and getParam reads it each
 * time it is called.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.LoginReq;
import com.galdarix.uhome.waterheater.module.user.model.LoginResp;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpExecuter extends BaseHttpExecuter {
    private LoginReq requestModel;

    public LoginHttpExecuter(LoginReq model) {
        setUrl(ServerConfig.SERVER_LOGIN);
        this.requestModel = model;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        LoginResp result = null;
        // A null reply, or text that fails to parse as a JSON object, ends with a null result.
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // LoginResp takes the whole parsed object and pulls its own fields from it.
            result = new LoginResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }
}
