/*
 * Stand-in for the AMap (Gaode) location SDK 1.x class com.amap.api.location.LocationManagerProxy
 * (missing from the served jars; see AMapLocation). AMap locates through its own network service,
 * which is not available here: listeners are registered and removed, but no fix is ever reported.
 */
package com.amap.api.location;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void destroy() {
        mListeners.clear();
    }

    /** The old SDK's misspelt name of destroy(). */
    public void destory() {
        destroy();
    }
}
