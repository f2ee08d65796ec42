/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no reachable registry serves.
 * AMapLocationClient hands on to Android's LocationManager and Geocoder: it takes fixes from the
 * network or GPS provider as the options ask, once or at the interval, and reports them to its
 * listener on the main thread. Error codes: 0 a fix, 12 no location permission, 13 no provider
 * enabled. Only the members the program calls are here.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            report(location, 0);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public synchronized void startLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(null, 12);
            return;
        }
        String provider = chooseProvider();
        if (provider == null) {
            report(null, 13);
            return;
        }
        stopLocation();
        started = true;
        Location last = locationManager.getLastKnownLocation(provider);
        if (option.locationCacheEnable && last != null) {
            providerListener.onLocationChanged(last);
            if (option.onceLocation) {
                return;
            }
        }
        locationManager.requestLocationUpdates(provider, option.interval, 0, providerListener, Looper.getMainLooper());
    }

    public synchronized void stopLocation() {
        if (started) {
            started = false;
            locationManager.removeUpdates(providerListener);
        }
    }

    private String chooseProvider() {
        String first = LocationManager.NETWORK_PROVIDER;
        String second = LocationManager.GPS_PROVIDER;
        if (option.locationMode == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy && option.gpsFirst) {
            first = LocationManager.GPS_PROVIDER;
            second = LocationManager.NETWORK_PROVIDER;
        }
        if (locationManager.isProviderEnabled(first)) {
            return first;
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && locationManager.isProviderEnabled(second)) {
            return second;
        }
        return null;
    }

    private void report(Location location, int errorCode) {
        Location fix = location != null ? location : new Location("");
        String address = "";
        if (location != null && option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final AMapLocation result = new AMapLocation(fix, errorCode, address);
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        });
    }
}
