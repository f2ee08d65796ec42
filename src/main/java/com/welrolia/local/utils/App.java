/*
 * Application class that, at startup, binds a remote timing-setting service and the platform
 * service, sets up crash handling and the password guard, and prepares the MMKV storage directory.
 * For one customer name read from a system property, it disables the main launcher activity and
 * enables an alias activity instead. The timing service proxy lives in timingService. The
 * ServiceConnection callback fills it in, and when the connection drops it clears the proxy and
 * binds again. mCanBindService holds the result of the last bind attempt and decides what
 * getTimingService does while no proxy is present. The other overrides give the base class the
 * device id, terminal name, flavor checks and fixed build strings.
 */
package com.welrolia.local.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;

import com.welrolia.BaseApplication;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.ApmTimingSetting;
import unnamed.CrashHandler;
import unnamed.DataCenterManager;
import unnamed.FileUtils;
import unnamed.FlavorConfig;
import unnamed.LogUtils;
import unnamed.PlatformManager;
import unnamed.PwdGuardHelper;
import unnamed.SystemPropertyUtils;

public class App extends BaseApplication {
    public static boolean customizedBuild = false;
    private ApmTimingSetting timingService;
    /**
     * Assigned only inside the customer-specific branch of onCreate; enableComponent and
     * disableComponent must not run before that assignment.
     */
    PackageManager packageManager = null;
    private ComponentName tvAdComponent; //activity的组建
    private ComponentName aliasComponent;//activity 别名

    /**
     * Returns the current proxy, which can still be null. When none is held and the last bind
     * succeeded, it waits 200 ms under the class lock so onServiceConnected has a chance to assign
     * it. When the bind failed, it shows the update-assistant hint instead. Callers that find the
     * proxy already set skip the lock entirely.
     */
    @Override
    public ApmTimingSetting getTimingService() {
        if (timingService == null) {
            synchronized (App.class) {
                if (timingService == null) {
                    if (mCanBindService) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PlatformManager.getInstance().showUpdateAssistantHint();
                    }
                }
            }
        }
        return timingService;
    }

    /**
     * Starts true and is overwritten by each bindService result; an exception during binding
     * leaves the previous value in place.
     */
    private boolean mCanBindService = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before bindTimingService, which binds through instance's
        // application context.
        instance = this;

        LogUtils.debug("smallestScreenWidthDp: "+instance.getResources().getConfiguration().smallestScreenWidthDp);

        bindTimingService();
        PlatformManager.getInstance().bindPlatformService();
        CrashHandler.getInstance().init(this.getApplicationContext());
        // The directory is created before it is handed to MMKV.initialize.
        String rootMarkKeyPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XBHData/file/mmkv/";
        FileUtils.createDirectoryWithParents(rootMarkKeyPath);
        MMKV.initialize(rootMarkKeyPath);

        // 调试开关，打开底层信息打印事件
        SystemPropertyUtils.setSystemProperty("persist.xbh.app_log.enable", "true");

        /**
         * 客户定制化：禁用主界面入口，启用别名入口
         *
         */
        if (SystemPropertyUtils.getSystemProperty("persist.sys.customer.name", "").equals("dahua")) {
            // Both component changes use DONT_KILL_APP, so the running process is not killed when
            // the launcher entry is switched.
            packageManager = getPackageManager();
            tvAdComponent = new ComponentName(instance, "com.welrolia.adver.TVAd_MainActivity");
            aliasComponent = new ComponentName(instance, "com.welrolia.adver.dahua");
            disableComponent(tvAdComponent);
            enableComponent(aliasComponent);
        }

        PwdGuardHelper.getInstance().init(this.getApplicationContext());

        OkHttpClient.Builder configBuilder = new OkHttpClient.Builder();
        configBuilder.connectTimeout(60, TimeUnit.SECONDS);
        configBuilder.readTimeout(60, TimeUnit.SECONDS);

    }

    /**
     * Forces the component to the enabled state regardless of its manifest default.
     */
    private void enableComponent(ComponentName componentName) {
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Forces the component to the disabled state, hiding it until it is enabled again.
     */
    private void disableComponent(ComponentName componentName) {
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    // 定时服务连接
    private final ServiceConnection timingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The raw binder is wrapped into the AIDL proxy that getTimingService hands out.
            LogUtils.info("App", "mTimingSettingService has connected");
            // 获取服务对象
            timingService = ApmTimingSetting.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.error("APP", "opps, mTimingSettingService has disconnected");
            // The stale proxy is cleared first; otherwise the null check in bindTimingService
            // would return early and skip the rebind.
            timingService= null;
            bindTimingService();
        }
    };

    /**
     * Binds with BIND_AUTO_CREATE by action plus explicit package, and returns at once while a
     * proxy is held so binding is not repeated. A true result only means binding started; the
     * proxy arrives later in onServiceConnected.
     */
    @Override
    public void bindTimingService() {
        if (timingService != null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.jaldeza.system.setting.timing");
        intent.setPackage("com.jaldeza.system.settings"); // 显示指定开启TimingSetting服务
        try {
            // A false result makes getTimingService show the hint instead of waiting.
            mCanBindService = instance.getApplicationContext().bindService(intent, timingServiceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.debug("App", "mCanBindService: " + mCanBindService);
        } catch (Exception e) {
            LogUtils.error("App", "bindTimingSettingService, exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Device id and terminal name are read from the data-center settings on every call rather than
     * cached here.
     */
    @Override
    public String getDevId() {
        return DataCenterManager.getInstance().getSettings().getDevId();
    }

    @Override
    public String getTerminalName() {
        return DataCenterManager.getInstance().getSettings().getName();
    }

    /**
     * Each flavor check creates a new FlavorConfig per call.
     */
    @Override
    public boolean isZyFlavor() {
        return new FlavorConfig().isZyFlavor();
    }

    @Override
    public boolean isAutoStartDisabledFlavor() {
        return new FlavorConfig().isAutoStartDisabledFlavor();
    }

    @Override
    public boolean isZxhhFlavor() {
        return new FlavorConfig().isZxhhFlavor();
    }

    /**
     * Version, build id and vendor are constant strings returned as-is.
     */
    @Override
    public String getVersionName() {
        return "3.3.231028";
    }

    @Override
    public String getBuildId() {
        return "eb7bc2e7";
    }

    @Override
    public String getVendorName() {
        return "xbh";
    }
}
