/*
 * Holds the middleware system service handle as a singleton: init checks that the middleware
 * package's version name starts with 3, then fetches the xbh system service and caches it.
 * getFunctionApi hands out the service's function interface and throws RemoteException while
 * nothing is cached, so callers that only catch RemoteException also cover the not-yet-initialized
 * case.
 */
package unnamed;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

public class XbhManager2 {
    private XbhServiceManager serviceManager;
    private static volatile XbhManager2 sInstance;
    private Context context = null;

    private XbhManager2() {
    }

    public static XbhManager2 getInstance() {
        if (sInstance == null) {
            synchronized (XbhManager2.class) {
                if (sInstance == null) {
                    sInstance = new XbhManager2();
                }
            }
        }
        return sInstance;
    }
    
    private boolean debugEnabled = false;

    /**
     * Throws NameNotFoundException when the middleware package is absent, which isCompatible turns
     * into false.
     */
    public String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo("xbh.platform.middleware", 0);
        String version = packInfo.versionName;
        return version;
    }

    // Only middleware version 3.x exposes the function API
    public boolean isCompatible(Context context) {
        try {
            // "3.2.1" passes and "2.9" fails; any name starting with the character 3 passes.
            return getVersionName(context).startsWith("3");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean init(Context context) {
        this.context = context;
        boolean result = false;
        // Incompatible or missing middleware skips the lookup and returns false, leaving any
        // service cached by an earlier init in place.
        if (isCompatible(context)) {
            result = initServiceManager(context);
        }
        return result;
    }

    public void setDebugEnabled(boolean isEnabled) {
        this.debugEnabled = isEnabled;
    }

    private boolean initServiceManager(Context context) {
        // The service is looked up once and then reused; a null lookup leaves the field empty, so
        // a later init tries again.
        if (serviceManager == null) {
            NetLog.info("XBH-SDK-sdk-api", "getApi getSystemService = "+serviceManager);
            serviceManager = (XbhServiceManager) context.getSystemService("xbh");
        }
        return serviceManager != null;
    }

    public final String serviceName = "xbh";
    public final String errorMessage = "XBH API not found,please init";

    public IXBHFunctionAidlInterface getFunctionApi() throws RemoteException {
        if (serviceManager == null) {
            throw new RemoteException(errorMessage);
        } else {
        return serviceManager.getFuncAPI();
        }
    }
}
