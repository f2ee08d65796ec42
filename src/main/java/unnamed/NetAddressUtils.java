package unnamed;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetAddressUtils {
    public static boolean isPrivateHost(String host) {
        boolean isSpecial = false;
        try {
            InetAddress trueAddress = InetAddress.getByName(host);
            byte[] rawAddress = trueAddress.getAddress();
            if (rawAddress == null) return false;
            int[] ipParts = new int[rawAddress.length];
            for (int i = 0; i < rawAddress.length; i++) {
                // Java bytes are signed, so negative octets are shifted back into 0..255; for
                // example, -64 becomes 192.
                ipParts[i] = rawAddress[i] < 0 ? rawAddress[i] + 256 : rawAddress[i];
            }
            // Only 4-byte addresses are checked; a 16-byte IPv6 address leaves isSpecial false.
            if (ipParts.length == 4) {//ipv4
                isSpecial = ipParts[0] == 10;// 10.0.0.0/8
                if (ipParts[0] == 172 && (ipParts[1] >= 16 && ipParts[1] <= 31))// 172.16.0.0/12
                    isSpecial = true;
                if (ipParts[0] == 192 && ipParts[1] == 168)// 192.168.0.0/16
                    isSpecial = true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return isSpecial;
    }

    public static boolean isPrivateUrl(String url) {
        URL trueUrl = null;
        try {
            trueUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves trueUrl null and returns false without any lookup.
        if (trueUrl == null) return false;
        return isPrivateHost(trueUrl.getHost());
    }
}
