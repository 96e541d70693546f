/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: no AMap location service is reachable
 * here, so a request gets no fix and the listener is never called.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * Asks for fixes from the provider; none comes.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    /**
     * Nothing to switch: no fix is sought.
     */
    public void setGpsEnable(boolean enable) {
    }

    /**
     * Nothing to remove: no listener is kept.
     */
    public void removeUpdates(AMapLocationListener listener) {
    }

    /**
     * Nothing to release.
     */
    public void destory() {
    }
}
