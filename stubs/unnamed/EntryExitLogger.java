package unnamed;

import android.content.Context;

/**
 * Stand-in for a board sensor handler (a device this machine lacks); see BaseSensorHandler.
 */
public class EntryExitLogger extends BaseSensorHandler {
    public EntryExitLogger(Context context) {
    }
}
