package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * The program's front to the AMap location client.
 */
public class LocationClient {
    private final AMapLocationClient client;

    public LocationClient(Context context) {
        client = new AMapLocationClient(context);
    }

    public String getVersion() {
        return AMapLocationClient.getVersion();
    }

    public void setClientOption(AMapLocationClientOption option) {
        client.setLocationOption(option);
    }

    public void setLocationListener(LocationChangeListener listener) {
        client.setLocationListener(listener);
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }
}
