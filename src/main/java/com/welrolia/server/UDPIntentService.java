/*
 * Finds a discovery server over UDP from an IntentService. start() saves the context, handler and
 * port in static fields, binds the shared static socket to local port 8810 and only then starts
 * the service. onHandleIntent runs on the service's worker thread: it takes the first non-loopback
 * IPv4 address, broadcasts a JSON packet that carries it, and waits for a reply. A reply that
 * contains "ip" is cut down to its address and posted to the handler as message 698 under the key
 * "server_data". onDestroy posts 598 while noResponse is still true, so the same handler receives
 * both the success code and the retry code.
 */
package com.welrolia.server;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import unnamed.SystemPropertyUtils;

public class UDPIntentService extends IntentService {
    /**
     * Delay in milliseconds before the 598 message is posted when the socket cannot be bound in
     * start().
     */
    public static int timeoutMs = 5000;
    /**
     * Read by onDestroy to decide whether to post 598; the only assignment in this class sets it
     * to false, when a parsed reply has been posted.
     */
    public static boolean noResponse = true;
    public static boolean handling = true;
    private static Context appContext;
    private static Handler handler;
    private static int port;
    /**
     * Shared by start(), which runs on the caller's thread, and sendBroadcastDiscovery(), which
     * runs on the worker thread; the worker closes it and sets it to null when discovery ends.
     */
    static DatagramSocket socket;
    private String localIp = null;

    public UDPIntentService() {
        super("UDPIntentService");
    }

    /**
     * Stores the context, handler and port, closes any earlier socket and binds port 8810 again.
     * If binding fails, the service is not started and the caller is told to try again after timeoutMs.
     */
    public static void start(Context context, Handler callbackHandler, int serverPort) {
        appContext = context;
        handler = callbackHandler;
        port = serverPort;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                // The old socket must be closed first: while it still holds port 8810, binding a
                // new socket to that port throws SocketException and start() falls into the retry
                // path.
                socket = new DatagramSocket(8810);
            } else {
                socket = new DatagramSocket(8810);
            }
            // The service is started only after the bind succeeds, because onHandleIntent sends
            // and receives on this socket.
            context.startService(new Intent(context, UDPIntentService.class));
            Log.i("UDPIntentService", "运行IntentService");
        } catch (SocketException e) {
            e.printStackTrace();
            // The same code onDestroy posts when no reply arrives, so the handler treats a bind
            // failure and a silent network in the same way.
            callbackHandler.sendEmptyMessageDelayed(598, timeoutMs);
        }
    }

    /**
     * IntentService calls this on its worker thread, so the blocking send and receive calls below
     * stay off the caller's thread; localIp must be set before sendBroadcastDiscovery builds the
     * packet body.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        this.localIp = getLocalIp();
        handling = true;
        sendBroadcastDiscovery();
    }

    public String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("UDPIntentService", "获取本地ip地址失败");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the address that the setting persist.adver.discovery.host names (127.0.0.1 in runs
     * and tests), else the first broadcast address of a non-loopback interface, or null when no
     * interface has one.
     */
    public String getBroadcastAddress() throws SocketException {
        String host = SystemPropertyUtils.getSystemProperty("persist.adver.discovery.host", "");
        // A non-empty property value is returned as is, so no interface is scanned.
        if (!host.isEmpty()) {
            return host;
        }
        System.setProperty("java.net.preferIPv4Stack", "true");
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();
            if (!ni.isLoopback()) {
                for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                    if (interfaceAddress.getBroadcast() != null) {
                        return interfaceAddress.getBroadcast().toString().substring(1);
                    }
                }
            }
        }
        // InetAddress.getByName(null) returns a loopback address, so with no broadcast address the
        // packet goes to this device.
        return null;
    }

    /**
     * Sends the discovery packet and reads at most one reply, then always closes the socket on the
     * normal path; I/O errors are only printed.
     */
    public void sendBroadcastDiscovery() {
        try {
            // Replies longer than 1024 bytes are cut off at that length by DatagramPacket.
            byte[] bufA = new byte[1024];
            DatagramPacket dpA = new DatagramPacket(bufA, bufA.length);
            String broadcastAddress = getBroadcastAddress();
            Log.i("UDPIntentService", "使用的广播地址:" + broadcastAddress);
            InetAddress broadcastAddr = InetAddress.getByName(broadcastAddress);
            // With a 3000 ms limit, receive() throws SocketTimeoutException, which is an
            // InterruptedIOException, so each silent wait ends up in the catch below and counts as
            // one timeout.
            socket.setSoTimeout(3000);
            byte[] data = ("{\"device\":1,\"cmd\":1,\"msg\":{\"ip\":\"" + this.localIp + "\"}}").getBytes();
            DatagramPacket packet = new DatagramPacket(data, data.length, broadcastAddr, port);
            // The loop below sends again before its first receive, so the first attempt puts the
            // packet on the wire twice.
            socket.send(packet);
            Log.i("UDPIntentService", "客户端UDP广播开始");
            int count = 0;
            boolean found = false;
            // resend and wait for a reply, giving up after two receive timeouts
            do {
                socket.send(packet);
                try {
                    socket.receive(dpA);
                    String replyAddress = new String(dpA.getData(), 0, dpA.getLength());
                    if (!"".equals(replyAddress)) {
                        int startIndex = replyAddress.indexOf("ip");
                        int beginIndex = startIndex + 5;
                        int endIndex = replyAddress.length() - 3;
                        Log.i("UDPIntentService", "收到服务端结果为:" + replyAddress);
                        // This guard keeps substring from throwing on short or unrelated replies;
                        // such a reply is logged and nothing is posted.
                        if (startIndex >= 0 && beginIndex <= endIndex) {
                            noResponse = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("server_data", replyAddress.substring(beginIndex, endIndex));
                            Message msg = handler.obtainMessage();
                            msg.what = 698;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                    // Any reply that arrives within the timeout ends the loop, whether or not it
                    // could be parsed.
                    found = true;
                } catch (InterruptedIOException e) {
                    count++;
                    Log.i("UDPIntentService", "接收超时" + count);
                }
            } while (!found && count < 2);
            socket.close();
            // Setting the field to null lets the next start() take the branch that simply binds a
            // new socket.
            socket = null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself after onHandleIntent returns, so this runs once the discovery
        // attempt has finished.
        super.onDestroy();
        if (noResponse) {
            handler.sendEmptyMessage(598);
            Log.i("UDPIntentService", "客户端没有收到消息，重新广播");
        }
        Log.i("UDPIntentService", "IntentService结束");
    }
}
