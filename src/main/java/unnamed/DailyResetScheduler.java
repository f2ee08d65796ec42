/*
 * Computes the seconds left until the next midnight from the current hour, minute and second, and
 * hands them to AlarmScheduler.
 */
package unnamed;

import android.content.Context;

public class DailyResetScheduler {
    private Context context;

    public DailyResetScheduler(Context context) {
        this.context = context;
    }

    public void scheduleNextMidnight() {
        int totalSecond = 24 * 60 * 60;
        int hour = DateUtil.getHour();
        int min = DateUtil.getMinute();
        int sec = DateUtil.getSecond();
        int current_sec = hour * 60 * 60 + min * 60 + sec;
        // At 23:00:00, current_sec is 82800, giving 3600; at exactly 00:00:00 it gives 86400, a
        // full day ahead.
        int mScecond = totalSecond - current_sec;
        new AlarmScheduler(context).scheduleAlarm(mScecond);
    }
}
