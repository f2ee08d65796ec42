/*
 * Runs countdown tasks and a periodic screen refresh on one lazily created background looper
 * thread, shared through a single instance. addTask starts a message chain that repeats every
 * second and takes one second off each running task. When a task reaches zero, its runnable is
 * posted to the main thread, and the task is dropped on the next tick. restartTicking starts a
 * second chain that clears the scenes on every screen and can be slowed once by setRestartDelay.
 * release stops both chains and ends the thread, and a later addTask or restartTicking builds a
 * new one.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jaldeza.playerlib.controller.CountDownTask;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CountDownManager {

    /**
     * Extra milliseconds added to the next refresh interval only; the handler resets it to 0 after
     * using it once.
     */
    private volatile long restartDelay = 0;

    /**
     * Volatile because ensureWorkerThread reads it outside the lock. It is null until the first
     * addTask or restartTicking, and null again after release.
     */
    private volatile Handler workerHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized list, but iteration still has to lock on the list itself, which tickTasks does.
     */
    private final List<CountDownTask> tasks = Collections.synchronizedList(new ArrayList<>());

    public static CountDownManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Quitting the looper ends the background thread. Setting the field to null makes the next
     * addTask or restartTicking start a fresh thread.
     */
    public synchronized void release() {
        clearTasks();

        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quitSafely();
            workerHandler = null;
        }

        tasks.clear();
    }

    /**
     * The worker must exist before sendTickMessage, which uses workerHandler without a null check.
     * Each call also causes an immediate extra tick, so every running task loses one more second
     * at once.
     */
    public void addTask(CountDownTask task) {
        tasks.add(task);
        ensureWorkerThread();
        sendTickMessage();
    }

    /**
     * Starts or restarts the refresh chain at once; handleMessage then keeps it repeating.
     */
    public void restartTicking() {

        ensureWorkerThread();

        sendDelayMessage();
    }

    public synchronized void clearTasks() {
        tasks.clear();
    }

    /**
     * Removing the pending tick first keeps a single self-repeating chain. Without it, each send
     * would add a parallel chain and tasks would count down faster.
     */
    private void sendTickMessage() {
        workerHandler.removeMessages(1);
        workerHandler.sendEmptyMessage(1);
    }

    private void sendDelayMessage() {
        workerHandler.removeMessages(2);
        workerHandler.sendEmptyMessage(2);
    }

    /**
     * Ignored until the worker exists, and non-positive values never overwrite a pending delay.
     */
    public synchronized void setRestartDelay(long time) {
        if (workerHandler != null) {
            LogUtils.debug("restart delay is " + time);
            if (time > 0) {
                restartDelay = time;
            }
        }
    }

    /* ----------------------------------helper------------------------------------- */

    private void ensureWorkerThread() {
        // Double-checked creation, so concurrent first calls start only one HandlerThread.
        if (workerHandler == null) {
            synchronized (this) {
                if (workerHandler == null) {
                    HandlerThread thread = new HandlerThread("timingProHandler");
                    thread.start();
                    workerHandler = new TimingHandler(thread.getLooper());
                }
            }
        }
    }

    /**
     * Calls clearScenes on the helper of every WhichScreen value.
     */
    private void refreshAllScreens() {
        for (WhichScreen whichScreen : WhichScreen.values()) {
            whichScreen.getScreenHelper().clearScenes();
        }
    }

    private void tickTasks() {
        if (tasks == null || tasks.size() <= 0) {
            return;
        }

        // The list is locked for the whole pass so that adds from other threads cannot break the
        // iterator; iterator.remove is done under the same lock.
        synchronized (tasks) {
            Iterator<CountDownTask> iterator = tasks.iterator();

            while (iterator.hasNext()) {
                CountDownTask countDownTask = iterator.next();

                // Example: a task added with 3 is ticked at once from 3 to 2, then to 1, then to
                // 0. On the fourth tick, about three seconds later, its runnable is posted and it
                // is marked STOP.
                if (countDownTask.getState() == CountDownTask.TASK_STATE.RUN) {
                    /* 减一 -> 0 */
                    if (countDownTask.getRemainingTime() <= 0) {
                        LogUtils.debug(countDownTask.getRemainingTime() + "");
                        mainHandler.post(countDownTask.getTask());
                        countDownTask.setState(CountDownTask.TASK_STATE.STOP);
                    }

                    // Also runs on the tick that sets STOP, so a finished task briefly holds -1
                    // before the next tick removes it.
                    countDownTask.setRemainingTime(countDownTask.getRemainingTime() - 1);
                } else if (countDownTask.getState() == CountDownTask.TASK_STATE.STOP) {

                    iterator.remove();
                }
            }
        }
    }

    /**
     * The holder class defers creating the instance until getInstance is first called.
     */
    static class SingletonHolder {
        private static final CountDownManager INSTANCE = new CountDownManager();
    }

    /**
     * Runs on the worker looper, so tickTasks and refreshAllScreens never run on the main thread.
     */
    final class TimingHandler extends Handler {

        public TimingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The next tick is queued before the work, so the one-second chain continues even
                // if tickTasks throws.
                sendEmptyMessageDelayed(1, 1000);
                tickTasks();
            } else if (msg.what == 2) {
                // Example: with restartDelay 500 the next refresh comes after 1500 ms, and later
                // ones after 1000 ms again.
                long delayInterval = 1000;

                if (restartDelay > 0) {
                    delayInterval += restartDelay;
                    LogUtils.debug("Timing delay is " + delayInterval);
                }

                // restartDelay is cleared after it is used, so a delay affects only one interval.
                sendEmptyMessageDelayed(2, delayInterval);

                /* 设置为0 */
                restartDelay = 0;

                refreshAllScreens();
            }
        }
    }
}
