/*
 * Watches for user activity and force-stops a package after a period with none. Each start command
 * registers ResetReceiver for three broadcast actions, resets the shared countdown and starts a
 * fresh Timer whose task ticks once per second. The receiver runs on the main thread and the timer
 * task runs on the Timer thread. Both write the static timeCount, so every access is locked on the
 * class object. When a tick brings the count to zero, the timer cancels itself and
 * ApkUtils.forceStopApp is called with targetPackage.
 */
package com.welrolia.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApkUtils;

/*
****************************************************************************
** 每秒递减timeCount，收到重置广播时恢复为timeoutSeconds；
** timeCount减到0时停止计时并强制停止targetPackage
****************************************************************************/
public class AppRestartService extends Service {

    public static String TAG = "AppRestartService";
    /**
     * Static copy of this service set in onCreate, so the anonymous timer task can pass a Context
     * to forceStopApp from the Timer thread.
     */
    private static Context appContext;
    /**
     * Static; each start command resets it to timeoutSeconds. The receiver resets it to timeoutSeconds on
     * any watched broadcast.
     */
    private static int timeCount=60; //1分钟
    /**
     * Value the countdown is restored to. Because the task ticks once per second, 60 means roughly
     * one minute without any watched broadcast.
     */
    private static int timeoutSeconds = 60; //1分钟

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Package handed to ApkUtils.forceStopApp when the countdown expires.
     */
    private static String targetPackage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One receiver instance per service object. It is registered in onStartCommand and
     * unregistered in onDestroy.
     */
    ResetReceiver resetReceiver = new ResetReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        Log.d(TAG, "AppRestartService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("xbh.intent.action.start_ltvmanageservice"); //启动了后台LTVManager
        filter.addAction("xbh.intent.action.touch");
        filter.addAction("xbh.event.USER_ACTION");
        // Other apps send these actions, so from Android 13 on the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resetReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(resetReceiver, filter);
        }

        Log.d(TAG, "AppRestartService onStartCommand");

        // Cancelling the previous timer and task keeps a repeated start command from leaving two
        // tasks decrementing the same counter, which would make the timeout expire in half the
        // time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        synchronized (AppRestartService.class) {
            timeCount = timeoutSeconds;
        }
        timer = new Timer();
        // The first run has no delay, so 60 drops to 59 at once. The 60th tick, about 59 seconds
        // after the last reset, brings it to 0 and triggers the forced stop.
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Decrement and test happen inside the lock, but the forced stop runs after it is
                // released, so a slow stop does not block the receiver.
                boolean expired;
                synchronized (AppRestartService.class) {
                    timeCount--;
                    expired = timeCount <= 0;
                }
                if(expired){

                    // After expiry nothing ticks until the next start command. A reset broadcast
                    // then only restores timeCount; it does not restart the countdown.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }

                    ApkUtils.forceStopApp(appContext, targetPackage);

                }
            }
        };
        //每秒定时调整
        timer.scheduleAtFixedRate(timerTask, 0, 1 * 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration done in onStartCommand.
        unregisterReceiver(resetReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        Log.d(TAG, "AppRestartService onDestory");
    }



    /**
     * Both branches restore the countdown to timeoutSeconds. Any of the three watched actions
     * postpones the forced stop by a full period.
     */
    class ResetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("xbh.intent.action.start_ltvmanageservice")) {
                synchronized (AppRestartService.class) {
                    timeCount = timeoutSeconds;
                    Log.d(TAG, "onreceive timecount = " + timeCount);
                }
            }
            else if (intent.getAction().equals("xbh.intent.action.touch") || intent.getAction().equals("xbh.event.USER_ACTION")) {
                synchronized (AppRestartService.class) {
                    timeCount = timeoutSeconds;
                    Log.d(TAG, "onreceive timecount = " + timeCount);
                }
            }
        }
    }
}
