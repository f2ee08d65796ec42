package com.welrolia.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.ManagementServer;
import unnamed.DataTestSupport;
import unnamed.SystemPropertyUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class UDPIntentServiceTest {

    @Test
    public void discoveryOnLoopbackHandsTheServerAddressToTheMainScreen() throws Exception {
        SystemPropertyUtils.setSystemProperty("persist.adver.discovery.host", "127.0.0.1");
        ManagementServer server = new ManagementServer(19527, System.out);
        server.startDiscovery(9999);
        List<Message> messages = new ArrayList<>();
        Handler mainScreen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        try {
            UDPIntentService.start(RuntimeEnvironment.getApplication(), mainScreen, 9999);
            Robolectric.buildIntentService(UDPIntentService.class).create().get().onHandleIntent(new Intent());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
        assertEquals(1, messages.size());
        assertEquals(698, messages.get(0).what);
        assertEquals("127.0.0.1", messages.get(0).getData().getString("server_data"));
    }
}
