package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

public class PwdGuardHelper {

    private Context context;
    private PwdGuardDialog dialog;
    private static volatile PwdGuardHelper instance;
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                dismissDialog();
            }
        }

    };

    private PwdGuardHelper() {
    }

    public static PwdGuardHelper getInstance() {
        if (instance == null) {
            synchronized (PwdGuardHelper.class) {
                if (instance == null) {
                    instance = new PwdGuardHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        registerGuardReceiver(context);
    }

    public Context getContext() {
        return this.context;
    }

    private void registerGuardReceiver(Context context) {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.talrarex.action.PWD_GUARD");
        // The key service of the board sends it, so from Android 13 on the receiver is exported; only
        // a sender that holds the player's signature permission reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.guardReceiver, itFilter, "com.welrolia.adver.permission.BROADCAST", null,
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this.guardReceiver, itFilter, "com.welrolia.adver.permission.BROADCAST", null);
        }
    }

    private BroadcastReceiver guardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talrarex.action.PWD_GUARD".equals(intent.getAction())) {
                final int extra = intent.getIntExtra("key_code", -1);
                LogUtils.debug("PwdGuardHelper", "onReceive pwd guard extra = " + extra);
                if ("com.welrolia.adver".equals(getTopPackageName(getContext()))) {
                    verifyPwdGuardDialog(() -> handleKeyCode(extra));
                } else {
                    handleKeyCode(extra);
                }
            }
        }
    };

    public void verifyPwdGuardDialog(PwdGuardDialog.OnVerifyListener verifyListener) {
        dismissDialog();
        if (TextUtils.isEmpty(getPassword())) {
            verifyListener.onVerify();
            return;
        }
        dialog = new PwdGuardDialog(getContext(), false);
        dialog.setOnVerifyListener(verifyListener);
        dialog.setOnCancelListener(this::onVerifyCancel);
        dialog.setOnDismissListener(this::onVerifyDismiss);
        dialog.show();
        timeoutHandler.sendEmptyMessageDelayed(100, 20000);
    }

    private void onVerifyCancel(DialogInterface dialog) {
        timeoutHandler.removeMessages(100);
    }

    private void onVerifyDismiss(DialogInterface dialog) {
        timeoutHandler.removeMessages(100);
    }

    public void showPwdGuardDialog(PwdGuardDialog.OnStatusListener statusListener) {
        dismissDialog();
        dialog = new PwdGuardDialog(getContext(), true);
        dialog.setOnCancelListener(this::onStatusCancel);
        dialog.setOnDismissListener(this::onStatusDismiss);
        dialog.setOnStatusListener(statusListener);
        dialog.show();
    }

    private void onStatusCancel(DialogInterface dialog) {
        timeoutHandler.removeMessages(100);
    }

    private void onStatusDismiss(DialogInterface dialog) {
        timeoutHandler.removeMessages(100);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void savePassword(String password) {
        DataCenterManager.getInstance().setProtectedPassword(password);
    }

    public String getPassword() {
        boolean isExist = PlatformManager.getInstance().isPackageInstalled("pwdProtect");
        if (isExist) {
            return DataCenterManager.getInstance().getProtectedPassword();
        } else {
            return DataCenterManager.getInstance().getSettingsPassword();
        }
    }

    private void handleKeyCode(int code) {
        if (code == -1) {
            return;
        }

        if (code == 2075) {
            openSettingsMenu();
        } else {
            new Thread(() -> sendKeyEvent(code)).start();
        }
    }

    private static void sendKeyEvent(int keyCode) {
        String cmd = "input keyevent " + keyCode;
        PlatformManager.getInstance().requestInstall(cmd);
    }

    public void openSettingsMenu() {
        String setting = SystemPropertyUtils.getSystemProperty("persist.menu.component",
                "com.android.settings/com.android.settings.Settings");
        startComponent(setting.substring(0, setting.indexOf("/")),
                setting.substring(setting.indexOf("/") + 1));
    }

    public void startComponent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, className));
        context.startActivity(intent);
    }

    private String getTopPackageName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        String topPackageName = "";
        if (tasks != null && tasks.size() > 0) {
            topPackageName = tasks.get(0).topActivity.getPackageName();
        }
        return topPackageName;
    }
}
