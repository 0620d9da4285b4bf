/*
 * Logout reply that adds nothing of its own and passes the JSON straight to the superclass
 * constructor.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 退出登录的结果，只有retCode和retInfo
 */
public class UserLogoutResp extends BaseHttpResult {

    public UserLogoutResp(JSONObject jsonObj) {
        super(jsonObj);
    }
}
