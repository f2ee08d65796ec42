/*
 * Lazily built singleton that chooses how to read a device ID. The constructor checks whether the
 * xbh.platform.middleware package version starts with "3" and whether the chip-type property names
 * one of four chip numbers. With that middleware it initialises XbhInitializer and getDeviceId()
 * reads through SystemApi. Otherwise it caches the "xbh_manager" service and reads its "deviceId"
 * value.
 */
package unnamed;

import android.app.XbhManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public class XbhManagerHelper {
    private static final int mwApiVersion = SystemPropertyUtils.getIntProperty("sys.xbh.mw_api_ver", 1);
    private Context context;
    private static XbhManager xbhManager;
    private static XbhManagerHelper instance;
    private boolean isSupprotMW3 = false;
    private boolean mIs351_350_560_563 = false;

    private XbhManagerHelper(Context context) {
        this.context = context;
        isSupprotMW3 = isMw3Installed(context);
        mIs351_350_560_563 = isSpecialChip();
        Log.i("XBH-SDK-XbhManagerInf", "isSupprotMW3 : " + this.isSupprotMW3);
        if (isSupprotMW3) {
            XbhInitializer.getInstance().init(context);
        } else {
            // The service is cached in a static field shared with getXbhManager.
            if (xbhManager == null) {
                xbhManager = (XbhManager) context.getSystemService("xbh_manager");
            }
        }
        NetLog.info("XBH-SDK-XbhManagerInf", "MW_API_VER = " + mwApiVersion + " mIs351_350_560_563 = " + mIs351_350_560_563);
    }

    /**
     * Created on the first call; later calls ignore their Context and return the first instance.
     */
    public static XbhManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new XbhManagerHelper(context);
        }
        return instance;
    }

    private static String getMiddlewareVersion(Context context) throws PackageManager.NameNotFoundException {
        return (context.getPackageManager().getPackageInfo("xbh.platform.middleware", 0)).versionName;
    }

    public static boolean isMw3Installed(Context context) {
        try {
            // Any version starting with "3", such as "3.1", counts as installed, and a missing
            // package counts as not installed.
            return getMiddlewareVersion(context).startsWith("3");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSpecialChip() {
        String chipType = SystemPropertyUtils.getSystemProperty("ro.product.chip.type", "unknown");
        boolean result = true;
        // Matches by substring, so a chip type like "abc560x" counts. An empty value gives false.
        if (TextUtils.isEmpty(chipType) || !(chipType.contains("351") || chipType.contains("350") || chipType.contains("560") || chipType.contains("563"))) {
            result = false;
        }
        return result;
    }

    public static XbhManager getXbhManager(Context context) throws RemoteException {
        // Looks up the service only when none is cached, and a null lookup throws RemoteException
        // instead of returning null.
        if (xbhManager == null) {
            xbhManager = (XbhManager) context.getSystemService("xbh_manager");
            if (xbhManager != null) {
                return xbhManager;
            }
            throw new RemoteException("XBH Manager API not found!!!");
        }
        return xbhManager;
    }

    public String getDeviceId() {
        String deviceId;
        if (isSupprotMW3) {
            SystemApi systemApi = new SystemApi();
            if (mIs351_350_560_563) {
                // On these chips with an API version below 2, the serial number is returned
                // directly.
                if (mwApiVersion < 2) {
                    return systemApi.getSerialNumber2();
                }
                deviceId = systemApi.getDeviceInfo();
                // When no device info is available, a non-empty serial number is passed to
                // systemApi.isFeatureEnabled and then returned as the ID.
                if (TextUtils.isEmpty(deviceId)) {
                    // get Serial No
                    String sn = systemApi.getSerialNumber2();
                    if (!TextUtils.isEmpty(sn)) {
                        NetLog.info("XBH-SDK-XbhManagerInf", "copy sn to deviceId");
                        systemApi.isFeatureEnabled(sn);
                        return sn;
                    }
                }
                return deviceId;
            }
            return systemApi.getDeviceInfo();
        }
        return xbhManager.getPermanentValue("deviceId", "");
    }
}
