/*
 * Reads and writes string flags for the status bar, a server address and a server state in
 * Settings.Global, each under a persist.xbh key. Any exception, such as a denied write, is printed
 * and otherwise ignored, so callers get no signal of failure.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class SystemSettingsHelper {
    private final ContentResolver resolver;

    public SystemSettingsHelper(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Stored as "1" or "0"; isStatusBarVisible reads the same key back.
     */
    public void setStatusBarVisible(boolean visible) {
        try {
            Settings.Global.putString(resolver, "persist.xbh.statusbar.visible", visible ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the stored value is exactly "1". A missing key or a failed read gives null
     * and therefore false.
     */
    public boolean isStatusBarSwitchOn() {
        String value = null;
        try {
            value = Settings.Global.getString(resolver, "persist.xbh.statusbar.switch");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.equals(value, "1");
    }

    public boolean isStatusBarVisible() {
        String value = null;
        try {
            value = Settings.Global.getString(resolver, "persist.xbh.statusbar.visible");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.equals(value, "1");
    }

    public void setServerIp(String value) {
        try {
            Settings.Global.putString(resolver, "persist.xbh.server.ip", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four wrappers write the strings "1" to "4" under persist.xbh.server.state through
     * setServerState.
     */
    public void setServerStateOne() {
        setServerState(1);
    }

    public void setServerStateTwo() {
        setServerState(2);
    }

    public void setServerStateThree() {
        setServerState(3);
    }

    public void setServerStateFour() {
        setServerState(4);
    }

    private void setServerState(int status) {
        try {
            Settings.Global.putString(resolver, "persist.xbh.server.state", String.valueOf(status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
