/*
 * Holds the server's answer on whether an account can still be registered, read once from the JSON
 * body in the constructor.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 账号是否可以注册：{"available":true}
 */
public class UserCenterIdentifierAvailablerCheckResp extends BaseHttpResult {
    private boolean available;

    public UserCenterIdentifierAvailablerCheckResp(JSONObject jsonObj) {
        // A missing or non-boolean value yields false, so the account counts as not available.
        available = jsonObj.optBoolean("available");
    }

    public boolean isAvailable() {
        return available;
    }
}
