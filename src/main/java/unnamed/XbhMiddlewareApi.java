/*
 * Lazily created singleton that turns device requests into calls on the middleware function
 * interface, each with a fixed numeric function code, zeros for the three integer arguments and an
 * optional string. Every method catches RemoteException, which also covers the uninitialized
 * service, and then returns null for strings or false for booleans.
 */
package unnamed;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

public class XbhMiddlewareApi {
    private static volatile XbhMiddlewareApi sInstance;
    private static final Object lock = new Object();
    private List<XbhCallback> myCallbacks = new ArrayList();
    private IXBHMessageListener messageListener = new IXBHMessageListener.Stub() {};

    private XbhMiddlewareApi() {
    }

    public static XbhMiddlewareApi getInstance() {
        if (sInstance == null) {
            synchronized (XbhMiddlewareApi.class) {
                if (sInstance == null) {
                    sInstance = new XbhMiddlewareApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * SystemApi.executeCommand2 passes the null from a failed call straight on to its caller.
     */
    public String executeCommand(String cmd) {
        try {
            return XbhManager2.getInstance().getFunctionApi().executeFunc_S(24577, 0, 0, 0, cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSerialNumber() {
        try {
            return XbhManager2.getInstance().getFunctionApi().executeFunc_S(24626, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * False both when the feature is reported off and when the call fails, so callers cannot tell
     * the two apart.
     */
    public boolean isFeatureEnabled(String featureId) {
        try {
            return XbhManager2.getInstance().getFunctionApi().executeFunc_B(24708, 0, 0, 0, featureId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDeviceInfo() {
        try {
            return XbhManager2.getInstance().getFunctionApi().executeFunc_S(24709, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

}
