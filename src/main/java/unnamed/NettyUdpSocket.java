/*
 * Abstract UDP endpoint on Netty's blocking datagram channel. Subclasses supply the pipeline
 * handler, which gets this object as its listener. One Android handler thread runs binding,
 * retries and sends. A bind first picks a local IPv4 address and interface, then binds the
 * configured port, joining the multicast group when the cast type is 1. A missing address, a
 * failed bind or a reported disconnect with a callback queues another bind five seconds later.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.oio.OioDatagramChannel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public abstract class NettyUdpSocket implements UdpSocketProxy, SocketEventListener {

    private final static long MILLI_SECOND_RETRY_DELAY = 5 * 1000;

    private final String tag = "NettyUDPSocketImp";
    private final BytesTransformer packer;
    private final Handler handler;

    /**
     * One shared instance, so close can cancel queued retries with removeCallbacks.
     */
    Runnable bindTask = new Runnable() {

        @Override
        public void run() {
            bindSocket();
        }
    };

    private ListenerDispatcher dispatcher;

    private UdpBroadType config;
    private OioDatagramChannel channel;
    private Bootstrap bootstrap;
    private InetAddress localAddress;
    private NetworkInterface networkInterface;

    public NettyUdpSocket() {
        HandlerThread handlerThread = new HandlerThread("NettyBroadCastSocketImp");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        packer = new FramePacker();
    }

    @Override
    public void startSocket(UdpBroadType config, SocketCallback callback, boolean isReconnectEnable) {
        if (callback != null) {
            dispatcher = new ListenerDispatcher(callback, isReconnectEnable);
        }
        this.config = config;
        handler.post(bindTask);
    }

    @Override
    public void sendMessage(int msgType, String msg, InetSocketAddress address) {
        // A null address is accepted here and dropped later, in writeDatagram.
        if (msg == null) {
            return;
        }
        byte[] packet = packer.transform(msgType, msg.getBytes());
        if (packet == null) {
            return;
        }
        NetLog.info(tag, "send to server type : " + msgType + ", msg : " + msg);
        handler.post(() -> sendPacket(packet, address));
    }

    private void sendPacket(byte[] data, InetSocketAddress address) {
        writeDatagram(data, address);
    }

    @Override
    public void close() {
        // Cancels queued bind retries; a bind already running is not stopped. The channel is
        // closed on the caller's thread.
        handler.removeCallbacks(bindTask);
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }

    @Override
    public void onMessage(int msgType, String msgContent, InetSocketAddress address) {
        dispatchReceive(msgType, msgContent, address);
    }

    @Override
    public void onConnectionChanged(boolean isConnect, Integer port) {
        if (dispatcher != null) {
            if (isConnect) {
                dispatcher.postCode(port);
            } else {
                dispatcher.postError(port);
                // Retries the bind after the delay, only when a dispatcher exists.
                handler.postDelayed(bindTask, MILLI_SECOND_RETRY_DELAY);
            }
        }
    }

    private void writeDatagram(byte[] data, InetSocketAddress sendInfo) {
        // The datagram is dropped, with a log line, when there is no bound channel, the channel
        // takes no more writes, or there is no destination.
        if (channel == null || !channel.isWritable() || sendInfo == null) {
            NetLog.info(tag, "mChannel != null : " + (channel != null) + " ," + "mChannel.isWritable() : " + (channel != null ? channel.isWritable() : false) + " ," + "mSendInfo != null : " + (sendInfo != null));
            return;
        }
        NetLog.debug(tag, "feedBackAddress info host is " + sendInfo.getHostString() + ", port is " + sendInfo.getPort());
        // The bytes are copied into a new Netty buffer.
        channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(data), sendInfo));
    }

    private void bindSocket() {
        resolveLocalAddress();
        // No usable address, because none was found or the lookup failed, so retry after the
        // delay.
        if (localAddress == null) {
            handler.postDelayed(bindTask, MILLI_SECOND_RETRY_DELAY);
            return;
        }
        // Built on the first bind only, so that bind's cast type and interface apply to every
        // later one.
        if (bootstrap == null) {
            OioEventLoopGroup group = new OioEventLoopGroup();
            bootstrap = new Bootstrap().group(group)
                                .channel(OioDatagramChannel.class);
            // Cast type 1 sets the multicast interface and address reuse; any other value turns on
            // broadcast instead.
            if (config.getCastType() == 1) {
                bootstrap.localAddress(localAddress, config.getSocketAddress().getPort())
                        .option(ChannelOption.IP_MULTICAST_IF, networkInterface)
                        .option(ChannelOption.SO_REUSEADDR, true);
            } else {
                bootstrap.option(ChannelOption.SO_BROADCAST, true);
            }
            bootstrap.handler(new ChannelInitializer() {
                @Override
                public void initChannel(Channel channel) throws Exception {
                    initPipeline((OioDatagramChannel) channel);
                }

                protected void initPipeline(OioDatagramChannel channel) {
                    channel.pipeline().addLast(createHandler(NettyUdpSocket.this));
                }
            });
        }
        try {
            // sync blocks this handler thread until the bind completes; channel is set only on
            // success.
            channel = (OioDatagramChannel) bootstrap.bind(config.getSocketAddress().getPort()).sync().channel();
            if (config.getCastType() == 1) {
                // A join failure after a successful bind leaves channel set, so no retry is queued
                // for it either.
                channel.joinGroup(config.getSocketAddress(), networkInterface).sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            NetLog.error(tag, config.toString() + "error : " + e.getMessage());
            // a repeated start fails on the port this socket already holds: no retry then
            if (channel == null) {
                handler.postDelayed(bindTask, MILLI_SECOND_RETRY_DELAY);
            }
        }
    }

    private void resolveLocalAddress() {
        // Cleared first, so any failure below leaves it null and bindSocket retries.
        localAddress = null;
        try {
            // the setting persist.adver.sync.host names the address for sync play (127.0.0.1 in
            // runs and tests)
            String host = SystemPropertyUtils.getSystemProperty("persist.adver.sync.host", "");
            if (!host.isEmpty()) {
                localAddress = InetAddress.getByName(host);
                // getByInetAddress gives null when no local interface holds the address.
                this.networkInterface = NetworkInterface.getByInetAddress(localAddress);
                return;
            }
            NetworkInterface networkInterface;
            InetAddress inetAddress;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    inetAddress = enumIpAddr.nextElement();
                    // Takes the first non-loopback IPv4 address, scanning interfaces in the order
                    // the system lists them.
                    if (inetAddress != null && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        Log.d(tag, "ipaddress = " + inetAddress.toString());
                        localAddress = inetAddress;
                        break;
                    }
                }
                // The inner break only leaves the address loop; this records the owning interface
                // and stops the interface scan.
                if (localAddress != null) {
                    this.networkInterface = networkInterface;
                    break;
                }
            }
        } catch (SocketException ex) {
            Log.e(tag, "getDevIp : SocketException ");
        } catch (Exception e) {
            Log.e(tag, "getDevIp : Exception ");
        }
    }

    private void dispatchReceive(int msgType, String msgContent, InetSocketAddress address) {
        if (dispatcher != null) {
            NetLog.verbose(tag, "dispatchReceiveMsgEvent type : " + msgType + " content " + msgContent);
            dispatcher.postMessage(msgType, msgContent, address);
        }
    }

    protected abstract UdpClientHandler createHandler(SocketEventListener mListener);

}
