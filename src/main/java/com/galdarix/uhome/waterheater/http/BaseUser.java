/*
 * Stores an abstract logged-in user: a name, an id and an access token, all fixed at construction.
 * Subclasses supply getTokenFromServer. Because the token field is final, a new token needs a new
 * BaseUser.
 */
package com.galdarix.uhome.waterheater.http;

/**
 * 当前登录用户：用户名、用户ID和访问服务器的令牌
 */
public abstract class BaseUser {

    private final String username;
    private final String userId;
    private final String accessToken;

    public BaseUser(String username, String userId, String accessToken) {
        this.username = username;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    /**
     * 令牌失效时重新从服务器获取
     */
    public abstract void getTokenFromServer();

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
