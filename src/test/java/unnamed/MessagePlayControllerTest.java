package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.welrolia.adver.MarqueeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scrolling messages as the server sends them (XML), stored, chosen by their time window and shown
 * over the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePlayControllerTest {
    private static final long HOUR = 3600_000L;
    private Context context;
    private MessageDbManager db;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // singletons that keep a context of an earlier test's application
        clear(MessagePlayController.class, "instance");
        clear(PlayListLoader.class, "mInstance");
        context = RuntimeEnvironment.getApplication();
        db = new MessageDbManager(context);
        db.clearSaveMessages();
        MessagePlayController.getInstance().setContext(context);
    }

    @Test
    public void showsTheMessageInItsWindowAndNotTheExpiredOne() {
        store("1", "gone", -2 * HOUR, -HOUR);
        store("2", "now", -HOUR, HOUR);

        refresh();

        assertEquals(1, shownBands().size());
        assertEquals("now", MessagePlayController.getInstance().getMessageProperty().getText());
    }

    @Test
    public void aMessageThatRanOutIsDeletedWhenItsTurnComesAgain() throws InterruptedException {
        store("3", "short", -HOUR, 2000);
        refresh();
        assertEquals(1, shownBands().size());

        Thread.sleep(2100);
        // what the band does after each pass
        MessagePlayController.getInstance().showNextMessage();

        assertNull(db.queryScrollMessageById("3"));
        assertTrue(shownBands().isEmpty());
    }

    /** The main screen's 5 s check: load the messages in their window and hand them on. */
    private void refresh() {
        PlayListLoader.getInstance(context).loadPlayablePrograms();
        MessagePlayController.getInstance().updateMessages(PlayListLoader.getInstance(context).getPlayablePrograms());
    }

    private void store(String id, String text, long startOffset, long endOffset) {
        String xml = "<MessageProperty><MessageType>0</MessageType><MessageId>" + id + "</MessageId>"
                + "<MessageName>Message.xml</MessageName><StartTime>" + at(startOffset) + "</StartTime>"
                + "<EndTime>" + at(endOffset) + "</EndTime><Position>2</Position><RollSpeed>1</RollSpeed>"
                + "<FontColor>FFFF0000</FontColor><FontBgColor>FF000000</FontBgColor><FontSize>30</FontSize>"
                + "<BgSize>2</BgSize><DurTime>0</DurTime><Bold>0</Bold><Text>" + text + "</Text></MessageProperty>";
        db.saveScrollMessage(ScheduleXmlParser.parseMessageProperty(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    private static String at(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offset));
    }

    private List<View> shownBands() {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> bands = new ArrayList<>();
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View view : shadow.getViews()) {
            if (view instanceof MarqueeView) {
                bands.add(view);
            }
        }
        return bands;
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
