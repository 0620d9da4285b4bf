/*
 * Mutable holder for a request to send a verification code. The caller fills the login name, the
 * validate type and scene, the target and the account type through setters. Other code reads them
 * back unchanged, since no accessor checks or converts anything.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 发送验证码
 */
public class CaptchaReq {
    private String loginName;
    private int validateType;
    private int validateScene;
    private String sendTo;
    private int accType;

    /**
     * Leaves the strings null and the three int fields at 0, so an unset type, scene or account
     * type cannot be told apart from an explicit 0.
     */
    public CaptchaReq() {
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getValidateType() {
        return validateType;
    }

    public void setValidateType(int validateType) {
        this.validateType = validateType;
    }

    public int getValidateScene() {
        return validateScene;
    }

    public void setValidateScene(int validateScene) {
        this.validateScene = validateScene;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }
}
