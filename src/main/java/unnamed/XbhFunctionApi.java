/*
 * Lazily created singleton that forwards package installs to the middleware function interface.
 */
package unnamed;

import android.os.RemoteException;

public class XbhFunctionApi {
    private static volatile XbhFunctionApi sInstance;

    private XbhFunctionApi() {
    }

    public static XbhFunctionApi getInstance() {
        if (sInstance == null) {
            synchronized (XbhFunctionApi.class) {
                if (sInstance == null) {
                    sInstance = new XbhFunctionApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calls boolean function 1 with default arguments and the given string; a RemoteException,
     * also thrown by getFunctionApi before the service is set up, yields false.
     */
    public boolean installPackage(String str) {
        try {
            return XbhManager2.getInstance().getFunctionApi().executeFunc_B(1, XbhConstants.DEFAULT_ARG, XbhConstants.DEFAULT_ARG, XbhConstants.DEFAULT_ARG, str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
