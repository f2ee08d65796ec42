/*
 * Full-screen activity that plays a program through the PlayModuleManager singleton. onCreate
 * binds the root view, either renames or plays the program named in the intent, and reports type
 * code 3 to ApmManager on a background thread; onDestroy reports type code 2. When the platform
 * type is 0, 1 or 2, it also links a SensorPoller to a handler whose callbacks come back to
 * onLeave and restoreProgressState. The lifecycle methods work in pairs: onPause stops the poller,
 * unregisters the network monitor, disables messages and sets menuShown, and onResume reverses
 * each step. Key and touch input is filtered: a second D-pad press within 500 ms, ten quick taps,
 * Back after the password check, or an ExitEvent each change playback or close the activity.
 */
package com.welrolia.showProgramView;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;
import com.welrolia.local.utils.App;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApmManager;
import unnamed.AudioMuteHandler;
import unnamed.BaseSensorHandler;
import unnamed.DataCenterManager;
import unnamed.DownloadState;
import unnamed.EntryExitLogger;
import unnamed.ExitEvent;
import unnamed.FlavorConfig;
import unnamed.HumanSensorCallback;
import unnamed.HumanSensorHandler;
import unnamed.LogUtils;
import unnamed.MessagePlayController;
import unnamed.NetworkConnectDetector;
import unnamed.PlayModuleManager;
import unnamed.PwdGuardHelper;
import unnamed.SensorPoller;
import unnamed.SettingsStore;
import unnamed.SystemPropertyUtils;
import org.greenrobot.eventbus.Subscribe;

public class ShowProgramActivity extends TVADBaseActivity
        implements HumanSensorCallback, NetworkConnectDetector.NetworkChangeCallback {
    /**
     * Message codes for keyHandler. A pending message of either kind also shows that the matching
     * D-pad key was pressed less than 500 ms ago.
     */
    private final int msgHideScreens = 2;
    private final int msgShowScreens = 3;
    private final SystemDialogReceiver systemDialogReceiver = new SystemDialogReceiver();
    private boolean menuShown = false;
    private final FlavorConfig config = new FlavorConfig();
    private SensorPoller navigator = null;
    private BaseSensorHandler modeHandler = null;
    private final int tapCountThreshold = 10;
    private final int doubleTapWindowMs = 500;
    /**
     * Track the current run of quick taps; a lastTapTime of 0 means no tap has been seen yet.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;
    /**
     * Holds the last isNetworkConnected result, which onNetworkChanged compares with the new one.
     */
    private boolean screenMode = false;
    private final NetworkConnectDetector screenStateMonitor = new NetworkConnectDetector();

    @SuppressLint("HandlerLeak")
    private final Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgHideScreens) {
                WhichScreen[] screenObjs = WhichScreen.values();
                for (WhichScreen screen : screenObjs) {
                    screen.getScreenHelper().setTimerPaused(false);
                }
                PlayModuleManager.getInstance().reset();
            } else if (msg.what == msgShowScreens) {
                WhichScreen[] screenObjs = WhichScreen.values();
                for (WhichScreen screen : screenObjs) {
                    screen.getScreenHelper().setTimerPaused(false);
                }
                PlayModuleManager.getInstance().restart();
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.debug("ShowProgramActivity", "onCreate start");
        setContentView(R.layout.activity_show_program);
        // This root view is also used by onLeave and restoreProgressState to post work onto the UI
        // thread.
        ViewGroup viewGroupRoot = (ViewGroup) findViewById(R.id.show_program);
        hideSystemUi();
        SettingsStore.getInstance().setShowProgram(false);
        registerReceivers();
        PlayModuleManager.getInstance().bindView(this, viewGroupRoot);
        String playCondition = getIntent().getStringExtra("PlayProperty");
        // Reading connectivity here gives onNetworkChanged a starting value before the monitor is
        // registered in onResume.
        screenMode = screenStateMonitor.isNetworkConnected(this);
        String programName = getIntent().getStringExtra("PlayProgramName");
        // Only the exact value "immediately" takes the rename path; any other value, including a
        // missing extra, plays the program by name.
        if ("immediately".equals(playCondition)) {
            PlayModuleManager.getInstance().renameProgram(DataCenterManager.getInstance().getDirPath(), programName);
        } else {
            PlayModuleManager.getInstance().playProgram(programName);
        }
        // The report runs on its own thread, so ApmManager's send does not block onCreate.
        sendTypeCodeAsync(3, PlayModuleManager.getInstance().getCurrentProgramName());
        // Clears the busy flag in DownloadState; the previous value returned by getAndSet is
        // ignored.
        DownloadState.busyFlag.getAndSet(false);
        // Platform type 0 selects HumanSensorHandler, 1 selects AudioMuteHandler and 2 selects
        // EntryExitLogger. A negative type leaves both fields null, and the null checks in
        // onResume, onPause and onDestroy then skip the sensor calls.
        if (config.getPlatformType() >= 0 && navigator == null && modeHandler == null) {
            navigator = new SensorPoller();
            if (config.getPlatformType() == 0) {
                modeHandler = new HumanSensorHandler(this);
            } else if (config.getPlatformType() == 1) {
                modeHandler = new AudioMuteHandler(this);
            } else if (config.getPlatformType() == 2) {
                modeHandler = new EntryExitLogger(this);
            }
            // Wires the poller to the mode handler and the mode handler back to this activity, so
            // sensor events arrive here as onLeave and restoreProgressState.
            navigator.setListener(modeHandler);
            modeHandler.setCallback(this);
        }
    }

    @Override
    public void onResume() {
        LogUtils.debug("ShowProgramActivity", "ShowProgramActivity onResume");
        super.onResume();
        // Registered here and unregistered in onPause, so network callbacks arrive only while the
        // activity is resumed.
        screenStateMonitor.register(this, this);

        MessagePlayController.getInstance().setEnabled(true);
        // onPause always sets menuShown, so every resume after a pause calls playNext, matching
        // the playPrevious call made in onPause.
        if (menuShown) {
            menuShown = false;
            PlayModuleManager.getInstance().playNext();
        }
        // The flag lives on App, so the temperature sensor is released only on the first resume of
        // the process, not once per activity instance.
        if (!App.firstResumeDone) {
            App.firstResumeDone = true;
            config.releaseTemperatureSensor();
        }
        if (navigator != null && modeHandler != null) {
            // The handler's onExit runs before the poller starts again, so each resume begins from
            // that state.
            modeHandler.onExit();
            navigator.start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("ShowProgramActivity", "ShowProgramActivity onNewIntent");
        super.onNewIntent(intent);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(systemDialogReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.intent.action.XBH_SHOW_NAVIGATION_BAR");
        filter2.addAction("com.talrarex.action.navi_status_change");
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = 0x100 | 0x200 | 4 | 2 | 0x1000 | 0x400 | 0x800;
        // The new flags are ORed into the current visibility, so flags that are already set are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("ShowProgramActivity", "ShowProgramActivity onStart");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.debug("ShowProgramActivity", "ShowProgramActivity onRestart");
        hideSystemUi();
        // Playback is paused when the activity comes back from the stopped state.
        PlayModuleManager.getInstance().pause();
    }

    /**
     * Starts a new thread for each call; the thread is not kept or joined.
     */
    private void sendTypeCodeAsync(final int typeCode, final String content) {
        new Thread(() -> sendTypeCode(typeCode, content)).start();
    }

    /**
     * Sends APM message type 31 with a JSON body; for example, typeCode 2 with content "" gives
     * {"typeCode":2,"content":""}. If a put fails, whatever was already added is still sent.
     */
    private static void sendTypeCode(int typeCode, String content) {
        JSONObject data = new JSONObject();
        try {
            data.put("typeCode", typeCode);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApmManager.getInstance().sendApmMessage(31, data.toString());
    }

    @Override
    public void onPause() {
        LogUtils.debug("ShowProgramActivity", "onPause");
        MessagePlayController.getInstance().setEnabled(false);
        MessagePlayController.getInstance().dismissMessages(true);
        // Marks the pause so the next onResume calls playNext.
        menuShown = true;
        screenStateMonitor.unregister(this);
        PlayModuleManager.getInstance().playPrevious();
        if (navigator != null) {
            navigator.stop();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.debug("ShowProgramActivity", "onStop");
        PlayModuleManager.getInstance().resume();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.error("ShowProgramActivity", "onDestroy");
        // The player is cleared before type code 2 is reported and the receiver is unregistered.
        PlayModuleManager.getInstance().clearPlayer();
        sendTypeCodeAsync(2, "");
        // Matches the registerReceiver call in onCreate's registerReceivers, once for each
        // activity instance.
        unregisterReceiver(systemDialogReceiver);
        if (navigator != null) {
            navigator.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtils.error("ShowProgramActivity", "onBackPressed");
        exitActivity();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.debug("ShowProgramActivity", "keycode = " + event.getKeyCode());
        // This override never passes the D-pad and menu keys to super, so they never reach
        // onKeyDown. Unlisted keys return true and are swallowed, and only Home, the volume keys,
        // mute and Back are dispatched normally.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP://向上Dpad
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    PlayModuleManager.getInstance().openFolder(DataCenterManager.getInstance().getDirPath());
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN://向下Dpad
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    PlayModuleManager.getInstance().closeFolder(DataCenterManager.getInstance().getDirPath());
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT://向左Dpad
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // First press queues msgHideScreens for 500 ms later; a second press before
                    // then cancels it and reloads instead. Presses at 0 and 300 ms give one reload
                    // and no reset, while a single press at 0 ms gives a reset at 500 ms. Right
                    // works the same way with msgShowScreens and refresh.
                    if (keyHandler.hasMessages(msgHideScreens)) {
                        keyHandler.removeMessages(msgHideScreens);
                        skipBackward();
                    } else {
                        keyHandler.sendEmptyMessageDelayed(msgHideScreens, 500);
                    }
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT://向右Dpad
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyHandler.hasMessages(msgShowScreens)) {
                        keyHandler.removeMessages(msgShowScreens);
                        skipForward();
                    } else {
                        keyHandler.sendEmptyMessageDelayed(msgShowScreens, 500);
                    }
                }
                return false;
            case KeyEvent.KEYCODE_MENU:// 菜单键
                // The property defaults to true; the menu key toggles on key up between playNext
                // and playPrevious and flips menuShown each time.
                if (SystemPropertyUtils.getSystemPropertyBoolean("persist.whether.response.menu", true)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (menuShown) {
                            menuShown = false;
                            PlayModuleManager.getInstance().playNext();
                        } else {
                            menuShown = true;
                            PlayModuleManager.getInstance().playPrevious();
                        }
                    }
                }
                return false;
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_VOLUME_UP: //增加音量键
            case KeyEvent.KEYCODE_VOLUME_DOWN: //减少音量键
            case KeyEvent.KEYCODE_VOLUME_MUTE: //静音键
            case KeyEvent.KEYCODE_BACK:
                // Back goes through super so that it reaches onKeyDown, where the password check
                // runs.
                return super.dispatchKeyEvent(event);
            default:
                return true;
        }
    }

    private void skipForward() {
        PlayModuleManager.getInstance().refresh();
    }

    private void skipBackward() {
        PlayModuleManager.getInstance().reload();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtils.debug("ShowProgramActivity", "dispatchTouchEvent: " + event.getAction());
        if (config.isMultiTapExitEnabled()
                && event.getAction() == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            // An ACTION_UP within 500 ms of the previous one extends the run, and a longer gap
            // restarts it at 1. Ten ups 400 ms apart reach 10 on the tenth, which resets the count
            // and finishes the activity. The event is always passed on to super.
            if (lastTapTime == 0 || currentTime - lastTapTime <= 500) {
                tapCount++;
                LogUtils.debug("ShowProgramActivity", "continues touch count: " + tapCount);
            } else {
                tapCount = 1;
            }
            lastTapTime = currentTime;
            if (tapCount >= 10) {
                tapCount = 0;
                exitActivity();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void exitActivity() {
        LogUtils.debug("ShowProgramActivity", "exitShowProgramActivity");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The activity closes only through the callback given to the password dialog, and Back
            // is reported as handled in every case.
            PwdGuardHelper.getInstance().verifyPwdGuardDialog(this::exitActivity);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * The sensor callback may arrive on another thread, so the stop is posted to the root view to
     * run on the UI thread.
     */
    @Override
    public void onLeave() {
        ((ViewGroup) findViewById(R.id.show_program)).post(() -> showNormalMode());
    }

    private static void showNormalMode() {
        LogUtils.debug("ShowProgramActivity", "normalMode");
        PlayModuleManager.getInstance().stop();
    }

    /**
     * Posted to the UI thread like onLeave; it sets the playback rate for index 0 to the poller's
     * speed factor.
     */
    @Override
    public void restoreProgressState() {
        ((ViewGroup) findViewById(R.id.show_program)).post(() -> showSmallMode());
    }

    private static void showSmallMode() {
        LogUtils.debug("ShowProgramActivity", "smallMode");
        PlayModuleManager.getInstance().setPlaybackRate(0, SensorPoller.getSpeedFactor());
    }

    @Override
    public void onNetworkChanged() {
        // Only a change from disconnected to connected stops auto play, for example false to true.
        // Going from true to false just records the new state.
        if (!screenMode) {
            screenMode = screenStateMonitor.isNetworkConnected(this);
            if (screenMode) {
                PlayModuleManager.getInstance().stopAutoPlay();
            }
        } else {
            screenMode = screenStateMonitor.isNetworkConnected(this);
        }
    }

    /**
     * An ExitEvent delivered through EventBus finishes the activity directly, without the password
     * check.
     */
    @Subscribe
    public void onGetMessage(ExitEvent event) {
        finish();
    }

    class SystemDialogReceiver extends BroadcastReceiver {
        SystemDialogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug("ShowProgramActivity", "OnTouchBroadcastReceiver action = " + action);
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                // When system dialogs are closed, this activity broadcasts the EXIT_ADVER action.
                ShowProgramActivity.this.sendBroadcast(new Intent("android.tvservice.intent.action.EXIT_ADVER"));
            }
        }
    }
}
