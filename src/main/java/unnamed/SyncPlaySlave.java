package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;

import java.net.InetSocketAddress;

/**
 * The slave side of sync play. It follows the play state that the host sends to the group (type
 * 2), and when its video drifts from the host's, it sends that state back to the host's unicast
 * address (type 3), which makes the host resynchronise the whole group.
 */
public class SyncPlaySlave implements SyncMessageReceiver {

    private final UdpSyncSocketRouter connectionManager;
    private final LimitedQueue<Long> receivedIds = new LimitedQueue<>(5);
    private InetSocketAddress hostAddress;

    public SyncPlaySlave(UdpSyncSocketRouter socketMgr, InetSocketAddress hostSingleAddress) {
        connectionManager = socketMgr;
        hostAddress = hostSingleAddress;
        PlayModuleManager.getInstance().setSyncListener(this::report);
    }

    private void report(SyncPlayInfoEntity info) {
        if (info != null && hostAddress != null) {
            connectionManager.sendDatagram(3, new Gson().toJson(info), hostAddress);
        }
    }

    @Override
    public void receive(int msgType, String msgContent, InetSocketAddress address) {
        if (msgType != 2 || msgContent == null) {
            return;
        }
        SyncPlayInfoEntity info;
        try {
            // the frame's closing 0 is still on the text
            info = new Gson().fromJson(msgContent.trim(), SyncPlayInfoEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (info == null || receivedIds.contains(info.getId())) {
            return;
        }
        receivedIds.offer(info.getId());
        PlayModuleManager.getInstance().syncPlay(info, info.isSyncVideo());
    }

    @Override
    public void updateAddress(InetSocketAddress address) {
        receivedIds.clear();
        hostAddress = address;
    }
}
