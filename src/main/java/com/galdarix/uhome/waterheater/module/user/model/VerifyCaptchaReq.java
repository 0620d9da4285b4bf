/*
 * Request holder for checking a verification code. It carries the same login name, scene, type and
 * account type as CaptchaReq, plus a transaction id. With no explicit constructor, the int fields
 * start at 0 and the strings at null until the setters run.
 */
package com.galdarix.uhome.waterheater.module.user.model;

public class VerifyCaptchaReq {
    private String loginName;
    private int validateScene;
    private String transactionId;
    private int validateType;
    private int accType;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getValidateScene() {
        return validateScene;
    }

    public void setValidateScene(int validateScene) {
        this.validateScene = validateScene;
    }

    public int getValidateType() {
        return validateType;
    }

    public void setValidateType(int validateType) {
        this.validateType = validateType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }
    
}
