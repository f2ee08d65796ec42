/*
 * Exposes device middleware requests: each method calls XbhMiddlewareApi when XbhManagerHelper
 * reports middleware 3 installed, and otherwise falls back to the older manager or a fixed default
 * value.
 */
package unnamed;

import com.welrolia.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class SystemApi {

    private static final Object instanceLock = new Object();
    private List<Object> myCallbacks = new ArrayList<>();
    private XbhCallback messageListener = new XbhCallback() {};

    public String executeCommand2(String command) {
        if (XbhManagerHelper.isMw3Installed(BaseApplication.instance)) {
            return XbhMiddlewareApi.getInstance().executeCommand(command);
        } else {

            // On the older manager path any exception leaves the empty string, while the
            // middleware path returns null when its remote call fails, so callers may receive
            // either.
            String str = "";
            try {
                str = XbhManagerHelper.getXbhManager(BaseApplication.instance).executeCommand(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }
    }

    public String getSerialNumber2() {
        if (XbhManagerHelper.isMw3Installed(BaseApplication.instance)) {
            return XbhMiddlewareApi.getInstance().getSerialNumber();
        } else {

            String str = "";
            try {
                str = XbhManagerHelper.getXbhManager(BaseApplication.instance).getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }
    }

    /**
     * No older-manager fallback here: without middleware 3 this returns an empty string, and
     * isFeatureEnabled below returns false.
     */
    public String getDeviceInfo() {
        if (XbhManagerHelper.isMw3Installed(BaseApplication.instance)) {
            return XbhMiddlewareApi.getInstance().getDeviceInfo();
        } else {
            return "";
        }
    }

    public boolean isFeatureEnabled(String featureId) {
        if (XbhManagerHelper.isMw3Installed(BaseApplication.instance)) {
            return XbhMiddlewareApi.getInstance().isFeatureEnabled(featureId);
        } else {
            return false;
        }
    }
}
