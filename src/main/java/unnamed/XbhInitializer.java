/*
 * Lazily created singleton that brings up the device middleware connection and reports whether any
 * usable manager answered.
 */
package unnamed;

import android.content.Context;
import com.welrolia.BaseApplication;
import android.util.Log;

public class XbhInitializer {
    private static volatile XbhInitializer sInstance;

    private XbhInitializer(){}
    public static XbhInitializer getInstance(){
        if (sInstance == null) {
            synchronized (XbhInitializer.class) {
                if (sInstance == null) {
                    sInstance = new XbhInitializer();
                }
            }
        }
        return sInstance;
    }
    /**
     * True when XbhManager2.init succeeds; otherwise it probes the older manager with
     * getAPIVersion, using BaseApplication.instance rather than the passed context, and returns
     * true only if that call throws nothing.
     */
    public boolean init(Context context) {
        XbhManager2.getInstance().setDebugEnabled(false);
        // Fall back to the older manager interface when the middleware service is unavailable
        if (!XbhManager2.getInstance().init(context)){
            try {
                XbhManagerHelper.getXbhManager(BaseApplication.instance).getAPIVersion();
                return true;
            } catch (Exception e) {
                Log.d("UserAPI", "init: XbhManagerInf error");
                return false;
            }
        }
        return true;
    }
}
