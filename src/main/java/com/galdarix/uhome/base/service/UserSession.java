/*
 * Process-wide singleton holding the app context and the current user token, plus a random client
 * id. Both context and token are volatile, so a value set on one thread is seen by readers on
 * others.
 */
package com.galdarix.uhome.base.service;

import android.content.Context;

import java.util.UUID;

/**
 * SDK的会话：应用上下文和当前用户token。
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private volatile Context context;
    private volatile String token;
    /**
     * A random UUID made once when the singleton is created, so it differs on each process start.
     */
    private final String clientId = UUID.randomUUID().toString();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 以应用包名作为app id，未初始化时为null。
     */
    public String getAppId() {
        // Reads the volatile field once, so the null check and the call use the same context.
        Context ctx = context;
        return ctx == null ? null : ctx.getPackageName();
    }

    /**
     * 本进程内固定的客户端标识
     */
    public String getClientId() {
        return clientId;
    }
}
