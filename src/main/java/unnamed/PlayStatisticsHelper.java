package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * Play statistics (command 69): the player's play counts per day go to the server as type 69, kept
 * for resending until the server confirms them; the confirmation clears the counts.
 */
public class PlayStatisticsHelper {

    private static final long SEND_DELAY_MS = 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sends now, or after a minute.
     */
    public void scheduleSend(boolean now) {
        if (now) {
            send();
        } else {
            handler.postDelayed(this::send, SEND_DELAY_MS);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void send() {
        ApmManager.getInstance().report(69, new Gson().toJson(PlayModuleManager.getInstance().getPlayStatistics()));
    }

    public void clearStatistics() {
        ProgramPlayManager.getInstance().clearStatistics();
    }

    public void resetStatistics() {
        stop();
    }
}
