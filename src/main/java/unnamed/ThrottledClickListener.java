package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming less than half a second after the last one it let
 * through, so a double press or a bouncing key opens a screen once.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
