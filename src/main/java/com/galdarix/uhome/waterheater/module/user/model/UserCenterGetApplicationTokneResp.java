/*
 * Keeps only access_token from the token reply; token_type and expires_in are not read.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 用户中心应用令牌（client_credentials）：{"access_token":"…","token_type":"bearer","expires_in":…}
 */
public class UserCenterGetApplicationTokneResp extends BaseHttpResult {
    private String access_token;

    public UserCenterGetApplicationTokneResp(JSONObject jsonObj) {
        // optString gives "" when the key is absent.
        access_token = jsonObj.optString("access_token");
    }

    public String getAccess_token() {
        return access_token;
    }
}
