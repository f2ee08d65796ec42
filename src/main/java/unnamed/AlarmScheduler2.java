package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.welrolia.terminalMonitoring.screenshotutils.ScreenShotFactory;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The day's capture alarms (command 20), one per slot of the capture list. At its time an alarm
 * takes a screenshot, where the board can take one, and sends it to the server as JPEG bytes
 * (type 20).
 */
public class AlarmScheduler2 {

    private static final AlarmScheduler2 INSTANCE = new AlarmScheduler2();
    private final Map<Integer, AlarmManager.OnAlarmListener> alarms = new HashMap<>();

    public static AlarmScheduler2 getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels the slot's alarm, then with enable sets it for hour:minute today.
     */
    public synchronized void setCaptureAlarm(Context context, int hour, int minute, int slot, boolean enable) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.OnAlarmListener old = alarms.remove(slot);
        if (old != null) {
            am.cancel(old);
        }
        if (!enable) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        AlarmManager.OnAlarmListener listener = this::capture;
        alarms.put(slot, listener);
        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), "capture" + slot, listener, null);
    }

    /**
     * Takes the screenshot on a worker thread; a board that cannot take one sends nothing.
     */
    public void capture() {
        new Thread(() -> {
            Bitmap bitmap = ScreenShotFactory.getScreenShotDefine().screenShort();
            if (bitmap == null) {
                LogUtils.warn("AlarmScheduler2", "no screenshot on this board");
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            ApmManager.getInstance().sendBytes(20, out.toByteArray());
        }, "capture").start();
    }
}
