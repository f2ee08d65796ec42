package unnamed;

/**
 * Stand-in for the board's sensor poller (a device this machine lacks): there is nothing to poll,
 * so it hands no readings to its handler, and the small-view ratio stays at full size.
 */
public class SensorPoller {
    private BaseSensorHandler listener;

    public void setListener(BaseSensorHandler listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
        listener = null;
    }

    public static float getSpeedFactor() {
        return 1f;
    }
}
