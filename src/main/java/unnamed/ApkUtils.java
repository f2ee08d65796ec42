package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.welrolia.adver.honghe.BackgroundService;
import com.welrolia.bean.InstalledPackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps and APK files, read through PackageManager.
 */
public class ApkUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed app's version name, or "" when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The system build that the board's maker gave this device. */
    public static String getCustomerBuildVersion() {
        return Build.DISPLAY;
    }

    /** The package named in an APK file, or null when the file is no readable APK. */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    /** True when the APK's package is not installed, or is installed at a lower version. */
    public static boolean isApkUpgradable(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        if (archive == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            return archive.versionCode > installed.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** The apps that the user installed, not those of the system image. */
    public static List<InstalledPackageBean> getInstalledUserApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<InstalledPackageBean> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.add(new InstalledPackageBean(pm.getApplicationLabel(appInfo).toString(), info.packageName));
        }
        return apps;
    }

    /**
     * Stops every process of the package. ActivityManager.forceStopPackage is open to system apps
     * only; elsewhere the package's background processes are killed.
     */
    public static void forceStopApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(am, packageName);
        } catch (Exception e) {
            LogUtils.warn("ApkUtils", "forceStopPackage refused: " + e);
            am.killBackgroundProcesses(packageName);
        }
    }

    /** Starts the background service (card reader, power board, watchdog) after boot. */
    public static void startService(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }

    /** True when one of this app's processes runs in the foreground. */
    public static boolean isFrontground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** The activity on top of the front task, or null when no task is reported. */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /** Opens the package's launcher activity; a package without one is left alone. */
    public static void startAppForPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startApp(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
