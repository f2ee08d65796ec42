/*
 * Pings a fixed address on a background thread. On success it sets its message and moves on to
 * ServerConnectCheckStep; on failure it moves to CheckEndStep.
 */
package unnamed;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class InternetCheckStep extends AbstractCheckStep {

    private Runnable pendingCallback;

    public InternetCheckStep(StateContext callback) {
        super(callback);
        this.message = BaseApplication.appContext.getString(R.string.check_whether_connect_internet);
    }

    @Override
    public void execute(Runnable finish) {
        // Kept for the worker thread, which passes it to postStep as the callback that reports
        // this step's result.
        this.pendingCallback = finish;
        final String pingIp = "114.114.114.114";

        LogUtils.debug("ping ip is " + pingIp);
        new Thread() {
            @Override
            public void run() {
                boolean connect = NetUtils2.ping(pingIp);
                // message is set before postStep so that the result reported on the main thread
                // carries the ping outcome.
                if (connect) {
                    message = BaseApplication.appContext.getString(R.string.connect_internet_success);

                    // 可连接到外网
                    postStep(pendingCallback, new ServerConnectCheckStep(callback));
                } else {
                    message = BaseApplication.appContext.getString(R.string.can_not_connect_internet);

                    postStep(pendingCallback, new CheckEndStep(callback));
                }
            }
        }.start();

    }

    @Override
    public CharSequence getMessage() {
        return message;
    }
}
