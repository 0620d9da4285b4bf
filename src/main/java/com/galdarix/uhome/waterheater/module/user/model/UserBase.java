/*
 * Setter-only holder of account type, email, mobile, id and status, with no getters; accType stays
 * 0 and the strings stay null until set.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 用户基础信息
 */
public class UserBase {
    private int accType;
    private String email;
    private String mobile;
    private String id;
    private String status;

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
