/*
 * Singleton holding whether an update is pending and the last version comparison result set by
 * AppUpdater.
 */
package unnamed;

/**
 * app更新状态保存
 */
public class UpdateState {

    /**
     * 单例实例
     */
    private static UpdateState instance;

    private Boolean pending = false;

    /**
     * -1 means no comparison has been recorded; reset restores it and clears the pending flag.
     */
    public int currentState = -1;


    /**
     * Left at the int default of 0, distinct from STATE_OLDER 1 and STATE_SAME 3.
     */
    public static int STATE_NEWER;

    public static int STATE_OLDER = 1;

    public static int STATE_SAME = 3;

    public static UpdateState getInstance() {
        if (instance == null) {
            instance = new UpdateState();
        }
        return instance;
    }

    public void reset() {
        clearPending();
        currentState = -1;
    }

    public void markPending() {
        pending = true;
    }

    public void clearPending() {
        pending = false;
    }

    public Boolean isPending() {
        if (pending) {
            return true;
        }
        return false;
    }

    public void setCurrentState(int state) {
        currentState = state;
    }

    public int getCurrentState() {
        return currentState;
    }
}
