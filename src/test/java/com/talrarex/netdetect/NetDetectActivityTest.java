package com.talrarex.netdetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.AdverDatabaseHelper;
import unnamed.NetUtils2;
import unnamed.SystemPropertyUtils;

@RunWith(RobolectricTestRunner.class)
public class NetDetectActivityTest {

    /** On Wi-Fi, every step runs in turn; each probe goes to 127.0.0.1 through the target setting. */
    @Test
    public void runsEachStepOnLoopback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemPropertyUtils.setSystemProperty(NetUtils2.TARGET_PROPERTY, "127.0.0.1");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("10.9.8.1"), 28));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-40);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ContentValues server = new ContentValues();
        server.put("ip", "127.0.0.1");
        AdverDatabaseHelper.getDatabase(context).insert("settings", null, server);

        NetDetectActivity activity = Robolectric.setupActivity(NetDetectActivity.class);
        LinearLayout list = activity.findViewById(R.id.net_detect_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 300 && !rows.contains(context.getString(R.string.check_end)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            rows.clear();
            for (int r = 0; r < list.getChildCount(); r++) {
                rows.add(((TextView) list.getChildAt(r)).getText().toString());
            }
        }

        assertEquals(Arrays.asList(
                context.getString(R.string.wifi_network_connected),
                context.getString(R.string.signal_great),
                context.getString(R.string.check_failure_no_permission) + ": " + rows.get(2).split(": ", 2)[1],
                // every host of the /28: .1 to .14
                context.getString(R.string.current_local_devices_is, 14),
                context.getString(R.string.connect_internet_success),
                context.getString(R.string.connect_apm_server_success),
                context.getString(R.string.check_end)), rows);
    }
}
