/*
 * Adds no fields and leaves all parsing to the BaseHttpResult constructor it forwards to.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 发送验证码的结果，只有retCode和retInfo
 */
public class CaptchaResp extends BaseHttpResult {

    public CaptchaResp(JSONObject jsonObj) {
        super(jsonObj);
    }
}
