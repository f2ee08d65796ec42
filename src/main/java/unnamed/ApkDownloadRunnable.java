package unnamed;

import com.welrolia.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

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

    /**
     * Through the app's HTTP client (HttpUtils), on this thread: the upgrade keeps
     * DeferredExecutorHandler's one thread.
     */
    private static void download(String url, File file) throws IOException {
        try (Response response = HttpUtils.newRequestBuilder().url(url).build().execute(null).execute();
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
    }
}
