package com.welrolia.adver.honghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer's boot receiver and its background watchdog service. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheWatchdogThatBringsThePlayerBack() {
        new APPStartBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<Intent> services = shadowOf(app).getAllStartedServices();
        Intent started = services.get(services.size() - 1);
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.other.app", "com.other.app.MainActivity");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        shadowOf(am).setProcesses(Collections.emptyList());
        Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals("com.welrolia.adver.TVAd_MainActivity", relaunch.getComponent().getClassName());
    }

    @Test
    public void aCardSwipedBeforeAnyScreenIsShownGoesToTheCardApp() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.emptyList());
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();

        service.ByteArrToHex("0012345678".getBytes());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent card = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.getcardnumber", card.getAction());
        assertEquals("0012345678", card.getStringExtra("cardnumber"));
    }
}
