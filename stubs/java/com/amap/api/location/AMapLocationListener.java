/*
 * Stand-in for the AMap (Gaode) location SDK 1.x interface com.amap.api.location.AMapLocationListener
 * (the served jars have a newer, different API; see AMapLocation): an android LocationListener that
 * also takes AMap fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
