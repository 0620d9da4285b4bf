/*
 * Reads a user-center error reply into four strings: an error code, its description, and a captcha
 * token and image that may come with it. Unlike the other BaseHttpResult subclasses here, the
 * constructor does not pass the JSON to super. Only the base class's no-arg constructor runs
 * implicitly, and these four fields are all this class reads from the reply.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

public class UserCenterBaseError extends BaseHttpResult {
    protected String error;
    protected String error_description;
    protected String captcha_token;
    protected String captcha_image;

    /**
     * optString does not throw, so any absent key becomes an empty string. A plain error reply
     * without captcha entries still parses, and getCaptcha_token then returns an empty string
     * rather than null.
     */
    public UserCenterBaseError(JSONObject jsonObj) {
        error = jsonObj.optString("error");
        error_description = jsonObj.optString("error_description");
        captcha_token = jsonObj.optString("captcha_token");
        captcha_image = jsonObj.optString("captcha_image");
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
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

    @Override
    public String toString() {
        return "UserCenterBaseError{" +
                "error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", captcha_token='" + captcha_token + '\'' +
                ", captcha_image='" + captcha_image + '\'' +
                '}';
    }

}
