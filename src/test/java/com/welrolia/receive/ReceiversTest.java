package com.welrolia.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.datacenter.bean.PathEntity;
import com.welrolia.adver.TVAd_MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import unnamed.DataCenterManager;
import unnamed.ExitEvent;
import unnamed.NetworkConnectDetector;
import unnamed.SystemPropertyUtils;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Boot opens the main screen, once the setup wizard is complete. */
    @Test
    public void bootStartsTheMainScreenAfterSetup() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
        SystemPropertyUtils.setSystemProperty("persist.setupwizard.complete", "true");
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(TVAd_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The exit intent closes the playing screen; a new display name renames the terminal; a log copy shows its toast. */
    @Test
    public void playerExitRenameAndLogCopy() {
        ExitCatcher catcher = new ExitCatcher();
        EventBus.getDefault().register(catcher);
        send(new Intent("android.intent.exit.player"));
        EventBus.getDefault().unregister(catcher);
        assertEquals(1, catcher.exits);

        send(new Intent("android.signage.displayname.changed").putExtra("display_name", "Hall 2"));
        assertEquals("Hall 2", DataCenterManager.getInstance().getSettings().getName());

        new LogBroadcastReceiver().onReceive(app, new Intent("com.talrarex.action.COPY2UDISK_END"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拷贝日志结束", ShadowToast.getTextOfLatestToast());
    }

    /** A drive's lgcs/serverconfig.txt sets the server and organisation; its removal moves the program root back to the device. */
    @Test
    public void usbServerConfigAndRemoval() throws Exception {
        File usb = Files.createTempDirectory("usb").toFile();
        new File(usb, "lgcs").mkdirs();
        Files.write(new File(usb, "lgcs/serverconfig.txt").toPath(), "server=127.0.0.1\noid=0002\n".getBytes());
        // (Robolectric hands no media intent with a file: URI to the manifest receiver: it is called as Android would)
        new USBBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        assertEquals("127.0.0.1", settings.getIp());
        assertEquals("0002", settings.getDevOrgaid());
        assertEquals("127.0.0.1", DataCenterManager.getInstance().getDomainOverride());
        assertEquals("0002", DataCenterManager.getInstance().getOidOverride());

        PathEntity onUsb = new PathEntity();
        onUsb.setDirPath(usb + "/Android/data/com.welrolia.adver/Program");
        DataCenterManager.getInstance().savePathEntity(onUsb);
        new USBBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(usb)));
        assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.welrolia.adver/Program",
                DataCenterManager.getInstance().getDirPath());
    }

    /** A new program root is watched; a change there past the threshold is reported and becomes the baseline. */
    @Test
    public void storageChangeIsReported() throws Exception {
        StorageChangeBroadcastReceiver receiver = new StorageChangeBroadcastReceiver();
        File root = Files.createTempDirectory("Program").toFile();
        DataCenterManager.getInstance().setSyncServerTime(1);
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        receiver.onReceive(app, new Intent("action_program_store_path_change").putExtra("programPath", root.getPath()));
        Files.write(new File(root, "scene.txt").toPath(), new byte[1024]);
        for (int i = 0; i < 100 && DataCenterManager.getInstance().getSyncServerTime() == 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        receiver.stopFileWatcher();
        assertEquals(50000L * ShadowStatFs.BLOCK_SIZE, DataCenterManager.getInstance().getSyncServerTime());
    }

    /** The connectivity detector calls back on every change; without a callback the first connected broadcast ends it, for one retry. */
    @Test
    public void connectivityDetector() {
        int[] changes = {0};
        NetworkConnectDetector withCallback = new NetworkConnectDetector();
        withCallback.register(app, () -> changes[0]++);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        withCallback.unregister(app);
        assertEquals(2, changes[0]);

        new NetworkConnectDetector().register(app);
        int registered = shadowOf(app).getRegisteredReceivers().size();
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(registered - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    public static class ExitCatcher {
        int exits;

        @Subscribe
        public void onExit(ExitEvent event) {
            exits++;
        }
    }
}
