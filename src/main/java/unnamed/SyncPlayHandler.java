package unnamed;

import java.net.InetSocketAddress;

/**
 * 数据交互接口
 */
public interface SyncPlayHandler {

    /**
     * 服务已连接上
     */
    void start();

    /**
     * 接收消息
     *
     * @param msgType    消息类型
     * @param msgContent 消息内容
     */
    void receive(int msgType, String msgContent, InetSocketAddress inetSocketAddress);

    /**
     * 更新发送地址
     */
    void updateAddress(InetSocketAddress inetSocketAddress);

}
