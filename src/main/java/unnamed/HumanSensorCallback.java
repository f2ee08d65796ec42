package unnamed;

/**
 * What a sensor handler tells the player when a viewer leaves or comes back.
 */
public interface HumanSensorCallback {
    void onLeave();

    void restoreProgressState();
}
