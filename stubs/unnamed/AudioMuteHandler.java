package unnamed;

import android.content.Context;

/**
 * Stand-in for a board sensor handler (a device this machine lacks); see BaseSensorHandler.
 */
public class AudioMuteHandler extends BaseSensorHandler {
    public AudioMuteHandler(Context context) {
    }
}
