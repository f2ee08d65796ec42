package unnamed;

/**
 * Runs the check steps: each step hands its successor here when it is done.
 */
public interface StateContext {
    void onStepReady(CheckStep next);
}
