/*
 * Carries out terminal commands directly in onMessage, one switch case per message type, on
 * whichever thread calls it. Most handlers read the message text, change device state through the
 * platform, data-center, database or location singletons, and then answer through the message's
 * dispatcher, often with a result type that differs from the request type. Settings changes and
 * group replies go out separately through ApmManager, as requests 74 and 106. Several helpers
 * serve both single commands and the batch setting: setPowerState, showProgram, setBrightness and
 * saveTerminalName.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrolia.BaseApplication;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.local.utils.App;
import com.welrolia.server.ForbidUtil;
import com.welrolia.server.entity.ApmSettingEntity;
import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalCommandHandler extends BaseCommandHandler {

    @Override
    public void onMessage(CommandMessage msg) {
        // Every case runs synchronously here; types with no case reach default and are ignored
        // without a reply.
        int type = msg.getMsgType();
        switch (type) {
            // Types 21 and 39 both hand the raw message to the download manager's program list;
            // nothing is sent back to the server here.
            case 21:
            case 39:
                //保存节目包，准备进行下载
                DownloadManager.getInstance().addProgram(msg.getMessage());
                break;
            case 34://更新终端名称
                renameTerminal(msg);
                break;
            case 20://设置定时
                setTimeSchedule(msg);
                break;
            case 35:
                //展示节目
                showProgram(msg.getMessage());
                break;
            case 36://发送终端状态
                reportTerminalStatus(msg);
                break;
            case 11://对时
                setSystemTime(msg.getMessage());
                break;
            case 8://重启
                markReboot();
                break;
            // 51 locks the screen and 52 unlocks it through setPowerState; a batch state field
            // reaches the same method.
            case 51:
                setPowerState(true);
                break;
            case 52:
                setPowerState(false);
                break;
            case 14: //设置亮度
                setBrightness(msg.getMessage());
                break;
            case 16://发送播放日志
                sendPlayLog(msg);
                break;
            case 26: // 设置音量
                setSound(msg);
                break;
            case 17://唤醒
                wakeUp();
                break;
            case 7://休眠
                // Power status 2 is also what sendSleepMode reads as sleeping, and what a batch
                // power value of '0' sets.
                PlatformManager.getInstance().setPowerStatus(2);
                break;
            case 18:
                // Status 4 matches a batch power value of '1', which additionally restarts the
                // main activity's check task.
                PlatformManager.getInstance().setPowerStatus(4);
                break;
            case 62:
                clearPrograms(msg);
                break;
            case 23: //绑定状态
                setBindState(msg);
                break;
            case 12:
                setTerminalPower(msg);
                break;
            case 15:
                setTerminalPort(msg);
                break;
            case 33:
                sendCaptureSet(msg);
                break;
            case 29:
                sendProgramList(msg);
                break;
            case 19:
                sendSleepMode(msg);
                break;
            case 48:
                sendMessageList(msg);
                break;
            case 69:
                LogUtils.warn("dealPlayStatistics type is:"+type);
                startPlayStatistics();
                break;
            case 74://批量设置
                applyBatchSetting(msg);
                break;
            case 76://单个设置项
                applySettingsMap(msg);
                break;
            case 103:
                setLocationPeriod(msg);
                break;
            case 49:
                handleReset(msg);
                break;
            case 104:
                handleGroupAction(msg);
                break;
            case 105:
                saveGroupInfo(msg);
                break;
            case 106:
                replyGroupQuery(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Answers a group query on request 106 with the group id, the asked name and this terminal's
     * host id, plus one extra field chosen by the ask value.
     */
    private void replyGroupQuery(CommandMessage job) {
        String message = job.getMessage();
        // An empty message sends no reply at all.
        if (message.isEmpty()) {
            return;
        }
        String answer = null;
        String groupId = null;
        // If the JSON fails to parse, groupId and answer stay null; org.json's put with a null
        // value removes the key, so the reply then carries only terminalId.
        try {
            JSONObject jsonObject = new JSONObject(message);
            groupId = jsonObject.optString("groupId");
            answer = jsonObject.optString("ask");
        } catch (Exception e) {// json处理异常
            e.printStackTrace();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("answer", answer);

            //回复id
            json.put("terminalId", SyncHostManager.getInstance().getInfo().getHostTerminalId());

            // The ask value picks one extra field; any other value, including an absent one, sends
            // just the ids.
            if (TextUtils.equals(answer, "networkingMode")) {
                json.put("networkingMode", SyncHostManager.getInstance().getInfo().getNetworkingMode());
            } else if (TextUtils.equals(answer, "program")) {
                // the program list, each with its play state as in command 29: 0 playing, 1 not
                JSONArray programArray = new JSONArray();
                for (File folder : FileUtils.getProgramFolders(App.appContext)) {
                    JSONObject jsonFile = new JSONObject();
                    jsonFile.put("name", folder.getName());
                    jsonFile.put("state", PlayModuleManager.getInstance().isProgramActive(folder.getName()) ? "0" : "1");
                    programArray.put(jsonFile);
                }
                json.put("program", programArray);
            } else if (TextUtils.equals(answer, "connectState")) {
                // Reported as connected if any one of the three links is alive.
                boolean state = SyncHostManager.getInstance().getInfo().isMultiAlive()
                        || SyncHostManager.getInstance().getInfo().isBroadAlive()
                        || SyncHostManager.getInstance().getInfo().isSingleAlive();
                json.put("connectState", state);
            }
        } catch (JSONException e) {// json处理异常
            e.printStackTrace();
        }
        // Sent on every path past the empty check, through ApmManager rather than the dispatcher.
        ApmManager.getInstance().sendRequest(106, json.toString());
    }

    /**
     * Stores one group value under the answer name as its key. The value is read from the field of
     * the same name, except for sonDeviceList, whose value comes from sonDevice. Unknown answers
     * and bad JSON store nothing.
     */
    private void saveGroupInfo(CommandMessage job) {
        String message = job.getMessage();
        if (message.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            jsonObject.optString("groupId");
            String answer = jsonObject.optString("answer");
            if (answer.isEmpty()) {
                return;
            }
            if (TextUtils.equals(answer, "sonDeviceList")) {
                String sonIds = jsonObject.optString("sonDevice");
                ApmManager.getInstance().saveGroupValue(answer, sonIds);
            } else if (TextUtils.equals(answer, "groupInfo")) {
                String groupInfo = jsonObject.optString("groupInfo");
                ApmManager.getInstance().saveGroupValue(answer, groupInfo);
            } else if(TextUtils.equals(answer, "mainDevice")){
                String mainDevice = jsonObject.optString("mainDevice");
                ApmManager.getInstance().saveGroupValue(answer, mainDevice);
            }
        } catch (Exception e) {// json处理异常
            e.printStackTrace();
        }
    }

    /**
     * Needs both mainDevice and groupInfo to be non-empty. groupInfo is itself a JSON string whose
     * action field decides what happens: gather clears old records and then starts the group with
     * the raw groupInfo text, dissolve only clears them, and any other action is ignored.
     */
    private void handleGroupAction(CommandMessage job) {
        String message = job.getMessage();
        if (message.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String mainDevice = jsonObject.optString("mainDevice");
            String groupInfo = jsonObject.optString("groupInfo");
            if (mainDevice.isEmpty() || groupInfo.isEmpty()){
                return;
            }
            JSONObject groupJsonObject = new JSONObject(groupInfo);
            String action = groupJsonObject.optString("action");
            if (TextUtils.equals(action, "gather")) {
                ApmManager.getInstance().stopRecord();//新组建的组，清除旧数据重新记录
                ApmManager.getInstance().startGroup(groupInfo, mainDevice);
            } else if(TextUtils.equals(action, "dissolve")){
                ApmManager.getInstance().stopRecord();//解散组，清除记录的内容
            }
        } catch (Exception e) {// json处理异常
            e.printStackTrace();
        }
    }

    /**
     * 上报系统状态
     *
     * @param msg
     */
    private void reportTerminalStatus(CommandMessage msg) {
        // The name stays empty when no settings are loaded.
        String terminalName = "";
        if (DataCenterManager.getInstance().getSettings() != null){
            terminalName = DataCenterManager.getInstance().getSettings().getName();//终端名称
        }
        //设备显示方向
        int ret = ScreenUtil.isLandscape() ? 0 : 1;//0 横向，1 竖向

        // The state is 1 only while ShowProgramActivity is on top; any other top activity reports
        // 2.
        int playState = TopActivityHelper.getInstance(App.appContext).getTopActivityName().equals("ShowProgramActivity") ? 1 : 2;// 1 播放中, 2 未播放
        // The version field carries the device id from ApmManager.
        String version = ApmManager.getInstance().getDeviceId();

        // 终端存储空间
        String size = String.valueOf(StorageInfo.getInstance().getAvailableStorage() / LimitConstants.MAX_SIZE);

        // size is the available storage divided by LimitConstants.MAX_SIZE and turned into text;
        // beginTime, endTime and timeWork are fixed values.
        JSONObject json = new JSONObject();
        try {
            json.put("name", terminalName);
            json.put("ret", ret);
            json.put("beginTime", "00:00");// 开始时间
            json.put("endTime", "23:59");// 结束时间
            json.put("timeWork", 1);
            json.put("state", playState);
            json.put("version", version);
            json.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Answers the type 36 request with result type 30.
        CmdResult result = new CmdResult();
        result.setContent(json.toString());
        result.setMsgType(30);
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), result);
    }

    /**
     * 发送播放日志文件
     *
     * @param msg
     */
    public void sendPlayLog(CommandMessage msg) {
        String path = DataCenterManager.getInstance().getDirPath();
        File file = new File(path, "PlayLog.txt");
        // Answers only when PlayLog.txt exists in the data directory; otherwise no response is
        // sent.
        if (file.exists()) {
            CmdResult result = new CmdResult();
            result.setFile(file);
            result.setMsgType(11);
            msg.getDispatcher().sendResponse(true, msg.getMsgType(), result);
        }
    }

    /**
     * 终端端上从数据库查询插播Message并返回服务器
     *
     * @param msg
     */
    public void sendMessageList(CommandMessage msg) {
        //返回终端上插播Message
        MessageDbManager messageDbManager = new MessageDbManager(App.appContext);
        JSONArray jsonArray = new JSONArray();
        // Columns are read by position: 0 is the message id, 1 the content path and 2 the
        // position. A null cursor yields an empty array.
        Cursor cursor = messageDbManager.queryScrollMessageBriefs();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                String messageId = cursor.getString(0);
                String contentPath = cursor.getString(1);
                String position = cursor.getString(2);
                try {
                    json.put("messageid", messageId);
                    json.put("content", contentPath);
                    json.put("position", position);
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The cursor is closed once every row has been read.
            cursor.close();
        }

        // Answered as type 33, with [] when there are no rows.
        CmdResult result = new CmdResult();
        result.setContent(jsonArray.toString());
        result.setMsgType(33);
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), result);
    }

    /**
     * 终端端返回休眠状态 0非睡眠1睡眠
     */
    public void sendSleepMode(CommandMessage msg) {
        int openState = 0;
        // Only power status 2 counts as sleep; every other status reports 0.
        boolean isSleepMode = PlatformManager.getInstance().getPowerStatus() == 2;
        LogUtils.debug("isSleepMode = " + isSleepMode);
        if (isSleepMode) {
            openState = 1;
        }
        String openStateStr = String.valueOf(openState);
        CmdResult result = new CmdResult();
        result.setContent(openStateStr);
        result.setMsgType(19);
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), result);
    }

    /**
     * 设置定时截图
     *
     * @param msg
     */
    public void setTimeSchedule(CommandMessage msg) {
        // Times arrive as a '*'-separated list of HH:mm entries. The position of each entry is the
        // alarm slot it uses.
        String time1 = msg.getMessage();
        String[] times = time1.split("\\*");
        if (times.length > 0) {
            String time = times[0];
            LogUtils.debug("time = " + time);
        }

        // 日程的截图，重新设置
        MessageDbManager dbManager = new MessageDbManager(App.appContext);
        // Every slot recorded before is first cancelled by index and the table is cleared, so the
        // new list fully replaces the old one.
        String[] list = dbManager.queryTimeCaptures();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                AlarmScheduler2.getInstance().setCaptureAlarm(App.appContext, 0, 0, i, false);
            }
        }
        dbManager.clearTimeCaptures();
        // An empty message stops after clearing, which leaves every capture alarm off and sends no
        // response.
        if ("".equals(time1)) {
            return;
        }
        dbManager.insertTimeCaptures(times);
        dbManager.close2();

        // The current time is read once, before the loop, and each entry is compared with it in
        // minutes since midnight.
        int hour = DateUtil.getHour();
        int minute = DateUtil.getMinute();
        for (int i = 0; i < times.length; i++) {
            String time = times[i];
            if(TextUtils.isEmpty(time)){
                AlarmScheduler2.getInstance().setCaptureAlarm(App.appContext, 0, 0, i, false);
                continue;
            }
            // A missing or empty hour or minute part counts as 0, so '8' becomes 08:00 and ':30'
            // becomes 00:30. A non-numeric part cancels that slot.
            String t[] = time.split(":");
            int hours;
            int minuts;
            try {
                if (t.length < 1 || TextUtils.isEmpty(t[0])) {
                    hours = 0;
                } else {
                    hours = Integer.parseInt(t[0]);
                }
                if (t.length < 2 || TextUtils.isEmpty(t[1])) {
                    minuts = 0;
                } else {
                    minuts = Integer.parseInt(t[1]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                AlarmScheduler2.getInstance().setCaptureAlarm(App.appContext, 0, 0, i, false);
                continue;
            }
            // hour和minute分钟
            int oldTime = hour * 60 + minute;
            int newTime = hours * 60 + minuts;
            if (newTime > oldTime) {
                // 未到截图时间，进行设置alarm
                AlarmScheduler2.getInstance().setCaptureAlarm(App.appContext, hours, minuts, i, true); // 新增日程截图
            }

        }
        // The response is sent only after every entry has been processed.
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }

    private void handleReset(CommandMessage msg) {
        // Restarts location with the fixed argument -102 rather than a stored period, then
        // acknowledges.
        LocationHelper.getInstance().startLocation(App.appContext, -102);
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }


    private void setLocationPeriod(CommandMessage msg) {
        String message = msg.getMessage();
        // The raw text is stored first; an empty message starts location with 0, and '30' starts
        // it with 30.
        LocationPreferences.putLocationValue(App.appContext, "location_period", message);
        LocationHelper.getInstance().startLocation(App.appContext, message.equals("") ? 0 : Integer.parseInt(message));
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }

    /**
     * 删除并重建播放日志目录
     *
     * @param msg
     */
    private void clearPrograms(CommandMessage msg) {
        File programFileDir = new File(DataCenterManager.getInstance().getPlayLogPath());
        FileUtils.deleteTree(programFileDir);
        // The folder is recreated right after deletion, so the play log path exists again before
        // the acknowledgement.
        FileUtils.createFolder(DataCenterManager.getInstance().getPlayLogPath());
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }

    /**
     * 唤醒
     */
    private void wakeUp() {
        // ExitEvent is posted before the power status is set to 3; a batch power value of '2'
        // repeats these same two steps.
        EventBus.getDefault().post(new ExitEvent());
        PlatformManager.getInstance().setPowerStatus(3);
    }

    /**
     * 显示选中的节目
     */
    public void showProgram(String value) {
        // Sends what 10102 to the main activity handler when it exists and posts ExitEvent, then
        // passes value on as the screen rotation. applyBatchSetting calls this with its zero-based
        // rotate number.
        if (TVAd_MainActivity.getHandler() != null) {
            TVAd_MainActivity.getHandler().sendEmptyMessage(10102);
        }
        EventBus.getDefault().post(new ExitEvent());
        // 更改屏幕方向
        PlatformManager.getInstance().setRotation(value);
    }

    /**
     * 亮度设置功能代码
     *
     * @param value 0~100
     */
    public void setBrightness(String value) {
        try {
            // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0. Text that is
            // not an integer is logged and ignored.
            int brightness = Integer.parseInt(value);
            if (brightness > 100)
                brightness = 100;
            if (brightness < 0)
                brightness = 0;
            PlatformManager.getInstance().setBackLight(brightness);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * <终端下发绑定>
     *
     * @param msg
     */
    public void setBindState(CommandMessage msg) {
        String message = msg.getMessage(); //0001自由态
        int isbind; // 绑定
        // Only exactly '0001' gives isbind 0; any other value, null included, gives 1. The raw
        // message is also stored as the org id.
        if ("0001".equals(message))
            isbind = 0; // 自由态
        else {
            isbind = 1; // 绑定
        }

        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setIsbind(String.valueOf(isbind));
        settings.setDevOrgaid(message);
        DataCenterManager.getInstance().saveSettings(settings);

        // The main activity is notified with what 60 and arg1 0 only if its handler exists; the
        // response is sent either way.
        Message msg1 = new Message();
        msg1.what = 60;
        msg1.arg1 = 0;

        if (TVAd_MainActivity.getHandler() != null) {
            TVAd_MainActivity.getHandler().sendMessage(msg1);
        }

        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }


    public void applyBatchSetting(CommandMessage msg) {
        String msgObj = msg.getMessage();
        // An empty or missing body carries no setting, so the current settings are reported
        // instead and no response is sent.
        if (msgObj == null || msgObj.isEmpty()) {
            SettingsReporter.getInstance().reportSettings();
            return;
        }
        ApmSettingEntity mSettings = null;
        try {
            mSettings = new Gson().fromJson(msgObj, ApmSettingEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Unparseable JSON leaves mSettings null, so nothing is applied or acknowledged.
        if (mSettings == null) { // 非法错误信息
            return;
        }
        // Acknowledged before any field is applied. Each non-empty field is then handled on its
        // own, and empty fields are skipped.
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
        // Only the volume change is done while holding this handler's lock.
        synchronized (this) {
            if (!TextUtils.isEmpty(mSettings.getVolume())) {
                PlatformManager.getInstance().setVolume(mSettings.getVolume());
            }
        }
        if (!TextUtils.isEmpty(mSettings.getName())) {
            LogUtils.debug("dealWithBatchSetting Terminal name modify to " + mSettings.getName());
            saveTerminalName(mSettings.getName());
            // Reports the name read back from the settings after saving.
            sendSettingChange("name", DataCenterManager.getInstance().getSettings().getName());
        }
        if (!TextUtils.isEmpty(mSettings.getBrightness())) {
            LogUtils.warn("dealWithBatchSetting brightness:" + PlatformManager.getInstance().getBackLight());
            setBrightness(mSettings.getBrightness());
        }
        if (!TextUtils.isEmpty(mSettings.getTouch())) {
            // Only '0' disables touch; every other non-empty value enables it. The change is
            // reported only when the platform call succeeds.
            boolean touchControl = !"0".equals(mSettings.getTouch());
            boolean success = PlatformManager.getInstance().setTouchControl(touchControl);
            LogUtils.warn("dealWithBatchSetting TouchControl:" + touchControl + " system touch is:" + PlatformManager.getInstance().getTouchControl());
            if (success) {
                sendSettingChange("touch", mSettings.getTouch());
            }
        }
        if (!TextUtils.isEmpty(mSettings.getPassword())) {
            LogUtils.warn("dealWithBatchSetting Password changed");
            String pwdTemp;
            // '0' clears the password, so an empty string is saved and posted, but the report
            // still sends '0'.
            if ("0".equals(mSettings.getPassword()))
                pwdTemp = "";
            else
                pwdTemp = mSettings.getPassword();
            PwdGuardHelper.getInstance().savePassword(pwdTemp);
            EventBus.getDefault().post(new TextHolder(pwdTemp));
            sendSettingChange("password", mSettings.getPassword());
        }
        if (!TextUtils.isEmpty(mSettings.getState())) {
            // State '0' means locked and calls setPowerState(true). The report reads the stored
            // flag back, so locking reports '0' and unlocking reports '1'.
            boolean forbid = "0".equals(mSettings.getState());
            setPowerState(forbid);
            String powerState = SettingsStore.getInstance().getBatchFlag("stateKey") ?
                    "0" : "1";// 1 可操作状态 0 锁定状态
            sendSettingChange("state", powerState);
        }
        if (!TextUtils.isEmpty(mSettings.getAppGuardian())) {
            // The value '5' leaves app guarding unchanged and unreported. Other values are
            // applied, and the platform's resulting value is then reported.
            if (!"5".equals(mSettings.getAppGuardian())) {
                PlatformManager.getInstance().setProtectedApp(mSettings.getAppGuardian());
                sendSwitchState(0);
            }
        }
        if (!TextUtils.isEmpty(mSettings.getBootUp())) {
            // Same rule for boot-up: '5' is skipped, and other values are applied and reported
            // through sendSwitchState(1).
            if (!"5".equals(mSettings.getBootUp())) {
                PlatformManager.getInstance().setBootUpApp(mSettings.getBootUp());
                sendSwitchState(1);
            }
        }
        if (!TextUtils.isEmpty(mSettings.getPosition())) {
            String position = mSettings.getPosition(); // 经度☀纬度☀地址
            // The position must hold at least three '☀'-separated parts: longitude, latitude and
            // address. Otherwise nothing is stored or reported.
            if (position.contains("☀")) {
                String temp[] = position.split("☀");
                if (temp.length >= 3) {
                    LogUtils.warn(temp[0] + " -- " + temp[1] + " -- " + temp[2]);
                    LocationPreferences.putLocationValue(App.appContext, "lontitude", "" + temp[0]);
                    LocationPreferences.putLocationValue(App.appContext, "latitude", "" + temp[1]);
                    LocationPreferences.putLocationValue(App.appContext, "address", temp[2]);
                    sendSettingChange("position", mSettings.getPosition());
                }
            }
        }
        if (!TextUtils.isEmpty(mSettings.getRotate())) {
            String supportReverse = "";
            String rotateTemp = mSettings.getRotate();
            // rotate is 'a' or 'a,b', both one-based. '2,3' gives rotate 1 for showProgram and
            // rotate2 2, which setRotation turns into 180 degrees. A non-numeric part stops the
            // rotation handling at that point.
            if (mSettings.getRotate().contains(",")) {
                rotateTemp = mSettings.getRotate().split(",")[0];
                supportReverse = mSettings.getRotate().split(",")[1];
            }
            try {
                int rotate = Integer.parseInt(rotateTemp) - 1;
                LogUtils.warn("dealWithBatchSetting rotate:" + rotate);
                if (!TextUtils.isEmpty(supportReverse)) {
                    int rotate2 = Integer.parseInt(supportReverse) - 1;
                    LogUtils.warn("dealWithBatchSetting rotate2:" + rotate2);
                    setRotation(rotate2);
                }
                showProgram(String.valueOf(rotate));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(mSettings.getPower())) {
            LogUtils.warn("dealWithBatchSetting Power:" + mSettings.getPower());
            // Power '0' and '1' set the same statuses as commands 7 and 18; '1' also unsuspends
            // and restarts the main activity's check task. '2' repeats wakeUp, and other values
            // are only logged.
            if ("0".equals(mSettings.getPower())) {
                PlatformManager.getInstance().setPowerStatus(2);
            } else if ("1".equals(mSettings.getPower())) {
                PlatformManager.getInstance().setPowerStatus(4);
                TVAd_MainActivity.restoreProgressState().setCheckSuspended(false);
                TVAd_MainActivity.restoreProgressState().startCheckTask(0);
            } else if ("2".equals(mSettings.getPower())) {
                EventBus.getDefault().post(new ExitEvent());
                PlatformManager.getInstance().setPowerStatus(3);
            }
        }
    }

    private void setRotation(int rotate) {
        // Enables the extended rotation property, then writes the angle as rotate times 90, so 1
        // gives 90 and 3 gives 270.
        SystemPropertyUtils.setSystemProperty("persist.extend.hwrotation.en", "1");// 屏幕扩展使能：0 关闭 1开启
        SystemPropertyUtils.setSystemProperty("persist.extend.hwrotation", String.valueOf(rotate * 90));// 旋转角度
    }

    /**
     * 上报当前修改状态
     *
     * @param extra
     */
    private void sendSettingChange(String type, String extra) {
        // Each change goes out on request 74 as a one-key JSON object, such as {"touch":"0"}.
        JSONObject json = new JSONObject();
        try {
            json.put(type, extra);
            ApmManager.getInstance().sendRequest(74, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报开关状态 0 应用守护，1 开机启动
     *
     * @param switchType
     */
    private void sendSwitchState(int switchType) {
        // Type 0 reports appGuardian and type 1 bootUp, each read back from the platform; any
        // other type sends nothing.
        JSONObject json = new JSONObject();
        if (switchType == 0) {
            try {
                json.put("appGuardian", String.valueOf(PlatformManager.getInstance().getProtectedApp()));
                ApmManager.getInstance().sendRequest(74, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (switchType == 1) {
            try {
                json.put("bootUp", String.valueOf(PlatformManager.getInstance().getBootUpApp()));
                ApmManager.getInstance().sendRequest(74, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置屏幕锁定和解锁状态
     * forbid：禁止操作状态
     *
     * @param forbid
     */
    private void setPowerState(boolean forbid) {
        // Locking posts ExitEvent and hides scrolling messages before the overlay is shown;
        // unlocking only removes the overlay.
        if (forbid) {
            EventBus.getDefault().post(new ExitEvent());
            MessagePlayController.getInstance().dismissMessages(true);//禁止滚动字幕
            // the overlay is a window: it is added and removed on the main thread
            new Handler(Looper.getMainLooper()).post(() -> ForbidUtil.showForbidView(TVAd_MainActivity.restoreProgressState())); //禁止屏幕接收触发事件
        } else {
            new Handler(Looper.getMainLooper()).post(() -> ForbidUtil.removeForbidview(TVAd_MainActivity.restoreProgressState()));
        }
        // The flag is stored in both cases, and it is what applyBatchSetting reads back to report
        // the state.
        SettingsStore.getInstance().setBatchFlag("stateKey", forbid);
    }

    /**
     * 设置终端名称
     *
     * @param msg
     */
    private void renameTerminal(CommandMessage msg) {
        // The name is saved before answering, and the stored name is then reported on request 74.
        saveTerminalName(msg.getMessage());
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
        sendSettingChange("name", DataCenterManager.getInstance().getSettings().getName());
    }

    private void saveTerminalName(String message) {
        // Writes the name to the message database and, when settings are loaded, to the in-memory
        // settings along with a display-name broadcast, then saves the settings.
        MessageDbManager dbManager = new MessageDbManager(App.appContext);
        dbManager.updateSettingName(message);
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        if (settings != null) {
            settings.setName(message);
            TopActivityHelper.broadcastDisplayName(BaseApplication.appContext, message);
        }
        DataCenterManager.getInstance().saveSettings(settings);
    }

    /**
     * 音量设置功能代码
     *
     * @param msg
     */
    public void setSound(CommandMessage msg) {
        String message = msg.getMessage();
        LogUtils.debug("dealWithSoundSetFromWeb msg:" + message);
        // Only a non-empty value is forwarded; the response is sent either way. setTerminalPort
        // and setTerminalPower follow the same pattern.
        if (message != null && !message.isEmpty()) {
            SettingsReporter.getInstance().sendVolumeSet(message);
        }
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }

    /**
     * 终端端口设置
     *
     * @param msg
     */
    public void setTerminalPort(CommandMessage msg) {
        String message = msg.getMessage();
        LogUtils.debug("dealWithTerminalPortSet msg:" + message);
        if (message != null && !message.isEmpty()) {
            SettingsReporter.getInstance().sendOnOffSet(message);
        }
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }

    /**
     * 终端电源设置
     *
     * @param msg
     */
    public void setTerminalPower(CommandMessage msg) {
        String message = msg.getMessage();
        LogUtils.debug("dealWithTerminalPowerSet msg:" + message);
        if (message != null && !message.isEmpty()) {
            SettingsReporter.getInstance().sendTimeSet(message);
        }
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }

    /**
     * 获取定时截图详情
     *
     * @param msg
     */
    public void sendCaptureSet(CommandMessage msg) {
        LogUtils.debug("dealWithGetCaptureSet");
        MessageDbManager manager = new MessageDbManager(App.appContext);
        // The database is closed right after the query. No captures give an empty array, which is
        // still answered as type 28.
        String[] captures = manager.queryTimeCaptures();
        manager.close2();
        JSONArray array = new JSONArray();
        if(captures != null && captures.length > 0){
            for(String time : captures){
                JSONObject json = new JSONObject();
                try{
                    json.put("time",time);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                array.put(json);
            }
        }
        LogUtils.debug("getCaptureSet = " + array.toString());
        CmdResult result = new CmdResult();
        result.setContent(array.toString());
        result.setMsgType(28);
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), result);
    }

    /**
     * 终端端上查询节目单信息并返回服务器
     *
     * @param msg
     */
    public void sendProgramList(CommandMessage msg) {
        LogUtils.debug("dealWithSendMobileProgramList");
        File[] folders = FileUtils.getProgramFolders(App.appContext);
        // The current program is known only while ShowProgramActivity is on top; otherwise the
        // name stays empty and every entry gets current 0.
        String topActivity = TopActivityHelper.getInstance(App.appContext).getTopActivityName();
        String currentProgramName = "";
        if (topActivity.equals("ShowProgramActivity")) {
            currentProgramName = PlayModuleManager.getInstance().getCurrentProgramName();
        }
        JSONArray array = new JSONArray();
        if (folders.length > 0) {
            for (File file : folders) {
                String name = file.getName(); // 节目单名称
                String playState = PlayModuleManager.getInstance().isProgramActive(name) ? "0" : "1"; // 播放状态, 0 播放中， 1停止播放
                JSONObject json = new JSONObject();
                try {
                    json.put("programname", name);
                    json.put("playState", playState);
                    // For example, with folders A and B on disk and B playing on top, B gets
                    // current 1 and A gets current 0.
                    if (currentProgramName.equals(name)) {
                        json.put("current", 1);
                    } else {
                        json.put("current", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(json);
            }
        }
        CmdResult result = new CmdResult();
        result.setContent(array.toString());
        // Answered as type 24, with [] when there are no program folders.
        result.setMsgType(24);
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), result);
    }

    /**
     * 应用单个设置Map
     *
     * @param msg
     */
    private void applySettingsMap(CommandMessage msg) {
        try {
            // Each key is a program name, and its value picks the action: '0' calls switchProgram
            // and '1' calls selectProgram. Empty keys or values and any other values are skipped.
            // A JSON error ends the loop, and no response is sent.
            JSONObject json = new JSONObject(msg.getMessage());
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = json.optString(key);
                LogUtils.warn(key + " value:" + value);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (TextUtils.equals(value, "0")) {
                    PlayModuleManager.getInstance().switchProgram(key);
                } else if (TextUtils.equals(value, "1")) {
                    PlayModuleManager.getInstance().selectProgram(key);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    private void startPlayStatistics() {
        // A new helper is used on each call: it schedules a send with true and is stopped right
        // after.
        PlayStatisticsHelper helper = new PlayStatisticsHelper();
        helper.scheduleSend(true);
        helper.stop();
    }

    private void markReboot() {
        // isReboot is saved before power status 1 is set, so the flag is stored before the
        // platform call.
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        if (settings != null) {
            settings.setIsReboot(1);
        }
        DataCenterManager.getInstance().saveSettings(settings);
        PlatformManager.getInstance().setPowerStatus(1);
    }

    /**
     * 终端对时
     *
     * @param msg yyyyMMddHHmmss 加可选时区
     */
    private void setSystemTime(String msg) {
        LogUtils.debug("set System Time = " + msg);
        // Needs more than 14 characters. The first 14 are yyyyMMddHHmmss, read by position, and
        // the month is reduced by 1 because Calendar months start at 0.
        if (msg != null && msg.length() > 14) {
            try {
                int year = Integer.parseInt(msg.subSequence(0, 4).toString());
                int month = Integer.parseInt(msg.subSequence(4, 6).toString()) - 1;
                int date = Integer.parseInt(msg.subSequence(6, 8).toString());
                int hour = Integer.parseInt(msg.subSequence(8, 10).toString());
                int minute = Integer.parseInt(msg.subSequence(10, 12).toString());
                int second = Integer.parseInt(msg.subSequence(12, 14).toString());

                // Calendar.set changes only the listed fields, so the current milliseconds stay in
                // place.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, date, hour, minute, second);

                LogUtils.info("set System Time" + calendar.toString());
                // Without a zone part, 9.9 is passed. With more than 15 characters, the text from
                // index 14 up to but not including the last character is parsed, so 14 digits,
                // '+8.0' and one more character give 8.0. With exactly 15 characters the last one
                // is ignored.
                float timeZone = 9.9F;
                if (msg.length() > 15) {
                    timeZone = Float.parseFloat(msg.subSequence(14, msg.length() - 1).toString());
                }
                PlatformManager.getInstance().setSystemTimeAndZone(calendar.getTimeInMillis(), timeZone);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
