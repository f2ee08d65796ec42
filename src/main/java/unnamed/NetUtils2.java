package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;

/**
 * Network helpers of the network check. The property persist.adver.net.target, when set, is the
 * one address that every ping, reachability probe and ARP probe of the check goes to, whatever
 * address the step names; runs and tests set it to 127.0.0.1. isNetworkConnected is NetUtils's.
 */
public class NetUtils2 extends NetUtils {
    public static final String TARGET_PROPERTY = "persist.adver.net.target";

    /** The address to probe for ip: the configured target if there is one, else ip itself. */
    public static String target(String ip) {
        String target = SystemPropertyUtils.getSystemProperty(TARGET_PROPERTY, "");
        return TextUtils.isEmpty(target) ? ip : target;
    }

    /** Whether the host answers within 3 s (ICMP echo, or a TCP echo probe where ICMP is denied). */
    public static boolean ping(String ip) {
        return probe(target(ip), 3000);
    }

    /** A short probe for the subnet scan, which tries every host of the subnet. */
    public static boolean isReachable(String ip) {
        return probe(target(ip), 300);
    }

    private static boolean probe(String ip, int timeout) {
        try {
            return InetAddress.getByName(ip).isReachable(timeout);
        } catch (Exception e) {
            LogUtils.debug("probe " + ip + " failed: " + e.getMessage());
            return false;
        }
    }

    public static LinkProperties getLinkProperties(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getLinkProperties(manager.getActiveNetwork());
    }

    /**
     * The active network: 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 6 5G, 5 Ethernet, 0 none or another kind.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 5;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            default:
                return 0;
        }
    }

    private static int mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                return 2;
        }
    }
}
