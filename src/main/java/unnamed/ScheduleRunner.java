package unnamed;

import android.content.Context;

/**
 * Arms the day's timed jobs again, at the service's start and at midnight: the capture alarms of
 * the stored capture times (command 20) that still lie ahead today.
 */
public class ScheduleRunner {

    public static void scheduleAll(Context context) {
        String[] times = new MessageDbManager(context).queryTimeCaptures();
        if (times == null) {
            return;
        }
        int now = DateUtil.getHour() * 60 + DateUtil.getMinute();
        for (int slot = 0; slot < times.length; slot++) {
            String[] parts = times[slot].split(":");
            try {
                int hour = Integer.parseInt(parts[0]);
                int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                AlarmScheduler2.getInstance().setCaptureAlarm(context, hour, minute, slot, hour * 60 + minute > now);
            } catch (NumberFormatException e) {
                AlarmScheduler2.getInstance().setCaptureAlarm(context, 0, 0, slot, false);
            }
        }
    }
}
