/*
 * Runs a multicast UDP endpoint on two Android handler threads. One thread joins the group, sends
 * framed datagrams and closes the socket; the other runs a blocking receive loop. startSocket
 * stores the group address and posts a join. A successful join reports the link up and starts the
 * loop. A failed join or receive reports it down and, if a callback was given, queues another join
 * five seconds later. Both threads share the socket field and the volatile closed flag.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

public class MulticastUdpSocketImp implements UdpSocketProxy, SocketEventListener {

    private final Converter<ResultCode, DatagramPacket> depacker;
    private final BytesTransformer packer;

    /**
     * One Runnable instance, so onConnectionChanged can post the same join again as a retry.
     */
    private final Runnable joinTask = () -> runJoin();
    /**
     * Sender thread: joins, sends and closes run here in posting order, so a close waits behind
     * earlier sends.
     */
    private final Handler senderHandler;
    /**
     * Receiver thread: a loop posted after a rejoin starts only once the previous loop has
     * returned, since the thread runs one task at a time.
     */
    private final Handler receiverHandler;
    private final Runnable listenTask = () -> runListen();

    private MulticastSocket socket;
    private ListenerDispatcher dispatcher;
    private UdpBroadType config;
    /**
     * Volatile because the sender thread writes it and the receive loop reads it; true ends the
     * loop and stops failure reports.
     */
    private volatile boolean closed = false;

    public MulticastUdpSocketImp() {
        NetLog.info("JDKUDPSocketImp", "JDKUDPSocketImp");
        HandlerThread handlerThread = new HandlerThread("JDKUDPSocketImp");
        handlerThread.start();
        senderHandler = new Handler(handlerThread.getLooper());
        HandlerThread listenerThread = new HandlerThread("JDKUDPSocketListener");
        listenerThread.start();
        receiverHandler = new Handler(listenerThread.getLooper());

        depacker = new JdkUdpDepacker();
        packer = new FramePacker();
    }

    private void runJoin() {
        joinMulticastGroup();
    }

    private void runListen() {
        listenLoop();
    }

    @Override
    public void startSocket(UdpBroadType socketType, SocketCallback callback, boolean isReconnectEnable) {
        NetLog.info("JDKUDPSocketImp", "startListener");
        // A null callback keeps any earlier dispatcher. With none at all, link changes are neither
        // reported nor followed by a rejoin.
        if (callback != null) {
            dispatcher = new ListenerDispatcher(callback, isReconnectEnable);
        }
        this.config = socketType;
        // config must be set before the join runs, because joinMulticastGroup and listenLoop read
        // its address and port.
        senderHandler.post(joinTask);
    }

    @Override
    public void sendMessage(int msgType, String msg, InetSocketAddress address) {
        if (msg == null || address == null) {
            return;
        }
        // Framing runs on the caller's thread; only the write goes to the sender thread.
        byte[] packet = packer.transform(msgType, msg.getBytes());
        if (packet == null) {
            return;
        }
        NetLog.info("JDKUDPSocketImp", "send to server type : " + msgType + ", msg : " + msg + " , host: " + address.getAddress() + " , port: " + address.getPort());
        senderHandler.post(() -> sendPacket(packet, address));
    }

    private void sendPacket(byte[] data, InetSocketAddress address) {
        sendDatagram(data, address);
    }


    @Override
    public void onMessage(int msgType, String msgContent, InetSocketAddress address) {
        dispatchReceive(msgType, msgContent, address);
    }

    @Override
    public void onConnectionChanged(boolean isConnected, Integer port) {
        NetLog.info("JDKUDPSocketImp", "setConnected: " + isConnected + " port: " + port);
        if (dispatcher != null) {
            if (isConnected) {
                NetLog.info("JDKUDPSocketImp", "dispatchConnectEvent");
                dispatcher.postCode(port);
            } else {
                dispatcher.postError(port);
                // Rejoin after 5000 ms on the sender thread; joinMulticastGroup closes the old
                // socket before it opens a new one.
                senderHandler.postDelayed(joinTask, 5000);
            }
        }
    }

    @Override
    public void close() {
        NetLog.info("JDKUDPSocketImp", "disConnect");
        // Posted rather than run here, so sends and joins already queued finish first.
        senderHandler.post(() -> closeSocket());
    }

    private void closeSocket() {
        // Set before closing, so the receive loop, which throws once the socket closes, ends
        // without reporting a lost link.
        closed = true;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    private void joinMulticastGroup() {
        try {
            NetLog.info("JDKUDPSocketImp", "startInternal");
            // Cleared so a join after close lets the new receive loop run.
            closed = false;
            if (socket != null) {
                socket.close();
            }
            // Binds the group's port on all local addresses.
            socket = new MulticastSocket(config.getSocketAddress().getPort());
            InetAddress group = InetAddress.getByName(config.getSocketAddress().getHostName());
            String host = SystemPropertyUtils.getSystemProperty("persist.adver.sync.host", "");
            // With the setting present, outgoing multicast and the membership both use that
            // address's interface; otherwise the system picks one.
            if (!host.isEmpty()) {
                // the setting names the address whose interface carries sync play (127.0.0.1 in
                // runs and tests)
                NetworkInterface local = NetworkInterface.getByInetAddress(InetAddress.getByName(host));
                socket.setNetworkInterface(local);
                socket.joinGroup(new InetSocketAddress(group, config.getSocketAddress().getPort()), local);
            } else {
                socket.joinGroup(group);
            }
            NetLog.info("JDKUDPSocketImp", "joinGroup host: " + config.getSocketAddress().getHostName() + " ,port: " + config.getSocketAddress().getPort());
            onConnectionChanged(true, config.getSocketAddress().getPort());

            receiverHandler.post(listenTask);
        } catch (IOException e) {
            NetLog.info("JDKUDPSocketImp", "exception msg=" + e.getMessage());
            e.printStackTrace();
            onConnectionChanged(false, config.getSocketAddress().getPort());
        }
    }

    @WorkerThread
    private void listenLoop() {
        MulticastSocket current = null;
        try {
            NetLog.info("JDKUDPSocketImp", "listenerMsg");
            // A 6144-byte buffer reused for every datagram; the parser reads each one from the
            // buffer's start.
            byte[] buf = new byte[6 * 1024];
            DatagramPacket packet = new DatagramPacket(buf, 6 * 1024);
            ResultCode code = null;
            while (!closed) {
                // Snapshot, so a failure can be matched against the socket that was in use when it
                // happened.
                current = socket;
                if (current != null && !current.isClosed()) {
                    // Blocks until a datagram arrives or the socket closes; datagrams that do not
                    // parse give null and are skipped.
                    current.receive(packet);
                    code = depacker.convert(packet);
                    if (code != null) {
                        onMessage(code.getCode(), code.getMessage(), new InetSocketAddress(packet.getAddress(), packet.getPort()));
                    }
                }
            }
            // The loop ends only once closed was set, so this report fires only if a later join
            // cleared the flag in between.
            if (!closed) {
                onConnectionChanged(false, config.getSocketAddress().getPort());
            }
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            // a socket that a later join replaced and closed asks for no rejoin
            if (!closed && current == socket) {
                onConnectionChanged(false, config.getSocketAddress().getPort());
            }
        }
    }

    @WorkerThread
    private void sendDatagram(byte[] data, InetSocketAddress sendInfo) {
        // There is no socket before the first join or after close, so the datagram is dropped.
        if (socket == null) {
            return;
        }
        try {
            DatagramPacket packet = new DatagramPacket(data, data.length, sendInfo.getAddress(), sendInfo.getPort());
            socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dispatchReceive(int msgType, String msgContent, InetSocketAddress address) {
        if (dispatcher != null) {
            NetLog.verbose("JDKUDPSocketImp", "dispatchReceiveMsgEvent type : " + msgType + " content " + msgContent);
            dispatcher.postMessage(msgType, msgContent, address);
        }
    }

}
