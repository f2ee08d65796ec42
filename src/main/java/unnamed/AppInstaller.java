/*
 * Sends a package install request to the middleware function API when XbhManagerHelper reports
 * middleware 3 installed, and otherwise to the older manager's silentInstallApp, where any
 * exception is logged and yields false.
 */
package unnamed;

import com.welrolia.BaseApplication;

public class AppInstaller {

    public boolean installSilently(String str) {
        if (XbhManagerHelper.isMw3Installed(BaseApplication.instance)) {
            return XbhFunctionApi.getInstance().installPackage(str);
        } else {
            boolean result = false;
            try {
                result = XbhManagerHelper.getXbhManager(BaseApplication.instance).silentInstallApp(str, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
