/*
 * Groups a user's base data and profile; both start null and change only through the setters.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 用户信息
 */
public class User {

    //用户基础信息
    private UserBase userBase;
    /**
     * UserProfile declares no members, so this field carries no data beyond being set or null.
     */
    private UserProfile userProfile;

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

}
