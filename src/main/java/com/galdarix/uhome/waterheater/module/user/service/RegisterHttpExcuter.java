/*
 * Posts a RegisterReq to ServerConfig.SERVER_REGISTER as Gson-built JSON and parses the answer
 * into a RegisterResp. The constructor also logs the target URL.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.RegisterReq;
import com.galdarix.uhome.waterheater.module.user.model.RegisterResp;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHttpExcuter extends BaseHttpExecuter {

    private RegisterReq requestModel;

    public RegisterHttpExcuter(RegisterReq model) {
        setUrl(ServerConfig.SERVER_REGISTER);
        // Logs the register URL at info level each time an executer is built.
        Log.i("","SERVER_REGISTER url  "+ServerConfig.SERVER_REGISTER);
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
        // A null reply and unparseable JSON both return null.
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // RegisterResp is built from the parsed object and reads the fields it needs itself.
            result = new RegisterResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }
}
