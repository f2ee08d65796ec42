/*
 * Coordinates playback from a USB drive. It decides whether and how to open the USB player
 * activity, keeps flags and a numeric state that govern how that activity is closed, applies a
 * server address and organisation id read from a properties file on the drive, and moves program
 * storage to external storage. One instance is shared through getInstance. finishUsbActivity reads
 * finishPending and overGoShow, then resets overGoShow and the state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welrolia.BaseApplication;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.usbActivity.MySurface;
import com.welrolia.usbActivity.Usb_Ania_activity;
import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.datacenter.bean.PathEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class UsbHelper {

    private String TAG = "UsbUtil";

    private static UsbHelper instance;

    private Boolean programActive = false;
    public void markProgramActive()
    {
        this.programActive=true;
    }
    public void markProgramInactive()
    {
        this.programActive=false;
    }
    public Boolean isProgramActive()
    {
        if(this.programActive) return true;
        return false;
    }

    //标志是否有待结束的活动
    private Boolean finishPending = false;
    public void markFinishPending(){this.finishPending=true;}
    public void clearFinishPending(){this.finishPending=false;}

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static UsbHelper getInstance() {
        if (null == instance) {
            instance = new UsbHelper();
        }
        return instance;
    }

    public void launchUsbActivity(Activity srcActivity, Context context, String rootDir) {
        File[] files = {new File(rootDir, "LProgram"), new File(rootDir, "LTvAdver.apk")};
        // Nothing is launched unless the drive root holds an LProgram entry or LTvAdver.apk.
        if (!files[0].exists() && !files[1].exists()) {
            return;
        }
        // 判断当前运行的程序
        String currentPkg = TopActivityHelper.getInstance(context).getTopActivityClassName(context);
        // The top activity's class name is compared with the caller's class. When the caller is in
        // front, the player opens over it directly. While an OTA or local update screen, or any
        // class of the autotest package, is in front, nothing is started.
        if(currentPkg.equals(srcActivity.getClass().getName())) {
            // 当前是Ania播放，跳转启动一次
            Intent it = new Intent();
            it.setClass(srcActivity, Usb_Ania_activity.class);
            srcActivity.startActivity(it);
        }
        else if(currentPkg.equals(this.otaUpdateActivity) ||
                currentPkg.equals(this.localUpdateActivity) ||
                currentPkg.contains(this.autoTestPackage))
        {
            // 升级时候不要播
            return;
        }
        else {
            // 不是播放，跳转到ANIA后再打开USB播放
            Intent intent = new Intent();
            // When some other screen is in front, the main player is started by action and tagged
            // StartFrom=USB, then the USB player is opened. NEW_TASK lets a non-Activity context
            // start it.
            intent.setAction(this.tvAdverAction); //播放
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString(this.startFromKey,this.startFromValue);//标志位，播放结束后后台返回
            intent.putExtras(bundle);
            context.startActivity(intent); // 启动老广读取的USB
            Intent it = new Intent();
            it.setClass(srcActivity, Usb_Ania_activity.class);
            srcActivity.startActivity(it);
        }
    }

    /**
     * Field initialisers run at construction, before any method call, so launchUsbActivity can use
     * these even though they are declared below it.
     */
    private String otaUpdateActivity = "com.jaldeza.ota.OtaUpdateActivity"; //OTA activity
    private String localUpdateActivity = "com.jaldeza.ota.LocalUpdateActivity"; //本地升级activity
    private String autoTestPackage = "com.jaldeza.autotest"; //自动测试

    private String tvAdverAction = "com.jaldeza.android.intent.action.TV_ADVER"; //播放
    private String startFromKey = "StartFrom";
    private String startFromValue = "USB";

    private String lgcsDir = "lgcs";
    private String serverConfigFile="serverconfig.txt";

    // USB播放控制的返回键
    private Boolean overGoShow = false;
    public void markOverGoShow(){this.overGoShow=true;}
    public void clearOverGoShow(){this.overGoShow=false;}

    /**
     * The current state lives in stateUnset itself. setState overwrites it, getState returns it,
     * and finishUsbActivity puts it back to -1. The other four fields are values to compare
     * against.
     */
    public int stateUnset = -1;
    public int stateInitial = 0;
    public int stateRunning  =1;
    public int statePaused = 2;
    public int stateDone = 3;

    public void setState(int state)
    {
        this.stateUnset=state;
    }
    public int getState()
    {
        return this.stateUnset;
    }

    /*
     * 当ANIA播放结束后清除标识，结束USB控制所有播放
     * */
    public void finishUsbActivity() {
        //同样根据USB活动状态来分别处理
        if(this.finishPending)
        {
            // A pending finish takes priority: the surface loop flag is cleared, the player is
            // finished, and the overGoShow check below is skipped.
            Log.w(TAG,"USBNotProgramAndFinishActivity = false  ");
            clearFinishPending();
            MySurface.running = false;
            Usb_Ania_activity.instance.finish();
            clearOverGoShow();
            this.stateUnset = -1;//上一次状态复位
            return;
        }
        Log.w(TAG,"USB_ANIA_OVER_GOSHOW =  "+this.overGoShow);
        // With overGoShow set, the player stays open for this call. Either way the flag and the
        // state are cleared afterwards, so the next call finishes the player unless overGoShow is
        // set again.
        if(!this.overGoShow)
        {
            MySurface.running = false;
            if(Usb_Ania_activity.instance != null) {
                Usb_Ania_activity.instance.finish();
                // 被动返回，直接结束
            }
        }
        this.overGoShow=false;
        this.stateUnset=-1; //上一次状态复位
    }

    /**
     * Returns false without touching any settings if the lgcs folder or its serverconfig.txt is
     * missing under the drive root.
     */
    public boolean loadServerConfig(String usbDir){
        if (!new File(usbDir,lgcsDir).exists()) {
            Log.d(TAG,lgcsDir+" not find");
            return false;
        }
        if (!new File(usbDir+File.separator+lgcsDir,serverConfigFile).exists()) {
            Log.d(TAG,serverConfigFile+" not find");
            return false;
        }
        boolean bModify = false;
        Properties config = new Properties();
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(usbDir+File.separator+lgcsDir+File.separator+serverConfigFile);
            // Properties.load reads key=value lines. A read error is only printed, so processing
            // continues with whatever keys were loaded, possibly none, and a missing key becomes
            // "".
            config.load(ins);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "config:"+config);
        String server = "";
        if (config.getProperty("server") != null) {
            server = config.getProperty("server");
        }
        String oid ="";
        if (config.getProperty("oid") != null) {
            oid = config.getProperty("oid");
        }
        Log.d(TAG,"server is "+server+" oid is "+oid);
        // Both overrides are set on every call that gets this far, even to empty strings. The
        // stored settings change only for non-empty values that differ from the saved ones.
        DataCenterManager.getInstance().setDomainOverride(server);
        DataCenterManager.getInstance().setOidOverride(oid);
        DataBaseSettings sett = DataCenterManager.getInstance().getSettings();
        if (!TextUtils.isEmpty(server) && !TextUtils.equals(sett.getIp(), server)){
            sett.setIp(server);
            bModify = true;
        }
        if (!TextUtils.isEmpty(oid) && !TextUtils.equals(sett.getDevOrgaid(), oid)){
            // An oid of "0001" marks the device unbound (isbind "0"); any other oid marks it bound
            // ("1").
            int iMute = "0001".equals(oid)?0:1;//0001说明没绑定，或者说后台指定的oid为0解绑
            sett.setDevOrgaid(oid);
            sett.setIsbind(String.valueOf(iMute));
            bModify = true;
        }
        // Only when something changed are the settings saved and message 60 sent to the main
        // screen's handler, and only if that handler exists. The return value reports whether
        // anything changed.
        if (bModify) {
            DataCenterManager.getInstance().saveSettings(sett);
            Message message = new Message();
            message.what = 60;
            // the USB receiver loads the config even while the main screen is not up
            if (TVAd_MainActivity.getHandler() != null) {
                TVAd_MainActivity.getHandler().sendMessage(message);
            }
        }
        return bModify;

    }

    //使用外置存储
    public static void switchStorageToExternal(){
        //切换目录
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        String oldPath = DataCenterManager.getInstance().getDirPath();

        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String nowPath = (externalPath+"/Android/data/com.welrolia.adver/Program");
        // If the data center manager already uses the external Program folder, nothing is saved or
        // rebuilt.
        if (TextUtils.equals(nowPath, oldPath)) return; //已经是外部的目录了，就不需要切换了
        LogUtils.debug(externalPath);
        // The stored path is the storage root. setStoragePaths appends the app's data Program path
        // to it.
        settings.setPath(externalPath);
        settings.setPathIndex(0);
        DataCenterManager.getInstance().saveSettings(settings);
        //切换目录,设置数据管理中心的路径
        setStoragePaths(settings.getPath());
        String newPath =  DataCenterManager.getInstance().getDirPath();
        //若目录发生改变，则重新构建FileList
        if (!TextUtils.equals(oldPath, newPath)) {
            PlayModuleManager.getInstance().refreshProgramList(newPath);
        }
    }

    /**
     * 写入分类目录
     */
    private static void setStoragePaths(String storageDir) {
        String dirPath = storageDir + "/Android/data/com.welrolia.adver/Program";
        // A null storageDir first yields a "null/..." string, but TextUtils.isEmpty treats null as
        // empty. So both null and "" fall back to the Program folder inside the app's internal
        // files directory.
        if (TextUtils.isEmpty(storageDir)) {
            dirPath = BaseApplication.instance.getFilesDir().getAbsolutePath() + "/Program";
            LogUtils.info("切换目录失败");
        }
        // Every category folder hangs off the same base folder, and the whole set is stored as one
        // entity.
        PathEntity pathEntity = new PathEntity();
        pathEntity.setDirPath(dirPath); //设置数据管理中心的路径
        pathEntity.setNormalPath(dirPath + "/NormalProject");
        pathEntity.setEmergentPath(dirPath + "/EmergentProject");
        pathEntity.setMessagePath(dirPath + "/MessageProject");
        pathEntity.setOnlyOwnPath(dirPath + "/OnlyOwnProject");
        pathEntity.setShimPath(dirPath + "/ShimProject");
        pathEntity.setPlanPath(dirPath + "/PlanProject");
        pathEntity.setPlayLogPath(dirPath + "/PlayLog");
        pathEntity.setDualPath(dirPath + "/DualProject");
        DataCenterManager.getInstance().savePathEntity(pathEntity);
    }

}
