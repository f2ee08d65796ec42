/*
 * Looks through caller-supplied directories for a server configuration file and an upgrade
 * package, and acts on what it finds. updateServerConfig reads IP and NAME from each ServerIp.txt,
 * saves them in the shared settings, broadcasts a changed name and queues a release call on
 * BackgroundRunner. checkForUpdate compares the first LTvAdver.apk it finds with the installed
 * app's versionCode and records the outcome in UpdateState.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welrolia.adver.TVAd_MainActivity;
import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class AppUpdater {
    private android.content.Context context;
    private String upgradeDirName = "UpgradeApp";
    private String apkFileName = "LTvAdver.apk";
    private String serverIpFileName = "ServerIp.txt";
    private String appDirName = "LTvAdver";
    private String installedApkName = "LTvAdver.apk";

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Checks the directories in list order and returns the first match; an empty list or no match
     * gives null.
     */
    public String findApkFile(ArrayList<String> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            File file = new File(arrayList.get(i), apkFileName);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Each directory holding ServerIp.txt is applied in turn, so the last one's values are the
     * ones left saved; result is never set, so the return is null.
     */
    public String updateServerConfig(ArrayList<String> arrayList) {
        String result = null;
        for (int i = 0; i < arrayList.size(); i++) {
            File file = new File(arrayList.get(i), serverIpFileName);
            if (file.exists()) {
                String IP = null;
                String NAME = null;
                // An absent key or an empty value leaves the variable null, and that null is still
                // written to the settings.
                if (this.readConfigValue(file.getAbsoluteFile(), "IP") != null) {
                    IP = this.readConfigValue(file.getAbsoluteFile(), "IP");
                }

                if (this.readConfigValue(file.getAbsoluteFile(), "NAME") != null) {
                    NAME = this.readConfigValue(file.getAbsoluteFile(), "NAME");
                }
                DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
                String oldName = settings.getName();
                settings.setIp(IP);
                settings.setName(NAME);
                DataCenterManager.getInstance().saveSettings(settings);
                TVAd_MainActivity.restoreProgressState().startCheckTask(60);

                // 名字已改变时发送广播
                if (!TextUtils.equals(oldName, NAME)) {
                    // TextUtils.equals treats two nulls as equal, so only a real change of name is
                    // broadcast.
                    TopActivityHelper.broadcastDisplayName(this.context, NAME);
                }

                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 服务器配置完毕，在后台线程中通知
                BackgroundRunner.execute( () -> {
                    // This is not run if BackgroundRunner's worker thread from an earlier call is
                    // still alive.
                    notifyServerChanged();
                });
            }
        }
        return result;
    }

    private static void notifyServerChanged() {
        ApmManager.getInstance().release();
    }

    /**
     * Returns the text after the first colon of the last matching line among the first 100 lines.
     * For example, a line NAME:Hall with key NAME gives Hall, untrimmed.
     */
    private String readConfigValue(File configFile, String value) {
        String IpStr = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        int i = 100;
        try {
            fileReader = new FileReader(configFile);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String nextLine = bufferedReader.readLine();
                // The counter reaches -1 on the 101st line, which ends the loop.
                if (nextLine == null || (i = i - 1) < 0) {
                    break;
                } else if (nextLine.contains(value)) {
                    int index = nextLine.indexOf(":");
                    // The prefix check rejects lines like XIP:1 for key IP, which contains alone
                    // would accept.
                    if (index >= 0 && nextLine.substring(0, index).equals(value)) {
                        String text = nextLine.substring(index + 1);
                        if (text != null && !text.equals("")) {
                            IpStr = text;
                        }
                    }
                }
            }
            return IpStr;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return IpStr;
    }


    public Boolean checkForUpdate(ArrayList<String> arrayList) {
        String apkPath = this.findApkFile(arrayList);
        if (apkPath == null || !this.checkApkVersion(apkPath)) {
            return false;
        }
        UpdateState.getInstance().markPending();
        return true;
    }

    /**
     * Returns false only for a missing file or an unparseable archive. Otherwise it records how
     * the versionCodes compare; for example, archive 12 against installed 10 gives STATE_NEWER.
     */
    private boolean checkApkVersion(String apkPath) {
        File apkFile = new File(apkPath);

        int localVersion = 0;
        if (!apkFile.exists()) {
            return false;
        }

        try {
            // If this lookup fails, localVersion stays 0.
            localVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PackageInfo packageInfo2 = this.context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo2 == null) {
            return false;
        }
        // 比较安装包与本地app的版本号
        if (packageInfo2.versionCode == localVersion) {
            UpdateState.getInstance().setCurrentState(UpdateState.STATE_SAME);
            return true;
        } else if (packageInfo2.versionCode > localVersion) {
            UpdateState.getInstance().setCurrentState(UpdateState.STATE_NEWER);
            return true;
        } else {
            UpdateState.getInstance().setCurrentState(UpdateState.STATE_OLDER);
            return true;
        }
    }


    /**
     * 将已经安装的apk清除
     */
    public void deleteApkFile() {
        // A fixed path under the DataCenterManager directory, unrelated to the directories
        // searched above.
        String filepath = DataCenterManager.getInstance().getDirPath() + "/" + appDirName + "/" + installedApkName;
        FileUtils.deleteTree(new File(filepath));
    }
}
