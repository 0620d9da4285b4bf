/*
 * Setter-only request holder for a login: account and login type codes, third-party app id and
 * token, password and a sequence id.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 登录请求（旧登录接口），Gson按字段名生成请求体
 */
public class LoginReq {
    private String loginId;
    private int accType; // 账户类型 0=海尔ID
    private String thirdpartyAppId;
    /**
     * Stays 0, which is neither listed value, if setLoginType is never called.
     */
    private int loginType; // 1 手机号, 2 电子邮箱地址
    private String thirdpartyAccessToken;
    private String password;
    private String sequenceId;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public void setThirdpartyAppId(String thirdpartyAppId) {
        this.thirdpartyAppId = thirdpartyAppId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setThirdpartyAccessToken(String thirdpartyAccessToken) {
        this.thirdpartyAccessToken = thirdpartyAccessToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }
}
