/*
 * Holds the phone number, SMS code and password for a registration request. The fields are set
 * only in the constructor and have no getters.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 用户中心注册请求：手机号、短信验证码、密码
 */
public class UserCenterRegisterHttpsReq {
    private String phone_number;
    private String verification_code;
    private String password;

    public UserCenterRegisterHttpsReq(String phone_number, String verification_code, String password) {
        this.phone_number = phone_number;
        this.verification_code = verification_code;
        this.password = password;
    }
}
