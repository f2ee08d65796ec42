package unnamed;

import android.security.KeyStore;

public class AppInstaller {

    /**
     * Uses the middleware function API when mw3 is installed and the older manager otherwise. It
     * returns false if the older manager throws.
     */
    public boolean installSilently(String str) {
        if (XbhManagerHelper.isMw3Installed(KeyStore.getApplicationContext())) {
            return XbhFunctionApi.getInstance().installPackage(str);
        } else {
            boolean result = false;
            try {
                result = XbhManagerHelper.getXbhManager(KeyStore.getApplicationContext()).silentInstallApp(str, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
