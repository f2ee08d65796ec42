package com.welrolia.adver;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.XbhManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.system.settings.PlatformService;
import com.jaldeza.system.settings.TimingService;
import com.welrolia.local.utils.App;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import unnamed.DataCenterManager;
import unnamed.NetUtils2;
import unnamed.SystemPropertyUtils;

/**
 * The start command (README): mvn test -Dtest=Start [-Dstart.seconds=N] [-Dstart.usb=DIR]
 * [-Dstart.display2] boots the app from its manifest under Robolectric, starts TVAd_MainActivity
 * and keeps the main looper running for N seconds (default 60), with every server and probe address
 * set to 127.0.0.1, and prints what the screen shows (activity, texts, images, web page, dialog,
 * toast) whenever it changes, and each media file as it is opened. As the Android host it mounts
 * the primary storage and the data partition, answers binds to the settings app's services with
 * their stand-ins, starts the activities and services that the program asks for, and tells the
 * program which activity is on top; it does none of the program's own work. With start.usb, the
 * folder DIR is plugged in as a USB stick after 5 s; the program imports the programs under
 * DIR/LProgram from it. With start.display2, an external display is plugged in at boot. As a device
 * does, its WebViews report their loads, its SurfaceViews have surfaces that are created while they
 * show, and its media player reads the length of an MP4 file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Device.class,
        shadows = {Start.DeviceSurfaceView.class, Start.DeviceWebView.class, Start.DeviceEnvironment.class})
public class Start {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities started for a result, with the intent that started them. */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    private final long startTime = System.currentTimeMillis();
    private String lastScreen = "";

    /** The program's App on this host, which is ready before the program's own onCreate runs. */
    public static class Device extends App {
        @Override
        public void onCreate() {
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
            for (String key : new String[]{NetUtils2.TARGET_PROPERTY, "persist.adver.discovery.host", "persist.adver.sync.host",
                    "persist.xbh.crash_collector", "ro.adver.cfg.domain"}) {
                SystemPropertyUtils.setSystemProperty(key, "127.0.0.1");
            }
            shadowOf((StorageManager) getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                    new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "storage",
                            UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
            // the storage's size and free space: those of the disk under it
            File disk = Environment.getExternalStorageDirectory();
            ShadowStatFs.registerStats("/", (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
            Intent platform = new Intent("com.jaldeza.system.setting.platform").setPackage("com.jaldeza.system.settings");
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(platform,
                    new ComponentName("com.jaldeza.system.settings", "PlatformService"), new PlatformService(this));
            Intent timing = new Intent("com.jaldeza.system.setting.timing").setPackage("com.jaldeza.system.settings");
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(timing,
                    new ComponentName("com.jaldeza.system.settings", "TimingService"), new TimingService());
            shadowOf(this).setSystemService("xbh_manager", new XbhManager());
            // the board's music volume has 100 steps
            shadowOf((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMaxVolume(100);
            ShadowMediaPlayer.setMediaInfoProvider(Start::mediaInfo);
            if (Boolean.getBoolean("start.display2")) {
                // an HDMI screen plugged in at boot
                ShadowDisplayManager.addDisplay("w1920dp-h1080dp", Display.TYPE_EXTERNAL);
            }
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the binds that App.onCreate asked for are answered
        shadowOf(Looper.getMainLooper()).idle();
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
            DeviceSurfaceView.frame();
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
        // Robolectric hands them back newest first; Android opens them in the order they were started
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (Object next; (next = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                "getNextStartedActivityForResult")) != null; ) {
            started.add(0, (ShadowActivity.IntentForResult) next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            intent = next.intent;
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && target != null) {
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                Activity opened = open(intent);
                if (opened != null && next.requestCode >= 0) {
                    forResult.put(opened, intent);
                }
            } else {
                System.out.println("(the program opens an outside app: " + intent + ")");
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1).pause();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).restart();
                Intent request = forResult.remove(finished.get());
                if (request != null) {
                    shadowOf(caller.get()).receiveResult(request, shadowOf(finished.get()).getResultCode(),
                            shadowOf(finished.get()).getResultIntent());
                }
                caller.resume();
            }
            finished.stop().destroy();
            tellTop(app);
        }
    }

    /** Opens the activity, or brings it forward; returns it when it was made and stays. */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).resume();
                tellTop(RuntimeEnvironment.getApplication());
                return null;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        tellTop(RuntimeEnvironment.getApplication());
        controller.create();
        if (controller.get().isFinishing()) {
            // finished in onCreate: Android only destroys it
            stack.remove(controller);
            controller.destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).resume();
            }
            tellTop(RuntimeEnvironment.getApplication());
            return null;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
        return controller.get();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void tellTop(Application app) {
        // Android hides the window of each activity below the top one and shows it again on top
        for (ActivityController<? extends Activity> each : stack) {
            View decor = each.get().getWindow() == null ? null : each.get().getWindow().peekDecorView();
            if (decor != null) {
                decor.setVisibility(each == stack.get(stack.size() - 1) ? View.VISIBLE : View.INVISIBLE);
            }
        }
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

    /**
     * What a device's decoder reads of a file: an MP4's length from its movie header (moov/mvhd),
     * the 0.1 s it takes to prepare, and its first frame drawn as it starts. Other files can't be
     * played (null).
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = Uri.parse(ReflectionHelpers.getField(source, "dataSource")).getPath();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long end = file.length();
            for (long at = 0, size; at + 8 <= end; at += size) {
                file.seek(at);
                size = file.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                file.readFully(type);
                String box = new String(type, StandardCharsets.US_ASCII);
                if ("moov".equals(box)) {
                    end = at + size;
                    size = 8; // into the box
                } else if ("mvhd".equals(box)) {
                    int version = file.read();
                    file.skipBytes(version == 1 ? 19 : 11);
                    long scale = file.readInt() & 0xffffffffL;
                    long length = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                    System.out.println("(plays " + new File(path).getName() + ", " + length / (double) scale + " s)");
                    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (length * 1000 / scale), 100);
                    info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    return info;
                } else if (size < 8) {
                    return null;
                }
            }
        } catch (IOException e) {
            // not there or not readable
        }
        return null;
    }

    /**
     * A SurfaceView whose holder has a surface, as on a device: its callbacks are told that the
     * surface is created (and its size) when the view shows laid out in a window, and destroyed
     * when it no longer does; while it exists, it can be drawn on, a frame at a time.
     */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        private static final Set<DeviceSurfaceView> made = Collections.newSetFromMap(new WeakHashMap<>());
        @RealObject
        private SurfaceView view;
        /** What is drawn on the surface; there while the surface exists. */
        private volatile Bitmap frame;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private Surface surface;

            @Override
            public Surface getSurface() {
                if (surface == null) {
                    surface = new Surface(new SurfaceTexture(0));
                }
                return surface;
            }

            @Override
            public Canvas lockCanvas() {
                Bitmap drawn = frame;
                return drawn == null ? null : new Canvas(drawn);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                try {
                    Thread.sleep(16); // the display shows 60 frames a second
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };

        public DeviceSurfaceView() {
            made.add(this);
        }

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        /** As on a device, the view's own visibility reaches its surface at once. */
        @Implementation
        protected void setVisibility(int visibility) {
            reflector(SurfaceViewReflector.class, view).setVisibility(visibility);
            update();
        }

        /** A frame drawn: each view that came to show or stopped showing tells its callbacks. */
        static void frame() {
            for (DeviceSurfaceView shadow : new ArrayList<>(made)) {
                shadow.update();
            }
        }

        private void update() {
            boolean shows = view.isAttachedToWindow() && view.isLaidOut() && view.isShown();
            if (shows == (frame != null)) {
                return;
            }
            frame = shows ? Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888) : null;
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (shows) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        }

        @ForType(SurfaceView.class)
        interface SurfaceViewReflector {
            @Direct
            void setVisibility(int visibility);
        }
    }

    /** A WebView that, as a device's does, reports each load to its clients until it is destroyed. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        @RealObject
        private WebView view;
        private int progress;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            load(url);
        }

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
            load("data:" + mimeType + "," + data);
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            load(baseUrl == null ? "about:blank" : baseUrl);
        }

        @Implementation
        protected int getProgress() {
            return progress;
        }

        private void load(String url) {
            progress = 0;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (wasDestroyCalled()) {
                    return;
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(view, url, null);
                }
                progress = 100;
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(view, progress);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(view, url);
                }
            });
        }
    }

    /** The device's data partition: a folder on the disk whose sizes the host registers. */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getDataDirectory() {
            return RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile();
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append(" [page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            out.append(" [image ").append(image.getIntrinsicWidth()).append("x").append(image.getIntrinsicHeight()).append("]");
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
