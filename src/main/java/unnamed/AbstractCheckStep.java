/*
 * Base for check steps. It holds the shared StateContext and a main-thread Handler, so each step's
 * result and the next step reach the context on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class AbstractCheckStep implements CheckStep {

    protected final StateContext callback;

    protected boolean cancelled = false;

    protected String message;

    protected final Handler handler;

    public AbstractCheckStep(StateContext callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }


    public void postStep(Runnable previous, CheckStep next) {
        handler.post(() -> runStep(previous, next));
    }

    /**
     * Runs on the main thread. Once cancel() has set the flag, neither the finish callback nor the
     * next step runs.
     */
    private void runStep(Runnable previous, CheckStep next) {
        if (cancelled) {
            return;
        }
        // The finish callback reports the runner's current step, so it must run before onStepReady
        // replaces that step with next.
        previous.run();
        callback.onStepReady(next);
    }


    @Override
    public void cancel() {
        this.cancelled = true;
    }
}
