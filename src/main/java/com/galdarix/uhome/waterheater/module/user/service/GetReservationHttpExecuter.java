/*
 * Sends a GetReservationReq to ServerConfig.GET_SUBSCRIBE_INFO as a Gson-built JSON body and turns
 * the JSON reply into a GetReservationResp. The request model is fixed at construction, so each
 * call needs a new executer.
 */
package com.galdarix.uhome.waterheater.module.user.service;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.GetReservationReq;
import com.galdarix.uhome.waterheater.module.user.model.GetReservationResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReservationHttpExecuter extends BaseHttpExecuter {
    private GetReservationReq requestModel;

    public GetReservationHttpExecuter(GetReservationReq model) {
        setUrl(ServerConfig.GET_SUBSCRIBE_INFO);
        this.requestModel = model;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        GetReservationResp result = null;
        // A null reply returns null straight away.
        if(resp == null){
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // GetReservationResp reads its values from the parsed object. If the text does not
            // parse, the caught JSONException leaves result null.
            result = new GetReservationResp(jsonObj);
        } catch (JSONException e){

        }
        return result;
    }

}
