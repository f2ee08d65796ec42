/*
 * Reads the current Wi-Fi RSSI, maps it to a level from 0 to 4, and picks a message and next step
 * from it: no or poor signal ends the check, while moderate or better continues to the IP conflict
 * check.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class WifiSignalCheckState extends AbstractCheckStep {

    public WifiSignalCheckState(StateContext stateContext) {
        super(stateContext);
        message = BaseApplication.appContext.getString(R.string.check_signal);
    }

    @Override
    public void execute(Runnable callback) {
        LogUtils.debug("current state is " + "CheckWIFISignal");

        // calculateSignalLevel with 5 levels returns 0 to 4, which is why the log names 4 as the
        // maximum.
        int signalStrength = WifiManager.calculateSignalLevel(
                ((WifiManager) BaseApplication.appContext.getSystemService(Context.WIFI_SERVICE)).
                        getConnectionInfo().getRssi(), 5);
        LogUtils.debug("signal strength is " + signalStrength + " ,max level is " + 4);

        switch (signalStrength) {
            case 1:
                message = BaseApplication.appContext.getString(R.string.signal_poor);
                postStep(callback, new CheckEndStep(this.callback));
                break;
            case 2:
                message = BaseApplication.appContext.getString(R.string.signal_moderate);
                postStep(callback, new IpConflictCheckStep(this.callback));
                break;
            case 3:
                message = BaseApplication.appContext.getString(R.string.signal_good);
                postStep(callback, new IpConflictCheckStep(this.callback));
                break;
            case 4:
                message = BaseApplication.appContext.getString(R.string.signal_great);
                postStep(callback, new IpConflictCheckStep(this.callback));
                break;
            // Level 0 lands here and ends the check with a no-signal message, as level 1 does with
            // a poor-signal message.
            default:
                message = BaseApplication.appContext.getString(R.string.signal_none);
                postStep(callback, new CheckEndStep(this.callback));
                break;
        }
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }
}
