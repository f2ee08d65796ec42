/*
 * Schedules a one-shot broadcast with the action create_pro_list to ProListReceive a given number
 * of seconds from now. It uses a wall-clock alarm that wakes the device. DailyResetScheduler calls
 * it to fire at the next midnight.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welrolia.proListUtil.ProListReceive;

import java.util.Calendar;

public class AlarmScheduler {
    private static String TAG = "AlarmForProList";
    Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void scheduleAlarm(int mScecond) {
        // Explicit, so that the manifest receiver gets it (an implicit broadcast does not reach one).
        Intent pro = new Intent(context, ProListReceive.class);
        int flags = 0;

        pro.setAction("create_pro_list");
        flags |= PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 0 with the same explicit intent yields the same PendingIntent each time, so
        // a later call replaces the alarm set earlier instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, pro, flags);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, mScecond);

        AlarmManager am;
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 31) {
            if (am.canScheduleExactAlarms()) {
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } else {
                // On API 31 and above without exact-alarm permission, this falls back to an
                // inexact alarm that the system may deliver late.
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            }
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }
}
