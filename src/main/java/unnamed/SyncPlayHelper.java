/*
 * Opens the group's UDP sockets from the info held by SyncHostManager and creates the role object
 * once a multicast connection succeeds. initConnections returns early unless a group name and
 * multicast host are already stored, so saveSyncInfo must come first. onResult creates a
 * HostSyncPlayer on the host or a SyncPlaySlave on other devices and records per-port alive flags,
 * onMessage forwards every packet to whichever of them exist, and onCode clears an alive flag.
 * reset disconnects and then blanks the stored info.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrolia.adver.version2.entity.GroupInfo;
import com.welrolia.adver.version2.entity.MainDevice;
import com.welrolia.adver.version2.entity.SonDevice;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步播放的连接处理类
 */
public class SyncPlayHelper implements SocketCallback {

    /**
     * Like the other address and connection fields, this stays null until initConnections passes
     * its guard.
     */
    private UdpBroadType singleConnection;

    /**
     * 套接字管理者
     */
    private final UdpSyncSocketRouter connectionManager;
    /**
     * 组播地址和端口
     */
    private String multiHost;
    private int multiPort;
    private int broadPort;
    private int singlePort;
    private InetSocketAddress multiAddress, broadAddress, singleAddress;
    private UdpBroadType multiConnection, broadConnection;
    /**
     * Created and started once on the first successful multicast connection as host; later
     * connections only update its address.
     */
    private SyncPlayHandler syncPlayer;
    /**
     * 接收消息
     */
    private SyncMessageReceiver deviceHandler;

    public SyncPlayHelper() {
        multiHost = "";
        // One router per helper, shared with the host player and the slave so every socket goes
        // through it.
        connectionManager = new UdpSyncSocketRouter();
    }

    @Override
    public void close() {
        //Do nothing
    }

    /**
     * 创建socket连接
     */
    public void initConnections() {

        // Without a group name and multicast host nothing is opened and no callbacks follow.
        if (TextUtils.isEmpty(SyncHostManager.getInstance().getInfo().getGroupName()) ||
                TextUtils.isEmpty(SyncHostManager.getInstance().getInfo().getMultiHost())) {
            return;
        }

        multiHost = SyncHostManager.getInstance().getInfo().getMultiHost();
        multiPort = SyncHostManager.getInstance().getInfo().getMultiPort();
        broadPort = SyncHostManager.getInstance().getInfo().getBroadPort();
        singlePort = SyncHostManager.getInstance().getInfo().getSinglePort();

        String host = SyncHostManager.getInstance().getInfo().getHostAddress();
        multiAddress = new InetSocketAddress(multiHost, multiPort);
        broadAddress = new InetSocketAddress("", broadPort);
        // The unicast address points at the stored host address, and the slave sends there.
        singleAddress = new InetSocketAddress(host, singlePort);

        multiConnection = new UdpBroadType(1, multiAddress);
        broadConnection = new UdpBroadType(2, broadAddress);
        singleConnection = new UdpBroadType(3, singleAddress);
        // Only the multicast and unicast connections are started here.
        connectionManager.startSocket(multiConnection, this, false);
        connectionManager.startSocket(singleConnection, this, false);
    }

    @Override
    public void onResult(boolean connected, Integer port) {
        NetLog.info("SyncPlayHelper", "sync play onConnect");
        // Failed results, and results without a port, leave all state unchanged.
        if (!connected) {
            return;
        }

        if (port == null) {
            return;
        }

        // The result is matched by port: the multicast port sets networking mode 0, and a result
        // for any port other than the multicast or broadcast one changes nothing here.
        if (port == SyncHostManager.getInstance().getInfo().getMultiPort()) {
            SyncHostManager.getInstance().getInfo().setNetworkingMode(0);
            SyncHostManager.getInstance().getInfo().setMultiAlive(true);

            if (SyncHostManager.getInstance().isHost()) {
                if (null == syncPlayer) {
                    syncPlayer = new HostSyncPlayer(connectionManager, multiAddress);
                    syncPlayer.start();
                } else {
                    syncPlayer.updateAddress(multiAddress);
                }
            } else {
                if (null == deviceHandler) {
                    // A non-host device gets a slave addressed at the host's unicast address.
                    deviceHandler = new SyncPlaySlave(connectionManager, singleAddress);
                } else {
                    deviceHandler.updateAddress(singleAddress);
                }
            }

        } else if (port == SyncHostManager.getInstance().getInfo().getBroadPort()) {
            SyncHostManager.getInstance().getInfo().setNetworkingMode(1);
            SyncHostManager.getInstance().getInfo().setBroadAlive(true);
        }
    }

    @Override
    public void onMessage(int id, String message, InetSocketAddress inetSocketAddress) {
        // Both role objects receive every packet when both exist; each filters by message type
        // itself.
        if (null != deviceHandler) {
            deviceHandler.receive(id, message, inetSocketAddress);
        }
        if (null != syncPlayer) {
            syncPlayer.receive(id, message, inetSocketAddress);
        }
    }

    @Override
    public void onCode(Integer code) {
        if (code == null) {
            return;
        }
        // Ports are compared in order multicast, broadcast, unicast, so if two share a value only
        // the first flag is cleared.
        if (code == SyncHostManager.getInstance().getInfo().getMultiPort()) {
            SyncHostManager.getInstance().getInfo().setMultiAlive(false);
        } else if (code == SyncHostManager.getInstance().getInfo().getBroadPort()) {
            SyncHostManager.getInstance().getInfo().setBroadAlive(false);
        } else if (code == SyncHostManager.getInstance().getInfo().getSinglePort()) {
            SyncHostManager.getInstance().getInfo().setSingleAlive(false);
        }
    }

    /**
     * 断开套接字连接
     */
    public void disconnect() {
        connectionManager.stop();
    }

    /**
     * 保存同步信息组件
     */
    public void saveSyncInfo(String sonDevicesStr, String mainDeviceStr) {
        SyncHostManager.getInstance().updateInfo(sonDevicesStr, mainDeviceStr);
    }

    /**
     * 重置同步信息,即取消绑定的实体类信息
     */
    public void reset() {
        disconnect();
        // The sockets are stopped before the info is blanked, so no callback sees half-cleared
        // data.
        SyncHostManager.getInstance().updateInfo(null, null);
    }

    public void parseSyncInfo(String key, String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                if (TextUtils.equals(key, "sonDeviceList")) {
                    List<SonDevice> info = new Gson().fromJson(data, new TypeToken<ArrayList<SonDevice>>() {
                    }.getType());
                } else if (TextUtils.equals(key, "groupInfo")) {
                    GroupInfo info = new Gson().fromJson(data, new TypeToken<GroupInfo>() {
                    }.getType());
                } else if (TextUtils.equals(key, "mainDevice")) {
                    MainDevice info = new Gson().fromJson(data, new TypeToken<MainDevice>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
