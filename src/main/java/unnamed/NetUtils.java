/*
 * Gathers device network details: the first non-loopback IPv4 address, a hardware address read
 * from sysfs, the Wi-Fi IP address, and whether the active network is connected. Lookups that fail
 * fall back to fixed or generated strings rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class NetUtils {

	private static String TAG = "NetUtil";
	private static String flagIpv6 = "::";
	
	public static String getDevIp() {
		// Returned unchanged when no interface has a non-loopback IPv4 address or the enumeration
		// throws.
		String err = "192.168.1.124";
		Enumeration<NetworkInterface> en;
		String ipaddress = err;
		try {
			en = NetworkInterface.getNetworkInterfaces();

			// Returns on the first match, so the result depends on the order in which interfaces
			// are enumerated.
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress != null && !inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							ipaddress = inetAddress.getHostAddress().toString();
							Log.d(TAG, "ipaddress = " + ipaddress);
							return ipaddress;
						}
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "getDevIp : SocketException ");
		} catch (Exception e) {
			Log.e(TAG, "getDevIp : Exception ");
		}
		return ipaddress;
	}
	

	// 获取本机Mac地址
	
	public static String getLocalMacAddress() {
		String macString = null;
		// A UUID without dashes is 32 hex characters, so this branch always runs. It builds a
		// random xx-xx-xx-xx-xx-xx string that is returned whenever the address file cannot be
		// opened, read or decoded.
		String uuide = UUID.randomUUID().toString().replaceAll("-", "");
		if (uuide.length() > 12) {
			uuide = uuide.substring(0, 12);

			macString = uuide.substring(0, 2) + "-" + uuide.substring(2, 4)
					+ "-" + uuide.substring(4, 6) + "-"
					+ uuide.substring(6, 8) + "-" + uuide.substring(8, 10)
					+ "-" + uuide.substring(10, 12);
		}
		
		String path = "/sys/class/net/eth0/address";
		String wlan0path = "/sys/class/net/wlan0/address";
        FileInputStream fis = null;
        byte[] buffer = new byte[8192];
        int byteCount = 0;
		String customer = SystemPropertyUtils.getSystemProperty("ro.product.customer.platform", "");
        //针对有无线的机器进行特殊处理
        if(("XMH320".equals(customer))||SystemPropertyUtils.getSystemPropertyBoolean("ro.product.preferred.wifimac", false)) {
        	path =  "/sys/class/net/wlan0/address";
        	wlan0path = "/sys/class/net/eth0/address";
        }
        Log.d(TAG, "path = " + path + " wlan0path = " + wlan0path + " wifimac = " + 
        		SystemPropertyUtils.getSystemPropertyBoolean("ro.product.preferred.wifimac", false));
		try {
			fis = new FileInputStream(path);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			try {
				fis = new FileInputStream(wlan0path);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return macString;
			}
		} 
		
		try {
			// A single read into an 8 KB buffer is enough for a short sysfs address line.
			byteCount = fis.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return macString;
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A read that returns zero or -1 leaves the random fallback in place.
		if (byteCount > 0) {
			try {
				macString = new String(buffer, 0, byteCount, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return macString;
			}
		}

		if (macString == null || macString.length() == 0
				|| TextUtils.isEmpty(macString.trim())){
			macString = "";
		}else{
			// Removes the trailing newline and converts the separators, so "aa:bb:cc:dd:ee:ff\n"
			// becomes "aa-bb-cc-dd-ee-ff".
			macString = macString.trim().replace(":", "-");
		}
			
		return macString;
	}

	/**
	 * The Wi-Fi address in dotted form, or "" while Wi-Fi has none.
	 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
			return "";
		}
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return "";
		}
		// The int holds the address with its lowest byte as the first dotted part and its highest
		// byte as the last.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both yield false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}
