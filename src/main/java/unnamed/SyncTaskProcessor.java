/*
 * Carries out commands routed by message type: saving or reloading scroll messages, showing a
 * message or program immediately, switching main-screen checking, binding the terminal, logging
 * out, storing an authorization code and reporting installed apps. Most branches acknowledge
 * through msg.getDispatcher().onResult(true, type, result); types without a case are ignored and
 * receive no reply.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrolia.BaseApplication;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.bean.InstalledPackageBean;
import com.welrolia.local.utils.App;
import com.welrolia.server.entity.SendAppList;
import com.welrolia.showProgramView.ShowProgramActivity;
import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTaskProcessor extends BaseCommandHandler {

    @Override
    public void onMessage(CommandMessage msg) {
        LogUtils.debug("Sync Execute processTask msg :" + msg.getMessage());
        // Type 1 clears stored messages before taking the same path as type 24.
        switch (msg.getMsgType()) {
            case 24:
                saveMessage(msg);
                break;
            case 1:
                clearAndSave(msg);
                break;
            case 63:
                setAuthorization(msg.getMessage());
                break;
            case 38:
                setAdverVisibility(msg);
                break;
            case 37:
                bindOffice(msg);
                break;
            case 107:
                queryInstalledApps(msg);
                break;
            case 5:
                logoutAndClear(msg);
                break;
            case 78:
                playProgramNow(msg.getMessage());
                break;
            case 79:
                dispatchPlayNow(msg.getMessage());
                break;
        }
    }

    /**
     * 立即播放方案
     * @param programName 方案名称
     */
    private void playProgramNow(String programName){

        // When the program activity is already on top, the name is passed to renameProgram
        // together with the data directory and no activity is launched.
        if (isShowProgramActivityRunning()){
            PlayModuleManager.getInstance().renameProgram(DataCenterManager.getInstance().getDirPath(), programName);
        } else {
            // A set busyFlag means a launch is already under way, so this call waits rather than
            // starting a second activity.
            if (DownloadState.busyFlag.get()) {
                // i takes 0, 100, 200, 300 and 400, giving at most five 100 ms sleeps (about 500
                // ms) on the calling thread, ending early once the flag clears.
                for (int i = 0; DownloadState.busyFlag.get() && i < 500; i = i + 100) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 等待结束后再次检查是否已进入ShowProgramActivity
                if (isShowProgramActivityRunning()){
                    PlayModuleManager.getInstance().renameProgram(DataCenterManager.getInstance().getDirPath(), programName);
                }
            }else{
                // Setting the flag before startActivity sends a call arriving meanwhile into the
                // waiting branch.
                DownloadState.busyFlag.getAndSet(true);
                Intent intent = new Intent(App.context, ShowProgramActivity.class);
                intent.putExtra("PlayProperty", "immediately");
                intent.putExtra("PlayProgramName", programName);
                // NEW_TASK is needed because the activity is started from an application context
                // rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.context.startActivity(intent);
            }
        }
    }

    /**
     * 当前是否处于ShowProgramActivity
     */
    private boolean isShowProgramActivityRunning() {
        // The check compares against the fully qualified class name, so renaming or moving that
        // activity breaks it.
        return TopActivityHelper.getInstance(App.context).isTopActivity(
                "com.welrolia.showProgramView.ShowProgramActivity");
    }

    /**
     * 立刻播放滚动字幕
     */
    private void dispatchPlayNow(String messageId) {

        MessageDbManager messageDbManager = new MessageDbManager(App.context);
        // Messages must already be stored; an unknown id is only logged.
        MessageProperty messageProperty = messageDbManager.queryScrollMessageById(messageId);
        if (null != messageProperty) {
            SettingsStore.getInstance().setSettingFlag(messageId, false);
            MessagePlayController.getInstance().showMessage(messageProperty);
        }else {
            LogUtils.error("SyncExecutor", "the play now message is not exit, message id is " + messageId);
        }
    }

    /**
     * 清空数据库,保存消息
     */
    public void clearAndSave(CommandMessage msg) {
        MessageDbManager messageDbManager = new MessageDbManager(App.context);
        // Stored messages are cleared first, then the new one is saved and the list reloaded.
        messageDbManager.clearSaveMessages();
        saveMessage(msg);
    }

    /**
     * 保存消息到数据库,重载消息信息
     */
    public void saveMessage(CommandMessage msg) {
        String message = msg.getMessage();
        // getBytes uses the platform default charset to feed the XML parser.
        InputStream is = new ByteArrayInputStream(message.getBytes());
        // When parsing fails, nothing is saved and no acknowledgement is sent, but the reload
        // below still runs.
        MessageProperty messageProperty = ScheduleXmlParser.parseMessageProperty(is);
        if (messageProperty != null) {
            try {
                // fill in default id and name when missing
                if (TextUtils.isEmpty(messageProperty.getMessageId())) {
                    // A missing id or name falls back to "1" and "Message.xml" before saving.
                    messageProperty.setMessageId("1");
                }
                if (TextUtils.isEmpty(messageProperty.getMessageName())) {
                    messageProperty.setMessageName("Message.xml");
                }
                MessageDbManager dbManager = new MessageDbManager(App.context);
                dbManager.saveScrollMessage(messageProperty);
                is.close();
                msg.getDispatcher().onResult(true, msg.getMsgType(), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, so playback always picks up the current database contents.
        MessagePlayController.getInstance().reloadMessages();
    }

    /**
     * 设置主界面可视度
     */
    public void setAdverVisibility(CommandMessage msg) {
        String message = msg.getMessage();
        // 统一改变TVAD状态
        if ("1".equals(message)) {
            TVAd_MainActivity.restoreProgressState().setCheckSuspended(false);
            TVAd_MainActivity.restoreProgressState().startCheckTask(0);
        } else if ("2".equals(message)) {
            EventBus.getDefault().post(new ExitEvent());
            TVAd_MainActivity.restoreProgressState().setCheckSuspended(true);
        }
        msg.getDispatcher().onResult(true, msg.getMsgType(), null);
    }

    /**
     * 绑定或者解绑终端
     */
    public void bindOffice(CommandMessage msg) {
        String message = msg.getMessage();

        // A null message, or the JSON error below, returns without saving or acknowledging.
        if (message != null) {
            String state = "";
            String name = "";
            String officeId = "";
            try {
                JSONObject jsonObject = new JSONObject(message);
                state = jsonObject.optString("state");
                name = jsonObject.optString("name");
                officeId = jsonObject.optString("officeid");
                LogUtils.debug("state = " + state + " name = " + name + " officeid = " + officeId);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Either condition unbinds: state "1" with officeid "0001" still stores isbind "0".
            boolean unbind = "0".equals(state) || "0001".equals(officeId);
            DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
            settings.setIsbind(unbind ? "0" : "1");
            // The name and organisation id are saved even when unbinding.
            settings.setName(name);
            settings.setDevOrgaid(officeId);
            DataCenterManager.getInstance().saveSettings(settings);
            // set the display name
            TopActivityHelper.broadcastDisplayName(BaseApplication.context, name);
            Message msgs = new Message();
            msgs.what = 60;
            // Message 60 reaches the main activity only when its handler exists; the
            // acknowledgement is sent either way.
            if (null != TVAd_MainActivity.getHandler()) {
                TVAd_MainActivity.getHandler().sendMessage(msgs);
            }
            msg.getDispatcher().onResult(true, msg.getMsgType(), null);
        }
    }


    /**
     * 注销，清空数据
     */
    public void logoutAndClear(CommandMessage msg) {
        // The exit event goes out before programs, terminal data and stored messages are removed,
        // and the acknowledgement comes last.
        EventBus.getDefault().post(new ExitEvent());
        DownloadManager.getInstance().removeAllPrograms();
        TerminalMonitorUtil.getInstance(App.context).deleteTerminalData();
        MessageDbManager dbManager = new MessageDbManager(App.context);
        dbManager.clearSaveMessages();
        msg.getDispatcher().onResult(true, msg.getMsgType(), null);
    }

    /**
     * 授权码补发
     */
    private void setAuthorization(String message) {
        if (message != null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // getString throws when a key is missing, so both keys are required; on failure
                // nothing is stored or disconnected.
                String terminalId = jsonObject.getString("terminalId");
                String authorization = jsonObject.getString("authorizationCode");
                AuthCodeUtils.setAuthId(authorization);
                // The connection is dropped after the new code is stored; this command sends no
                // acknowledgement.
                ApmManager.getInstance().disconnect();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询安装的应用列表
     */
    private void queryInstalledApps(CommandMessage msg) {
        try {
            String message = msg.getMessage();
            // If the message isn't valid JSON, no reply is sent; a missing queryId only leaves it
            // empty and the reply still goes out.
            JSONObject jsonObject = new JSONObject(message);
            String queryId = "";
            try {
                queryId = jsonObject.getString("queryId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendAppList sendAppList = new SendAppList();
            sendAppList.queryId = queryId;
            sendAppList.appList = new ArrayList<>();
            List<InstalledPackageBean> installedApps = ApkUtils.getInstalledUserApps(BaseApplication.context);
            for (InstalledPackageBean app : installedApps) {
                // Two package names are left out of the reported list.
                if("com.welrolia.adver".equals(app.appPackage) || "com.jaldeza.xbh.xbhlauncher.presentation".equals(app.appPackage))
                    continue;
                sendAppList.appList.add(app);
            }
            CmdResult cmdResult = new CmdResult();
            cmdResult.setContent(new Gson().toJson(sendAppList));
            // The reply is typed 107 and carries the Gson JSON of the query id and the app list.
            cmdResult.setMsgType(107);
            msg.getDispatcher().onResult(true, msg.getMsgType(), cmdResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
