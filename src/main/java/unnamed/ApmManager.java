package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.welrolia.BaseApplication;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.server.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The hub of the server link. It owns the link (NetHelper), sends the terminal's messages and the
 * command replies, hands each server command to NetMessageProcessor, and keeps the sync-play group
 * (SyncPlayHelper).
 *
 * The envelope, both ways, is {"id":"...","content":"..."}. A command in an envelope is acknowledged
 * with a type 0 frame that carries its id, and a command id seen before is not run again. A server
 * frame of type 0 confirms one of the terminal's stored messages by its id. A payload that is no
 * envelope is taken as the bare command content.
 */
public class ApmManager implements NetHelper.NetHelperListener {

    private static final String TAG = "ApmManager";
    /**
     * A stored message is dropped after this many sends without the server's confirmation.
     */
    private static final int MAX_RESEND_TIMES = 10;

    private static volatile ApmManager instance;

    private Context context;
    private NetHelper netHelper;
    private NetMessageProcessor processor;
    private final SyncPlayHelper syncPlayHelper = new SyncPlayHelper();
    private volatile boolean initialized;

    public static ApmManager getInstance() {
        if (instance == null) {
            synchronized (ApmManager.class) {
                if (instance == null) {
                    instance = new ApmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the server link once. Without a server address in the settings, UDP discovery (598 to
     * the main screen) looks for one.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        context = BaseApplication.appContext;
        processor = new NetMessageProcessor(context);
        netHelper = new NetHelper(this, context);
        initialized = true;
        netHelper.start();
        // a sync-play group joined before the restart
        syncPlayHelper.initConnections();
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        Handler handler = TVAd_MainActivity.getHandler();
        if ((settings == null || TextUtils.isEmpty(settings.getIp())) && handler != null) {
            handler.sendEmptyMessage(598);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isNetConnected() {
        return initialized && netHelper.isLoginSuccess();
    }

    /**
     * Drops the connection; the link reads the settings again, reconnects and logs in anew.
     */
    public void disconnect() {
        if (initialized) {
            netHelper.refresh();
        }
    }

    /**
     * The server changed: the messages kept for the old one are dropped before reconnecting.
     */
    public void release() {
        if (initialized) {
            MessageDbManager db = new MessageDbManager(context);
            db.clearTerminalMsgs();
            db.clearResendMsgs();
        }
        disconnect();
    }

    public void setServerIp(String ip) {
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setIp(ip);
        DataCenterManager.getInstance().saveSettings(settings);
        disconnect();
    }

    public String getServerAddress() {
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        return settings == null ? "" : settings.getIp();
    }

    /**
     * The app version that the terminal reports to the server.
     */
    public String getDeviceId() {
        return initialized ? netHelper.getAppVer() : "";
    }

    /**
     * With capture set, a screenshot goes to the server now.
     */
    public void setCaptureAfterReboot(boolean capture) {
        if (capture) {
            AlarmScheduler2.getInstance().capture();
        }
    }

    public void sendMessage(int type, String content) {
        send(type, content, false);
    }

    public void sendRequest(int type, String content) {
        send(type, content, false);
    }

    public void sendApmMessage(int type, String content) {
        send(type, content, false);
    }

    public void report(int type, String content) {
        send(type, content, false);
    }

    public void updateProperty(int type, String value) {
        send(type, value, false);
    }

    /**
     * With resend set, the message is kept until the server confirms it.
     */
    public void reportWithResend(int type, String content, boolean resend) {
        send(type, content, resend);
    }

    /**
     * Sends the content as it is, without the envelope.
     */
    public void reportRaw(int type, String content) {
        if (initialized) {
            netHelper.sendMessage3(type, content, null);
        }
    }

    public void sendBytes(int type, byte[] bytes) {
        if (initialized) {
            netHelper.sendBytes(type, bytes);
        }
    }

    public void reportLocation(String longitude, String latitude, String address) {
        if (initialized) {
            netHelper.setLocation(longitude, latitude, address);
        }
    }

    private void send(int type, String content, boolean resend) {
        if (!initialized) {
            return;
        }
        CmdResponse message = processor.newMessage(type, content, resend);
        if (message == null) {
            reportRaw(type, content);
        } else {
            netHelper.sendMessageWithFlag(type, message.getContent(), message.getId(), resend);
        }
    }

    /**
     * The dispatcher of the commands' replies.
     */
    public ApmManager getDataStore() {
        return this;
    }

    /**
     * A result goes out under its own type, as text in the envelope or as the file's bytes.
     * Without a result the command's outcome goes out as command feedback (type 50):
     * {"type":cmdType,"result":success}.
     */
    public void sendResponse(boolean success, int cmdType, CmdResult result) {
        if (result == null) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", cmdType);
                json.put("result", success);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            send(50, json.toString(), false);
        } else if (result.getFile() != null) {
            if (initialized) {
                netHelper.sendFile(result.getMsgType(), result.getFile());
            }
        } else {
            send(result.getMsgType(), result.getContent(), false);
        }
    }

    public void onResult(boolean success, int cmdType, CmdResult result) {
        sendResponse(success, cmdType, result);
    }

    /**
     * Joins the sync-play group that the server gathered (command 104).
     */
    public void startGroup(String groupInfo, String mainDevice) {
        syncPlayHelper.saveSyncInfo(groupInfo, mainDevice);
        syncPlayHelper.initConnections();
    }

    /**
     * Leaves the sync-play group and forgets it.
     */
    public void stopRecord() {
        syncPlayHelper.reset();
    }

    public void saveGroupValue(String key, String value) {
        syncPlayHelper.parseSyncInfo(key, value);
    }

    //region NetHelper.NetHelperListener
    @Override
    public void onFlaggedMessage(int type, String id, boolean resend) {
        if (id != null) {
            MessageDbManager db = new MessageDbManager(context);
            db.increaseResendTimes(id, 1);
            db.deleteTerminalMsgByResendTimes(MAX_RESEND_TIMES);
        }
    }

    /**
     * The server keeps answering but confirms none of the stored messages: log in again.
     */
    @Override
    public void onConnectionLost() {
        LogUtils.warn(TAG, "stored messages unconfirmed, reconnecting");
        netHelper.refresh();
    }

    @Override
    public void onReset() {
        LogUtils.debug(TAG, "login state reset");
    }

    @Override
    public void onServerMessage(int type, String message) {
        MessageDbManager db = new MessageDbManager(context);
        if (type == 0) {
            db.removeTerminalMsg(message);
            return;
        }
        String id = null;
        String content = message;
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("id") && json.has("content")) {
                id = json.optString("id");
                content = json.optString("content");
            }
        } catch (JSONException e) {
            // not an envelope: the payload is the content
        }
        if (!TextUtils.isEmpty(id)) {
            netHelper.sendMessage3(0, id, null);
            if (db.queryResendMsgIds().contains(id)) {
                LogUtils.debug(TAG, "command " + id + " was run before");
                return;
            }
            db.insertResendMsg(id);
            db.trimResendMsgs(200);
        }
        processor.sendMessage(id, type, content);
    }

    @Override
    public List<CmdResponse> getPendingItems() {
        return new MessageDbManager(context).queryTerminalMsgs();
    }

    @Override
    public void onLoginSuccess(String version) {
        LogUtils.debug(TAG, "login success, protocol " + version);
    }

    @Override
    public void onVersionReceived(String message) {
        LogUtils.debug(TAG, "server protocol " + message);
    }
    //endregion
}
