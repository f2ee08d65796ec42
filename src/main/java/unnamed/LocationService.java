/*
 * Wraps one location client, set up with its options in the constructor, behind a lock so start
 * and destroy cannot run at the same time. Once destroyed, the client is null and later start
 * calls do nothing.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocationClientOption;

public class LocationService {

    private LocationClient client = null;
    private AMapLocationClientOption clientOption = null;
    private Object lock = new Object();
    public LocationService(Context context) {
        clientOption = new AMapLocationClientOption();
        synchronized (lock) {
            // The field is always null here, so a new client is created each time.
            if (client == null) {
                this.client = new LocationClient(context);
                this.client.setLocationOption(createLocationOption());
            }
        }
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption cliOption = new AMapLocationClientOption();
        // Requests high-accuracy mode; the protocol call below is static, so it applies to the
        // option class as a whole, not only to this instance.
        cliOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        cliOption.d(false);
        cliOption.b(30000L);
        cliOption.b(true);
        cliOption.a(false);
        cliOption.f(false);
        cliOption.a(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        cliOption.g(false);
        return cliOption;
    }

    public boolean addListener(LocationListener listener) {
        boolean result = false;
        // Returns false and registers nothing for a null listener.
        if (listener != null) {
            client.registerListener(listener);
            result = true;
        }
        return result;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isDestroyed()) {
                client.start();
            }
        }
    }

    public void destroy() {
        synchronized (lock) {
            if (client != null && !client.isDestroyed()) {
                client.stop();
                client.destroy();
                // The client is cleared after stop and destroy, so start and destroy become no-ops
                // from then on.
                client = null;
                clientOption = null;
            }
        }
    }
}
