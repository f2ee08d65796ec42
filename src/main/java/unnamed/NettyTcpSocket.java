/*
 * TCP client on Netty. A non-blocking event loop group carries the connection, and a separate
 * Android handler thread hands framed writes to the channel. The pipeline times read idleness,
 * splits incoming bytes into frames, writes byte arrays as they are, and passes events to
 * TcpClientHandler, which gets this object. setConnected reaches the dispatcher only on a real
 * state change. A failure schedules one reconnect five seconds out on the channel's event loop.
 * The heartbeat settings from sendPacket drive onHeartBeatTick, and any received frame resets its
 * miss count.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class NettyTcpSocket implements ConnectFailCallback, SocketEngine {

    private final String tag = "NettySocketImp";
    /**
     * A single writer thread, so posted packets reach the channel in the order they were sent.
     */
    private final Handler writeHandler;
    private final BytesTransformer packer;
    /**
     * Created once per instance and reused by every reconnect through the one Bootstrap.
     */
    private final EventLoopGroup eventLoopGroup;
    private final ChannelConnectListener connectListener;

    private Channel channel;
    private Bootstrap bootstrap;
    private volatile boolean connected = false;
    private volatile String serverHost;
    private volatile int serverPort;
    private ListenerDispatcher dispatcher;
    /**
     * Ticks per heartbeat. -1 turns heartbeats off until sendPacket runs, and again after a
     * timeout.
     */
    private int heartBeatIntervalTimes = -1;
    private int noAckTimes;
    private int heartBeatType;
    private String heartBeatContent;
    private int receiveTimeoutSeconds;
    /**
     * Set while a reconnect is scheduled, so further failures do not queue another.
     */
    private volatile boolean connecting;

    //Constructor
    public NettyTcpSocket() {
        HandlerThread handlerThread = new HandlerThread("Socket-write-async");
        handlerThread.start();
        // Switches Netty's internal logging to java.util.logging for the whole process.
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
        writeHandler = new Handler(handlerThread.getLooper());
        packer = new FramePacker();
        eventLoopGroup = new NioEventLoopGroup();
        connectListener = new ChannelConnectListener(this);
        connecting = false;
    }

    //Public Initialization Methods
    @Override
    public void bind(SocketCallback callback, boolean isReconnectEnable) {
        if (callback != null) {
            dispatcher = new ListenerDispatcher(callback, isReconnectEnable);
        }
    }

    @Override
    public void connect(String host, int port) {
        serverHost = host;
        serverPort = port;
        // Clearing the flag lets a later failure schedule a retry even if one is still pending.
        connecting = false;
        connectInternal();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void sendPacket(int intervalSeconds, int timeoutSeconds, int msgType, String content) {
        receiveTimeoutSeconds = timeoutSeconds;
        // The interval becomes ten-second ticks: 30 s gives 3, so every third tick sends a
        // heartbeat.
        heartBeatIntervalTimes = intervalSeconds / 10;
        heartBeatType = msgType;
        heartBeatContent = content;
    }

    @Override
    public void sendText(int msgType, String data) {
        // While the link is down, nothing is framed or queued and the data is dropped.
        if (!connected) {
            return;
        }
        if (data == null) {
            return;
        }
        byte[] packet = packer.transform(msgType, data.getBytes());
        if (packet == null) {
            return;
        }
        NetLog.info(tag, "send to server type : " + msgType + ", msg : " + data);
        writeHandler.post(() -> writeTextPacket(packet));
    }

    private void writeTextPacket(byte[] packet) {
        writeFlush(packet);
    }

    @Override
    public void sendFile(int msgType, File file) {
        if (!connected) {
            return;
        }
        if (file == null) {
            return;
        }
        // The whole file is read into memory and sent as one frame.
        byte[] packet = packer.transform(msgType, FileBytesUtil.readFileBytes(file));
        if (packet == null) {
            return;
        }
        NetLog.info(tag, "send to server type : " + msgType + ", file : " + file.getAbsolutePath());
        writeHandler.post(() -> writeFilePacket(packet));
    }

    private void writeFilePacket(byte[] packet) {
        writeFlush(packet);
    }

    @Override
    public void sendBytes(int msgType, byte[] bytes) {
        if (!connected) {
            return;
        }
        if (bytes == null) {
            return;
        }
        byte[] packet = packer.transform(msgType, bytes);
        if (packet == null) {
            return;
        }
        NetLog.info(tag, "send to server type : " + msgType + ", Bitmap");
        writeHandler.post(() -> writeBinaryPacket(packet));
    }

    private void writeBinaryPacket(byte[] packet) {
        writeFlush(packet);
    }

    @Override
    public void disconnect(String host, int port) {
        serverHost = host;
        serverPort = port;
        connecting = false;
        // The stored address is the one any later reconnect uses.
        closeChannel();
    }

    public void requestReconnect() {
        scheduleReconnect();
    }

    @Override
    public void onConnectionFailure() {
        scheduleReconnect();
        dispatchFailure();
    }

    private void scheduleReconnect() {
        if (connecting) {
            return;
        }
        connecting = true;
        // Needs connect to have run once, since channel is null until then. It runs on the
        // channel's event loop, which belongs to the shared group.
        channel.eventLoop().schedule(() -> {
            connecting = false;
            connectInternal();
        }, 5, TimeUnit.SECONDS);
    }

    public void onReceive(final int msgType, final String msgContent) {
        // Any received frame restarts the timeout count.
        noAckTimes = 0;
        dispatchReceive(msgType, msgContent);
    }

    public void setConnected(boolean isConnected) {
        NetLog.info(tag, "connected is " + isConnected);
        // Notified first; notifyConnectionState already stores the new state, so the next line
        // writes the same value again.
        notifyConnectionState(isConnected);
        connected = isConnected;
    }

    public void onHeartBeatTick() {
        if (heartBeatIntervalTimes < 0) {
            return;
        }
        noAckTimes++;
        NetLog.verbose(tag, "mRequestNoAckTimes is " + noAckTimes + " mHeartBeatIntervalTimes is " + heartBeatIntervalTimes);
        // Each tick counts as 10 seconds, the reader-idle period set in the pipeline. With a 60 s
        // timeout, the sixth tick without a frame closes the channel before any heartbeat for that
        // tick.
        if (noAckTimes * 10 >= receiveTimeoutSeconds) {
            NetLog.error(tag, receiveTimeoutSeconds + "s, no receive any package, reconnect");
            noAckTimes = 0;
            heartBeatIntervalTimes = -1;
            closeChannel();
            return;
        }
        // With 3 ticks per heartbeat, ticks 3, 6 and 9 each send one, unless the timeout check
        // returned first.
        if (noAckTimes % heartBeatIntervalTimes == 0) {
            sendText(heartBeatType, heartBeatContent);
        }
    }

    private void writeFlush(byte[] packet) {
        // isWritable is false while the channel is inactive or its outbound buffer is above its
        // high mark. The packet is then dropped.
        if (channel.isWritable()) {
            channel.writeAndFlush(packet);
        }
    }

    private void connectInternal() {
        // The bootstrap and pipeline setup are built once and reused by every connect and
        // reconnect.
        if (bootstrap == null) {
            bootstrap = new Bootstrap()
                                .channel(NioSocketChannel.class)
                                .group(eventLoopGroup)
                                .option(ChannelOption.SO_KEEPALIVE, true)
                                .option(ChannelOption.TCP_NODELAY, true)
                                .handler(new ChannelInitializer() {
                                    @Override
                                    public void initChannel(Channel channel) throws Exception {
                                        initPipeline((SocketChannel) channel);
                                    }

                                    protected void initPipeline(SocketChannel channel) {
                                        ChannelPipeline pipeline = channel.pipeline();
                                        // Raises a reader-idle event after 10 seconds with nothing
                                        // read; the writer-idle and all-idle checks are off.
                                        pipeline.addLast(new IdleStateHandler(10, 0, 0));
                                        pipeline.addLast(new NettyFrameDecoder());
                                        pipeline.addLast(new NettyByteEncoder());
                                        pipeline.addLast(new TcpClientHandler(NettyTcpSocket.this));
                                    }
                                });
        }
        NetLog.debug(tag, "serverIp : " + serverHost + " serverPort : " + serverPort);
        ChannelFuture connectFuture =bootstrap.connect(serverHost, serverPort);
        // Removing first keeps the listener on this future only once.
        connectFuture.removeListener(connectListener);
        connectFuture.addListener(connectListener);
        // Stored at once, before the connection completes, so later writes, closes and retries act
        // on this newest channel.
        channel = connectFuture.channel();
    }

    private void closeChannel() {
        // The connect listener is attached, once, to the close future as well, before the close.
        channel.closeFuture().removeListener(connectListener);
        channel.closeFuture().addListener(connectListener);
        channel.close();
    }

    private void notifyConnectionState(boolean newConnected) {
        if (connected != newConnected) {
            // set before the listener hears of it, so that the login it starts finds the link up
            connected = newConnected;
            if (newConnected) {
                dispatchConnected();
            } else {
                dispatchClosed();
            }
        }
    }

    private void dispatchConnected() {
        if (dispatcher != null) {
            NetLog.verbose(tag, "dispatchConnectEvent");
            dispatcher.postCode(null);
        }
    }

    private void dispatchClosed() {
        if (dispatcher != null) {
            NetLog.verbose(tag, "dispatchClosedEvent");
            dispatcher.postError(null);
        }
    }

    private void dispatchFailure() {
        if (dispatcher != null) {
            NetLog.warn(tag, "dispatchFailureEvent");
            dispatcher.postClose();
        }
    }

    private void dispatchReceive(int msgType, String msgContent) {
        if (dispatcher != null) {
            NetLog.verbose(tag, "dispatchReceiveMsgEvent type : " + msgType + " content " + msgContent);
            // The sender is always the configured server; the InetSocketAddress constructor tries
            // to resolve the host name.
            dispatcher.postMessage(msgType, msgContent, new InetSocketAddress(serverHost, serverPort));
        }
    }

}
