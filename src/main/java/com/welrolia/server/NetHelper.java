/*
 * Keeps a device logged in to its server over a UdpSocketManager link on port 19527 and sends
 * messages only once login succeeds. start() first loads device data and the server address, then
 * binds a socket callback and connects. A successful connect leads to tryLogin, which sends a
 * protocol 2.0 login. If no reply comes within 8 seconds it falls back to 1.0, and after repeated
 * 1.0 timeouts it backs off in growing steps. A type 2 reply goes through checkDevId and
 * handleLoginResponse, which set the success status and send the packet settings for that
 * protocol. loginStatus, the retry counters and a main-looper Handler holding the pending timeouts
 * are shared by all of these steps.
 */
package com.welrolia.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.server.entity.LoginEntity;
import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApkUtils;
import unnamed.AuthCodeUtils;
import unnamed.CmdResponse;
import unnamed.DataCenterManager;
import unnamed.DisplayUtils;
import unnamed.DownloadManager;
import unnamed.FlavorConfig;
import unnamed.LocationPreferences;
import unnamed.LogUtils;
import unnamed.NetUtils;
import unnamed.PlatformManager;
import unnamed.SocketCallback;
import unnamed.SystemPropertyUtils;
import unnamed.SystemSettingsHelper;
import unnamed.UdpSocketManager;

/**
 * 网络管理类，收发处理消息，网络相关维护
 */
public class NetHelper {

    private static final String TAG = "NetHelper";

    /**
     * Receives server messages, login and reset events, and supplies the stored items resent on
     * each type 99 message.
     */
    private final NetHelperListener listener;  //外部消息回调

    private final
    SystemSettingsHelper networkHelper; //网络连接相关的帮助类

    private final FlavorConfig deviceInfo;
    /**
     * Created in startConnection. Sends are guarded by isLoginSuccess, which stays false until a
     * login reply has been handled.
     */
    private UdpSocketManager socketManager;  //连接相关的管理类


    /**
     * Taken from the stored settings, or from FlavorConfig's domain when the stored value is
     * empty.
     */
    private String ip = "";
    /**
     * Loaded from settings and then replaced by the id the server returns in its login reply, via
     * checkDevId.
     */
    private String devId = "no data";
    private String ratio = "1920x1080";
    private String appVer = "1.0";

    private String location= "";
    /**
     * 登录状态
     */
    private volatile LoginStatus loginStatus = LoginStatus.Init;

    /**
     * Holds the 8-second login timeouts and the backoff retries. removeCallbacksAndMessages(null)
     * drops all of them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * retryCount counts 1.0 timeouts toward the limit of three. backoffCount multiplies the
     * 180-second backoff delay.
     */
    private int retryCount = 0;
    private int backoffCount = 0;
    /**
     * Number of type 99 messages in a row that still found pending items.
     */
    private int heartbeatMiss = 0;
    private Context context;


    public NetHelper(NetHelperListener listener, Context context) {

        this.context = context;
        this.listener = listener;
        networkHelper = new SystemSettingsHelper(this.context);
        deviceInfo = new FlavorConfig();

    }



    //region 绑定服务器IP更新后 DevId获取以及更新
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevId2() {
        return devId;
    }


    /**
     * Returns 1 only when the platform reports power status 2. Any other value, or an exception,
     * reports 0 (awake).
     */
    private int getSleepState() {
        int issleep = 0;//0唤醒，1待机
        try {
            int powerStatus = PlatformManager.getInstance().getPowerStatus();
            if (powerStatus == 2) {
                issleep = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            issleep = 0;
        }
        return issleep;
    }


    private void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppVer() {
        return appVer;
    }

    public void start() {
        // Device data is loaded first so that ip is set before startConnection connects to it.
        refreshDeviceInfo();
        startConnection();
        DownloadManager.getInstance().enqueueDownload();
    }

    private void startConnection() {
        socketManager = new UdpSocketManager();
        socketManager.bind(new SocketCallback() {
            @Override
            public void onResult(boolean success, Integer integer) {

                if (success) {
                    tryLogin();
                }
            }

            @Override
            public void onMessage(int type, String message, InetSocketAddress address) {

                // Dispatch by message type. 99 resends pending items, 2 is the login reply, and
                // 101 carries a version string: exactly "2.0" selects the (10, 30) packet
                // settings, and anything else, including null, selects (20, 60). All other types
                // go to the listener.
                if (type == 99) {
                    sendPendingMessages();
                } else if (type == 2) {
                    handleLoginResponse(message);
                } else if (type == 101) {
                    if (message != null && message.equals("2.0")) {
                        connect(10, 30);
                    } else {
                        connect(20, 60);
                    }
                    listener.onVersionReceived(message);
                } else {
                    listener.onServerMessage(type, message);
                }
            }

            @Override
            public void onCode(Integer code) {
                // On an error code the UI gets what=20 and the login state is reset, so the next
                // successful connect starts again from a 2.0 login.
                notifyUi(20);
                resetLoginState();
                networkHelper.setServerStateTwo();
            }

            @Override
            public void close() {
                networkHelper.setServerStateThree();
            }
        }, false);
        socketManager.connect(ip, 19527);
        networkHelper.setServerStateFour();
    }

    private void sendPendingMessages() {
        // heartbeatMiss counts the answers in a row that still find stored messages unconfirmed;
        // the sixth one reports the connection as lost.
        List<CmdResponse> items = listener.getPendingItems();
        // A null list counts the same as an empty one and clears the miss count. For example, five
        // non-empty answers leave the count at 5, and the sixth makes it 6, which reports the loss
        // and starts counting from zero.
        if (items == null || items.isEmpty()) {
            heartbeatMiss = 0;
        } else if (++heartbeatMiss > 5) {
            heartbeatMiss = 0;
            listener.onConnectionLost();
        }
        if (items != null) {
            // Each resend goes through sendMessage3, so nothing is sent while logged out.
            for (CmdResponse item : items) {
                sendMessage3(item.getType(), item.getContent(), item.getId());
            }
        }
    }

    public void refresh() {
        refreshDeviceInfo();
        reconnect();
    }

    /**
     * Location is kept only when all three stored values are non-null; otherwise it becomes an
     * empty string. setLocation also tries to send it, which only goes out when already logged in.
     */
    private void refreshDeviceInfo() {
        devId = DataCenterManager.getInstance().getSettings().getDevId();
        setAppVer(getSdkVersion());
        String longtitude = LocationPreferences.getLocationValue(context, "lontitude");
        String latitude = LocationPreferences.getLocationValue(context, "latitude");
        String address = LocationPreferences.getLocationValue(context, "address");
        LogUtils.debug(TAG, "lontitude = " + longtitude + " latitude =" + latitude + " address = " + address);
        if (longtitude != null && latitude != null && address != null) {
            setLocation(longtitude, latitude, address);
        } else {
            this.location = "";
        }
        ip = DataCenterManager.getInstance().getSettings().getIp();
        if (TextUtils.isEmpty(ip)) {
            ip = deviceInfo.getDomain();
        }
        ratio = PlatformManager.getInstance().getPanelResolution();
        networkHelper.setServerIp(ip);
    }

    //endregion

    //region 登录流程管理
    private void tryLogin() {
        // Both in-progress and success states block a new attempt, so a repeated connect result
        // neither doubles a login nor repeats a finished one. Init and the failure states pass.
        if (isLoggingIn()) {
            LogUtils.debug(TAG, "is loginIng or has login");
            return;
        }

        // With an invalid org id no login is sent and no timeout is armed, so nothing retries
        // until tryLogin is called again.
        if (new FlavorConfig().isOrgaidValid()) {
            sendLogin(buildLoginEntity());
        }
    }

    private void resetLoginState() {
        loginStatus = LoginStatus.Init;
        // Drops any armed timeout or backoff retry, so a stale callback cannot change the status
        // after the reset.
        handler.removeCallbacksAndMessages(null);
        backoffCount = 0;
        retryCount = 0;
        listener.onReset();
    }

    private boolean isLoggingIn() {
        return loginStatus == LoginStatus.LoginV1Ing || loginStatus == LoginStatus.LoginV2Ing || loginStatus == LoginStatus.LoginV1Success || loginStatus == LoginStatus.LoginV2Success;
    }

    public boolean isLoginSuccess() {
        LogUtils.debug(TAG, "is LoginSuccess : " + (loginStatus == LoginStatus.LoginV1Success || loginStatus == LoginStatus.LoginV2Success));
        return loginStatus == LoginStatus.LoginV1Success || loginStatus == LoginStatus.LoginV2Success;
    }

    /**
     * Each send arms an 8-second timeout that only handleLoginResponse cancels. Trace: Init →
     * V2Ing; no reply → V2Failure → V1Ing; no reply → V1Failure. Since V1Failure is not V2Failure,
     * the next attempt is 2.0 again, so the two protocols alternate. The timeout is armed even
     * when the send returns early because the socket is down.
     */
    private void sendLogin(LoginEntity loginEntity) {
        LogUtils.debug(TAG,"handleMessage in login: loginStatus = "+loginStatus);
        if (loginStatus == LoginStatus.LoginV2Failure) { //相当于如果2.0协议发送完毕未得到响应，则一会儿用1.0发
            loginStatus = LoginStatus.LoginV1Ing;
            sendLoginV1(loginEntity);
            handler.postDelayed(this::onLoginV1Failed, 8000L);
        } else { //默认就是2.0，并且变更状态
            loginStatus = LoginStatus.LoginV2Ing;
            sendLoginV2(loginEntity);
            handler.postDelayed(this::onLoginV2Failed, 8000L);
        }
    }

    private void onLoginV2Failed() { //协议2.0未响应
        loginStatus = LoginStatus.LoginV2Failure;
        tryLogin();
    }

    private void onLoginV1Failed() { //协议1.0未响应
        loginStatus = LoginStatus.LoginV1Failure;
        // Every third 1.0 timeout schedules the next try after backoffCount × 180000 ms: 3
        // minutes, then 6, and so on up to 60 minutes at backoffCount 20 (3,600,000 ms). After
        // that the multiplier returns to 0, so the following wait is 3 minutes again. Other
        // timeouts retry at once.
        retryCount++;
        if (retryCount >= 3) {
            retryCount = 0;
            backoffCount++;
            handler.postDelayed(this::tryLogin, backoffCount * 180000); //这个内存泄露的风险是否可以忽略
            if (backoffCount * 180000 >= 3600000) {
                backoffCount = 0;
            }
        } else {
            tryLogin();
        }
    }

    private void handleLoginResponse(String message) {
        // When the server's id differs from the stored one, the method returns before cancelling
        // the armed timeout, so that timeout still drives the next login attempt.
        if (!checkDevId(message)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        retryCount = 0;
        backoffCount = 0;
        networkHelper.setServerStateOne();
        // Only an in-progress status becomes a success. In any other state the status is left as
        // it is, though the counters are still cleared and the UI and listener are still notified.
        if (loginStatus == LoginStatus.LoginV1Ing) {
            loginStatus = LoginStatus.LoginV1Success;
            /**
             * 1.0超时时间为60秒
             */
            connect(20, 60);
        }

        /**
         * 2.0.0超时时间为30秒
         */
        if (loginStatus == LoginStatus.LoginV2Ing) {
            loginStatus = LoginStatus.LoginV2Success;
            connect(10, 30);
        }
        LogUtils.debug(TAG, "loginSuccess ID from server = " + message);
        notifyUi(21);
        /**
         * 根据协议成功返回版本号
         */
        listener.onLoginSuccess(loginStatus.getVersion());
    }
    //endregion

    //region 消息传递接口封装
    public void sendMessage3(int type, String message, String id) {
        sendMessageWithFlag(type, message, id,false);
    }

    /**
     * Silently drops the message while not logged in. The listener hears of the id and flag only
     * after the text has been handed to the socket.
     */
    public void sendMessageWithFlag(int type, String message, String id,boolean configuration) {
        if (isLoginSuccess()) {
            socketManager.sendText(type, message);
            listener.onFlaggedMessage(type, id, configuration);
        }
    }

    /**
     * Like the text path, files and byte arrays are sent only while logged in.
     */
    public void sendFile(int type, File file) {
        if (isLoginSuccess()) {
            socketManager.sendFile(type, file);
        }
    }

    public void sendBytes(int type, byte[] bytes) {
        if (isLoginSuccess()) {
            socketManager.sendBytes(type, bytes);
        }
    }
    //endregion

    //region 物理连接状态监听反馈
    private void reconnect() {
        // Disconnects from the same address and port that startConnection used, and marks the
        // server state as it does before connecting.
        socketManager.disconnect(ip, 19527);
        networkHelper.setServerStateFour();
    }

    //endregion

    private boolean checkDevId(String message) {
        DataCenterManager instance = DataCenterManager.getInstance();
        DataBaseSettings dataBaseSettings = instance.getSettings();
        String oldDevId = dataBaseSettings.getDevId();
        PlatformManager.getInstance().setDeviceId(message);
        dataBaseSettings.setDevId(message);
        instance.saveSettings(dataBaseSettings);
        devId = message;
        if (!message.equals(oldDevId)) {
            refreshDeviceInfo();
            reconnect();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the protected password when one is set; otherwise it uses the version name of the
     * settings package from FlavorConfig.
     */
    private String getSettingVersion() {
        String protectedPassword = DataCenterManager.getInstance().getProtectedPassword();
        if (TextUtils.isEmpty(protectedPassword)) {
            return ApkUtils.getAppVersionName(context, new FlavorConfig().getSettingsPackage());
        }
        return protectedPassword;
    }

    public void setLocation(String longtitude, String latitude, String address) {
        // The three parts are joined with "☀". For example, "113.2", "23.1" and "X" give
        // "113.2☀23.1☀X".
        this.location = longtitude + "☀" + latitude + "☀" + address;
        sendLocation(location);
    }

    /**
     * Builds {"id": current millis, "content": message}, round-trips it through Gson, and sends it
     * as type 49 with the same timestamp as the flag id. If JSONObject.put fails, json stays "".
     */
    public void sendLocation(String message) {
        Gson gson = new Gson();
        JSONObject jsObj = new JSONObject();
        String json = "";
        try {
            //将java对象转化为json对象
            //时间戳作为id
            jsObj.put("id", System.currentTimeMillis());
            jsObj.put("content", message);
            JsonObject jsonObject = gson.fromJson(jsObj.toString(), JsonObject.class);
            json = gson.toJson(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        sendMessage3(49, json, jsObj.optString("id"));
    }

    //region 消息回调监听以及定义
    public interface NetHelperListener {
        void onFlaggedMessage(int type, String id, boolean percent);
        void onConnectionLost();
        void onReset();
        void onServerMessage(int type, String message);
        List<CmdResponse> getPendingItems();
        void onLoginSuccess(String version);
        void onVersionReceived(String message);
    }

    /**
     * Each status carries its protocol version, which handleLoginResponse passes to the listener.
     * Init carries "-1".
     */
    enum LoginStatus {
        Init("-1"), LoginV1Ing("1.0"), LoginV2Ing("2.0"), LoginV1Failure("1.0"), LoginV2Failure("2.0"), LoginV1Success("1.0"), LoginV2Success("2.0");
        private final String mVersion;
        LoginStatus(String s) {
            mVersion = s;
        }

        public String getVersion() {
            return mVersion;
        }
    }
    //endregion

    //region 登录数据实体获取
    private LoginEntity buildLoginEntity() {
        // Fallbacks: the unique code replaces an empty name, and FlavorConfig's oid replaces an
        // empty org id. Each call gives the entity a new random UUID.
        LoginEntity loginEntity = new LoginEntity();
        String name = DataCenterManager.getInstance().getSettings().getName();
        String userName = TextUtils.isEmpty(name) ? deviceInfo.getUniqueCode() : name;


        String devOrgaid = DataCenterManager.getInstance().getSettings().getDevOrgaid();
        String id = TextUtils.isEmpty(devOrgaid) ? deviceInfo.getOid() : devOrgaid;
        loginEntity.setId(UUID.randomUUID().toString());
        LoginEntity.ContentBean bean = new LoginEntity.ContentBean();
        String devId = this.devId;
        bean.setTeid(devId);///平台下发唯一设备id
        bean.setName(userName);///code码-必需
        bean.setRatio(ratio);///分辨率
        bean.setIp(NetUtils.getDevIp());
        bean.setAppVer(appVer);
        bean.setTid(id); ////平台企业id
        bean.setIsSleep(getSleepState() + ""); ////是否休眠
        bean.setSysVer(ApkUtils.getCustomerBuildVersion());
        bean.setSettingVer(getSettingVersion() + "_" + ApkUtils.getAppVersionName(context, "com.jaldeza.xbh.xbhlauncher.presentation"));
        bean.setPlatform("Gen");
        bean.setLocation(location);////坐标
        bean.setMac(NetUtils.getLocalMacAddress());////mac地址
        // The board type comes from the first non-empty of three system properties, tried in
        // order.
        String playboardtype = SystemPropertyUtils.getSystemProperty("ro.product.board.type", "");
        if (TextUtils.isEmpty(playboardtype)){
            playboardtype = SystemPropertyUtils.getSystemProperty("ro.product.chip.type", "");
        }
        if (TextUtils.isEmpty(playboardtype)){
            playboardtype = SystemPropertyUtils.getSystemProperty("ro.jaldeza.board.type", "");
        }
        bean.setBoard(playboardtype); ////主板参数
        String useossp = SystemPropertyUtils.getSystemProperty("ro.build.company.name", "");
        boolean isUseOssp = useossp.equals("xiaobaihe_adv");
        // The access key is the authorisation code of command 63; without one it is "-" when the
        // company name matches and "" otherwise.
        String aid = AuthCodeUtils.getAuthId();
        LogUtils.debug(TAG, "aid=" + aid);
        if (TextUtils.isEmpty(aid)) {
            aid = isUseOssp ? "-" : "";
        }
        bean.setAccessKey(aid);
        bean.setAgreementVer("2.0");
        bean.setScreenParameter(String.valueOf(PlatformManager.getInstance().getCurPanelIndex()));
        // Without a presentation display the screen state is "1". With one it is "2" and the
        // second resolution is appended, e.g. "1920x1080,1280x720".
        if (!DisplayUtils.hasPresentationDisplay(this.context)) {
            bean.setScreenState("1");
        } else {
            bean.setScreenState("2");
            int w = DisplayUtils.getPresentationWidth(this.context);
            int h = DisplayUtils.getPresentationHeight(this.context);
            bean.setRatio(bean.getRatio() + "," + w + "x" + h);
        }
        bean.setCustomerName(SystemPropertyUtils.getSystemProperty("persist.sys.customer.name",""));
        loginEntity.setContent(bean);
        LogUtils.debug(TAG, "getLoginEntity: loginEntity = " + loginEntity);
        return loginEntity;
    }

    //endregion

    //region 登录方法封装
    private void sendLoginV2(LoginEntity loginEntity) {
        // The 2.0 login is the Gson JSON of the whole entity, sent as type 8. Nothing is sent when
        // the socket is down or the entity id is empty.
        if ((!socketManager.isConnected())) {
            return;
        }
        if (loginEntity.getId() == null || loginEntity.getId().isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(loginEntity, LoginEntity.class);
        LogUtils.debug(TAG, "LoginMsgJsonFormat = " + json);
        socketManager.sendText(8, json);
    }

    private void sendLoginV1(LoginEntity loginEntity) {
        if ((!socketManager.isConnected())) {
            return;
        }
        if (loginEntity == null || loginEntity.getId() == null || loginEntity.getId().isEmpty()) {
            return;
        }

        LoginEntity.ContentBean bean = loginEntity.getContent();
        String teid = bean.getTeid();//设备ID
        String name = bean.getName();//code码
        String ratio = bean.getRatio();//屏显像素
        String dip = bean.getIp();
        String appVer = bean.getAppVer();
        String tid = bean.getTid();//企业id
        String issleep = bean.getIsSleep();//是否休眠`1`.休眠,`0`.正常工作状态
        String sysVer = bean.getSysVer();
        String settingVer = bean.getSettingVer();
        String platform = "Gen";
        String location = bean.getLocation();//位置信息
        String key = bean.getAccessKey();

        // The 1.0 login is twelve fields joined by "*" in this fixed order, sent as the same type
        // 8. Null fields appear as "null" through string concatenation.
        String msg = teid + "*" + name + "*" + ratio + "*" + dip + "*" + appVer + "*" + tid + "*" + issleep + "*" + sysVer + "*" + settingVer + "*" + platform + "*" + location + "*" + key;
        LogUtils.debug(TAG, "LoginMsg = " + msg);
        socketManager.sendText(8, msg);
    }

    //endregion

    private void connect(int r, int timeout) {
        // Passes the settings pair chosen for the protocol, together with the current devId, to
        // the socket manager.
        socketManager.sendPacket(r,
                timeout, 0, devId);
    }


    private void notifyUi(int what) {
        Message message = new Message();
        message.what = what;
        message.arg1 = 0;
        // Posts to the activity's handler only when it exists. what=20 follows an error code and
        // what=21 follows a handled login reply.
        if (TVAd_MainActivity.getHandler() != null) {
            TVAd_MainActivity.getHandler().sendMessage(message);
        }
    }

    private String getSdkVersion() {
        return "3.3.231028.eb7bc2e7.R";
    }
}
