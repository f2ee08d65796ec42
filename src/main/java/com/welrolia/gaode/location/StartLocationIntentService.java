/*
 * Requests a location fix each time an intent arrives and, on the first fix with error code 0,
 * saves a transformed longitude and latitude plus the address through LocationPreferences.
 * onHandleIntent clears the LOG folder, creates or reuses the LocationService, registers
 * locationListener and starts it. The listener runs convertCoordinates, which writes the shared
 * static bdLongitude and bdLatitude, then saves those values and destroys the locator.
 */
package com.welrolia.gaode.location;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;

import java.io.File;

import unnamed.FileUtils;
import unnamed.LocationListener;
import unnamed.LocationPreferences;
import unnamed.LocationService;

public class StartLocationIntentService extends IntentService {

    private String logTag = "StartLocationIntentService";
    private LocationService locator = null;
    private final double xPi = 52.35987755982988;
    /**
     * Public static results of the last convertCoordinates call; they stay 0.0 until a fix
     * succeeds.
     */
    public static double bdLongitude, bdLatitude;

    public StartLocationIntentService() {
        super("StartLocationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("startLocationServer", "onHandleIntent");
        File file = new File(getFilesDir() + "/LOG");
        if (file.exists()) FileUtils.deleteTree(file);
        // The locator is created once per service instance and reused for later intents; destroy()
        // in the listener leaves this field set.
        if (null == locator) {
            locator = new LocationService(getApplicationContext());
        }
        locator.addListener(locationListener);
        locator.start();

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(logTag, "onBind");
        return super.onBind(intent);
    }

    /**
     * 定位回调
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            Log.d("startLocationServer", "AMapLocationListener");
            // Null results and nonzero error codes are ignored and leave the locator running.
            if (amapLocation == null) {
                return;
            }
            // 解析定位结果
            int loadErrorCode = amapLocation.getErrorCode();
            Log.d(logTag, "高德地图定位返回码  errorCode = " + loadErrorCode);

            if (loadErrorCode == 0) {
                Log.d(logTag, "高德得到的经度 = " + amapLocation.getLongitude()
                        + "高德得到的 纬度  = " + amapLocation.getLatitude() + " 地址 = " + amapLocation.getAddress());
                // Must run before the writes below, which read the static fields it sets.
                convertCoordinates(amapLocation.getLatitude(), amapLocation.getLongitude());
                Log.d(logTag, "经度 = " + bdLongitude
                        + " 纬度  = " + bdLatitude + " 地址 = " + amapLocation.getAddress());
                //经度
                LocationPreferences.getInstance().putLocationValue(getApplicationContext(), "lontitude", "" + bdLongitude);
                //纬度
                LocationPreferences.getInstance().putLocationValue(getApplicationContext(), "latitude", "" + bdLatitude);
                //地址
                LocationPreferences.getInstance().putLocationValue(getApplicationContext(), "address", amapLocation.getAddress());
                locator.destroy();
            }
        }
    };


    /**
     * Converts the point to a distance z and an angle theta from the origin, nudges each by a tiny
     * term in the other coordinate scaled by xPi, converts back and adds fixed offsets. Example:
     * lat 0 and lon 0 give z 0 and theta 0.000003, so bdLongitude becomes 0.0065 and bdLatitude
     * 0.006.
     */
    private void convertCoordinates(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        bdLongitude = z * Math.cos(theta) + 0.0065;
        bdLatitude = z * Math.sin(theta) + 0.006;
    }

}
