package unnamed;

import com.welrolia.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app upgrade (command 6, {"url":"<apk>","teids":"<task id>"}): downloads the APK and installs
 * it. The task id and the running version are kept first, so that the started new version reports
 * the result (TVAd_MainActivity.reportVersion); a failure is reported at once.
 */
public class ApkDownloadRunnable implements Runnable {

    private final CommandMessage msg;

    public ApkDownloadRunnable(CommandMessage msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        String teids = "";
        try {
            JSONObject json = new JSONObject(msg.getMessage());
            teids = json.optString("teids");
            File apk = new File(BaseApplication.appContext.getCacheDir(), "LTvAdver.apk");
            download(json.getString("url"), apk);
            if (ApkUtils.isApkUpgradable(BaseApplication.appContext, apk.getAbsolutePath())) {
                int versionCode = BaseApplication.appContext.getPackageManager()
                        .getPackageInfo(BaseApplication.appContext.getPackageName(), 0).versionCode;
                SettingsStore.getInstance().saveUpgradeInfo(true, teids, String.valueOf(versionCode));
                if (PlatformManager.getInstance().installApp(apk.getAbsolutePath())) {
                    return;
                }
                SettingsStore.getInstance().saveUpgradeInfo(false, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackManager.getInstance().sendAdvertResult("0", "702", teids);
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            connection.disconnect();
        }
    }
}
