/*
 * Hands the reply to BaseHttpResult, then takes userId from the reply's top level.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 登录结果（旧登录接口）：用户ID在"userId"中，令牌由响应头accessToken带回
 */
public class LoginResp extends BaseHttpResult {
    private String userId;

    public LoginResp(JSONObject jsonObj) {
        super(jsonObj);
        // A missing key gives "", not null.
        userId = jsonObj.optString("userId");
    }

    public String getUserId() {
        return userId;
    }
}
