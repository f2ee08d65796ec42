package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.welrolia.local.utils.App;
import com.talrarex.io.R;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 定位服务
 */
public class LocationHelper {

    private Context context;
    private static final double COORDINATE_OFFSET = 52.35987755982988;
    private final String TAG = LocationHelper.class.getCanonicalName();
    public double longitude;//经度
    public double latitude;//纬度
    public String address;//地址
    private LocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    public int retryCount = 0;
    private final int DEFAULT_LOCATION_TIME = -100;
    //采集定位间隔
    public int locationTime = DEFAULT_LOCATION_TIME;
    private final int MAX_RETRY_COUNT = 30;
    private final int LOCATE = 1;
    private final int UPLOAD = 2;
    private final int LOCATION_INTERVAL = 1500;
    //定位线程
    private HandlerThread locationThread;
    private Handler locationHandler;
    private boolean started = false;
    private AtomicLong lastRequestTime = new AtomicLong(System.currentTimeMillis());

    private boolean oneTimeMode = false;

    private static class SingletonHolder {
        private static final LocationHelper instance = new LocationHelper();
    }

    public static LocationHelper getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 开始定位
     * 0 定位一次获取最新定位;
     * -1、-101、-102、-103 一次性定位，定位成功后立即上报;
     * -1 不立即开始定位;
     * -103 已有地址时不再定位;
     */
    public void startLocation(Context context, int locationTime){
        if( locationTime == -103 && !TextUtils.isEmpty(LocationPreferences.getLocationValue(context, "address"))) {
            LogUtils.debug(TAG, "already has address");
            return;
        }
        this.context = context;
        if( locationTime != -101 && locationTime != -102 && locationTime != -1 && locationTime != -103){
            this.locationTime = locationTime;

        }
        if( locationTime == -101 || locationTime == -102 || locationTime == -1 || locationTime == -103){
            oneTimeMode = true;
        }
        retryCount = 0;
        if (locationThread == null){
            locationThread = new HandlerThread("location");
            locationThread.start();
            locationHandler = new Handler(locationThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == LOCATE && (System.currentTimeMillis() - lastRequestTime.get()) > LocationHelper.this.locationTime * 1000 *50){
                        uploadLocation();

                    }else if(msg.what == UPLOAD){
                        uploadLocation();
                    }
                }
            };
        }

        if(locationClient == null){
            locationClient = new LocationClient(context);
        }
        LogUtils.debug(TAG, (locationClient != null) + " .startLocationServer: " + locationClient.getVersion());
        if(locationClient != null){
            locationClient.stopLocation();

        }
        if(locationHandler != null){
            locationHandler.removeMessages(LOCATE);
        }

        clientOption = createClientOption();
        locationClient.setClientOption(clientOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        //开始定位
        if(locationTime != -1){
            locationClient.startLocation();

        }
    }

    private void uploadLocation() {
        LogUtils.debug(TAG, "距离上次提交定位用时：" + (System.currentTimeMillis() - lastRequestTime.get()) / 1000f + "s");
        lastRequestTime.set(System.currentTimeMillis());
        ApmManager.getInstance().reportLocation(String.valueOf(longitude), String.valueOf(latitude), address);
    }

    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        clientOption.setGpsFirst(context.getResources().getBoolean(R.bool.gps_first));
        clientOption.setHttpTimeOut(30 * 1000);
        //指定了采集间隔时按分钟换算为毫秒
        if (locationTime != DEFAULT_LOCATION_TIME) {
            clientOption.setInterval(locationTime * 1000 * 60);
        } else {
            clientOption.setInterval(2000);
        }
        clientOption.setNeedAddress(true);
        LogUtils.debug(TAG, clientOption.getInterval() + " interval");
        boolean onceLatest = locationTime == 0;
        onceLatest = onceLatest || oneTimeMode; //设置单次定位与间隔模式切换逻辑
        LogUtils.debug(TAG, "onceLocationLatest:" + onceLatest + " ,oneTimeGetLocation:" + oneTimeMode + " ,locationTime:" + locationTime);
        clientOption.setOnceLocation(locationTime == 0 || oneTimeMode);
        clientOption.setOnceLocationLatest(onceLatest);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        clientOption.setSensorEnable(false);
        clientOption.setWifiScan(true);
        clientOption.setLocationCacheEnable(true);
        return clientOption;

    }

    private void convertCoordinates(double longitude, double latitude) {
        // 坐标转换
        double coordinates = Math.sqrt((latitude * latitude) + (longitude * longitude)) + 0.00002 * Math.sin(longitude * COORDINATE_OFFSET);
        double angle = Math.atan2(longitude, latitude) + 0.000003 * Math.cos(latitude * COORDINATE_OFFSET);
        this.longitude = coordinates * Math.cos(angle) + 0.0065;
        this.latitude = coordinates * Math.sin(angle) + 0.006;
    }

    /**
     * 高德定位监听
     */
    LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                int errorCode = location.getErrorCode();
                Log.d(TAG, "\u9ad8\u5fb7\u5730\u56fe\u5b9a\u4f4d\u8fd4\u56de\u7801  errorCode = " + errorCode);
                if (errorCode == 0) {
                    Log.d(TAG, "\u9ad8\u5fb7\u5f97\u5230\u7684\u7ecf\u5ea6 = " + location.getLongitude() + "\u9ad8\u5fb7\u5f97\u5230\u7684 \u7eac\u5ea6  = " + location.getLatitude() + " \u5730\u5740 = " + location.getAddress());
                    address = location.getAddress();
                    //纠偏
                    convertCoordinates(location.getLatitude(),location.getLongitude());

                    DecimalFormat df =  new DecimalFormat("#.000000");
                    LocationPreferences.putLocationValue(context, "lontitude", longitude + "");
                    LocationPreferences.putLocationValue(context, "latitude", latitude + "");
                    LocationPreferences.putLocationValue(context, "address", address);
                    Log.d(TAG, "\u7ecf\u5ea6 = " + df.format(longitude) + " \u7eac\u5ea6  = " + df.format(latitude) + " \u5730\u5740 = " + address);
                    locationHandler.removeMessages(LOCATE);
                    locationHandler.sendEmptyMessageDelayed(LOCATE, LOCATION_INTERVAL);

                    if(oneTimeMode){
                        oneTimeMode = false;
                        locationHandler.removeMessages(LOCATE);
                        locationHandler.removeMessages(UPLOAD);
                        locationHandler.sendEmptyMessage(UPLOAD);

                    }

                    if(locationTime == DEFAULT_LOCATION_TIME){
                        locationClient.setLocationListener(null);
                        locationClient.stopLocation();

                    }

                } else {
                    retryCount++;
                    if(retryCount > MAX_RETRY_COUNT){
                        retryCount = 0;
                        LogUtils.debug(TAG, "定位超过限定次数，停止定位");
                        if(locationTime == DEFAULT_LOCATION_TIME){
                            locationClient.setLocationListener(null);
                            locationClient.stopLocation();
                        }

                    }else{
                        if(errorCode == 13){
                            if(TextUtils.isEmpty(LocationPreferences.getLocationValue(App.instance.getApplicationContext(), "address"))){
                                locationHandler.postDelayed(this::retryLocation, 5000);
                            }
                        }
                    }
                }
            }
        }

        private void retryLocation() {
            LogUtils.debug(TAG, "errorCode 13, retry get after 5s");
            locationClient.startLocation();
        }

    };
}
