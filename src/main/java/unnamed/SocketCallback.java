package unnamed;

import java.net.InetSocketAddress;

/**
 * 监听服务端监听消息
 */
public interface SocketCallback {

    /**
     * Delivered through ListenerDispatcher.postClose on the thread chosen at bind.
     */
    void close();

    /**
     * 接收udp消息
     * @param cmd  命令
     * @param params 参数
     * @param remote 来源地址
     */
    void onMessage(int cmd, String params, InetSocketAddress remote);

    //服务错误状态事件
    void onCode(Integer code);

    // 服务状态请求响应 result:成功？失败  code:返回状态
    void onResult(boolean result, Integer code);
}
