/*
 * Marks a successful registration. The constructor ignores the JSON body, so nothing from the
 * reply is kept.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 用户中心注册成功的结果，调用方不读取其内容
 */
public class UserCenterRegisterHttpsResp extends BaseHttpResult {

    public UserCenterRegisterHttpsResp(JSONObject jsonObj) {
    }
}
