package com.welrolia.adver.honghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welrolia.adver.honghe.eventtracking.CtlClickBean;
import com.welrolia.adver.R;
import com.welrolia.db.DBManager;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The customer's personal center: the login against the customer's server, its click count, then the page with the user's data. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<String> posted = new AtomicReference<>();
    private HttpServer server;

    @Before
    public void startLoginServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = ("{\"code\":\"0\",\"type\":\"user\",\"result\":{\"userId\":\"u7\",\"userType\":\"teacher\","
                    + "\"uniqueId\":\"q1\",\"name\":\"Lin\",\"icon\":\"i.png\",\"className\":\"3-2\",\"remark\":\"\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        SharedPreferenceOperate prefs = SharedPreferenceOperate.getInstance();
        prefs.setString(app, "userLoginMode", "01");
        prefs.setString(app, "userPermissionValidationInterface",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/login");
    }

    @After
    public void stopLoginServer() {
        server.stop(0);
    }

    @Test
    public void accountLoginOpensTheApplicationCenterWithTheUsersData() throws Exception {
        PersonalCenterActivity login = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.personal_account_edittext)).setText("lin");
        ((EditText) login.findViewById(R.id.personal_password_edittext)).setText("secret");
        login.findViewById(R.id.personal_login).performClick();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PersonalApplicationCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(posted.get(), posted.get().startsWith("&cmd=user&loginName="));
        assertTrue(posted.get(), posted.get().endsWith("&cmd_op=userLogin"));
        assertTrue(login.isFinishing());
        List<CtlClickBean> clicks = new ArrayList<>();
        for (int i = 0; i < 100 && clicks.isEmpty(); i++) {
            Thread.sleep(50);
            clicks = new DBManager(app).selectAllCtlClickTimes();
        }
        assertEquals(CtlClickBean.PERSONAL_LOGIN_ID, clicks.get(0).getCtlId());
        assertEquals(1, clicks.get(0).getTimes());

        ActivityController<PersonalApplicationCenterActivity> center =
                Robolectric.buildActivity(PersonalApplicationCenterActivity.class, next).setup();
        JSONObject data = new JSONObject(center.get().getPersonalData());
        assertEquals("u7", data.getJSONObject("result").getString("userId"));
        assertEquals("3-2", data.getString("organization"));
        assertTrue(data.getString("classId").length() > 0);
        assertTrue(data.getString("rsaResult").length() > 0);
        assertTrue(data.has("schoolName"));
        center.pause().stop().destroy();
    }
}
