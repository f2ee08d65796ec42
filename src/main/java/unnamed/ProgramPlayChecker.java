/*
 * A countdown task that, when run, fetches the current program from ProgramListManager on the
 * running thread. It posts the program's name to the callback on the main thread, or an empty
 * string when there is no program. getRemainingTime counts down from initialCount and
 * resetCountDown restores it. The playing flag is reported as the paused state and the immediate
 * flag as the one-shot state.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.jaldeza.playerlib.bean.ProgramComponent;

/**
 * 到达检测时间时,检查子线程队列中是否有可播内容的功能类.
 */
@WorkerThread
public class ProgramPlayChecker implements CountDownTask2 {

    /**
     * 终端播放状态
     */
    private volatile boolean playing = false;

    /**
     * 是否需要立即回调
     */
    private volatile boolean immediate = false;

    /**
     * 剩余计数
     */
    private volatile int counter;

    /**
     * 初始值,用于重置状态
     */
    private final int initialCount;

    /**
     * 主线程调度
     */
    private final Handler mainHandler;

    /**
     * 回调接口
     */
    private final ProgramNameCallback callback;

    /**
     * The Handler is bound to the main looper, so callback results always arrive on the main
     * thread whichever thread builds or runs the checker.
     */
    public ProgramPlayChecker(@NonNull ProgramNameCallback callback, int initialCount) {
        this.callback = callback;
        this.initialCount = initialCount;
        this.counter = this.initialCount;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void resetCountDown() {
        this.counter = initialCount;
    }

    @Override
    public synchronized int getRemainingTime() {
        // Decrements before returning, so with initialCount 3, successive calls return 2, 1, 0 and
        // then -1 until a reset. synchronized keeps two concurrent calls from losing a decrement.
        return --counter;
    }

    @Override
    public Runnable getTaskRunnable() {
        return this::runCheck;
    }

    @Override
    public boolean isPaused() {
        return playing;
    }

    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean isOneShot() {
        return immediate;
    }

    public synchronized void setImmediate(boolean rep) {
        this.immediate = rep;
    }

    private void runCheck() {
        final ProgramComponent program = findPlayingProgram();
        // program is a final local, so the posted lambda delivers exactly the value fetched on
        // this thread.
        mainHandler.post(() -> notifyResult(program));
    }

    private void notifyResult(final ProgramComponent program) {
        callback.onNameReady(program == null ? "" : program.getName());
    }

    private ProgramComponent findPlayingProgram() {
        String logTag = getName();
        LogUtils.debug(logTag, "mIsImmediate: " + immediate);
        return ProgramListManager.getInstance().getCurrentProgram();
    }

    /**
     * Compares the flags, initialCount and callback identity but not the current counter, so two
     * checkers at different counts can still be equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof ProgramPlayChecker) {
            ProgramPlayChecker t = (ProgramPlayChecker) o;
            return t.immediate == immediate
                    && t.initialCount == initialCount
                    && t.playing == playing
                    && t.callback == callback;
        }
        return false;
    }

    @Override
    public String getName() {
        return "CheckHasProgramToPlay";
    }

    public interface ProgramNameCallback {
        void onNameReady(String name);
    }
}
