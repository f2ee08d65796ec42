/*
 * Runs as a sticky foreground service that hosts the app's long-lived receivers and scheduled
 * work. onCreate clears the old server IP on a separate thread, initialises ApmManager, registers
 * two receivers with the system and one with LocalBroadcastManager, then schedules all jobs
 * through ScheduleRunner. onStartCommand re-posts the foreground notification on every start.
 * onDestroy removes the notification and undoes each registration.
 */
package com.welrolia.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.welrolia.adver.R;
import com.welrolia.receive.LogBroadcastReceiver;
import com.welrolia.receive.StorageChangeBroadcastReceiver;
import com.welrolia.server.process.APMSettingBroadcastReceiver;

import unnamed.ApmManager;
import unnamed.DataCenterManager;
import unnamed.LogUtils;
import unnamed.ScheduleRunner;

public class NetService extends Service {
    private final BroadcastReceiver apmReceiver = new APMSettingBroadcastReceiver();

    private final BroadcastReceiver logReceiver = new LogBroadcastReceiver();
    private final StorageChangeBroadcastReceiver storageReceiver = new StorageChangeBroadcastReceiver();
    private static final String TAG = "NetService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
        // Runs on a new thread so onCreate does not wait. It runs at the same time as the rest of
        // onCreate, so its order relative to scheduleAll is not fixed.
        new Thread(NetService::initDataCenter).start();
        ApmManager.getInstance().init();
        registerApmReceiver();
        registerCopyReceiver();
        registerStorageReceiver();
        ScheduleRunner.scheduleAll(getApplicationContext());
    }

    private static void initDataCenter() {
        DataCenterManager.getInstance().clearOldServerIp();
    }

    private void registerStorageReceiver() {
        // A local broadcast reaches this receiver only from inside the app's own process.
        // Unregistering must also go through LocalBroadcastManager, as onDestroy does.
        IntentFilter filter = new IntentFilter("action_program_store_path_change");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(storageReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand");
        // Runs on each start command; the same channel and notification id are reused each time.
        // START_STICKY asks the system to recreate the service after it is killed.
        startForegroundNotification();
        return START_STICKY;
    }

    private void registerApmReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("xbh.action.apm.report");
        // Other apps send this action, so from Android 13 on the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(apmReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(apmReceiver, filter);
        }
    }

    private void registerCopyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talrarex.action.COPY2UDISK_BEGIN");
        filter.addAction("com.talrarex.action.COPY2UDISK_END");
        // Other apps send these actions, so from Android 13 on the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(logReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification. The receiver's file watcher is stopped
        // before the receiver is unregistered.
        stopForeground(true);
        unregisterReceiver(apmReceiver);
        unregisterReceiver(logReceiver);
        storageReceiver.stopFileWatcher();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(storageReceiver);
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }

    private void startForegroundNotification() {
        // Below Android O the service is never moved to the foreground, and on O and above only
        // when the NotificationManager is available. The channel id and the notification id are
        // both 12345678.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Intent windowSettingsIntent = new Intent(this, NetService.class);
                NotificationChannel mChannel = new NotificationChannel(String.valueOf(12345678), "chanel_name",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
                // Tapping the notification starts this service again. FLAG_IMMUTABLE is required
                // for PendingIntents from Android 12 on.
                PendingIntent contentIntent = PendingIntent.getService(this, 0, windowSettingsIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new Notification.Builder(this, String.valueOf(12345678)).setContentTitle(" ")
                        .setContentText(" ")
                        .setSmallIcon(R.drawable.player).setContentIntent(contentIntent).build();
                startForeground(12345678, notification);
            }
        }
    }
}
