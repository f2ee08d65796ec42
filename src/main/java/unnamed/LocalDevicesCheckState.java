/*
 * Counts reachable hosts on the device's IPv4 subnet as one step of a network check chain, then
 * hands off to an internet check. execute derives the host range from the active link's address
 * and prefix, splits it into five half-open ranges and runs one IpRangeScanner per range on a
 * fixed pool. Each scanner posts its count to a main-looper Handler, which sums the counts and,
 * once the last one arrives, sets the result message and posts the next step. cancel stops the
 * pool and flags each scanner so no further count is posted.
 */
package unnamed;

import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalDevicesCheckState extends AbstractCheckStep {
    private IpRangeScanner scanTask1;
    private IpRangeScanner scanTask2;
    private IpRangeScanner scanTask3;
    private IpRangeScanner scanTask4;
    private IpRangeScanner scanTask5;

    private final int threadCount = 5;
    private ExecutorService executor;
    /**
     * Results still outstanding: raised once per pool thread created in newThread and lowered once
     * per result message, so zero means every scanner has reported.
     */
    private AtomicInteger pendingTasks = new AtomicInteger(0);
    private int deviceCount = 0;
    /**
     * Callback given to execute, kept so the handler can post the next step once all counts are
     * in.
     */
    private Runnable callback2;
    private final Handler resultHandler;

    public LocalDevicesCheckState(StateContext stateContext) {
        super(stateContext);
        // A fixed pool starts a new thread for each of the first five submitted tasks, so each
        // scanner gets its own thread and pendingTasks reaches 5.
        executor = Executors.newFixedThreadPool(threadCount, this::newThread);
        // Runs on the main looper, so deviceCount needs no locking even though five threads send
        // results.
        resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                deviceCount += msg.arg1;
                pendingTasks.getAndDecrement();

                // All scanner threads have reported their counts
                if (pendingTasks.get() == 0) {
                    message = BaseApplication.appContext.getString(R.string.current_local_devices_is, deviceCount);
                    // More than 15 hosts appends an overload note; 16 hosts gives both sentences,
                    // 15 gives only the count.
                    if (deviceCount > 15) {
                        message += ", " + BaseApplication.appContext.getString(R.string.devices_may_be_over_load);
                    }

                    postStep(callback2, new InternetCheckStep(callback));
                    executor.shutdown();
                }
            }
        };
        message = BaseApplication.appContext.getString(R.string.check_local_net_devices);
    }

    /**
     * Thread factory for the pool; the count after raising numbers the thread name, so names run
     * from 1 to 5.
     */
    private Thread newThread(Runnable runnable) {
        pendingTasks.getAndIncrement();
        return new Thread(runnable, "Check local net devices " + pendingTasks);
    }

    @Override
    public void execute(Runnable callback1) {
        callback2 = callback1;
        // Below API level 23 the check ends at once with a low-version message.
        if (Build.VERSION.SDK_INT < 23) {
            message = BaseApplication.appContext.getString(R.string.low_android_version);
            postStep(callback1, new CheckEndStep(callback));
            return;
        }

        LinkProperties linkProperties = NetUtils2.getLinkProperties(BaseApplication.appContext);
        byte[] rawBytes = null;
        int prefixLength = 24;

        if (linkProperties != null) {
            rawBytes = ipv4Bytes(linkProperties);
            prefixLength = prefixLength(linkProperties);
        }

        // No IPv4 address on the active link ends the check with an IP failure message.
        if (rawBytes == null) {
            message = BaseApplication.appContext.getString(R.string.get_ip_failed);
            postStep(callback1, new CheckEndStep(callback));
            return;
        }

        try {
            byte[] netmaskBytes = netmaskBytes(prefixLength);
            long minIpL = networkAddress(rawBytes, netmaskBytes) + 1;
            long maxIpL = broadcastAddress(rawBytes, netmaskBytes) - 1;

            // Split the host range of the subnet across the scanner threads
            long numIps = maxIpL - minIpL + 1;
            // For the example, 254 / 5 gives 50 after integer division.
            int ipPerTask = (int) (numIps / threadCount);

            // Each range's end is excluded by the scanner loop and the next range starts at that
            // end; in the example the scanned hosts are .1–.49, .50–.98, .99–.147, .148–.196 and
            // .197–.254.
            long[] range1 = {minIpL, minIpL + ipPerTask - 1};
            long[] range2 = {range1[1], range1[1] + ipPerTask - 1};
            long[] range3 = {range2[1], range2[1] + ipPerTask - 1};
            long[] range4 = {range3[1], range3[1] + ipPerTask - 1};
            // the last range takes the hosts that the division leaves over, up to maxIpL
            long[] range5 = {range4[1], maxIpL + 1};

            scanTask1 = new IpRangeScanner(range1, resultHandler);
            scanTask2 = new IpRangeScanner(range2, resultHandler);
            scanTask3 = new IpRangeScanner(range3, resultHandler);
            scanTask4 = new IpRangeScanner(range4, resultHandler);
            scanTask5 = new IpRangeScanner(range5, resultHandler);

            executor.execute(scanTask1);
            executor.execute(scanTask2);
            executor.execute(scanTask3);
            executor.execute(scanTask4);
            executor.execute(scanTask5);
        } catch (Exception e) {
            e.printStackTrace();
            message = BaseApplication.appContext.getString(R.string.check_exception);
            postStep(callback1, new CheckEndStep(callback));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // shutdownNow interrupts running scanners and the flags stop their loops; a cancelled
        // scanner posts nothing, so the handler never reaches zero and no next step is posted.
        executor.shutdownNow();
        if (scanTask1 != null) {
            scanTask1.cancel();
        }
        if (scanTask2 != null) {
            scanTask2.cancel();
        }
        if (scanTask3 != null) {
            scanTask3.cancel();
        }
        if (scanTask4 != null) {
            scanTask4.cancel();
        }
        if (scanTask5 != null) {
            scanTask5.cancel();
        }
    }

    private long networkAddress(byte[] ipBytes, byte[] maskBytes) {
        byte[] addrBytes = new byte[4];
        for (int i = 0; i < ipBytes.length; i++) {
            addrBytes[i] = (byte) (ipBytes[i] & maskBytes[i]);
        }

        return toLong(addrBytes);
    }

    private long broadcastAddress(byte[] ipBytes, byte[] maskBytes) {
        byte[] addrBytes = new byte[4];
        for (int i = 0; i < ipBytes.length; i++) {
            addrBytes[i] = (byte) (ipBytes[i] | (~maskBytes[i]));
        }

        return toLong(addrBytes);
    }

    /**
     * Packs four bytes big-endian, first byte highest, masking each with 0xFF so negative Java
     * bytes count as 0–255; the sum is an int, so a first byte of 128 or more gives a negative
     * long, which longToIp still maps back to the same dotted address.
     */
    public long toLong(byte[] bytes) {
        int part1 = (bytes[3] & 0xFF);
        int part2 = (bytes[2] & 0xFF) << 8;
        int part3 = (bytes[1] & 0xFF) << 16;
        int part4 = (bytes[0] & 0xFF) << 24;

        return part4 | part3 | part2 | part1;
    }

    private byte[] ipv4Bytes(LinkProperties linkProperties) {
        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
        if (linkAddresses != null || linkAddresses.size() > 0) {
            for (LinkAddress linkAddress : linkAddresses) {
                InetAddress address = linkAddress.getAddress();
                if (address instanceof Inet4Address) {
                    return address.getAddress();
                }
            }
        }

        return null;
    }

    /**
     * Starts from all ones and shifts a zero into byte i/8 for every bit position i at or past the
     * prefix; prefix 20 shifts byte 2 four times to 0xF0 and byte 3 eight times to 0x00, giving
     * 255.255.240.0.
     */
    private byte[] netmaskBytes(int prefixLength) {
        byte[] netmaskBytes = new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        for (int i = 0; i < 32; i++) {
            int shift = i / 8;
            if (i >= prefixLength) {
                netmaskBytes[shift] = (byte) (netmaskBytes[shift] << 1);
            }
        }

        return netmaskBytes;
    }

    /**
     * Picks the same first IPv4 entry as ipv4Bytes so address and mask belong together.
     */
    private int prefixLength(LinkProperties linkProperties) {
        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
        if (linkAddresses != null || linkAddresses.size() > 0) {
            for (LinkAddress linkAddress : linkAddresses) {
                InetAddress address = linkAddress.getAddress();
                if (address instanceof Inet4Address) {
                    return linkAddress.getPrefixLength();
                }
            }
        }

        return 24;
    }

    /**
     * Inverse of toLong, e.g. 3232235786 gives 192.168.1.10.
     */
    public static String longToIp(long l) {
        return "" + ((l >> 24) & 0xFF) +
                "." + ((l >> 16) & 0xFF) +
                "." + ((l >> 8) & 0xFF) +
                "." + (l & 0xFF);
    }

    public static class IpRangeScanner implements Runnable {
        private final long[] range;
        private final Handler handler;
        /**
         * Volatile so a cancel from another thread is seen by the scanning loop.
         */
        private volatile boolean cancelled = false;

        public IpRangeScanner(long[] range, Handler handler) {
            this.range = range;
            this.handler = handler;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            int deviceCount = 0;
            for (long i = range[0]; i < range[1]; i++) {
                if (cancelled) {
                    break;
                }
                String ip = LocalDevicesCheckState.longToIp(i);
                boolean reachable = NetUtils2.isReachable(ip);
                LogUtils.debug("check lan ip " + ip);
                if (reachable) {
                    LogUtils.debug("check lan ip " + ip);
                    deviceCount += 1;
                }
            }

            // A cancelled scan reports nothing, not even its partial count.
            if (cancelled) {
                return;
            }

            // arg1 carries this range's count, which handleMessage adds to the total.
            Message msg = handler.obtainMessage(1, deviceCount, 0);
            handler.sendMessage(msg);
        }
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }
}
