/*
 * Asks the user center to send an SMS verification code. It sends a POST to
 * /v2/sms-verification-code/send with the application token as a Bearer header and the
 * UserCenterSmssReq serialised as a JSON body. The reply becomes a UserCenterSmssResp, or a
 * UserCenterBaseError when it carries an error key.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterSmssReq;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterSmssResp;

import org.json.JSONException;
import org.json.JSONObject;

public class SmssHttpsExecuter extends BaseHttpExecuter {

    private UserCenterSmssReq requestModel;

    public SmssHttpsExecuter(UserCenterSmssReq rm) {
        super();
        this.method = "POST";
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/v2/sms-verification-code/send");
        // As with signup, the application token must exist before construction, because it is
        // captured in the header here.
        addHeader("Authorization", "Bearer "
                + WaterHeaterApplication.getApplication().getApplicationToken());
        addHeader("Content-Type", "application/json");
        // getParam reads the stored model later, so edits made to it before sending still reach
        // the body.
        this.requestModel = rm;
    }

    @Override
    public String getParam() {
        Gson gson = new Gson();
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
            // The presence of an error key is the only test for failure. A null reply or one that
            // does not parse as JSON returns null.
            if (jsonObj.has("error")) {
                result = new UserCenterBaseError(jsonObj);
            } else {
                result = new UserCenterSmssResp(jsonObj);
            }

        } catch (JSONException e) {

        }
        return result;
    }

}
