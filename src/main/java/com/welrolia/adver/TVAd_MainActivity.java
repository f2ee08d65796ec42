/*
 * Runs the launcher-style home screen of an advertising player. It wires up the menu tiles, a
 * main-thread message handler, broadcast receivers and a countdown task thread, then decides what
 * to play. Start-up runs in two stages: onCreate builds the views, the handler and the scheduler,
 * and initAfterBind runs once the platform service is bound, loading settings, choosing the
 * storage root and starting NetService. Play requests come back through onNameReady and
 * onProgramsLoaded. These open the program, local, dual-screen or USB activities, guarded by
 * standby, password and batch-forbid checks. USB contents are scanned on a worker thread that
 * shares extendStoragePath, programNameString and targetDirPath with the handler.
 */
package com.welrolia.adver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolia.BaseApplication;
import com.welrolia.adver.sysinfo.SysInforActivity;
import com.welrolia.dualplay.DualActivity;
import com.welrolia.local.activity.LocalPlayActivity;
import com.welrolia.local.utils.App;
import com.welrolia.receive.ClosePasswordDialogBroadcastReceiver;
import com.welrolia.receive.NetBroadcastReciver;
import com.welrolia.server.ForbidUtil;
import com.welrolia.server.NetService;
import com.welrolia.server.UDPIntentService;
import com.welrolia.showProgramView.ShowProgramActivity;
import com.welrolia.usbActivity.MySurface;
import com.welrolia.usbActivity.Usb_Ania_activity;
import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.datacenter.bean.PathEntity;
import com.talrarex.netdetect.NetDetectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MountedStorageFinder;
import unnamed.StorageInfo;
import unnamed.TopActivityHelper;
import unnamed.CrashHandler;
import unnamed.ScaleAnimationFactory;
import unnamed.CrashLogUploader;
import unnamed.MessagePlayController;
import unnamed.TextHolder;
import unnamed.PwdGuardHelper;
import unnamed.LocationHelper;
import unnamed.ProgramCheckTask;
import unnamed.ApkUtils;
import unnamed.LogUtils;
import unnamed.NetUtils;
import unnamed.ThrottledClickListener;
import unnamed.SystemPropertyUtils;
import unnamed.LocationPreferences;
import unnamed.SettingsStore;
import unnamed.DownloadDatabase;
import unnamed.DownloadDao;
import unnamed.DownloadEntry;
import unnamed.FtpSettingDialog;
import unnamed.FourKProgramDialog;
import unnamed.PwdGuardDialog;
import unnamed.StorageSpaceHintDialog;
import unnamed.FolderSizeUtils;
import unnamed.FileUtils;
import unnamed.CountDownTaskThread;
import unnamed.DownloadState;
import unnamed.DownloadManager;
import unnamed.FeedbackManager;
import unnamed.AppUpdater;
import unnamed.UpdateState;
import unnamed.LocalFileScanner;
import unnamed.ToastHelper;
import unnamed.PlatformManager;
import unnamed.SystemSettingsHelper;
import unnamed.ProFolderConstants;
import unnamed.DailyResetScheduler;
import unnamed.ApmManager;
import unnamed.UsbHelper;
import unnamed.MessageProperty;
import unnamed.FlavorConfig;
import unnamed.DataCenterManager;
import unnamed.PlayModuleManager;
import unnamed.WebViewPool;
import unnamed.ProgramPlayChecker;

/**
 * Hosts the home screen and acts as the callback target for both ProgramCheckTask, which delivers
 * message lists, and ProgramPlayChecker, which delivers the program name to play.
 */
public class TVAd_MainActivity extends TVADBaseActivity implements View.OnFocusChangeListener,
        ProgramCheckTask.ProgramListCallback, ProgramPlayChecker.ProgramNameCallback {
    /**
     * Returns the static handler that initMsgHandle creates in onCreate. Before that runs it is
     * null, so callers on other threads must only post after the activity exists.
     */
    public static Handler getHandler(){
        return msgHandler;
    }
    public static long totalBytes;
    /**
     * Total byte size of the LProgram folder found on removable storage, set by processLProgram
     * before copying starts.
     */
    public static long programSize;
    /**
     * Owns the periodic tasks added in startScheduler and in startCheckTask. It is stopped in
     * onDestroy.
     */
    private CountDownTaskThread mTaskThread;
    /**
     * The long-lived checker registered in startScheduler. onResume and onPause toggle its playing
     * flag, and onNameReady reads its paused state.
     */
    private ProgramPlayChecker checkTask;

    /**
     * Each outer cover layout forwards a click to the custom tile it wraps and moves focus onto
     * that tile. The password-guard and 4K layouts open their dialogs only while the standby
     * background is not visible.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.lin_cover_program:
                    pro.performClick();
                    pro.requestFocus();
                    break;
                case R.id.lin_cover_sysconfig:
                    sysconfig.performClick();
                    sysconfig.requestFocus();
                    break;
                case R.id.lin_cover_sysinfor:
                    sysInfor.performClick();
                    sysInfor.requestFocus();
                    break;
                case R.id.lin_cover_service_config:
                    ser_configuration.performClick();
                    ser_configuration.requestFocus();
                    break;
                case R.id.ll_pwd_guard:
                    if (!isStandbyShowing()) {
                        showPwdGuardSetDialog();
                    }
                    break;
                case R.id.ll_4k_switch:
                    if (!isStandbyShowing()) {
                        showLockDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SysInfor sysInfor;
    /**
     * Once set to true it stays true for the life of the instance. Every later checkLocalPlay call
     * then goes straight to LocalPlayActivity.
     */
    public boolean localPlayMode = false;
    private Program pro;
    private ServiceConfig ser_configuration;
    private SysConfig sysconfig;
    private TextView tvWarning;
    private TextView tv_IP;
    private boolean checkSuspended = false; //是否暂停节目检测
    public boolean localScanDone = false; //本地节目是否扫描完毕
    /**
     * Mirrors the last connection state shown on screen. showConnected sets it and
     * showDisconnected clears it.
     */
    public boolean inConnectionState = false;
    private ViewGroup llPwdGuardLayout;
    private ViewGroup ll4KLayout;
    private SystemSettingsHelper mSystemUiVisibilityHelper;
    private FtpSettingDialog mPasswordDialog = null;
    private ClosePasswordDialogBroadcastReceiver mReceiver = null;
    private NetBroadcastReciver mNetworkChangeReceiver = null;
    /**
     * Standby cover view. It is only looked up when the flavor has a standby screen and stays null
     * otherwise. isStandbyShowing and toggleStandby both treat null as "no standby".
     */
    private View mStandByBg;
    /**
     * Registered only when the flavor has a standby screen, and re-arms the idle timer on each
     * matching broadcast.
     */
    private final IdleReceiver idleReceiver = new IdleReceiver();
    class IdleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the pending task before posting it again makes the 30000 ms timeout restart
            // on every touch or user-action broadcast. For example, broadcasts at 0 s and 20 s
            // push the standby to 50 s.
            msgHandler.removeCallbacks(idleTimeoutTask);
            msgHandler.postDelayed(idleTimeoutTask, 30000);
        }
    }
    /**
     * Shows the standby background after the idle delay. It does nothing when the view was never
     * looked up or is already visible.
     */
    private final Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if(mStandByBg==null){
                return;
            }
            if (mStandByBg.getVisibility() == View.GONE) {
                mStandByBg.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Flavor switches consulted across the class: standby screen, password-guard visibility,
     * bind-check bypass, play-while-paused and the settings component.
     */
    FlavorConfig mCustomerValueProvide = new FlavorConfig();
    private int userRotation = 0;
    /**
     * Destination folder chosen for the last program copied from USB. Handler case 42 reads it to
     * delete an unfinished copy.
     */
    private String targetDirPath = null;
    private TextView datetimeInfo, tv_bottom;
    private final String programDirName = "LProgram";
    /**
     * Mount points found by getExtendStorage. It is rebuilt under the activity's monitor, which
     * scanUsbStorage also holds while reading it.
     */
    public ArrayList<String> extendStoragePath = new ArrayList<>();
    /**
     * Name of the program folder most recently copied by processLProgram. Handler case 42 uses it
     * together with targetDirPath.
     */
    private String programNameString;

    /**
     * Single static handler shared with other classes through getHandler and sendHandlerMessage.
     * Each onCreate replaces it.
     */
    private static Handler msgHandler;
    public static int programFileCount;
    /**
     * Set in onCreate so other components and onNameReady can reach the running activity.
     */
    public static TVAd_MainActivity instance;
    /**
     * Returns the static instance, which is null until onCreate has run.
     */
    public static TVAd_MainActivity restoreProgressState(){
        return instance;
    }
    public void setCheckSuspended(boolean state) {
        this.checkSuspended = state;
    }

    /**
     * The order matters. initView must create the tiles before initMsgHandle's handler can touch
     * them. initData starts the scheduler that later calls back into the views. scheduleInit
     * defers the heavy setup until after the first frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("TVAd_MainActivity", "onCreate");
        setContentView(R.layout.activity_main_new);
        // Published before anything else so that tasks started in initData can already reach the
        // activity through the static accessors.
        instance = this;
        initView();
        initMsgHandle();
        initData();
        scheduleInit();
    }

    /**
     * Refreshes the connection banner from ApmManager and registers receivers. onStop unregisters
     * the same receivers, so registration happens once per start/stop pair.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.error("TVAd_MainActivity", "onStart");
        if (ApmManager.getInstance().isNetConnected()) {
            showConnected();
        } else {
            showDisconnected();
        }
        // Fresh receiver objects are created on each start, and onStop unregisters exactly those
        // fields.
        registerReceivers();
    }

    /**
     * Re-enables message playback and clears the shared busy flag so onNameReady can launch a
     * program again after returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.error("TVAd_MainActivity", "onResume");
        MessagePlayController.getInstance().setEnabled(true);
        // onPause sets this to true and onResume resets it to false, so the checker's flag tracks
        // whether the home screen is in the foreground.
        checkTask.setPlaying(false);
        // onNameReady sets this flag when it launches ShowProgramActivity. Clearing it here allows
        // the next launch once the home screen is back.
        DownloadState.busyFlag.getAndSet(false);
        // Mount points can change while another activity is in front, so the list is rebuilt on
        // every resume.
        getExtendStorage();
        refreshTime();
        updateIdVisibility();
    }

    //setting 设置“是否显示状态栏”后 如果为关闭状态需要显示id
    private void updateIdVisibility() {
        // When the status bar switch is on, the system bar is shown and the bottom MAC text is
        // hidden. When it is off, the bar is hidden and the text is shown instead.
        if (mSystemUiVisibilityHelper.isStatusBarSwitchOn()) {
            mSystemUiVisibilityHelper.setStatusBarVisible(true);
            tv_bottom.setVisibility(View.INVISIBLE);
        } else {
            mSystemUiVisibilityHelper.setStatusBarVisible(false);
            tv_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses message overlays, marks the checker as playing and closes any open message or
     * password-guard dialogs, so nothing pops up over the activity being started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.error("TVAd_MainActivity", "onPause");
        MessagePlayController.getInstance().setEnabled(false);
        checkTask.setPlaying(true);
        MessagePlayController.getInstance().dismissMessages(true);
        PwdGuardHelper.getInstance().dismissDialog();
    }

    /**
     * Unregisters what registerReceivers registered in onStart. The idle receiver uses the same
     * flavor condition in both places, so both sides stay matched.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.error("TVAd_MainActivity", "onStop");
        unregisterReceiver(mReceiver);
        unregisterReceiver(mNetworkChangeReceiver);
        if (mCustomerValueProvide.hasStandbyScreen()) {
            unregisterReceiver(idleReceiver);
        }
    }

    /**
     * Stops the task thread and drops every pending handler message and runnable, including the
     * idle timeout and the delayed standby toggle, before releasing the message controller's
     * context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.error("TVAd_MainActivity", "--------------onDestroy");
        mTaskThread.stopTimer();
        msgHandler.removeCallbacksAndMessages(null);
        MessagePlayController.getInstance().releaseContext();
    }

    private void initView() {
        LogUtils.debug("initView start");
        tvWarning = (TextView) findViewById(R.id.warning_tv);
        tvWarning.setOnClickListener(this::onWarningClick);
        tv_bottom = (TextView) findViewById(R.id.tv_id);
        tv_IP = (TextView) findViewById(R.id.tv_ip);
        pro = (Program) findViewById(R.id.pro);
        ser_configuration = (ServiceConfig) findViewById(R.id.service_config);
        sysconfig = (SysConfig) findViewById(R.id.sys_config);
        sysInfor = (SysInfor) findViewById(R.id.sys_infor);
        datetimeInfo = (TextView) findViewById(R.id.time_tv);
        ((LinearLayout) (findViewById(R.id.lin_cover_program))).setOnClickListener(clickListener);
        ((LinearLayout) (findViewById(R.id.lin_cover_sysconfig))).setOnClickListener(clickListener);
        ((LinearLayout) (findViewById(R.id.lin_cover_sysinfor))).setOnClickListener(clickListener);
        ((LinearLayout) (findViewById(R.id.lin_cover_service_config))).setOnClickListener(clickListener);
        ll4KLayout = (ViewGroup) findViewById(R.id.ll_4k_switch);
        // The 4K tile stays visible only when the chip type system property contains one of the
        // two listed substrings. Otherwise it is removed from the layout.
        if (!SystemPropertyUtils.getSystemProperty("ro.product.chip.type", "").contains("560") && !SystemPropertyUtils.getSystemProperty("ro.product.chip.type", "").contains("811")) {
            ll4KLayout.setVisibility(View.GONE);
        }
        // The selected state shows the stored 4K switch. setFourKState keeps the view and the
        // store in step later.
        if (SettingsStore.getInstance().isSwitch4k()) {
            ll4KLayout.setSelected(true);
        } else {
            ll4KLayout.setSelected(false);
        }
        ll4KLayout.setOnClickListener(clickListener);
        ll4KLayout.setOnFocusChangeListener(this);
        llPwdGuardLayout = (ViewGroup) findViewById(R.id.ll_pwd_guard);
        // Hidden by default. It is shown only when the named package is installed and the flavor
        // does not hide it, and onProgramsLoaded repeats this check.
        llPwdGuardLayout.setVisibility(View.INVISIBLE);
        if (PlatformManager.getInstance().isPackageInstalled("pwdProtect") && !mCustomerValueProvide.hidesPwdGuard()) {
            llPwdGuardLayout.setVisibility(View.VISIBLE);
        }
        llPwdGuardLayout.setOnClickListener(clickListener);
        llPwdGuardLayout.setOnFocusChangeListener(this);
        // A non-empty stored password shows the guard tile as selected.
        String password = PwdGuardHelper.getInstance().getPassword();
        if (!TextUtils.isEmpty(password)) {
            llPwdGuardLayout.setSelected(true);
        } else {
            llPwdGuardLayout.setSelected(false);
        }
        // Each setup call registers a listener on one tile, and setupProgramClick also gives the
        // program tile initial focus.
        setupProgramClick();
        setupSysConfigClick();
        setupSysInforClick();
        setupServiceConfigClick();
        if (mCustomerValueProvide.hasStandbyScreen()) {
            mStandByBg = findViewById(R.id.fl_standby_bg);
        }
    }

    private void onWarningClick(View view) {
        Intent intent = new Intent(this, NetDetectActivity.class);
        startActivity(intent);
    }

    /**
     * Runs synchronously in onCreate. It reads the rotation setting, hands this activity to the
     * message controller, starts the scheduler, the midnight reset and the location thread, and
     * announces start-up by broadcast.
     */
    private void initData() {
        userRotation = Settings.System.getInt(BaseApplication.appContext.getContentResolver(), "user_rotation", 0);
        LogUtils.debug("initData start");
        MessagePlayController.getInstance().setContext(this);
        // Must run before onResume and onPause, which dereference checkTask that this call
        // creates.
        startScheduler();
        new DailyResetScheduler(this).scheduleNextMidnight();
        startLocationThread();
        sendStartBroadcasts();
        mSystemUiVisibilityHelper = new SystemSettingsHelper(this);
        mCustomerValueProvide.disableAnrDialog();
    }

    /**
     * Both tasks share one CountDownTaskThread. The play checker is kept in checkTask, and the
     * program-list task reports back through onProgramsLoaded.
     */
    private void startScheduler() {
        mTaskThread = new CountDownTaskThread();
        // The 20 passed here and the 5 passed to ProgramCheckTask are the tasks' constructor
        // arguments. Their units are defined inside those classes.
        checkTask = new ProgramPlayChecker(this, 20);
        mTaskThread.addTask(checkTask);
        mTaskThread.addTask(new ProgramCheckTask(this, this, 5, true));
        mTaskThread.start();
    }

    /**
     * On API 23 and above, the setup is queued as a main-looper idle handler so it runs after the
     * first layout pass. Older versions lack Looper.getQueue, so a 1000 ms delayed post is used
     * instead.
     */
    private void scheduleInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(this::checkBindAndInit);
        } else {
            LogUtils.debug("below android 6.0, delay 1s to execute");
            msgHandler.postDelayed(this::initAfterBind, 1000);
        }
    }

    /**
     * Idle-handler body. If the platform service is bound it initialises at once and preloads a
     * WebView. Otherwise it posts initAfterBind to run after 1000 ms.
     */
    private boolean checkBindAndInit() {
        if (PlatformManager.getInstance().isAvailable()) {
            LogUtils.debug("first has bind end");
            initAfterBind();
            WebViewPool.getInstance().preloadWebView();
        } else {
            LogUtils.debug("not bind, delay 1s to execute");
            msgHandler.postDelayed(this::initAfterBind, 1000);
        }
        // Returning false removes this idle handler after its first run, so it never fires again
        // on later idle moments.
        return false;
    }

    /**
     * Second stage of start-up, run after the platform binding.
     */
    private void initAfterBind() {
        // loadAll runs first so the settings read by initStorage and the paths used afterwards
        // come from the data center's current contents.
        releaseResources();
        // Chooses the program root and creates its folders before NetService starts and before the
        // program-name query uses getDirPath.
        initStorage();
        startService(new Intent(this, NetService.class));
        showMacAndIp();
        reportVersion();
        String mPath = DataCenterManager.getInstance().getDirPath();
        // Asks the play module for the program to play in the current root. The answer arrives
        // through onNameReady.
        PlayModuleManager.getInstance().queryProgramName(mPath, this);
        CrashLogUploader logUploader = new CrashLogUploader(this);
        logUploader.uploadPendingLogs();
    }

    /**
     * Reports the result of a pending upgrade. readUpgradeInfo fills the list with the task id
     * first and the previous version second.
     */
    private void reportVersion() {
        try {
            ArrayList<String> mText = new ArrayList<>();
            // Any exception in this method is printed and ignored, including a list with fewer
            // than two entries or a non-numeric old version.
            boolean state = SettingsStore.getInstance().readUpgradeInfo(mText);
            String taskID = mText.get(0);
            String oldVersion = mText.get(1);
            // When an upgrade is pending, an installed versionCode above the stored one reports
            // "1"/"success". Otherwise it reports "0"/"unknown". For example, stored 40 and
            // installed 41 gives success.
            if (state) {
                int versionCode = App.appContext.getPackageManager().getPackageInfo(App.appContext.getPackageName(), 0).versionCode;
                if (versionCode > Integer.parseInt(oldVersion)) {
                    FeedbackManager.getInstance().sendAdvertResult("1", "success", taskID);
                } else {
                    FeedbackManager.getInstance().sendAdvertResult("0", "unknown", taskID);
                }
                // Clearing the stored info makes the result be reported only once.
                SettingsStore.getInstance().saveUpgradeInfo(false, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the MAC line to the bottom text and the Wi-Fi IP to the IP label. The IP label is
     * blank when Wi-Fi is off or no address is returned.
     */
    @SuppressLint("SetTextI18n")
    private void showMacAndIp() {
        LogUtils.debug("initID start");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddrText = "MAC:" + NetUtils.getLocalMacAddress();
        tv_bottom.setText(macAddrText);
        if (wifiManager.isWifiEnabled()) {
            String ipContent = NetUtils.getWifiIpAddress(this);
            if (!TextUtils.isEmpty(ipContent)) {
                tv_IP.setText("IP:" + ipContent);
            } else {
                tv_IP.setText("");
            }
        } else {
            tv_IP.setText("");
        }
    }

    /**
     * Same IP logic as showMacAndIp without touching the MAC text. Handler cases 24 and 25 call it
     * on network changes.
     */
    @SuppressLint("SetTextI18n")
    private void refreshIp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            String ipContent = NetUtils.getWifiIpAddress(this);
            if (!TextUtils.isEmpty(ipContent)) {
                tv_IP.setText("IP:" + ipContent);
            } else {
                tv_IP.setText("");
            }
        } else {
            tv_IP.setText("");
        }
    }

    /**
     * Reads the stored location period on a background thread and starts location updates.
     */
    private void startLocationThread() {
        new Thread() {
            @Override
            public void run() {
                String locationValue = LocationPreferences.getLocationValue(TVAd_MainActivity.this, "location_period");
                // A missing value starts location with -103. A stored "-1" starts nothing. Any
                // other value is parsed as an integer and passed through.
                if (locationValue == null) {
                    LocationHelper.getInstance().startLocation(TVAd_MainActivity.this, -103);
                } else if (!TextUtils.equals(locationValue, String.valueOf(-1))) {
                    LocationHelper.getInstance().startLocation(TVAd_MainActivity.this, Integer.parseInt(locationValue));
                }
            }
        }.start();
    }

    /**
     * Updates the service tile and the warning banner only. The system-config tile's network state
     * is set separately by the Wi-Fi handler cases.
     */
    private void showDisconnected() {
        ser_configuration.setDisconnected();
        tvWarning.setText(getResources().getText(R.string.service_warnning_disconnect));
        inConnectionState = false;
    }

    /**
     * Marks the service and system-config tiles as connected and shows the connected banner text.
     * Handler case 21 and onStart call it.
     */
    private void showConnected() {
        LogUtils.error("TVAd_MainActivity","connectnet UIforConnectSonketForServer: ");
        tvWarning.setText(getResources().getText(R.string.service_warnning_connect));
        ser_configuration.setConnected();
        sysconfig.showConnected();

        inConnectionState = true;

    }
    private void wifiConnected() {
        sysconfig.showConnected();
    }

    private void wifiDisconnected() {
        sysconfig.showDisconnected();
    }

    /**
     * Clears a reboot marker stored in the settings. When isReboot is 1 it is reset to 0 and
     * saved, and capture-after-reboot is switched off, so this runs only once per marked reboot.
     */
    private void processCaptureAfterReboot() {
        DataBaseSettings mSetting = DataCenterManager.getInstance().getSettings();
        if (mSetting != null) {
            int isReboot = mSetting.getIsReboot();
            LogUtils.error("TVAd_MainActivity", "processCaptureAfterReboot isReboot = " + isReboot);
            if (isReboot == 1) {
                mSetting.setIsReboot(0);
                DataCenterManager.getInstance().saveSettings(mSetting);
                ApmManager.getInstance().setCaptureAfterReboot(false);
            }
        }

    }

    /**
     * Copies program folders from the first removable path whose LProgram folder has entries into
     * the local type folders. It records each copy in the download database and then refreshes the
     * program list. It runs on the scanUsbStorage worker thread.
     */
    private void processLProgram(ArrayList<String> usbPathStorage) {
        File mFile = null;
        int k = 0;

        // The loop stops at the first path with a non-empty LProgram folder. If none exists, k
        // ends equal to the list size. For example, with two paths and none matching, k is 2.
        for (k = 0; k < usbPathStorage.size(); k++) {
            mFile = new File(usbPathStorage.get(k), programDirName);
            if (!mFile.exists() || mFile.list().length == 0) {
                continue;
            } else {
                programFileCount = mFile.list().length;
            }
            break;
        }
        LogUtils.debug("TVAd_MainActivity", "processLProgram: =======test====== k = " + k + " , ExtraPathTable = " + usbPathStorage.size());
        // When no path matched, the USB state is reset and message 200 shows the "program file not
        // found" toast on the main thread.
        if (k > usbPathStorage.size() - 1) {
            UsbHelper.getInstance().setState(UsbHelper.getInstance().stateInitial);
            if (msgHandler != null) {
                msgHandler.sendEmptyMessage(200);
            }
            return;
        }

        // An empty or zero-sized folder resets the state and copies nothing.
        programSize = FolderSizeUtils.getFolderSize(mFile);
        if (programSize <= 0) {
            UsbHelper.getInstance().setState(UsbHelper.getInstance().stateInitial);
            return;
        }
        // Resets the shared copy counter before the running state is set, so the USB progress view
        // starts from zero.
        MySurface.bytesCopied = 0;
        UsbHelper.getInstance().setState(UsbHelper.getInstance().stateRunning);

        final String tail = "/";
        File mCurProgramFile;
        File[] mFiles = null;
        mFiles = mFile.listFiles();
        StringBuilder originPath = new StringBuilder();
        // The folder path plus "/" is the prefix that is removed from each child's path. For
        // example, ".../LProgram/" and ".../LProgram/abc" leave "abc".
        originPath.append(mFile.toString()).append(tail);

        for (int i = 0; i < mFiles.length; i++) {
            mCurProgramFile = mFiles[i];
            // The shared field is updated for each entry, so handler case 42 later sees the name
            // of the last entry processed.
            programNameString = mCurProgramFile.toString().replace(originPath.toString(), "");
            // Names no longer than TYPE_INDEX are skipped, which keeps the charAt calls below in
            // range. Entries whose type character matches none of the six constants are also
            // skipped.
            if (programNameString.length() <= ProFolderConstants.TYPE_INDEX) {
                continue;
            }
            LogUtils.debug("TVAd_MainActivity","getLocalMacAddress: ProgramName = "+programNameString);
            // 根据节目名中的类型字符选择目标目录
            if (programNameString.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_E) {
                targetDirPath = DataCenterManager.getInstance().getEmergentPath();
            } else if (programNameString.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_O) {
                targetDirPath = DataCenterManager.getInstance().getOnlyOwnPath();
            } else if(programNameString.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_S) {
                targetDirPath = DataCenterManager.getInstance().getShimPath();
            }else if (programNameString.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_N) {
                targetDirPath = DataCenterManager.getInstance().getNormalPath();
            } else if (programNameString.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_P) {
                targetDirPath = DataCenterManager.getInstance().getPlanPath();
            } else if(programNameString.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_D) {
                targetDirPath = DataCenterManager.getInstance().getDualPath();
            } else {
                continue;
            }
            // Copies into a folder of the same name under the chosen type folder, for example
            // normalPath + "/abc".
            FileUtils.copyFolder(mFiles[i].toString(), targetDirPath + "/" + programNameString);
            // Any existing record for this program is deleted before a new one is inserted, so the
            // table holds one entry per copied program name.
            DownloadDao mDao = DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
            DownloadEntry entity = new DownloadEntry();
            entity.program = programNameString;
            List<DownloadEntry> list = mDao.findByExample(entity);
            if (list != null && list.size() > 0) {
                mDao.delete(entity);
            }
            entity.state = "sState";
            mDao.insert(entity);
        }

        // Both states are set in turn, ending in the done state once every entry has been
        // processed.
        UsbHelper.getInstance().setState(UsbHelper.getInstance().statePaused);
        UsbHelper.getInstance().setState(UsbHelper.getInstance().stateDone);
        LogUtils.error("TVAd_MainActivity"," UnzipFile is OVER, begin  createNormalScheduleFile ");
        // Rebuilds the play list from the root folder so the copied programs can be found.
        PlayModuleManager.getInstance().refreshProgramList(DataCenterManager.getInstance().getDirPath());

    }

    /**
     * Sleeps for the given milliseconds. An interruption is printed and the method returns early.
     */
    private void sleepQuietly(int timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a USB scan on a new thread. It collects mounted paths other than primary external
     * storage, then either installs an update APK found there or copies programs from LProgram
     * folders.
     */
    private void scanUsbStorage() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> usbPathStorage = new ArrayList<>();
                // Holds the same monitor as the synchronized getExtendStorage, so the list cannot
                // be rebuilt on the main thread while it is being copied here.
                synchronized (TVAd_MainActivity.this) {
                    getExtendStorage();
                    for (int i = 0; i < extendStoragePath.size(); i++) {
                        // The primary external storage path is excluded, so only removable or
                        // additional volumes are scanned.
                        if (!extendStoragePath.get(i).equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            usbPathStorage.add(extendStoragePath.get(i));
                        }
                    }
                }
                if (usbPathStorage.size() > 0) {
                    AppUpdater mAppUpdater = new AppUpdater(TVAd_MainActivity.this);
                    UpdateState.getInstance().reset();
                    mAppUpdater.updateServerConfig(usbPathStorage);
                    // An APK found on the drive takes priority: after a 300 ms pause it is
                    // installed and programs are not copied in the same scan.
                    boolean apkExisted = mAppUpdater.checkForUpdate(usbPathStorage);
                    if (apkExisted) {
                        sleepQuietly(300);
                        PlatformManager.getInstance().installApp(mAppUpdater.findApkFile(usbPathStorage));
                    } else {
                        processLProgram(usbPathStorage);
                    }
                } else {
                    // With no removable paths the USB state returns to initial and nothing else
                    // happens.
                    UsbHelper.getInstance().setState(UsbHelper.getInstance().stateInitial);
                }
            }
        }.start();
    }

    /**
     * Builds the shared main-thread handler. Other classes post these numeric codes through
     * getHandler or sendHandlerMessage, and the branches below run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private void initMsgHandle() {
        LogUtils.debug("initMsgHandle start");
        // The no-argument Handler constructor binds to the looper of the calling thread, which
        // here is the main thread because this runs in onCreate.
        msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 60 refreshes the program tile. Code 598 starts UDPIntentService with
                    // this handler and the value 9999. Code 200 shows the "program file not found"
                    // toast.
                    case 60:
                        pro.refreshState();
                        break;
                    case 598:
                        UDPIntentService.start(TVAd_MainActivity.this, msgHandler, 9999);
                        break;
                    // Connection established: it queues pending downloads, clears the
                    // reboot-capture marker, shows the connected state and broadcasts the program
                    // path with an empty extra.
                    case 200:
                        ToastHelper.showToast(R.string.tips_not_find_program_file, 0);
                        break;
                    case 21:
                        DownloadManager.getInstance().enqueueDownload();
                        processCaptureAfterReboot();
                        showConnected();
                        StorageInfo.getInstance().broadcastProgramPath(TVAd_MainActivity.this,"");
                        break;
                    case 20:
                        showDisconnected();
                        break;
                    // Takes the server address from the "server_data" extra, hands it to
                    // ApmManager and saves it in the database settings. An empty address is only
                    // logged.
                    case 698:
                        //向静态 IP的xml写入 IP地址
                        String serverIP = msg.getData().getString("server_data");
                        if (!TextUtils.isEmpty(serverIP)) {
                            ApmManager.getInstance().setServerIp(serverIP);
                            DataBaseSettings mSetting = DataCenterManager.getInstance().getSettings();
                            mSetting.setIp(serverIP);
                            DataCenterManager.getInstance().saveSettings(mSetting);
                        } else {
                            LogUtils.error("TextUtils.isEmpty(serverIP)");
                        }
                        break;
                    // Code 28 refreshes mount points and closes the USB activity. Code 29
                    // refreshes them and opens the USB activity for the "path" extra.
                    case 28:
                        getExtendStorage();
                        UsbHelper.getInstance().markProgramInactive();
                        UsbHelper.getInstance().finishUsbActivity();
                        break;
                    case 29: {
                        getExtendStorage();
                        UsbHelper.getInstance().markProgramActive();
                        Bundle mBundle = msg.getData();
                        String fullPath = (String) mBundle.get("path");
                        UsbHelper.getInstance().launchUsbActivity(TVAd_MainActivity.this, TVAd_MainActivity.this, fullPath);
                        break;
                    }
                    // Code 43 starts the background USB scan.
                    case 43:
                        LogUtils.warn("TVAd_MainActivity","MSG_USB_SCAN_USB_THREAD_BEGIN");
                        scanUsbStorage();
                        break;
                    // When a copy is cancelled before the progress text reads "100%", the partly
                    // copied program folder is deleted before the USB activity is finished.
                    case 42:
                        if (!TextUtils.isEmpty(programNameString)) {
                            File programFile = new File(targetDirPath + "/" + programNameString);
                            if (!MySurface.progressText.equals("100%")) {
                                if (programFile.exists()) {
                                    FileUtils.deleteTree(programFile);
                                }
                            }

                        }
                        Usb_Ania_activity.instance.finish();
                        break;
                    case 26: {
                        LogUtils.error("TVAd_MainActivity","connectnet MSG_WIFI_CONNECTED: ");
                        sysconfig.showConnected();
                    }
                    break;
                    case 27:
                        LogUtils.error("MSG_WIFI_DISCONNECTED:27");
                        sysconfig.showDisconnected();
                        break;
                    // Codes 26/27 only change the system-config tile's network state. Codes 24/25
                    // do the same and also refresh the IP label.
                    case 24:
                        wifiConnected();
                        refreshIp();
                        break;
                    case 25:
                        wifiDisconnected();
                        refreshIp();
                        break;
                    // Code 10101 is the delayed message posted by onBackPressed. When it fires
                    // unremoved, it flips the standby cover.
                    case 10101:
                        toggleStandby();
                        break;
                    // Code 10102 closes the FTP password dialog if it is showing.
                    case 10102:
                        if (isPwdDialogShowing()) {
                            mPasswordDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Registers the network-change receiver and the close-password-dialog receiver, plus the idle
     * receiver when the flavor has a standby screen.
     */
    private void registerReceivers() {
        mNetworkChangeReceiver = new NetBroadcastReciver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.broadcast.action.ETHERNET_CABLE_CONNECTED");
        netFilter.addAction("android.broadcast.action.ETHERNET_CABLE_DISCONNECTED");
        netFilter.addAction("android.broadcast.action.WIFI_STATE_CONNECTED");
        netFilter.addAction("android.broadcast.action.WIFI_STATE_DISCONNECTED");
        netFilter.addAction("android.broadcast.action.MOBILE_STATE_CONNECTED");
        netFilter.addAction("android.broadcast.action.MOBILE_STATE_DISCONNECTED");
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netFilter.addAction("android.broadcast.action.NETWORK_CONNECTED");
        netFilter.addAction("android.broadcast.action.NETWORK_DISCONNECTED");
        mReceiver = new ClosePasswordDialogBroadcastReceiver();
        IntentFilter pdFilter = new IntentFilter();
        pdFilter.addAction("com.jaldeza.ltvmanageservice.closepassworddialog");
        // Other apps send these actions, so from Android 13 on the receivers are registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNetworkChangeReceiver, netFilter, Context.RECEIVER_EXPORTED);
            registerReceiver(mReceiver, pdFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mNetworkChangeReceiver, netFilter);
            registerReceiver(mReceiver, pdFilter);
        }
        // The standby idle timer is fed only by the two system user-action broadcasts listed here.
        if (mCustomerValueProvide.hasStandbyScreen()) {
            IntentFilter sysActFilter = new IntentFilter();
            sysActFilter.addAction("xbh.intent.action.touch");
            sysActFilter.addAction("xbh.event.USER_ACTION");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(idleReceiver, sysActFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(idleReceiver, sysActFilter);
            }
        }
    }

    /**
     * Shows the current local date and time as "yyyy-MM-dd  HH:mm", with two spaces between date
     * and time. It is called on resume and whenever programs are loaded.
     */
    private void refreshTime() {
        LogUtils.debug( "refreshTime start");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Date my = new Date(System.currentTimeMillis());
        String datetimeStr = sdf.format(my);
        datetimeInfo.setText(datetimeStr);
    }

    /**
     * Gives the program tile initial focus and decides what a click does. It starts an immediate
     * play check, or when the device is unbound it opens ScanRequestCodeActivity.
     */
    public void setupProgramClick() {
        pro.requestFocus();
        pro.RegisterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStandbyShowing()) {
                    return;
                }
                setCheckSuspended(false);
                // Any of the three flavor switches bypasses the bind check entirely.
                if (mCustomerValueProvide.skipsBindCheck() || mCustomerValueProvide.isStandaloneMode() ||
                        mCustomerValueProvide.isDirectPlayMode()) {
                    startCheckTask(0);
                } else {
                    DataBaseSettings mSetting = DataCenterManager.getInstance().getSettings();
                    // A missing settings object or any isbind value other than "0" counts as bound
                    // and starts the check.
                    if (mSetting != null && "0".equals(mSetting.getIsbind())) {
                        // For an unbound device the customer-name property decides the action. One
                        // value starts the check anyway, a second value does nothing, and any
                        // other value opens the scan-code activity.
                        if (SystemPropertyUtils.getSystemProperty("persist.sys.customer.name", "").equals("dahua")) {
                            startCheckTask(0);
                        } else {
                            if (!SystemPropertyUtils.getSystemProperty("persist.sys.customer.name", "").equals("shiwei")) {
                                startActivity(new Intent(TVAd_MainActivity.this, ScanRequestCodeActivity.class));
                            }
                        }
                    } else {
                        startCheckTask(0);
                    }
                }
            }
        });
    }

    /**
     * Like the other tile setups, it routes the click through a standby check and then the
     * password guard.
     */
    public void setupServiceConfigClick() {
        ser_configuration.RegisterClickListener(this::onServiceConfigClick);
    }

    /**
     * Ignores clicks while standby is showing. Otherwise it hands showPwdDialog to
     * verifyPwdGuardDialog as the action to run.
     */
    private void onServiceConfigClick(View view) {
        if (isStandbyShowing()) {
            return;
        }
        PwdGuardHelper.getInstance().verifyPwdGuardDialog(this::showPwdDialog);
    }

    /**
     * Creates the FTP settings dialog on first use and keeps it in mPasswordDialog. Later calls
     * call setUp on the same instance before showing it, so isPwdDialogShowing and message 10102
     * always refer to one dialog.
     */
    private void showPwdDialog() {
        if (mPasswordDialog == null) {
            mPasswordDialog = new FtpSettingDialog(TVAd_MainActivity.this, R.style.MyPasswordDialog);
            mPasswordDialog.setCanceledOnTouchOutside(false);
        } else {
            mPasswordDialog.setUp();
        }
        mPasswordDialog.show();
    }

    /**
     * Registers the system-config tile click, which goes through the standby check and password
     * guard before launching the settings component.
     */
    public void setupSysConfigClick() {
        sysconfig.RegisterClickListener(this::onSysConfigClick);
    }

    private void onSysConfigClick(View view) {
        if (isStandbyShowing()) {
            return;
        }
        PwdGuardHelper.getInstance().verifyPwdGuardDialog(this::launchSettingsComponent);
    }

    /**
     * Starts the flavor's settings activity by explicit component if that package is installed.
     * Otherwise it shows a "not installed" toast, and launch failures are only printed.
     */
    private void launchSettingsComponent() {
        if (ApkUtils.isAppInstalled(this, mCustomerValueProvide.getSettingsPackage())) {
            Intent mIntent = new Intent();
            ComponentName mConfigName = new ComponentName(mCustomerValueProvide.getSettingsPackage(), mCustomerValueProvide.getSettingsActivity());
            mIntent.setComponent(mConfigName);
            try {
                startActivity(mIntent);
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.showToast(R.string.not_install_apk, 0);
        }
    }

    /**
     * Registers the system-info tile click, which opens SysInforActivity through the standby check
     * and password guard.
     */
    public void setupSysInforClick() {
        sysInfor.RegisterClickListener(this::onSysInforClick);
    }

    private void onSysInforClick(View view) {
        if (isStandbyShowing()) {
            return;
        }
        PwdGuardHelper.getInstance().verifyPwdGuardDialog(this::openSysInfor);
    }

    private void openSysInfor() {
        Intent intent = new Intent();
        intent.setClass(this, SysInforActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true while the password-guard dialog is showing. onNameReady uses it to hold back
     * program playback.
     */
    public boolean isPwdGuardEnabled() {
        return PwdGuardHelper.getInstance().isDialogShowing();
    }

    /**
     * False until the dialog has been created at least once.
     */
    public boolean isPwdDialogShowing() {
        return mPasswordDialog != null && mPasswordDialog.isShowing();
    }

    /**
     * Opens the guard-password dialog. Setting a password marks the tile as selected and sends it
     * under setting 74, while clearing it unselects the tile and sends "0".
     */
    private void showPwdGuardSetDialog() {
        PwdGuardHelper.getInstance().showPwdGuardDialog(new PwdGuardDialog.OnStatusListener() {
            @Override
            public void onPasswordSet() {
                llPwdGuardLayout.setSelected(true);
                sendPasswordSetting(74, PwdGuardHelper.getInstance().getPassword());
            }

            @Override
            public void onPasswordCleared() {
                llPwdGuardLayout.setSelected(false);
                sendPasswordSetting(74, "0");
            }
        });
    }

    /**
     * Each click builds a new dialog. Confirming turns the 4K switch on and cancelling turns it
     * off.
     */
    private void showLockDialog() {
        FourKProgramDialog mProtectDialog = new FourKProgramDialog(this);
        mProtectDialog.setOnStatusListener(new FourKProgramDialog.OnButtonListener() {
            @Override
            public void onSure() {
                setFourKState(true);
            }

            @Override
            public void onCancel() {
                setFourKState(false);
            }
        });
        mProtectDialog.show();
    }

    /**
     * Keeps the tile's selected state and the stored 4K switch equal.
     */
    private void setFourKState(boolean state) {
        ll4KLayout.setSelected(state);
        SettingsStore.getInstance().setSwitch4k(state);
    }

    /**
     * Sends a JSON object with one "password" field, for example {"password":"0"} after clearing,
     * to ApmManager under the given setting id.
     */
    private void sendPasswordSetting(int setting, String password) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("password", password);
            String msg = jb.toString();
            ApmManager.getInstance().sendMessage(setting, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Scales a focused tile from 1.0 to 1.105 (about 10.5% larger), and back again when focus is
     * lost, with 100 passed as the animation duration argument.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ScaleAnimationFactory mFactory = new ScaleAnimationFactory();
        if (hasFocus) {
            mFactory.setParameters(1.0f, 1.105f, 1.0f, 1.105f, 100);
            v.startAnimation(mFactory.createAnimation());
        } else {
            mFactory.setParameters(1.105f, 1.0f, 1.105f, 1.0f, 100);
            v.startAnimation(mFactory.createAnimation());
        }
    }
    /**
     * A new intent to this already running activity re-runs the free-space check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("start check storage space");
        checkStorageSpace();
    }

    /**
     * initDbPath must run first, because creating the app folders and setting the crash log
     * directory both depend on the paths it saves.
     */
    private void initStorage() {
        initDbPath();
        FileUtils.createAppDirectories();
        CrashHandler errorHandler = CrashHandler.getInstance();
        errorHandler.setLogDir(DataCenterManager.getInstance().getDirPath());
        checkStorageSpace();
    }

    /**
     * Shows a hint dialog when the saved storage path has less than 10% free. For example, 3 GB
     * free of 32 GB gives about 0.094. A 0/0 ratio is NaN, which fails the comparison and shows
     * nothing.
     */
    private void checkStorageSpace() {
        try {
            DataBaseSettings mSetting = DataCenterManager.getInstance().getSettings();
            String dbPath = mSetting.getPath();
            if (!TextUtils.isEmpty(dbPath)) {
                File dbFile = new File(dbPath);
                long freeSpace = dbFile.getFreeSpace();
                long totalSpace = dbFile.getTotalSpace();
                float percent = (float) freeSpace / (float) totalSpace;
                LogUtils.debug("dbPath is " + dbPath + " percent is " + percent);
                if (percent < 0.1f) {
                    StorageSpaceHintDialog dialog = new StorageSpaceHintDialog(TVAd_MainActivity.this);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads every data-center record and then refreshes the program tile, so later steps read
     * current settings.
     */
    private void releaseResources() {
        DataCenterManager.getInstance().loadAll();
        pro.refreshState();
    }

    /**
     * Keeps the saved storage root when its volume is mounted. A path containing "part" is also
     * kept when the folder above it is mounted. Otherwise it falls back to primary external
     * storage.
     */
    @SuppressLint("SdCardPath")
    private void initDbPath() {
        DataBaseSettings mSetting = DataCenterManager.getInstance().getSettings();
        String dbPath = mSetting.getPath();
        // For example, a saved "/mnt/media/part1" whose own state is not "mounted" is still kept
        // when "/mnt/media" reports "mounted".
        if (!TextUtils.isEmpty(dbPath) && (TextUtils.equals(
                TopActivityHelper.getInstance(this).getVolumeStateByPath(dbPath), "mounted") ||
                (dbPath.contains("part") && TextUtils.equals(TopActivityHelper.getInstance(this).getVolumeStateByPath(
                        dbPath.substring(0, dbPath.lastIndexOf('/'))), "mounted")))) {
            switchDirectory(dbPath);
        } else {
            LogUtils.error("TVAd_MainActivity", "数据保存在内置存储 = " + Environment.getExternalStorageDirectory().getPath());
            initDefaultRootPath(mSetting);
        }
    }

    /**
     * Switches to primary external storage and saves it as the path with index 0, but only when
     * that volume reports mounted. Otherwise the settings are left unchanged.
     */
    private void initDefaultRootPath(DataBaseSettings mSetting) {
        String state = TopActivityHelper.getInstance(this).getVolumeStateByPath(Environment.getExternalStorageDirectory().getPath());
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.debug("initDefaultRootPath");
            switchDirectory(Environment.getExternalStorageDirectory().getPath());
            mSetting.setPath(Environment.getExternalStorageDirectory().getPath());
            mSetting.setPathIndex(0);
            DataCenterManager.getInstance().saveSettings(mSetting);
        }
    }

    /**
     * Rebuilds extendStoragePath from the currently mounted volumes. It is synchronized so it
     * cannot interleave with scanUsbStorage's read. A null result leaves the list empty.
     */
    public synchronized void getExtendStorage() {
        LogUtils.debug("getExtendStorage start");
        MountedStorageFinder mStorageFinder = new MountedStorageFinder();
        ArrayList<String> mTemp = mStorageFinder.findMountedStorage(this);
        extendStoragePath.clear();
        if (mTemp == null)
            return;
        for (int i = 0; i < mTemp.size(); i++) {
            // A path containing "USB_DISK" is stored with "/udisk0" appended. All other paths are
            // stored as found.
            if (mTemp.get(i).contains("USB_DISK")) {
                extendStoragePath.add(mTemp.get(i) + "/udisk0");
            } else {
                extendStoragePath.add(mTemp.get(i));
            }
        }
    }

    /**
     * Derives every program folder from one root and saves them as a PathEntity. For example,
     * "/sdcard" gives "/sdcard/Android/data/com.welrolia.adver/Program/NormalProject".
     */
    public boolean switchDirectory(String pathname) {
        String tail = "/Android/data/com.welrolia.adver/Program";
        String filePath = pathname + tail;
        // An empty root falls back to the app's private files directory plus "/Program". The
        // method returns true in every case.
        if (TextUtils.isEmpty(pathname)) {
            filePath = TVAd_MainActivity.this.getFilesDir().getAbsolutePath() + "/Program";
            LogUtils.info("TVAd_MainActivity", "切换目录失败");
        }
        PathEntity mPathEntity = new PathEntity();
        mPathEntity.setDirPath(filePath);
        mPathEntity.setNormalPath(filePath + "/NormalProject");
        mPathEntity.setEmergentPath(filePath + "/EmergentProject");
        mPathEntity.setMessagePath(filePath + "/MessageProject");
        mPathEntity.setOnlyOwnPath(filePath + "/OnlyOwnProject");
        mPathEntity.setShimPath(filePath + "/ShimProject");
        mPathEntity.setPlanPath(filePath + "/PlanProject");
        mPathEntity.setPlayLogPath(filePath + "/PlayLog");
        mPathEntity.setDualPath(filePath + "/DualProject");
        DataCenterManager.getInstance().savePathEntity(mPathEntity);
        return true;
    }

    /**
     * Decides whether local playback from UProgram applies and starts LocalPlayActivity if it is
     * not already on top. It returns false when forbidden, when no USB path is set or when no
     * playable file was found.
     */
    public boolean checkLocalPlay() {
        // The batch flag blocks all local playback and shows the forbid view instead.
        if (SettingsStore.getInstance().getBatchFlag("stateKey")) {
            ForbidUtil.showForbidView(this);
            return false;
        }

        if (localPlayMode) {
            if (!TopActivityHelper.getInstance(this).isTopActivity("com.welrolia.local.activity.LocalPlayActivity")) {
                startActivity(new Intent(this, LocalPlayActivity.class));
            }
            return true;
        }
        String dirPath = DataCenterManager.getInstance().getUsbPath();
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        // The folder is scanned only once per activity instance. Later calls rely on the stored
        // localPlayMode result.
        if (!localScanDone) {
            localScanDone = true;
            File file = new File(dirPath);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File mFile : files) {
                    if (mFile != null && mFile.isDirectory()) {
                        // Only the first directory named UProgram (any letter case) is checked.
                        // One entry of file type 1 or 2 is enough to turn local mode on.
                        if (mFile.getName().equalsIgnoreCase("UProgram")) {
                            File[] mFiles = mFile.listFiles();
                            for (File value : mFiles) {
                                if (LocalFileScanner.getFileType(value) == 1 || LocalFileScanner.getFileType(value) == 2) {
                                    localPlayMode = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (!localPlayMode) {
            return false;
        }
        LogUtils.error("TVAd_MainActivity", "  isChangeToShowProgramActivity");
        if (!TopActivityHelper.getInstance(this).isTopActivity("com.welrolia.local.activity.LocalPlayActivity")) {
            startActivity(new Intent(this, LocalPlayActivity.class));
        }
        return true;
    }

    /**
     * Starts DualActivity when neither the program nor the dual activity is on top and the dual
     * folder has entries. It loads sources for indexes 0 and 1 first.
     */
    public synchronized boolean tryDualPlay() {
        if (!TopActivityHelper.getInstance(this).isShowingProgramOrDual() && hasDualProgramFiles()) {
            LocalFileScanner.loadProjectSources(0);
            LocalFileScanner.loadProjectSources(1);
            Intent intent = DualActivity.createIntent(this);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the dual program folder exists and lists at least one entry.
     */
    public boolean hasDualProgramFiles() {
        File file = new File(DataCenterManager.getInstance().getDualPath());
        if (file.exists()) {//确认有无双屏节目
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a numeric code in a Message and sends it through the shared static handler.
     */
    public void sendHandlerMessage(int msg) {
        Message mMsg = new Message();
        mMsg.what = msg;
        getHandler().sendMessage(mMsg);
    }

    /**
     * Sends the start-up broadcast and an Ethernet request broadcast once from initData.
     */
    public void sendStartBroadcasts() {
        sendBroadcast(new Intent("com.welrolia.adver.start"));
        sendBroadcast(new Intent("android.broadcast.action.ETHERNET_REQUEST"));
    }

    /**
     * EventBus subscriber run on the main thread. Non-empty text marks the password-guard tile as
     * selected, and empty text unselects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(TextHolder mString) {
        String content = mString.getText();
        if (!TextUtils.isEmpty(content)) {
            llPwdGuardLayout.setSelected(true);
        } else {
            llPwdGuardLayout.setSelected(false);
        }
    }

    /**
     * Adds a one-off immediate play check with the given delay to the same task thread as the
     * periodic tasks. Its result arrives through onNameReady.
     */
    public void startCheckTask(int delay) {
        ProgramPlayChecker mPlayThread = new ProgramPlayChecker(TVAd_MainActivity.this, delay);
        mPlayThread.setImmediate(true);
        mTaskThread.addTask(mPlayThread);
    }

    /**
     * Entry point for play decisions. It returns early while a program or USB activity is on top,
     * while forbidden, while the power status is 2, while checks are suspended or paused, or while
     * a password dialog is open.
     */
    @Override
    public void onNameReady(String fileName) {
        LogUtils.debug("notify Check Has Program To Play Result: " + fileName);
        if (TopActivityHelper.getInstance(this).isTopActivity("com.welrolia.showProgramView.ShowProgramActivity")
                || TopActivityHelper.getInstance(this).isTopActivity("com.welrolia.usbActivity.Usb_Ania_activity")) {
            return;
        }
        if (SettingsStore.getInstance().getBatchFlag("stateKey")) {
            ForbidUtil.showForbidView(this);
            return;
        }
        if (PlatformManager.getInstance().getPowerStatus() == 2) {
            return;
        }

        if (checkSuspended) {
            return;
        }
        // A paused checker blocks playback unless the flavor allows playing while paused.
        if (checkTask.isPaused() && !mCustomerValueProvide.playsWhilePaused()) {
            LogUtils.debug("TVAd_MainActivity","mCheckHasProgramTask.isPause()  && !mCustomerValueProvide.isNorthwind()");
            return;
        }

        if (TVAd_MainActivity.restoreProgressState().isPwdGuardEnabled()) {
            return;
        }

        if (TVAd_MainActivity.restoreProgressState().isPwdDialogShowing()) {
            return;
        }
        if (!TextUtils.isEmpty(fileName)) {
            // The busy flag prevents a second ShowProgramActivity launch from repeated callbacks.
            // onResume resets it.
            if (DownloadState.busyFlag.get()) {
                return;
            }
            DownloadState.busyFlag.getAndSet(true);
            final Intent intent = new Intent(this, ShowProgramActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PlayProgramName", fileName);
            startActivity(intent);
            // A running local-play activity is finished so the downloaded program replaces it.
            if (LocalPlayActivity.instance != null && !LocalPlayActivity.instance.isDestroyed()) {
                LogUtils.debug("TVAd_MainActivity","notifyCheckResult finish LocalPlayActivity");
                LocalPlayActivity.instance.finish();
            }
        } else {
            // Without a program name, it falls back in order: local UProgram play, then
            // dual-screen play, then a "no program" toast.
            if (!checkLocalPlay()) {
                if (!tryDualPlay()) {
                    Toast.makeText(this, this.getString(R.string.not_exist_program_tips),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    /**
     * Refreshes the clock and the password-guard tile on every load. The messages are passed to
     * the controller only when the batch flag is off.
     */
    @Override
    public void onProgramsLoaded(ArrayList<MessageProperty> data) {
        LogUtils.debug("countDownComplete messageList size: " + data.size());
        refreshTime();
        if (PlatformManager.getInstance().isPackageInstalled("pwdProtect") && !mCustomerValueProvide.hidesPwdGuard()) {
            llPwdGuardLayout.setVisibility(View.VISIBLE);
        }
        if (SettingsStore.getInstance().getBatchFlag("stateKey")) {
            return;
        }
        MessagePlayController.getInstance().updateMessages(data);
    }

    /**
     * The back key always reaches onBackPressed. Any other key is swallowed while the standby
     * cover is visible.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("onKeyDown--","keycode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (isStandbyShowing()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Does nothing when the customer-name property has one particular value. Otherwise the
     * flavor's standby setting chooses between a double-press exit dialog and a password-guarded
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (SystemPropertyUtils.getSystemProperty("persist.sys.customer.name", "").equals("xinger")) {
            return;
        }
        if (mCustomerValueProvide.hasStandbyScreen()) {//1秒内连续按两次返回键弹出退出框
            // The first press posts 10101 after 1000 ms. A second press before then finds the
            // message pending, removes it and shows the exit dialog. Without a second press, the
            // message fires and toggles standby.
            if (msgHandler.hasMessages(10101)) {
                msgHandler.removeMessages(10101);
                showExitDialog();
            } else {
                msgHandler.sendEmptyMessageDelayed(10101, 1000);
            }
        } else { //弹出密码框验证
            PwdGuardHelper.getInstance().verifyPwdGuardDialog(this::finish);
        }
    }

    /**
     * The title is built from the "ok" and "cancel" strings followed by "APP". Confirming still
     * goes through the password guard before finishing.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ok) + getResources().getString(R.string.cancel) + "APP")
                .setNegativeButton(R.string.cancel_set, TVAd_MainActivity::cancelExit)
                .setPositiveButton(R.string.ok, this::confirmExit)
                .create()
                .show();
    }

    private static void cancelExit(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmExit(DialogInterface dialog, int which) {
        PwdGuardHelper.getInstance().verifyPwdGuardDialog(this::finish);
    }

    /**
     * Flips the standby cover between visible and gone, and does nothing when the flavor has no
     * standby view.
     */
    private void toggleStandby() {
        if (mStandByBg == null) return;
        if (mStandByBg.getVisibility()==View.GONE) {
            mStandByBg.setVisibility(View.VISIBLE);
        } else {
            mStandByBg.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the click handlers and onKeyDown to ignore input while the standby cover is on
     * screen.
     */
    private boolean isStandbyShowing() {
        return mStandByBg != null && mStandByBg.getVisibility()==View.VISIBLE;
    }
}
