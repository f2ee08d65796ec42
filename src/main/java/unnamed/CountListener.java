/*
 * Callback reporting a start-time string and an online count whenever the count changes.
 */
package unnamed;

public interface CountListener {
    void onCountChanged(String startTime, int onlineNumber);
}
