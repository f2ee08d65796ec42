/*
 * Starts the network check: with no connection, or a network type it does not handle, it sets a
 * no-network message and posts CheckEndStep; otherwise it chooses a connected message and the next
 * step from the type NetUtils2 reports.
 */
package unnamed;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class NetworkStartCheckState extends AbstractCheckStep {

    public NetworkStartCheckState(StateContext context) {
        super(context);
        message = BaseApplication.appContext.getString(R.string.network_check_start);
    }

    @Override
    public void execute(Runnable callback) {
        LogUtils.debug("current state is " + "CheckStart");

        boolean networkState = NetUtils2.isNetworkConnected(BaseApplication.appContext);
        if (!networkState) {
            LogUtils.debug("networkState is " + networkState);
            message = BaseApplication.appContext.getString(R.string.no_any_network);
            postStep(callback, new CheckEndStep(this.callback));
            return;
        }

        int networkType = NetUtils2.getNetworkType(BaseApplication.appContext);
        // Type 1 leads to the Wi-Fi signal check, types 2, 3, 4 and 6 to the mobile signal check,
        // and 5 straight to the IP conflict check with no signal check.
        switch (networkType) {
            case 1:
                message = BaseApplication.appContext.getString(R.string.wifi_network_connected);
                postStep(callback, new WifiSignalCheckState(this.callback));
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                message = BaseApplication.appContext.getString(R.string.mobile_network_connected);
                postStep(callback, new SignalCheckStep(this.callback));
                break;
            case 5:
                message = BaseApplication.appContext.getString(R.string.ethernet_network_connected);
                postStep(callback, new IpConflictCheckStep(this.callback));
                break;
            // Any other value ends the check just as a missing connection does.
            default:
                LogUtils.debug("networkType is " + networkType);
                message = BaseApplication.appContext.getString(R.string.no_any_network);
                postStep(callback, new CheckEndStep(this.callback));
                break;
        }
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }
}
