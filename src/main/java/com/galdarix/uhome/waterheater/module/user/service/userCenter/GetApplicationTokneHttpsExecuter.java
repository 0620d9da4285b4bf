/*
 * Obtains an application-level token from the user center with the client_credentials grant. Every
 * parameter travels in the URL query and a form content type is declared. The body from getParam
 * is just the Gson form of an empty string. The reply becomes a UserCenterGetApplicationTokneResp,
 * or a UserCenterBaseError when it holds an error key.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterGetApplicationTokneResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApplicationTokneHttpsExecuter extends BaseHttpExecuter {

    public GetApplicationTokneHttpsExecuter() {
        super();
        this.method = "POST";
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials");
        // The parameters are not form-encoded into the body. They are already in the query, and
        // the header only declares the form content type.
        addHeader("Content-Type", "application/x-www-form-urlencoded");
    }


    @Override
    public String getParam() {
        Gson gson = new Gson();
        // Gson renders an empty string as a quoted JSON string, the two characters "", not as an
        // empty body.
        return gson.toJson("");
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        BaseHttpResult result = null;
        if (resp == null) {
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // A reply with an error key becomes UserCenterBaseError. Without one it is read as the
            // token reply. Null or invalid JSON gives null.
            if (jsonObj.has("error")) {
                result = new UserCenterBaseError(jsonObj);
            } else {
                result = new UserCenterGetApplicationTokneResp(jsonObj);
            }

        } catch (JSONException e) {

        }

        return result;
    }

}
