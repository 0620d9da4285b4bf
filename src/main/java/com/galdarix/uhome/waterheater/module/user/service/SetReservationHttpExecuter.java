/*
 * Sends a SetReservationReq to ServerConfig.SET_SUBSCRIBE_INFO as a Gson-built JSON body and turns
 * the reply into a SetReservationResp. It follows the same pattern as the get call, but uses its
 * own URL constant and response model.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.SetReservationReq;
import com.galdarix.uhome.waterheater.module.user.model.SetReservationResp;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReservationHttpExecuter extends BaseHttpExecuter {
    private SetReservationReq requestModel;

    public SetReservationHttpExecuter(SetReservationReq model) {
        setUrl(ServerConfig.SET_SUBSCRIBE_INFO);
        this.requestModel = model;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        // The body is whatever fields the request model holds when getParam is called, so changes
        // made to the model after construction are sent.
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        SetReservationResp result = null;
        // A null reply, or a reply whose JSON does not parse, leaves the result null.
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            result = new SetReservationResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }
}
