package com.welrolia.adver;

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
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.system.settings.PlatformService;
import com.welrolia.adver.sysinfo.SysInforActivity;
import com.welrolia.server.NetService;
import com.welrolia.showProgramView.ShowProgramActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import unnamed.DataCenterManager;
import unnamed.DownloadDao;
import unnamed.DownloadEntry;
import unnamed.PlatformManager;
import unnamed.SettingDatabase;
import unnamed.SettingsStore;
import unnamed.SystemPropertyUtils;

@RunWith(RobolectricTestRunner.class)
public class TVAd_MainActivityTest {
    private Application app;
    private ActivityController<TVAd_MainActivity> controller;
    private TVAd_MainActivity activity;

    /**
     * The host: a mounted primary storage, the main screen as the top activity, and the settings
     * app's platform service, which reports installed packages.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "storage",
                        UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, TVAd_MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent platform = new Intent("com.jaldeza.system.setting.platform").setPackage("com.jaldeza.system.settings");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(platform,
                new ComponentName("com.jaldeza.system.settings", "PlatformService"), new PlatformService(app));
        PlatformManager.getInstance().bindPlatformService();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(TVAd_MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the program's background work has brought the condition about. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A click, then a second: the tiles drop a click that comes within half a second of the last. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    @Test
    public void startShowsTheHomeScreenAndSaysThereIsNoProgram() throws InterruptedException {
        start();
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.service_warnning_disconnect), text(R.id.warning_tv));
        assertTrue(text(R.id.tv_id).startsWith("MAC:"));
        assertTrue(text(R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(
                i -> i.getComponent() != null && NetService.class.getName().equals(i.getComponent().getClassName())));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/com.welrolia.adver/Program").getPath(),
                DataCenterManager.getInstance().getDirPath());
        assertEquals(app.getString(R.string.not_exist_program_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStartOpensThePlayerForAProgramOnDisk() throws IOException, InterruptedException {
        String name = "20240101120000_N_demo";
        File program = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.welrolia.adver/Program/NormalProject/" + name);
        write(new File(program, "projectproperty.xml"), "<ProjectProperty><Type>N</Type><StayTime>5</StayTime>"
                + "<Cycle><StartTime>2000-01-01</StartTime><DueTime>2099-12-31</DueTime></Cycle></ProjectProperty>");
        write(new File(program, "scene1/projectproperty.xml"), "<ProjectProperty><StayTime>5</StayTime></ProjectProperty>");
        write(new File(program, "scene1/index.html"), "<html></html>");
        DownloadEntry entry = new DownloadEntry();
        entry.program = name;
        entry.state = "sState";
        SettingDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class).insert(entry);

        start();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProgramActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(name, play.getStringExtra("PlayProgramName"));
    }

    @Test
    public void theServerSettingsDialogSavesTheSettings() {
        start();
        click(activity.findViewById(R.id.lin_cover_service_config));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.device_name)).setText("hall1");
        ((EditText) dialog.findViewById(R.id.account_organize_ed)).setText("0002");
        ((EditText) dialog.findViewById(R.id.ip_et)).setText("127.0.0.1");
        click(dialog, R.id.pppoedialog_ok_btn);

        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        assertEquals("hall1", settings.getName());
        assertEquals("0002", settings.getDevOrgaid());
        assertEquals("1", settings.getIsbind());
        assertEquals("127.0.0.1", settings.getIp());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), settings.getPath());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSetPasswordGuardsTheTiles() {
        shadowOf(app.getPackageManager()).installPackage(packageInfo("pwdProtect"));
        start();
        View guard = activity.findViewById(R.id.ll_pwd_guard);
        assertEquals(View.VISIBLE, guard.getVisibility());
        click(guard);
        Dialog set = ShadowDialog.getLatestDialog();
        ((EditText) set.findViewById(R.id.et_password)).setText("12");
        click(set, R.id.sure_button);
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_error_tips).getVisibility());
        ((EditText) set.findViewById(R.id.et_password)).setText("1357");
        click(set, R.id.sure_button);
        assertTrue(guard.isSelected());

        click(activity.findViewById(R.id.lin_cover_sysinfor));
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_password)).setText("1358");
        click(verify, R.id.sure_button);
        assertTrue(verify.isShowing());
        ((EditText) verify.findViewById(R.id.et_password)).setText("1357");
        click(verify, R.id.sure_button);
        assertEquals(SysInforActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFourKSwitchIsSavedOnOk() {
        SystemPropertyUtils.setSystemProperty("ro.product.chip.type", "hi3751v811");
        start();
        View fourK = activity.findViewById(R.id.ll_4k_switch);
        assertEquals(View.VISIBLE, fourK.getVisibility());
        click(fourK);
        click(ShadowDialog.getLatestDialog(), R.id.sure_button);

        assertTrue(SettingsStore.getInstance().isSwitch4k());
        assertTrue(fourK.isSelected());
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
