package unnamed;

import java.net.InetSocketAddress;

/**
 * Receiving side of sync play. SyncPlayHelper forwards every socket message to it.
 */
public interface SyncMessageReceiver {

    /**
     * 接收消息
     *
     * @param msgType    消息类型
     * @param msgContent 消息内容
     */
    void receive(int msgType, String msgContent, InetSocketAddress inetSocketAddress);

    /**
     * 更新主机地址
     */
    void updateAddress(InetSocketAddress inetSocketAddress);
}
