/*
 * Stand-in for the AMap map SDK interface com.amap.api.maps.LocationSource (served only inside the
 * 24 MB com.amap.api:3dmap jar with native libraries, next to a location API the app does not use):
 * a source of locations that a map activates and deactivates.
 */
package com.amap.api.maps;

public interface LocationSource {

    /**
     * The listener here has no methods, whereas AMap's declares onLocationChanged(Location).
     */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Receives the locations of an activated source. */
    interface OnLocationChangedListener {
    }
}
