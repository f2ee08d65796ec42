package unnamed;

import java.io.File;

/**
 * UdpSocketManager forwards every call to this interface unchanged.
 */
public interface SocketEngine {

    //发送Packet 数据格式
    void sendPacket(int packet, int op, int cmd, String params);

    //文字发送
    void sendText(int state, String msg);

    //文件发送
    void sendFile(int type, File file);

    //字节流发送
    void sendBytes(int type, byte[] content);

    // 开始连接
    void connect(String localIp, int localPort);

    // 绑定监听 isRunMain 是否运行在主线程，否则启动一个子线程执行异步监听消息
    void bind(SocketCallback listener, boolean isRunMain);

    // 断开连接
    void disconnect(String localIp, int localPort);

    //是否处于连接状态
    boolean isConnected();
}
