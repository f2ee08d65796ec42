package unnamed;

import android.os.Looper;

public class DeviceUtil {

    /**
     * True when called on the main (UI) thread.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
