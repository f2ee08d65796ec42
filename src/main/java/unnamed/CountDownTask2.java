/*
 * Contract for a named countdown task that CountDownTaskThread polls and runs.
 */
package unnamed;

public interface CountDownTask2 {
    String getName();

    int getRemainingTime();

    Runnable getTaskRunnable();

    boolean isPaused();

    boolean isOneShot();

    void resetCountDown();
}
