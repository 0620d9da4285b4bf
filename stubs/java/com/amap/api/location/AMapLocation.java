/*
 * Stand-in for the AMap (Gaode) location SDK 1.x class com.amap.api.location.AMapLocation: the
 * served com.amap.api:location jars (3.8.0, 4.0.0) have another API generation (no
 * LocationManagerProxy, a listener that is not an android LocationListener), so the classes the app
 * uses are stood in here. A location fix with the city it lies in.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String mCity;

    public AMapLocation(Location location, String city) {
        super(location);
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }
}
