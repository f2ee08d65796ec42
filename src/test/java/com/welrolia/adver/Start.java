package com.welrolia.adver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.system.settings.PlatformService;
import com.jaldeza.system.settings.TimingService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import unnamed.DataCenterManager;
import unnamed.NetUtils2;
import unnamed.SystemPropertyUtils;

/**
 * The start command (README): mvn test -Dtest=Start [-Dstart.seconds=N] [-Dstart.usb=DIR] boots
 * the app from its manifest under Robolectric, starts TVAd_MainActivity and keeps the main looper
 * running for N seconds (default 60), with every server and probe address set to 127.0.0.1, and
 * prints what the screen shows whenever it changes. As the Android host it mounts the primary
 * storage, answers binds to the settings app's services with their stand-ins, starts the
 * activities and services that the program asks for, and tells the program which activity is on
 * top; it does none of the program's own work. With start.usb, the folder DIR is plugged in as a
 * USB stick after 5 s; the program imports the programs under DIR/LProgram from it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final long startTime = System.currentTimeMillis();
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        for (String key : new String[]{NetUtils2.TARGET_PROPERTY, "persist.adver.discovery.host", "persist.adver.sync.host",
                "persist.xbh.crash_collector", "ro.adver.cfg.domain"}) {
            SystemPropertyUtils.setSystemProperty(key, "127.0.0.1");
        }
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "storage",
                        UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // the storage's size and free space: those of the disk under it
        File disk = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats("/", (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        Intent platform = new Intent("com.jaldeza.system.setting.platform").setPackage("com.jaldeza.system.settings");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(platform,
                new ComponentName("com.jaldeza.system.settings", "PlatformService"), new PlatformService(app));
        Intent timing = new Intent("com.jaldeza.system.setting.timing").setPackage("com.jaldeza.system.settings");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(timing,
                new ComponentName("com.jaldeza.system.settings", "TimingService"), new TimingService());
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setIp("127.0.0.1");
        DataCenterManager.getInstance().saveSettings(settings);

        open(new Intent(app, TVAd_MainActivity.class));
        String usb = System.getProperty("start.usb");
        long end = startTime + Long.parseLong(System.getProperty("start.seconds", "60")) * 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host(app);
            print();
            if (usb != null && System.currentTimeMillis() > startTime + 5000) {
                plugIn(app, new File(usb).getAbsoluteFile());
                usb = null;
            }
        }
    }

    /** A USB stick plugged in: its folder mounted as removable storage, and the mount broadcast. */
    private void plugIn(Application app, File stick) {
        System.out.println("(USB stick plugged in: " + stick + ")");
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("usb", stick, "USB", UserHandle.of(0), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());
        // Robolectric registers manifest receivers without their data scheme, so the host hands
        // the broadcast to the receivers that the manifest declares for it, as Android does.
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(mounted, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(app, mounted);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What Android does for the program: start what it asked for, drop finished activities. */
    private void host(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // a bind to the settings app's services, which the stand-ins above answer
            }
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && target != null) {
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                open(intent);
            } else {
                System.out.println("(the program opens an outside app: " + intent + ")");
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            tellTop(app);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).resume();
                tellTop(RuntimeEnvironment.getApplication());
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        tellTop(RuntimeEnvironment.getApplication());
        controller.setup();
        if (stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void tellTop(Application app) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : new ComponentName(app, top().getClass());
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(stack.isEmpty() ? Collections.emptyList() : Collections.singletonList(task));
    }

    private void print() {
        StringBuilder screen = new StringBuilder();
        if (!stack.isEmpty()) {
            screen.append(top().getClass().getSimpleName()).append(":");
            texts(top().getWindow().getDecorView(), screen);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.printf("[%6.1f s] %s%n", (System.currentTimeMillis() - startTime) / 1000.0, lastScreen);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append(" [page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
