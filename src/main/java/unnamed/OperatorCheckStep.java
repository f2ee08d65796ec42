/*
 * Reads the network operator name on the calling thread. With no name it ends the chain; otherwise
 * it puts the name into its message and moves on to InternetCheckStep.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class OperatorCheckStep extends AbstractCheckStep {

    public OperatorCheckStep(StateContext callback) {
        super(callback);
        this.message = BaseApplication.appContext.getString(R.string.check_mobile_op_state);
    }

    @Override
    public void execute(Runnable finish) {
        TelephonyManager manager = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String opName = manager.getNetworkOperatorName();
        // A null name and an empty name both count as unavailable.
        if (TextUtils.isEmpty(opName)) {
            message = BaseApplication.appContext.getString(R.string.can_not_get_op_name);

            postStep(finish, new CheckEndStep(callback));
        } else {
            // op_name_is is a format string that takes the operator name as its argument.
            message = BaseApplication.appContext.getString(R.string.op_name_is, opName);

            postStep(finish, new InternetCheckStep(callback));
        }
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }


}
