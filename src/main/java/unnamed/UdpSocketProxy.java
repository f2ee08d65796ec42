/*
 * Contract for a UDP endpoint that is started with a cast type and a callback, sends messages, and
 * closes.
 */
package unnamed;

import java.net.InetSocketAddress;

/**
 * UDP功能（构造消息，发送消息）
 */
public interface UdpSocketProxy {

    void sendMessage(int op, String param, InetSocketAddress remote);

    void startSocket(UdpBroadType remote, SocketCallback listener, boolean isRunMain);

    void close();
}
