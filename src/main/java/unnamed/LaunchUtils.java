/*
 * Looks up a package's launch intent via the application context; null when there is none.
 */
package unnamed;

import android.content.Intent;

import com.welrolia.BaseApplication;

public class LaunchUtils {

    public static Intent getLaunchIntent(String pkgName) {
        return BaseApplication.appContext.getPackageManager().getLaunchIntentForPackage(pkgName);
    }
}
