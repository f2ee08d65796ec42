package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server link (ApmManager over NetHelper) against the stand-in management server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class ServerLinkTest {

    private final LinkTestSupport link = new LinkTestSupport();

    @After
    public void tearDown() throws Exception {
        link.stop();
    }

    @Test
    public void loginTakesTheServerIdAndStoredMessagesAreResentUntilConfirmed() throws Exception {
        link.startServer("");
        ApmManager.getInstance().init();
        // a result the server must not miss, reported before the login: kept for resending
        ApmManager.getInstance().report(21, "{\"type\":\"2\",\"name\":\"p\",\"message\":\"100\"}");

        JSONObject login = new JSONObject(link.await(8, 10).text());
        assertEquals("", login.getJSONObject("content").getString("teid"));
        // the answer carries a new id: the terminal keeps it and logs in again with it
        JSONObject second = new JSONObject(link.await(8, 10).text());
        assertEquals("10001", second.getJSONObject("content").getString("teid"));
        link.awaitLogin();
        assertEquals("10001", DataCenterManager.getInstance().getSettings().getDevId());

        link.server.send(99, "");
        JSONObject resent = new JSONObject(link.await(21, 5).text());
        assertEquals("100", new JSONObject(resent.getString("content")).getString("message"));
        // the stand-in confirms it by its id; later acknowledgements find nothing to resend
        MessageDbManager db = new MessageDbManager(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && !db.queryTerminalMsgs().isEmpty(); i++) {
            Thread.sleep(100);
        }
        link.server.send(99, "");
        assertNull(link.await(21, 2));
    }

    @Test
    public void commandReachesItsHandlerOnceAndTheReplyComesInTheEnvelope() throws Exception {
        link.startServer("10001");
        ApmManager.getInstance().init();
        link.awaitLogin();
        String id = link.server.sendCommand(19, "");
        assertEquals(id, link.await(0, 5).text());
        JSONObject reply = new JSONObject(link.await(19, 5).text());
        assertNotNull(reply.getString("id"));
        assertEquals("0", reply.getString("content"));

        // the same command again, as a server resends it: acknowledged, not run twice
        link.server.send(19, "{\"id\":\"" + id + "\",\"content\":\"\"}");
        assertEquals(id, link.await(0, 5).text());
        assertNull(link.await(19, 2));
    }

    @Test
    public void heartbeatKeepsTheLinkAndADroppedLinkLogsInAgain() throws Exception {
        link.startServer("10001");
        ApmManager.getInstance().init();
        link.awaitLogin();
        link.server.frames().clear();
        // after 10 s without a frame from the server the terminal sends its heartbeat
        assertEquals("10001", link.await(0, 15).text());
        link.server.dropTerminal();
        assertNotNull(link.await(8, 10));
        link.awaitLogin();
    }
}
