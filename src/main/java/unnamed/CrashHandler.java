/*
 * Installs a process-wide handler for uncaught exceptions that appends the stack trace to a
 * per-day text file, schedules the imported main activity to start again ten seconds later through
 * AlarmManager, then finishes the registered activities and kills the process. init must run
 * first, because it both installs the handler and supplies the context that the restart needs.
 * setLogDir must run before a crash for anything to be written, since saveCrashLog returns at once
 * without a directory. registerActivity and unregisterActivity keep the list that restartApp
 * walks, and restartApp casts each entry to Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welrolia.adver.TVAd_MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // CrashHandler单例
    private static CrashHandler instance;
    // 存着Activity对象的列表
    private ArrayList<Context> activities = new ArrayList<Context>();
    /**
     * Set by init. While it is null, a crash is only logged: no restart is scheduled and the
     * process is not killed here.
     */
    private Context context;
    /**
     * Null until setLogDir is called; once set it always ends in "/Log".
     */
    private String logDir;

    // 用来格式化时间为字符串
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    // 用来格式化日期,作为日志文件名的一部分
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * Installs this handler for the process; its context schedules the restart.
     */
    public void init(Context ctx) {
        this.context = ctx;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (instance != null) {
            // 保存crash信息到文件
            saveCrashLog(ex);

            if (context != null) {
                Intent intent = new Intent(context, TVAd_MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before
                // this one is created, and FLAG_IMMUTABLE stops the receiver from changing it.
                PendingIntent restartIntent = PendingIntent.getActivity(
                        context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                int timestamp =  10*1000;     //10s后执行
                // RTC counts in wall-clock time and does not wake the device, so the launch fires
                // 10 000 ms after now, or at the next wake if the device is asleep.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + timestamp, restartIntent);
                // 退出程序
                restartApp();
            }
        }
    }

    /**
     * 保存crash信息到文件
     */
    private void saveCrashLog(Throwable ex) {
        if (logDir == null || "".equals(logDir)) {
            // 未设置日志路径不保存
            return;
        }
        Date date = new Date();
        String fileName = dateFormat.format(date);
        StringBuilder sb = new StringBuilder();
        sb.append("捕获到异常信息的时间为：" + timeFormat.format(date) + "\n");
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Opening in append mode keeps earlier crashes from the same day in the file.
        File file = new File(logDir, fileName + ".txt");
        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            PrintStream ps = new PrintStream(fos);
            ps.print(sb.toString());
            // The header, the stack trace and the trailing newline all go through one PrintStream,
            // so each entry is a timestamp line, the trace, then a blank separator.
            ex.printStackTrace(ps);
            ps.print("\n");
            ps.flush();
            ps.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activities to finish on a crash; each is held once.
     */
    public void registerActivity(Context context) {
        if (!activities.contains(context)) {
            activities.add(context);
        }
    }

    public void unregisterActivity(Context context) {
        activities.remove(context);
    }

    /**
     * Logs go to the Log folder under the program root, where CrashLogUploader reads them.
     */
    public void setLogDir(String path) {
        this.logDir = path + "/Log";
    }

    /**
     * 结束所有Activity并退出进程
     */
    private void restartApp() {
        // Each entry is cast to Activity, so registerActivity must only receive Activity contexts;
        // null entries are skipped.
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) == null)
                continue;
            ((Activity) activities.get(i)).finish();
        }

        // The list is cleared before the kill. System.exit(1) only runs if killProcess has not
        // already ended the process.
        activities.clear();
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
