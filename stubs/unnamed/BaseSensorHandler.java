package unnamed;

/**
 * Stand-in for the board's sensor handlers (a device this machine lacks): keeps the player's
 * callback; with no sensor readings it never calls it.
 */
public abstract class BaseSensorHandler {
    protected HumanSensorCallback callback;

    public void setCallback(HumanSensorCallback callback) {
        this.callback = callback;
    }

    public void onExit() {
    }
}
