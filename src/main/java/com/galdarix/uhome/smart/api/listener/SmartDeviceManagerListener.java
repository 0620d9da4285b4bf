/*
 * Callback interface for integer state changes, devices added or removed by id, and auth tokens
 * with an integer type.
 */
package com.galdarix.uhome.smart.api.listener;

public interface SmartDeviceManagerListener {

    void onStateChange(int state);

    void onDeviceAdd(String devId);

    void onDeviceRemove(String devId);

    void onAuthToken(int authType, String authToken);
}
