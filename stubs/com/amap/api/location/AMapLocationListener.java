/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no reachable registry serves.
 * AMapLocationClient hands on to Android's LocationManager and Geocoder: it takes fixes from the
 * network or GPS provider as the options ask, once or at the interval, and reports them to its
 * listener on the main thread. Error codes: 0 a fix, 12 no location permission, 13 no provider
 * enabled. Only the members the program calls are here.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
