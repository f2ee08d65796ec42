package unnamed;

import android.content.Context;

/**
 * Stand-in for a board sensor handler (a device this machine lacks); see BaseSensorHandler.
 */
public class HumanSensorHandler extends BaseSensorHandler {
    public HumanSensorHandler(Context context) {
    }
}
