/*
 * Stand-in for the SDK's device-info registry fed by discovery; reads the registry of
 * search.api.SearchManager.
 */
package com.galdarix.uhome.base.api;

import com.galdarix.uhome.search.api.SearchManager;

public class DeviceInfoManager {

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo(String deviceId) {
        return SearchManager.getInstance().getDeviceInfo(deviceId);
    }
}
