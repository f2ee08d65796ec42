/*
 * Keeps up to three UDP sockets, one each for cast types 1, 2 and 3, and each is a NettyUdpSocket
 * whose handler decodes with NettyMsgDepacker. startSocket creates the slot's socket on first use,
 * starts it with the given address, callback and thread flag, and remembers those values.
 * sendMessage always sends through the type 3 socket, creating and starting it from the remembered
 * values when it does not exist yet.
 */
package unnamed;

import java.net.InetSocketAddress;

/**
 * 按广播类型分发 UDP 连接
 * 使用netty实现 socket UDP
 */
public class UdpSocketRouter {

    /**
     * Each slot stays null until startSocket, or for type 3 also sendMessage, creates it.
     */
    private UdpSocketProxy typeOneSocket;
    private UdpSocketProxy typeTwoSocket;
    private UdpSocketProxy typeThreeSocket;

    private UdpBroadType typeOneAddress;
    private UdpBroadType typeTwoAddress;
    private UdpBroadType typeThreeAddress;
    /**
     * Hold whatever the most recent startSocket passed, whatever its cast type; sendMessage uses
     * them when it has to create the type 3 socket.
     */
    private SocketCallback listener;
    private boolean isRunMain;

    /**
     * 开启socket集群
     */
    public void startSocket(UdpBroadType remote, SocketCallback listener, boolean isRunMain) {
        // Saved before the switch, so even an unknown cast type replaces the remembered callback
        // and thread flag.
        this.listener = listener;
        this.isRunMain = isRunMain;
        switch (remote.getCastType()) {
            case 1:
                typeOneAddress = remote;
                if (typeOneSocket == null) {
                    // Built once per slot; a later startSocket for the same type calls startSocket
                    // again on the existing instance.
                    typeOneSocket = new NettyUdpSocket() {
                        @Override
                        protected UdpClientHandler createHandler(SocketEventListener listener) {
                            return new UdpClientHandler(listener) {
                                @Override
                                public Converter createCodec() {
                                    return new NettyMsgDepacker();
                                }
                            };
                        }
                    };
                }
                typeOneSocket.startSocket(remote, listener, isRunMain);
                break;
            case 2:
                typeTwoAddress = remote;
                if (typeTwoSocket == null) {
                    typeTwoSocket = new NettyUdpSocket() {
                        @Override
                        protected UdpClientHandler createHandler(SocketEventListener listener) {
                            return new UdpClientHandler(listener) {
                                @Override
                                public Converter createCodec() {
                                    return new NettyMsgDepacker();
                                }
                            };
                        }
                    };
                }
                typeTwoSocket.startSocket(remote, listener, isRunMain);
                break;
            case 3:
                typeThreeAddress = remote;
                if (typeThreeSocket == null) {
                    typeThreeSocket = new NettyUdpSocket() {
                        @Override
                        protected UdpClientHandler createHandler(SocketEventListener listener) {
                            return new UdpClientHandler(listener) {
                                @Override
                                public Converter createCodec() {
                                    return new NettyMsgDepacker();
                                }
                            };
                        }
                    };
                }
                typeThreeSocket.startSocket(remote, listener, isRunMain);

                break;
            // Unknown cast types only log; no socket is created or started.
            default:
                NetLog.debug("UDPSocketProxy", "no udpEnum for " + remote.toString());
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
        // Created here only if startSocket has not yet made a type 3 socket. It starts with the
        // stored type 3 address, still null if none was given, and with the remembered callback
        // and flag.
        if (typeThreeSocket == null) {
            typeThreeSocket = new NettyUdpSocket() {
                @Override
                protected UdpClientHandler createHandler(SocketEventListener listener) {
                    return new UdpClientHandler(listener) {
                        @Override
                        public Converter createCodec() {
                            return new NettyMsgDepacker();
                        }
                    };
                }
            };
            typeThreeSocket.startSocket(typeThreeAddress, listener, isRunMain);
        }
        typeThreeSocket.sendMessage(op, params, remote);
    }


}
