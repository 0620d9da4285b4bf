/*
 * Reads a captcha token and image from a user-center reply into two strings.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UsercenterCaptchaResp extends BaseHttpResult {
    private String captcha_token;
    private String captcha_image;

    public UsercenterCaptchaResp(JSONObject jsonObj) {
        // get throws when a key is missing, and the exception is only printed. If captcha_token is
        // absent, captcha_image is never read and both stay null; if only captcha_image is absent,
        // just that one stays null.
        try {
            this.captcha_token = jsonObj.get("captcha_token").toString();
            this.captcha_image = jsonObj.get("captcha_image").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCaptcha_token() {
        return captcha_token;
    }

    public void setCaptcha_token(String captcha_token) {
        this.captcha_token = captcha_token;
    }

    public String getCaptcha_image() {
        return captcha_image;
    }

    public void setCaptcha_image(String captcha_image) {
        this.captcha_image = captcha_image;
    }

}
