package com.welrolia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DataTestSupport;
import unnamed.LinkTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class NetServiceTest {

    private final LinkTestSupport link = new LinkTestSupport();

    @After
    public void tearDown() throws Exception {
        link.stop();
    }

    @Test
    public void serviceStartsTheLinkInTheForegroundAndRelaysOtherAppsReports() throws Exception {
        link.startServer("10001");
        NetService service = Robolectric.buildService(NetService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        link.awaitLogin();

        Intent report = new Intent("xbh.action.apm.report");
        report.putExtra("msg_type", 25);
        report.putExtra("msg_content", "08:00-20:00");
        RuntimeEnvironment.getApplication().sendBroadcast(report);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject relayed = new JSONObject(link.await(25, 5).text());
        assertEquals("08:00-20:00", relayed.getString("content"));
    }
}
