/*
 * Final step of the chain. It starts no further step and only posts the finish callback, so its
 * end message is reported as the result.
 */
package unnamed;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class CheckEndStep extends AbstractCheckStep {


    public CheckEndStep(StateContext callback) {
        super(callback);
    }

    @Override
    public void execute(Runnable finish) {
        LogUtils.debug("current state is CheckEnd");
        handler.post(finish::run);

    }

    @Override
    public CharSequence getMessage() {
        return BaseApplication.appContext.getString(R.string.check_end);
    }
}
