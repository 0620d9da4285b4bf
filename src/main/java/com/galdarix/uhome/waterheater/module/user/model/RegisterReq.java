/*
 * Setter-only holder of a User object, a password and a sequence id; any field left unset stays
 * null.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 注册请求（旧注册接口）：用户信息、密码和序列号
 */
public class RegisterReq {
    private User user;
    private String password;
    private String sequenceId;

    public void setUser(User user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }
}
