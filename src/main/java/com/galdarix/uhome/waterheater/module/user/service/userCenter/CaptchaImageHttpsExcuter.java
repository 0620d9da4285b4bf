/*
 * Asks the user-center service for a captcha. It sends a POST to /v1/captcha on the address in the
 * user_center_address string resource, authorised with the application token as a Bearer header,
 * with an empty body. The reply becomes a UserCenterBaseError when it has an error key and a
 * UsercenterCaptchaResp otherwise.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UsercenterCaptchaResp;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaImageHttpsExcuter extends BaseHttpExecuter {

    public CaptchaImageHttpsExcuter() {
        super();
        this.method = "POST";
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/v1/captcha");
        // The token is read once, when the executer is built. The application token must therefore
        // be in place before construction, and a token refreshed later is not seen by this
        // instance.
        addHeader("Authorization", "Bearer "
                + WaterHeaterApplication.getApplication().getApplicationToken());

    }

    @Override
    public String getParam() {
        // No body is needed, since the request carries everything in its URL and headers.
        return "";
    }

    @Override
    public BaseHttpResult praseResult(String resp) {
        BaseHttpResult result = null;
        if (resp == null) {
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(resp);
            // The error key decides which model is built. A null reply or invalid JSON returns
            // null.
            if (jsonObj.has("error")) {
                result = new UserCenterBaseError(jsonObj);
            } else {
                result = new UsercenterCaptchaResp(jsonObj);
            }

        } catch (JSONException e) {

        }
        return result;
    }

}
