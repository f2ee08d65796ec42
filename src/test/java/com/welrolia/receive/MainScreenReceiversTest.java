package com.welrolia.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.ImageView;

import com.welrolia.adver.R;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.usbActivity.Usb_Ania_activity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import unnamed.DataCenterManager;

/** The receivers that hand their intents to the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
    private ActivityController<TVAd_MainActivity> main;

    @Before
    public void startMainScreen() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "storage", UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, TVAd_MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        main = Robolectric.buildActivity(TVAd_MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void stopMainScreen() {
        main.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mounted drive with LProgram opens the copy screen; its program lands in the program folders and the screen closes. */
    @Test
    public void usbProgramIsImported() throws Exception {
        File usb = Files.createTempDirectory("udisk").toFile();
        File program = new File(usb, "LProgram/20240101120000_N_demo/scene1");
        program.mkdirs();
        Files.write(new File(program, "index.html").toPath(), "<html></html>".getBytes());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB", UserHandle.of(0),
                Environment.MEDIA_MOUNTED).build());

        new USBBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!Usb_Ania_activity.class.getName().equals(started.getComponent().getClassName()));
        Usb_Ania_activity copyScreen = Robolectric.buildActivity(Usb_Ania_activity.class, started).setup().get();

        await(copyScreen::isFinishing);
        assertTrue(new File(DataCenterManager.getInstance().getNormalPath(), "20240101120000_N_demo/scene1/index.html").exists());
    }

    /** Network changes switch the network icon; the management service closes the password dialog. */
    @Test
    public void networkChangesAndPasswordDialogClose() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ImageView icon = main.get().findViewById(R.id.net_world_statu);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send("android.broadcast.action.WIFI_STATE_CONNECTED");
        assertEquals(R.mipmap.net_connect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send("android.broadcast.action.WIFI_STATE_DISCONNECTED");
        assertEquals(R.mipmap.net_disconnect, shadowOf(icon.getDrawable()).getCreatedFromResId());

        main.get().findViewById(R.id.lin_cover_service_config).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        send("com.jaldeza.ltvmanageservice.closepassworddialog");
        assertFalse(dialog.isShowing());
    }
}
