/*
 * Registers a new account with the user center. It sends a POST to /v1/signup with the application
 * token as a Bearer header and the Gson-serialised UserCenterRegisterHttpsReq as a JSON body. The
 * reply becomes a UserCenterRegisterHttpsResp, or a UserCenterBaseError when it contains an error
 * key.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterRegisterHttpsReq;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterRegisterHttpsResp;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHttpsExecuter extends BaseHttpExecuter {

    private UserCenterRegisterHttpsReq requestModel;

    public RegisterHttpsExecuter(UserCenterRegisterHttpsReq rm) {
        super();
        this.method = "POST";
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/v1/signup");
        // The application token is read when the executer is built, so it has to be obtained
        // before registration starts.
        addHeader("Authorization", "Bearer "
                + WaterHeaterApplication.getApplication().getApplicationToken());
        // Unlike the token and login calls, this request sends real JSON in the body, so it
        // declares application/json.
        addHeader("Content-Type", "application/json");
        this.requestModel = rm;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
        // Serialises the request model as it stands when getParam is called.
        return gson.toJson(requestModel);
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        BaseHttpResult result = null;
        if (resp == null) {
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // A null reply or unparseable JSON yields null. Otherwise the error key decides
            // between the error model and the signup reply.
            if (jsonObj.has("error")) {
                result = new UserCenterBaseError(jsonObj);
            } else {
                result = new UserCenterRegisterHttpsResp(jsonObj);
            }

        } catch (JSONException e) {

        }
        return result;
    }

}
