/*
 * Runs a background loop that wakes about once a second and scans the registered countdown tasks.
 * A paused task is reset instead of firing while the application is inactive. A task whose
 * remaining time has reached zero is reset, or removed if one-shot, and its runnable is handed to
 * a small pool so the scan is never blocked. stopTimer ends the loop after the current sleep.
 */
package unnamed;

import com.welrolia.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CountDownTaskThread extends Thread {
    private volatile boolean stopped = false;
    private final Executor runnableExecutor;
    private final List<CountDownTask2> timeTasks = Collections.synchronizedList(new ArrayList());

    public CountDownTaskThread() {
        super("CountDownTimeThread");
        // Two core threads that may time out after 60 seconds idle; the unbounded queue makes
        // extra runnables wait instead of being rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
        executor.allowCoreThreadTimeOut(true);
        this.runnableExecutor = executor;
    }

    public synchronized void stopTimer() {
        this.stopped = true;
    }

    public void addTask(CountDownTask2 task) {
        if (!this.timeTasks.contains(task)) {
            this.timeTasks.add(task);
        }
    }

    @Override
    public void run() {
        try {
            while (!this.stopped) {
                sleep(1000);
                checkTasks();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void checkTasks() {
        // Iterating a synchronized list needs a lock on the list itself, which also lets it.remove
        // run without racing addTask.
        synchronized (this.timeTasks) {
            Iterator<CountDownTask2> it = this.timeTasks.iterator();
            while (it.hasNext()) {
                CountDownTask2 countDownTask = it.next();
                // A paused task only skips firing while the application is inactive; when it is
                // active, the task falls through to the expiry check.
                if (countDownTask.isPaused() && !BaseApplication.instance.isActive()) {
                    countDownTask.resetCountDown();
                } else if (countDownTask.getRemainingTime() <= 0) {
                    LogUtils.debug("countDownTask is end: " + countDownTask.getName());
                    if (countDownTask.isOneShot()) {
                        it.remove();
                    } else {
                        // The countdown is reset before the runnable is queued, so the next period
                        // starts counting while the runnable is still running.
                        countDownTask.resetCountDown();
                    }
                    this.runnableExecutor.execute(countDownTask.getTaskRunnable());
                }
            }
        }
    }
}
