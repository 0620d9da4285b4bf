/*
 * Carries the tokens and user ID from a user-center login reply. All three values are read once in
 * the constructor and are then only exposed through getters.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 用户中心登录结果：用户中心令牌，以及访问应用服务器的uhome令牌和用户ID
 */
public class UserCenterLoginResp extends BaseHttpResult {
    private String access_token;
    private String uhome_access_token;
    private String uhome_user_id;

    public UserCenterLoginResp(JSONObject jsonObj) {
        // optString returns an empty string rather than null when a key is absent, so a missing
        // token shows up as "".
        access_token = jsonObj.optString("access_token");
        uhome_access_token = jsonObj.optString("uhome_access_token");
        uhome_user_id = jsonObj.optString("uhome_user_id");
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUhome_access_token() {
        return uhome_access_token;
    }

    public String getUhome_user_id() {
        return uhome_user_id;
    }
}
