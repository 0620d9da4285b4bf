/*
 * Signs the user out of the user center. It sends a POST to /uhome/signout with the client id, app
 * id and signature from ServerHelper in the query. Unlike the other user-center calls, it
 * authorises with the user's token from getUserCenterToken, not the application token. The reply
 * is checked only by text.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterLoginOutResp;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutHttpsExecuter extends BaseHttpExecuter {

    public LoginOutHttpsExecuter() {
        super();
        this.method = "POST";
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/uhome/signout?uhome_client_id=" + ServerHelper.getClientId(WaterHeaterApplication.getAppContext()) + "&uhome_app_id="
                + "YOUR_APP_ID&uhome_sign=" + ServerHelper.getUhomeSign(WaterHeaterApplication.getAppContext()));
        // The signed-in user's token is read at construction, so the executer must be built while
        // the user is still logged in.
        addHeader("Authorization", "Bearer "
                + WaterHeaterApplication.getApplication().getUserCenterToken());
        addHeader("Content-Type", "application/x-www-form-urlencoded");

    }


    @Override
    public String getParam() {
        Gson gson = new Gson();
        return gson.toJson("");
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        BaseHttpResult result = null;
        if (resp == null) {
            return result;
        }
        try {
            // The check is a plain text search. Any reply containing the word error anywhere is
            // parsed as an error object. If that text is not valid JSON, the caught exception
            // leaves the result null.
            if (resp.contains("error")) {
                JSONObject jsonObj = new JSONObject(resp);
                result = new UserCenterBaseError(jsonObj);
            } else {

                // A success reply is not parsed at all. An empty UserCenterLoginOutResp stands for
                // a successful sign-out, whatever the body held.
                result = new UserCenterLoginOutResp();
            }

        } catch (JSONException e) {

        }

        return result;
    }

}
