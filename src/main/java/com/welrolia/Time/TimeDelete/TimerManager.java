/*
 * Starts two repeating timers: an hourly DeleteTimerTask and a daily task that clears
 * DeleteTimerTask.isclear so cleanup can run again. getInstance must be called first, because it
 * stores the context the delete task uses for its database.
 */
package com.welrolia.Time.TimeDelete;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager
{
  private static final long PERIOD_HOU = 3600000L;
  private static final long PERIOD_DAY = 86400000L;
  public static Context context;
  private static TimerManager single;

  public static synchronized TimerManager getInstance(Context ctxt)
  {
    if (single == null) {
      single = new TimerManager();
    }
    context = ctxt;
    return single;
  }

  public void startTimerManager() {
    startTimerChangeClear();
    Calendar calendar_h = Calendar.getInstance();
    // Fields 11 to 13 are hour, minute and second. Midnight today is already past, so Timer runs
    // each task at once and then every period after that.
    calendar_h.set(11, 0);
    calendar_h.set(12, 0);
    calendar_h.set(13, 0);
    Date date_h = calendar_h.getTime();

    Timer timer_h = new Timer();
    DeleteTimerTask task_h = new DeleteTimerTask();

    timer_h.schedule(task_h, date_h, 3600000L);
  }

  public void startTimerChangeClear() {
    Calendar calendar_d = Calendar.getInstance();
    calendar_d.set(11, 0);
    calendar_d.set(12, 0);
    calendar_d.set(13, 0);
    Date date_d = calendar_d.getTime();

    Timer timer_d = new Timer();
    TimerTask task_d = new TimerTask()
    {
      @Override
      public void run()
      {
        DeleteTimerTask.isclear = false;
      }
    };
    timer_d.schedule(task_d, date_d, 86400000L);
  }
}
