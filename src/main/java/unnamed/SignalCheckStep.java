/*
 * Waits for one signal-strength update, then grades it to pick the next step: levels 2 to 4 move
 * on to OperatorCheckStep, and anything else ends the chain. execute() registers the listener, and
 * its first callback unregisters it before grading, so a single reading decides. Below Android M
 * the level is never read and stays 0, which counts as no signal.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class SignalCheckStep extends AbstractCheckStep {


    private final TelephonyManager telephonyManager;
    private PhoneStateListener signalListener;
    /**
     * Finish callback set by execute() and used later by handleSignalLevel, called from the
     * listener.
     */
    private Runnable pendingCallback;

    public SignalCheckStep(StateContext callback) {
        super(callback);
        this.message = BaseApplication.appContext.getString(R.string.check_signal);

        telephonyManager = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);


        signalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // Unregistering first keeps later updates from posting a next step again.
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);

                LogUtils.debug(signalStrength.toString());

                int level = 0;
                // SignalStrength.getLevel() exists only from API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    level = signalStrength.getLevel();
                }
                handleSignalLevel(level);
            }
        };
    }

    /**
     * Level 0, level 1 and any value outside 0 to 4 end the chain with the no-signal or poor
     * message. Levels 2, 3 and 4 continue.
     */
    private void handleSignalLevel(int level) {
        // 0：sim 状态无效， 1：信号很差， 2：信号一般， 3：信号较好， 4：信号阔以
        switch (level) {
            default:

                message = BaseApplication.appContext.getString(R.string.signal_none);

                postStep(pendingCallback, new CheckEndStep(callback));
                break;
            case 1:

                message = BaseApplication.appContext.getString(R.string.signal_poor);

                postStep(pendingCallback, new CheckEndStep(callback));
                break;

            case 2:

                message = BaseApplication.appContext.getString(R.string.signal_moderate);
                postStep(pendingCallback, new OperatorCheckStep(callback));
                break;

            case 3:

                message = BaseApplication.appContext.getString(R.string.signal_good);
                postStep(pendingCallback, new OperatorCheckStep(callback));
                break;
            case 4:


                message = BaseApplication.appContext.getString(R.string.signal_great);
                postStep(pendingCallback, new OperatorCheckStep(callback));
                break;

        }
    }

    @Override
    public void execute(Runnable finish) {
        this.pendingCallback = finish;

        // Only signal-strength events are requested, and nothing moves on until the first one
        // arrives.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    @Override
    public CharSequence getMessage() {
        return message;
    }


}
