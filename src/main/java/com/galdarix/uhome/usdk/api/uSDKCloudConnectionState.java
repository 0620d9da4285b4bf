/*
 * SDK-facing cloud connection states, named like CloudConnectionState, so a value converts with
 * getInstance(state.name()).
 */
package com.galdarix.uhome.usdk.api;

/**
 * 云连接状态
 */
public enum uSDKCloudConnectionState {
    CLOUD_CONNECTION_STATE_UNCONNECT,
    CLOUD_CONNECTION_STATE_CONNECTING,
    CLOUD_CONNECTION_STATE_CONNECTED,
    CLOUD_CONNECTION_STATE_CONNECT_FAILED;

    /**
     * 按名称查找，未知名称返回null
     */
    public static uSDKCloudConnectionState getInstance(String name) {
        for (uSDKCloudConnectionState state : values()) {
            // Exact match, so a null or differently cased name yields null.
            if (state.name().equals(name)) {
                return state;
            }
        }
        return null;
    }
}
