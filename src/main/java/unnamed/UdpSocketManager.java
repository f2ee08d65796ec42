/*
 * Forwards every bind, connect, send, status and disconnect call to one SocketEngine, a
 * NettyTcpSocket. Call order and threading are therefore whatever that engine requires.
 */
package unnamed;

import java.io.File;

public class UdpSocketManager {

    /**
     * Created once per manager and never replaced, so all calls share one engine.
     */
    private SocketEngine engine = new NettyTcpSocket();


    public void bind(SocketCallback listener, boolean isRunMain) {
        engine.bind(listener, isRunMain);
    }

    public void connect(String localIp, int localPort) {
        engine.connect(localIp, localPort);
    }

    public boolean isConnected() {
        return engine.isConnected();
    }

    public void sendPacket(int packet, int op, int cmd, String params) {
        engine.sendPacket(packet, op, cmd, params);
    }

    public void sendText(int type, String msg) {
        engine.sendText(type, msg);
    }

    public void sendFile(int type, File file) {
        engine.sendFile(type, file);
    }

    public void sendBytes(int type, byte[] content) {
        engine.sendBytes(type, content);
    }


    public void disconnect(String localIp, int localPort) {
        engine.disconnect(localIp, localPort);
    }



}
