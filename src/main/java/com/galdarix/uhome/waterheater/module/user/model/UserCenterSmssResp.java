/*
 * Holds the outcome of an SMS code send, read from the reply body in the constructor.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 短信验证码发送结果：{"success":true}
 */
public class UserCenterSmssResp extends BaseHttpResult {
    private boolean success;

    public UserCenterSmssResp(JSONObject jsonObj) {
        // A missing or non-boolean value reads as false.
        success = jsonObj.optBoolean("success");
    }

    public boolean isSuccess() {
        return success;
    }
}
