/*
 * Process-wide gateway to a system settings service reached over a bound AIDL interface, with
 * getters and setters for device properties such as power, backlight, touch, device ID, rotation,
 * volume and time. bindPlatformService binds the service, and the connection callback stores or
 * clears the shared platformInterface proxy, rebinding after a disconnect. Every remote call first
 * passes checkPlatformConnected; queries send a TerminalProperty as JSON through queryProperty and
 * read one field of the parsed reply, while writes go through updateProperty. An
 * UnsupportedOperationException triggers showUpdateSystemHint, other failures are only printed,
 * and each method then returns its own default such as -1, an empty string or false.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrolia.BaseApplication;
import com.welrolia.platform.bean.MiddleSourceConfig;
import com.welrolia.platform.bean.TerminalProperty;
import com.jaldeza.baselibrary.R;

public class PlatformManager {
    private static volatile PlatformManager sInstance;
    /**
     * Proxy for the bound service; null until onServiceConnected runs and again after a
     * disconnect. Volatile so a write from the connection callback is seen by callers running on
     * other threads.
     */
    private volatile PlatformInterface platformInterface;
    /**
     * Holds the result of the last bindService call and starts true, so no hint is shown before
     * any bind attempt. False means the system refused the bind, which checkPlatformConnected
     * reports through showUpdateAssistantHint. An exception inside bindService leaves the previous
     * value.
     */
    private volatile boolean canBindService = true;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info("App", "mPlatformInterface has connected");
            platformInterface = PlatformInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.error("APP", "opps, mPlatformInterface has disconnected");
            // Clearing the proxy makes every remote call fall back to its default until rebinding
            // succeeds. bindPlatformService returns early only when a proxy exists, so this rebind
            // is not skipped.
            platformInterface = null;
            bindPlatformService();
        }
    };
    private final Gson GSON = new Gson();


    private PlatformManager() {
    }

    /**
     * Double-checked locking: the volatile sInstance lets the unlocked first check see a fully
     * built instance, and the second check inside the lock stops two threads from both creating
     * one.
     */
    public static PlatformManager getInstance() {
        if (sInstance == null) {
            synchronized (PlatformManager.class) {
                if (sInstance == null) {
                    sInstance = new PlatformManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns true only when a proxy exists; it does not start a bind itself, so callers get false
     * until bindPlatformService has been called and the service has connected. The locked recheck
     * covers a proxy set between the two reads, and a refused bind shows the assistant hint on
     * each failed check.
     */
    private boolean checkPlatformConnected() {
        if (platformInterface != null) {
            return true;
        }

        synchronized (PlatformManager.class) {
            if (platformInterface != null) {
                return true;
            }

            if (!canBindService) {
                showUpdateAssistantHint();
            }
        }

        return false;
    }

    /**
     * False only while binding is still allowed and no proxy exists, for example before the first
     * bind or while waiting for onServiceConnected. A refused bind counts as available.
     */
    public boolean isAvailable() {
        return !canBindService || this.platformInterface != null;
    }

    /**
     * Synchronized on the instance, so bind attempts run one at a time. A call made while an
     * earlier bind is still pending binds again, because only a present proxy stops it.
     */
    public synchronized void bindPlatformService() {
        if (platformInterface != null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setAction("com.jaldeza.system.setting.platform");
        intent.setPackage("com.jaldeza.system.settings");
        try {
            // The explicit package plus action target the settings service. BIND_AUTO_CREATE
            // starts it if needed, and the boolean tells whether the system accepted the bind, not
            // whether it has connected yet.
            canBindService = BaseApplication.instance.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.debug("App", "mCanBindService: " + canBindService);
        } catch (Exception e) {
            LogUtils.error("App", "bindPlatformService, exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the request object as JSON through getSetting and parses the JSON reply back into a
     * TerminalProperty; a RemoteException propagates to the caller's catch blocks.
     */
    private TerminalProperty queryProperty(TerminalProperty property) throws RemoteException {
        String jsonIn = new Gson().toJson(property);
        String jsonOut = platformInterface.getSetting(jsonIn);
        return GSON.fromJson(jsonOut, TerminalProperty.class);
    }

    /**
     * Writes a property by sending the partly filled TerminalProperty as JSON through
     * removeSetting. No reply is read, so success shows only as the absence of an exception.
     */
    private void updateProperty(TerminalProperty property) throws RemoteException {
        String jsonIn = new Gson().toJson(property);
        platformInterface.removeSetting(jsonIn);
    }

    public void requestInstall(String src) {
        try {
            if (checkPlatformConnected()) {
                platformInterface.putSetting(src);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the service bound, returns the remote hasSetting result for the path. Otherwise it
     * tries a silent install and, if that returns false or throws, broadcasts an install request
     * with apppath and start=false. That branch returns true either way, without waiting on the
     * broadcast.
     */
    public boolean installApp(String path) {
        try {
            if (checkPlatformConnected()) {
                return platformInterface.hasSetting(path);
            } else {
                // without the platform service: silent install, then the install broadcast
                boolean bret = false;
                // Errors as well as Exceptions from initializing or running the installer are
                // caught here, so they fall through to the broadcast instead of propagating.
                try {
                    XbhInitializer.getInstance().init(BaseApplication.instance);
                    AppInstaller installer = new AppInstaller();
                    bret = installer.installSilently(path);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                if (!bret) {
                    LogUtils.error("silentInstallApp false switch to send install broadcast");
                    String action = "com.android.jaldeza.installapp";
                    Intent intent = new Intent(action);
                    intent.putExtra("apppath", path);
                    intent.putExtra("start", false);
                    BaseApplication.instance.sendBroadcast(intent);
                }
                return true;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public int getPowerStatus() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                // Only the requested field is filled, with a placeholder value, so the request
                // names the property wanted; the same field of the reply is returned. The property
                // getters below follow this pattern, and -1 here means not connected or failed.
                properties.mPowerStatus = Integer.MAX_VALUE;
                return queryProperty(properties).mPowerStatus;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public void setPowerStatus(int power) {
        try {
            if (checkPlatformConnected()) {
                platformInterface.setMode(power);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other getters, this falls back to the local XbhManagerHelper when the service
     * isn't bound, and it also catches Error. Any failure returns an empty string.
     */
    public String getDeviceId() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty input = new TerminalProperty();
                input.mDeviceID = "*_*";
                return queryProperty(input).mDeviceID;
            } else {
                LogUtils.debug("has not bind service to get deviceId");
                XbhInitializer.getInstance().init(BaseApplication.instance);
                XbhManagerHelper mXbhManagerHelper = XbhManagerHelper.getInstance(BaseApplication.instance);
                String androidId = mXbhManagerHelper.getDeviceId();
                return androidId;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setDeviceId(String id) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mDeviceID = id;
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPanelResolution() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mPanelResolution = "*_*";
                return queryProperty(properties).mPanelResolution;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getCurPanelIndex() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mCurPanelIndex = Integer.MAX_VALUE;
                return queryProperty(properties).mCurPanelIndex;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public String getMacAddress() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty input = new TerminalProperty();
                input.mMacAddress = "*_*";
                return queryProperty(input).mMacAddress;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getTouchControl() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty input = new TerminalProperty();
                input.mTouchControl = "*_*";
                return queryProperty(input).mTouchControl;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    public boolean setTouchControl(boolean enable) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                // Encoded as the strings "1" and "0", the same form as the "0" that
                // getTouchControl returns when its query fails.
                properties.mTouchControl = enable ? "1" : "0";
                updateProperty(properties);
                // True only when the update was sent without an exception; false when not
                // connected or when the call failed.
                return true;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public int getBackLight() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mBackLight = Integer.MAX_VALUE;
                return queryProperty(properties).mBackLight;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public void setBackLight(int backLight) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mBackLight = backLight;
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getProtectedApp() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty input = new TerminalProperty();
                input.mProtectedApp = Integer.MAX_VALUE;
                return queryProperty(input).mProtectedApp;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setProtectedApp(String packageName) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                // The string must hold an integer: non-numeric input throws NumberFormatException,
                // which the generic catch below swallows, so nothing is sent.
                properties.mProtectedApp = Integer.parseInt(packageName);
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBootUpApp() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty input = new TerminalProperty();
                input.mBootUpApp = Integer.MAX_VALUE;
                return queryProperty(input).mBootUpApp;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setBootUpApp(String packageName) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                // Same integer parsing as setProtectedApp: non-numeric input is caught below and
                // nothing is sent.
                properties.mBootUpApp = Integer.parseInt(packageName);
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRotation(String rotation) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mRotation = rotation;
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read locally from AudioManager rather than from the platform service. It is a percentage of
     * the music stream's maximum using integer division: current 7 of max 15 gives 700 / 15 = 46.
     */
    public int getVolume() {
        AudioManager audioManager = (AudioManager) BaseApplication.instance.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        int volume = curVolume * 100 / maxVolume;
        return volume;
    }

    public void setVolume(String volume) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                // Parses the string as an integer and sends it to the platform service, unlike
                // getVolume, which reads AudioManager. Non-numeric input is caught and nothing is
                // sent.
                properties.mVolumeValue = Integer.parseInt(volume);
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config is serialized with the shared Gson and passed through clearSetting, not wrapped
     * in a TerminalProperty.
     */
    public void setMiddleSourceConfig(MiddleSourceConfig config) {
        try {
            if (checkPlatformConnected()) {
                String json = GSON.toJson(config);
                platformInterface.clearSetting(json);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartPlatform() {
        try {
            if (checkPlatformConnected()) {
                platformInterface.reset();
            }

        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLogConfigure(String config) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                properties.mLogConfigure = config;
                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLogConfigure() {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty input = new TerminalProperty();
                input.mLogConfigure = "*_*";
                return queryProperty(input).mLogConfigure;
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            if (checkPlatformConnected()) {
                return platformInterface.isSupported(packageName);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getPlatformVersion() {
        try {
            if (checkPlatformConnected()) {
                return platformInterface.getVersion();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The toast appears only when the system property persist.xbh.platform.log is true; otherwise
     * the hint is only written to the debug log.
     */
    private void showUpdateSystemHint() {
        if (SystemPropertyUtils.getSystemPropertyBoolean("persist.xbh.platform.log", false)) {
            Toast.makeText(BaseApplication.instance, R.string.update_system_software_hint, Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.debug("update_system_software_hint");
        }
    }

    /**
     * Uses the same property gate as showUpdateSystemHint, with the assistant message.
     * checkPlatformConnected also calls it when binding was refused.
     */
    public void showUpdateAssistantHint() {
        if (SystemPropertyUtils.getSystemPropertyBoolean("persist.xbh.platform.log", false)) {
            Toast.makeText(BaseApplication.instance, R.string.update_assistant_software_hint1, Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.debug("update_assistant_software_hint1");
        }
    }

    /**
     * When persist.sys.webview_ok is not true, a background thread waits about one second. It then
     * lists processes for the webview process and its sandboxed process, and issues a reboot
     * command when a grep returns nothing. When the property is true, nothing runs.
     */
    public void ensureWebViewReady() {
        if (!SystemPropertyUtils.getSystemPropertyBoolean("persist.sys.webview_ok", false)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    XbhInitializer.getInstance().init(BaseApplication.instance);
                    SystemApi systemApi = new SystemApi();
                    // An empty result means no matching process line was found, which leads to the
                    // reboot command; the second check still runs afterwards.
                    String s = systemApi.executeCommand2("ps -A | grep android.webview");
                    if (!TextUtils.isEmpty(s)) {
                        LogUtils.debug("exe command = " + s);
                    } else {
                        LogUtils.debug("exe command =  reboot");
                        systemApi.executeCommand2("reboot");
                    }

                    s = systemApi.executeCommand2("ps -A | grep webview:sandboxed");
                    if (!TextUtils.isEmpty(s)) {
                        LogUtils.debug("exe command = " + s);
                    } else {
                        LogUtils.debug("exe command =  reboot");
                        systemApi.executeCommand2("reboot");
                    }
                }
            }.start();
        }
    }

    /**
     * Blocking binder call, so the annotation marks it for a worker thread; returns false when not
     * connected or when the call fails.
     */
    @WorkerThread
    public boolean verifyPackage(String packageName) {
        try {
            if (checkPlatformConnected()) {
                return platformInterface.isAllowed(packageName);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setSystemTimeAndZone(long time, float zone) {
        try {
            if (checkPlatformConnected()) {
                TerminalProperty properties = new TerminalProperty();
                // Time and zone go into one TerminalProperty, so the service receives both in a
                // single update.
                properties.mSystemTime = time;
                properties.mTimeZone = zone;

                updateProperty(properties);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            showUpdateSystemHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
