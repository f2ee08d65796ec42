package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private final LinkTestSupport link = new LinkTestSupport();

    @After
    public void tearDown() throws Exception {
        link.stop();
    }

    /** A fix from the provider is turned into BD-09, kept in the location preferences and reported to the server (type 49). */
    @Test
    public void fixIsKeptAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link.startServer("10001");
        ApmManager.getInstance().init();
        link.awaitLogin();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // the main screen of an earlier test may have made the client on that test's application
        Field client = LocationHelper.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        client.set(LocationHelper.getInstance(), null);
        LocationHelper.getInstance().startLocation(app, -102);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.908);
        fix.setLongitude(116.397);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(39.9143, Double.parseDouble(LocationPreferences.getLocationValue(app, "latitude")), 0.0002);
        assertEquals(116.4034, Double.parseDouble(LocationPreferences.getLocationValue(app, "lontitude")), 0.0002);
        String report = new JSONObject(link.await(49, 5).text()).getString("content");
        assertEquals(LocationPreferences.getLocationValue(app, "lontitude") + "\u2600"
                + LocationPreferences.getLocationValue(app, "latitude") + "\u2600", report);
    }
}
