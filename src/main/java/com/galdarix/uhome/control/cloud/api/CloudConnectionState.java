/*
 * States of the cloud gateway connection; uSDKCloudConnectionState declares the same names, so
 * values convert by name.
 */
package com.galdarix.uhome.control.cloud.api;

/**
 * 与云端网关的连接状态
 */
public enum CloudConnectionState {
    CLOUD_CONNECTION_STATE_UNCONNECT,
    CLOUD_CONNECTION_STATE_CONNECTING,
    CLOUD_CONNECTION_STATE_CONNECTED,
    CLOUD_CONNECTION_STATE_CONNECT_FAILED
}
