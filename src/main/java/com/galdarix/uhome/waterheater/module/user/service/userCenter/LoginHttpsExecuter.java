/*
 * Logs a user in with the OAuth password grant against the user center's /oauth/token. It puts the
 * credentials, the client and app identifiers and a signature from ServerHelper into the URL
 * query. One constructor sends only the login and password. The other also sends a captcha token
 * and answer. Both declare a form content type. The JSON reply becomes a UserCenterLoginResp, or a
 * UserCenterBaseError when it carries an error key.
 */
package com.galdarix.uhome.waterheater.module.user.service.userCenter;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterLoginResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginHttpsExecuter extends BaseHttpExecuter {
    /**
     * Plain password login without a captcha.
     */
    public LoginHttpsExecuter(String login, String pw) {
        super();
        this.method = "POST";
        // Login and password are URL-encoded before they are joined into the query. For example,
        // the password p&w=1 is sent as p%26w%3D1, so it cannot split into extra parameters. The
        // client id and sign come from ServerHelper at construction time and are not encoded here.
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&connection=basic_password&username="
                + encode(login) + "&password=" + encode(pw)
                + "&type_uhome=type_uhome_common_token&uhome_client_id=" + ServerHelper.getClientId(WaterHeaterApplication.getAppContext()) + "&uhome_app_id=YOUR_APP_ID&uhome_sign="
                + ServerHelper.getUhomeSign(WaterHeaterApplication.getAppContext()));
        addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Password login that also answers a captcha. The captcha token and answer are encoded like
     * the credentials. A null value among them is appended as the text null.
     */
    public LoginHttpsExecuter(String login, String pw, String captchaToken, String captchaAnswer) {
        super();
        this.method = "POST";
        // The parameters appear in a different order from the plain constructor, with type_uhome
        // placed before username. In a query string, order does not change the meaning.
        setUrl(WaterHeaterApplication.getAppContext().getString(R.string.user_center_address) + "/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&connection=basic_password&type_uhome=type_uhome_common_token&username="
                + encode(login) + "&password=" + encode(pw) + "&captcha_token=" + encode(captchaToken) + "&captcha_answer=" +
                encode(captchaAnswer) + "&uhome_client_id=" + ServerHelper.getClientId(WaterHeaterApplication.getAppContext()) + "&uhome_app_id=YOUR_APP_ID&uhome_sign="
                + ServerHelper.getUhomeSign(WaterHeaterApplication.getAppContext()));
        addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    // Escapes a value for use as a URL query parameter; null is passed through unchanged.
    private static String encode(String value) {
        // A null input returns null, and string concatenation then writes it into the URL as null.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    @Override
    public String getParam() {
        Gson gson = new Gson();
        // The body is the Gson form of an empty string, the two characters "". All real data is in
        // the query.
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
            // A reply with an error key is read as UserCenterBaseError, and anything else as
            // UserCenterLoginResp. A null reply or invalid JSON returns null.
            if (jsonObj.has("error")) {
                result = new UserCenterBaseError(jsonObj);
            } else {

                result = new UserCenterLoginResp(jsonObj);
            }

        } catch (JSONException e) {

        }
        return result;
    }

}
