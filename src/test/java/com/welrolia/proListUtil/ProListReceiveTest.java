package com.welrolia.proListUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import unnamed.DailyResetScheduler;

/**
 * The midnight alarm that the main screen sets, fired as AlarmManager would.
 */
@RunWith(RobolectricTestRunner.class)
public class ProListReceiveTest {

    @Test
    public void theMidnightAlarmReachesProListReceiveWhichArmsTheNextOne() throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        new DailyResetScheduler(app).scheduleNextMidnight();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(nextMidnight() / 1000, alarm.getTriggerAtMs() / 1000, 1);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // ProListReceive ran: it armed the next midnight again
        assertTrue(alarms.getScheduledAlarms().stream()
                .anyMatch(next -> Math.abs(next.getTriggerAtMs() / 1000 - nextMidnight() / 1000) <= 1));
    }

    private static long nextMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        return midnight.getTimeInMillis();
    }
}
