package unnamed;

/**
 * Stand-in for the board's presence sensor (a device this machine lacks): what a sensor handler
 * tells the player when a viewer leaves or comes back.
 */
public interface HumanSensorCallback {
    void onLeave();

    void restoreProgressState();
}
