/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no reachable registry serves.
 * AMapLocationClient hands on to Android's LocationManager and Geocoder: it takes fixes from the
 * network or GPS provider as the options ask, once or at the interval, and reports them to its
 * listener on the main thread. Error codes: 0 a fix, 12 no location permission, 13 no provider
 * enabled. Only the members the program calls are here.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean gpsFirst;
    long httpTimeOut = 30000;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean sensorEnable;
    boolean wifiScan = true;
    boolean locationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        locationProtocol = protocol;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean enable) {
        sensorEnable = enable;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean scan) {
        wifiScan = scan;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}
