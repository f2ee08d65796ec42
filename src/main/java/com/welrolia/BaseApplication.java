package com.welrolia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.ApmTimingSetting;

/**
 * The base of the program's Application. It holds the application context and the application
 * under the names that the program's parts read, and asks the concrete Application for the
 * terminal's identity, version and services.
 */
public abstract class BaseApplication extends Application {
    public static BaseApplication instance;
    public static BaseApplication application;
    public static Context appContext;
    public static Context context;
    public static Context app;
    public static Handler postHaandler;
    public static boolean firstResumeDone;

    /** Activities started and not yet stopped; the program is active while one is on screen. */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = application = this;
        appContext = context = app = getApplicationContext();
        postHaandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isActive() {
        return startedActivities > 0;
    }

    /** The build flavor that FlavorConfig switches on: the vendor this build is made for. */
    public String getFlavor() {
        return getVendorName();
    }

    public boolean isNoCacheMode() {
        return false;
    }

    public boolean shouldPauseWeb() {
        return false;
    }

    public String getApkInfoPrefix() {
        return getVersionName();
    }

    public String getApkInfoSuffix() {
        return getBuildId();
    }

    public String getDeviceName() {
        return getTerminalName();
    }

    /** The terminal id; named apart from Context.getDeviceId(), the virtual device of API 34. */
    public abstract String getDevId();

    public abstract String getTerminalName();

    public abstract ApmTimingSetting getTimingService();

    public abstract void bindTimingService();

    public abstract boolean isZyFlavor();

    public abstract boolean isAutoStartDisabledFlavor();

    public abstract boolean isZxhhFlavor();

    public abstract String getVersionName();

    public abstract String getBuildId();

    public abstract String getVendorName();
}
