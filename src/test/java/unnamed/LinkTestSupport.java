package unnamed;

import static org.junit.Assert.assertTrue;

import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.netty.channel.EventLoopGroup;
import standin.ManagementServer;

/**
 * The terminal's link to the stand-in management server on 127.0.0.1:19527, for tests.
 */
public class LinkTestSupport {

    public final ManagementServer server = new ManagementServer(19527, System.out);

    /** Points the settings at the stand-in, with the given terminal id, and starts it. */
    public void startServer(String devId) throws Exception {
        stopLink();
        DataTestSupport.restart();
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setIp("127.0.0.1");
        settings.setDevId(devId);
        DataCenterManager.getInstance().saveSettings(settings);
        server.start();
    }

    /** The next frame of the type from the terminal; frames of other types are skipped. */
    public ManagementServer.Frame await(int type, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            ManagementServer.Frame frame = server.frames().poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (frame != null && frame.type == type) {
                return frame;
            }
        }
        return null;
    }

    public void awaitLogin() throws InterruptedException {
        for (int i = 0; i < 100 && !ApmManager.getInstance().isNetConnected(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ApmManager.getInstance().isNetConnected());
    }

    /** Ends the link and the stand-in. */
    public void stop() throws Exception {
        stopLink();
        server.stop();
    }

    /** Ends a link that an earlier test started, as a new process would start without it. */
    private static void stopLink() throws Exception {
        Object netHelper = field(ApmManager.getInstance(), "netHelper");
        if (netHelper != null) {
            Object engine = field(field(netHelper, "socketManager"), "engine");
            ((EventLoopGroup) field(engine, "eventLoopGroup")).shutdownGracefully(0, 1, TimeUnit.SECONDS).await();
        }
        Field instance = ApmManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
