/*
 * Asks the user center whether an identifier is still free. It sends a GET to
 * /v1/users/identifier-available with the URL-encoded identifier as a query parameter and the
 * application token as a Bearer header. The request has no body. The reply becomes a
 * UserCenterIdentifierAvailablerCheckResp, or a UserCenterBaseError when it has an error key.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterIdentifierAvailablerCheckResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IdentifierAvailablerCheckHttpsExcuter extends BaseHttpExecuter {

    /**
     * Holds the raw identifier, while the URL carries the encoded form.
     */
    private String identifier;

    public IdentifierAvailablerCheckHttpsExcuter(String identifier) {
        super();
        this.method = "GET";
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/v1/users/identifier-available" + "?" + "identifier=" + encode(identifier));
        addHeader("Authorization", "Bearer "
                + WaterHeaterApplication.getApplication().getApplicationToken());
        this.identifier = identifier;

    }

    // Escapes a value for use as a URL query parameter; null is passed through unchanged.
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // UTF-8 is supported on every Java platform, so the catch that returns the raw value
            // is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    @Override
    public String getParam() {
        // Returns an empty string, because the identifier travels in the query and not in the
        // body.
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
            // The error key selects the error model. A null reply or unparseable JSON returns
            // null.
            if (jsonObj.has("error")) {
                result = new UserCenterBaseError(jsonObj);
            } else {
                result = new UserCenterIdentifierAvailablerCheckResp(jsonObj);
            }

        } catch (JSONException e) {

        }
        return result;
    }

}
