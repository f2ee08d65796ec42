/*
 * Checks the active network for an IP conflict. execute() works on a background thread: it picks
 * the interface and local IPv4 address from the network type, then runArping runs an arping
 * duplicate-address probe through a root shell against the address that NetUtils2.target derives.
 * It parses the reply count from the output. A conflict ends the chain. No conflict, a failed
 * command or an exception moves on to LocalDevicesCheckState. No network, an unsupported network
 * type or a missing address ends the chain.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpConflictCheckStep extends AbstractCheckStep {

    /**
     * Finish callback saved by execute() for runArping, which reports through it from the worker
     * thread.
     */
    private Runnable pendingCallback;


    public IpConflictCheckStep(StateContext callback) {
        super(callback);
        this.message = BaseApplication.appContext.getString(R.string.check_whether_IP_conflict);
    }

    @Override
    public void execute(Runnable finish) {
        this.pendingCallback = finish;
        new Thread() {
            @Override
            public void run() {
                ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netinfo = manager.getActiveNetworkInfo();
                // With no active network there is nothing to probe, so the chain ends here.
                if (netinfo == null) {
                    message = BaseApplication.appContext.getString(R.string.no_any_network);
                    postStep(finish, new CheckEndStep(callback));
                    return;
                }
                //用于检测IP冲突的IP
                String serverConfiged = "";
                //用于故障排除的网卡
                String eth = null;
                // Only Wi-Fi and Ethernet set an interface. For any other network type eth stays
                // null, and the empty check below ends the chain with the no-conflict message.
                if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    eth = "wlan0";
                    WifiManager wifiManager = (WifiManager) BaseApplication.appContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // The address arrives as an int, and intToIp reads its lowest byte as the
                    // first octet.
                    int ipAddress = wifiInfo.getIpAddress();
                    String ip = intToIp(ipAddress);
                    serverConfiged = ip;
                } else if (netinfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    eth = "eth0";
                    // getLocalIp does not filter by interface name. It returns the first
                    // non-loopback IPv4 address it meets on any interface.
                    serverConfiged = getLocalIp();

                }
                if (TextUtils.isEmpty(eth)) {
                    message = BaseApplication.appContext.getString(R.string.no_IP_conflict);
                    postStep(finish, new CheckEndStep(callback));
                    return;
                }

                LogUtils.debug("IP: " + serverConfiged);
                // An empty address, for example when no IPv4 address is found, ends the chain
                // before any probe.
                if (TextUtils.isEmpty(serverConfiged)) {
                    message = BaseApplication.appContext.getString(R.string.no_IP);
                    postStep(finish, new CheckEndStep(callback));
                    return;
                }
                // Called on this worker thread, so the blocking read of the shell output stays off
                // the main thread.
                runArping(eth, NetUtils2.target(serverConfiged));

            }
        }.start();
    }

    /**
     * Opens a root shell and writes the arping command followed by exit, so the shell ends and its
     * output reaches end of stream. It then reads all the output. The finally block destroys the
     * process on every path once the shell has started.
     */
    private void runArping(String eth, String ip) {
        try {
            // A missing su binary makes exec throw, which the outer catch handles.
            Process process = Runtime.getRuntime().exec("/system/xbin/su");
            // -D asks arping for duplicate-address detection, -f stops at the first reply, -c 3
            // sends at most three probes and -I picks the interface.
            String cmd = "arping -fD -c 3 -I " + eth + " " + ip + "\nexit\n";
            try {
                process.getOutputStream().write(cmd.getBytes());
                process.getOutputStream().flush();
                try (InputStream errorInput = new BufferedInputStream(process.getErrorStream()); InputStream resInput = process.getInputStream()) {
                    // available() only counts error bytes already buffered at this moment. Any
                    // such bytes are taken as a failed command, and the chain continues without a
                    // verdict.
                    if (errorInput.available() > 0) {
                        LogUtils.debug("arping command execute error");
                        message = BaseApplication.appContext.getString(R.string.check_IP_conflict_failure);
                        postStep(pendingCallback, new LocalDevicesCheckState(callback));
                        return;
                    }
                    try (ByteArrayOutputStream resultOutput = new ByteArrayOutputStream()) {
                        int b;
                        // Reads byte by byte until the shell exits and closes its output.
                        while ((b = resInput.read()) != -1) {
                            resultOutput.write((byte) b);
                        }
                        String result = resultOutput.toString("UTF-8");
                        LogUtils.debug(result);
                        // Example: for output containing "Received 1 ...", index + 9 skips
                        // "Received " and the single character after it is "1", so num is 1 and a
                        // conflict is reported. "Received 0" gives no conflict. Only one digit is
                        // read.
                        if (result.contains("Received")) {

                            int index = result.indexOf("Received");
                            String numStr = result.substring(index + 9, index + 10);
                            LogUtils.debug("numStr is " + numStr);
                            int num = Integer.parseInt(numStr);
                            if (num > 0) {
                                // 有ip冲突
                                message = BaseApplication.appContext.getString(R.string.has_IP_conflict) + eth;
                                postStep(pendingCallback, new CheckEndStep(callback));
                            } else {
                                //没有IP冲突
                                message = BaseApplication.appContext.getString(R.string.no_IP_conflict);
                                postStep(pendingCallback, new LocalDevicesCheckState(callback));
                            }
                        } else {
                            message = BaseApplication.appContext.getString(R.string.no_IP_conflict);
                            postStep(pendingCallback, new LocalDevicesCheckState(callback));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = BaseApplication.appContext.getString(R.string.check_failure_no_permission) + ": " + e.getMessage();
                postStep(pendingCallback, new LocalDevicesCheckState(callback));
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = BaseApplication.appContext.getString(R.string.check_failure_no_permission) + ": " + e.getMessage();
            postStep(pendingCallback, new LocalDevicesCheckState(callback));
        }
    }

    /**
     * Lowest byte first: 0x0100A8C0 gives C0 = 192, A8 = 168, 00 = 0 and 01 = 1, so the result is
     * 192.168.0.1. The & 0xFF masks keep each octet in 0 to 255 despite signed shifts.
     */
    private String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces. It returns an empty
     * string when none is found or when listing the interfaces throws SocketException.
     */
    private static String getLocalIp() {
        String localHost = "";
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements();) {
                NetworkInterface ni = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = ni.getInetAddresses(); inetAddresses.hasMoreElements();) {
                    InetAddress ia = inetAddresses.nextElement();
                    if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
                        localHost = ia.getHostAddress();
                        return localHost;
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.error(e.getMessage());
            e.printStackTrace();
        }
        return localHost;
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }


}
