/*
 * Stand-in for the SDK's internal view of LAN discovery; reads the registry of
 * search.api.SearchManager.
 */
package com.galdarix.uhome.search.manager;

import com.galdarix.uhome.base.api.DeviceInfo;

public class SearchManager {

    private static final SearchManager INSTANCE = new SearchManager();

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo(String deviceId) {
        return com.galdarix.uhome.search.api.SearchManager.getInstance().getDeviceInfo(deviceId);
    }
}
