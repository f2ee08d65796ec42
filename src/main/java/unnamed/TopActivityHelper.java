/*
 * Uses ActivityManager.getRunningTasks(1) to name or test the top activity, looks up a volume's
 * state through StorageManager.getVolumeState found by reflection, and sends a display-name
 * broadcast to the settings package. getInstance keeps one instance built from the first context
 * passed to it, and every later call uses that context. When no task comes back, the name methods
 * return "no activity !" and isTopActivity returns false. On newer Android releases
 * getRunningTasks lists only the caller's own tasks.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class TopActivityHelper {
    private static TopActivityHelper instance;
    private String showProgramActivityName = "ShowProgramActivity";
    private String dualActivityName = "DualActivity";
    private Context context;
    private static boolean initialized = false;

    public TopActivityHelper(Context context) {
        this.context = context;
    }

    public synchronized static TopActivityHelper getInstance(Context context) {
        if (instance == null)
            instance = new TopActivityHelper(context);
        return instance;
    }

    /**
     * 获取当前栈顶Activity的简单类名
     */
    public String getTopActivityName() {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
        if(info.size() == 0) {
            return "no activity !";
        }
        ComponentName cn = info.get(0).topActivity;
        String className = cn.getClassName();
        // Example: "x.y.ShowProgramActivity" splits on literal dots, and the last part,
        // "ShowProgramActivity", is returned.
        String[] classNames = className.split("\\.");
        return classNames[classNames.length -1];
    }

    /**
     * 获取当前栈顶Activity的完整类路径信息
     */
    public String getTopActivityClassName(Context context) {
        // Uses the context passed in, not the one stored at construction.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if(runningTaskInfos.size() == 0) {
            return "no activity !";
        }
        String curClassName = runningTaskInfos.get(0).topActivity.getClassName();

        return curClassName;
    }
    /**
     * 判断传入的activity是不是正在前台运行的activity
     */
    public boolean isTopActivity(String ActivityName) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
        if(info.size() == 0) {
            return false;
        }
        ComponentName cn = info.get(0).topActivity;
        // Compares the fully qualified class name, so callers must pass the qualified name, not
        // the simple name that getTopActivityName returns.
        return cn.getClassName().equals(ActivityName);
    }

    /**
     * 判断当前栈顶运行的是不是ShowProgramActivity或者DualActivity
     */
    public Boolean isShowingProgramOrDual() {
        // Only simple names are compared, so a class with either name in any package counts; the
        // running task is queried up to twice.
        if (getTopActivityName().equals(showProgramActivityName) || getTopActivityName().equals(dualActivityName)) {
            return true;
        }
        return false;
    }

    /**
     * 根据存储路径来获取路径对应的存储状态
     *
     * @param path 存储路径
     * @return 存储状态
     */
    public String getVolumeStateByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getStorageState = StorageManager.class.getMethod("getVolumeState", new Class<?>[]{String.class});
            // Example: "/mnt/usb/sda1/udisk0" is looked up as "/mnt/usb/sda1"; every occurrence of
            // "/udisk0" is removed.
            String newPath=path.contains("/udisk0")?path.replace("/udisk0",""):path;
            Object result = getStorageState.invoke(storageManager, new Object[]{newPath});
            String storageState = (String) result;
            // An empty or null state and any reflection failure all return "", so callers cannot
            // tell these cases apart.
            if (TextUtils.isEmpty(storageState)) {
                return "";
            }
            return storageState;
        } catch (Exception e) {
            LogUtils.debug("getStorageState exception = " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    public static void broadcastDisplayName(Context context, String name) {
        // FlavorConfig decides for each build whether this broadcast is sent at all.
        if (!new FlavorConfig().supportsDisplayNameBroadcast()) {
            return;
        }

        LogUtils.debug(name);
        Intent intent = new Intent();
        intent.setAction("android.signage.displayname.changed");
        intent.putExtra("display_name", name);
        // Setting the package limits delivery to the settings package.
        intent.setPackage("com.android.settings");
        context.sendBroadcast(intent);
    }
}
