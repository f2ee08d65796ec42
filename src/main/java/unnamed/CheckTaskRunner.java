/*
 * Drives the check chain. Each step handed to onStepReady becomes current, its message goes to the
 * listener as progress, and it runs with a callback that reports its message as the result.
 * start() begins at NetworkStartCheckState, and cancel() stops further steps from starting.
 */
package unnamed;

public class CheckTaskRunner implements StateContext {

    private final CheckResultListener resultListener;

    private boolean cancelled = false;

    private CheckStep currentStep;

    public CheckTaskRunner(CheckResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onStepReady(CheckStep next) {
        // A null next step or a cancelled runner ends the chain silently, with no further progress
        // or result.
        if (next == null) {
            return;
        }
        if (cancelled) {
            // 已被取消
            return;
        }
        currentStep = next;
        notifyProgress(currentStep);
        currentStep.execute(() -> onStepFinished());
    }

    private void onStepFinished() {
        // 当前已结束
        notifyResult(currentStep);
    }

    private void notifyProgress(CheckStep state) {
        resultListener.onProgress(state.getMessage());
    }

    private void notifyResult(CheckStep state) {
        resultListener.onResult(state.getMessage());
    }


    public void start() {
        onStepReady(new NetworkStartCheckState(this));
    }

    public void cancel() {
        cancelled = true;
        currentStep.cancel();
    }
}
