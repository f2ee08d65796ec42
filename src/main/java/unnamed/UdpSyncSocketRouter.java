/*
 * Routes UDP sockets by cast type as UdpSocketRouter does, but types 1 and 2 use
 * MulticastUdpSocketImp and type 3 uses a NettyUdpSocket decoding with NettyMsgDepackerV2.
 * sendMessage goes through the type 1 socket and sendDatagram through the type 3 socket. Each
 * creates and starts its socket from the remembered address, callback and thread flag if
 * startSocket has not. stop closes every socket created so far.
 */
package unnamed;

import java.net.InetSocketAddress;

/**
 * 按广播类型分发 UDP 连接
 */
public class UdpSyncSocketRouter {

    private UdpSocketProxy typeOneSocket;
    private UdpSocketProxy typeTwoSocket;
    private UdpSocketProxy typeThreeSocket;

    private UdpBroadType typeOneAddress;
    private UdpBroadType typeTwoAddress;
    private UdpBroadType typeThreeAddress;
    private SocketCallback listener;
    private boolean isRunMain;

    /**
     * 开启socket集群
     */
    public void startSocket(UdpBroadType remote, SocketCallback listener, boolean isRunMain) {
        // Saved before the switch, so any call, even with an unknown cast type, replaces the
        // callback and thread flag used for sockets created later.
        this.listener = listener;
        this.isRunMain = isRunMain;
        switch (remote.getCastType()) {
            case 1:
                typeOneAddress = remote;
                if (typeOneSocket == null) {
                    // One instance per slot; repeating startSocket for a type starts that same
                    // object again.
                    typeOneSocket = new MulticastUdpSocketImp();
                }
                typeOneSocket.startSocket(remote, listener, isRunMain);
                break;
            case 2:
                typeTwoAddress = remote;
                if (typeTwoSocket == null) {
                    typeTwoSocket = new MulticastUdpSocketImp();
                }
                typeTwoSocket.startSocket(remote, listener, isRunMain);
                break;
            case 3:
                typeThreeAddress = remote;
                if (typeThreeSocket == null) {
                    // Anonymous subclass whose handler uses the V2 depacker as its codec.
                    typeThreeSocket = new NettyUdpSocket() {
                        @Override
                        protected UdpClientHandler createHandler(SocketEventListener listener) {
                            return new UdpClientHandler(listener) {
                                @Override
                                public Converter createCodec() {
                                    return new NettyMsgDepackerV2();
                                }
                            };
                        }
                    };
                }
                typeThreeSocket.startSocket(remote, listener, isRunMain);

                break;
            // Unknown cast types are only logged; no socket is touched.
            default:
                NetLog.debug("UDPSyncSocketProxy", "no udpEnum for " + remote.toString());
                break;
        }
    }

    /**
     * 发送消息
     *
     * @param op     协议码
     * @param params 数据
     * @param remote 服务器对端 ip
     */
    public void sendMessage(int op, String params, InetSocketAddress remote) {
        // Starts with the stored type 1 address, still null until startSocket received type 1, and
        // with the remembered callback and flag.
        if (typeOneSocket == null) {
            typeOneSocket = new MulticastUdpSocketImp();
            typeOneSocket.startSocket(typeOneAddress, listener, isRunMain);
        }
        typeOneSocket.sendMessage(op, params, remote);
    }

    /**
     * 发送消息（使用Netty）
     *
     * @param op     协议码
     * @param params 消息主体
     * @param remote 远端host/ip
     */
    public void sendDatagram(int op, String params, InetSocketAddress remote) {
        // Created here first, the type 3 socket decodes as the one startSocket creates.
        if (null == typeThreeSocket) {
            typeThreeSocket = new NettyUdpSocket() {
                @Override
                protected UdpClientHandler createHandler(SocketEventListener listener) {
                    return new UdpClientHandler(listener) {
                        @Override
                        public Converter createCodec() {
                            return new NettyMsgDepackerV2();
                        }
                    };
                }
            };
            typeThreeSocket.startSocket(typeThreeAddress, listener, isRunMain);
        }
        typeThreeSocket.sendMessage(op, params, remote);
    }

    /**
     * Closes without clearing the fields, so a later startSocket or send reuses the closed
     * instances instead of building new ones.
     */
    public void stop() {
        if (typeOneSocket != null) {
            typeOneSocket.close();
        }

        if (typeTwoSocket != null) {
            typeTwoSocket.close();
        }

        if (typeThreeSocket != null) {
            typeThreeSocket.close();
        }
    }
}
