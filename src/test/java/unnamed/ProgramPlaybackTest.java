package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Presentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.controller.screen.WhichScreen;
import com.jaldeza.playerlib.player.web.MethodsGroupOfJsCall;
import com.jaldeza.playerlib.player.web.XbhWebView;
import com.welrolia.adver.MarqueeView;
import com.welrolia.adver.R;
import com.welrolia.adver.Start;
import com.welrolia.showProgramView.ShowProgramActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Program folders made here are played by ShowProgramActivity, as the main screen or the play-now
 * command starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramPlaybackTest {
    /** A cycle that covers today, with no play times: playable all day. */
    private static final String ALWAYS = "<Cycle><StartTime>2000-01-01</StartTime><DueTime>2099-12-31</DueTime></Cycle>";

    private File root;
    private ViewGroup screen;
    private ActivityController<ShowProgramActivity> player;

    @Before
    public void setUp() {
        DataTestSupport.restart();
        root = new File(DataCenterManager.getInstance().getDirPath());
        new File(root, "NormalProject").mkdirs();
        PlayerMemoryStore.getInstance().clearAll();
    }

    @Test
    public void playsTheScenesInOrderWithTheirStayTimes() throws IOException {
        String name = "20240101120000_N_demo";
        program("NormalProject/" + name, "N", 5, ALWAYS);
        scene("NormalProject/" + name + "/scene1", 2);
        scene("NormalProject/" + name + "/scene2", 3);
        DownloadEntry entry = new DownloadEntry();
        entry.program = name;
        entry.state = "sState";
        SettingDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class).insert(entry);
        String[] next = new String[1];
        PlayModuleManager.getInstance().queryProgramName(root.getPath(), n -> next[0] = n);
        settle();
        assertEquals(name, next[0]);

        show(name, null);
        assertShown("scene1");
        runSeconds(1);
        assertShown("scene1");
        runSeconds(1);
        assertShown("scene2");
        runSeconds(2);
        assertShown("scene2");
        runSeconds(1);
        assertShown("scene1");
    }

    @Test
    public void aSceneWhoseStayTimeIsNoNumberIsLeftOut() throws IOException {
        String path = "NormalProject/20240101120000_N_odd";
        program(path, "N", 5, ALWAYS);
        scene(path + "/scene1", 2);
        write(path + "/scene2/projectproperty.xml", "<ProjectProperty><StayTime>x</StayTime></ProjectProperty>");

        ProgramComponent program = new ProgramLoader().parseProgramFile(new File(root, path));
        assertEquals(1, program.getFirstChildren().size());
        assertEquals("scene1", program.getFirstChildren().get(0).getName());
    }

    @Test
    public void theSchedulerChoosesByTypeAndTimeWindow() throws IOException {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String otherDay = tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        ProgramComponent normal = load("NormalProject/20240101000000_N_normal", "N", ALWAYS);
        ProgramComponent own = load("OnlyOwnProject/20240102000000_O_own", "O", ALWAYS);
        ProgramComponent emergentLater = load("EmergentProject/20240103000000_E_later", "E",
                cycle("<BeginTime>00:00:00</BeginTime><EndTime>23:59:00</EndTime><BeginDate>" + otherDay + "</BeginDate>"));
        ProgramComponent emergentNow = load("EmergentProject/20240104000000_E_now", "E",
                cycle("<BeginTime>00:00:00</BeginTime><EndTime>23:59:00</EndTime><BeginDate></BeginDate>"));
        ProgramScheduler scheduler = new ProgramScheduler();

        scheduler.setPrograms(Arrays.asList(normal, emergentLater));
        assertEquals(normal, scheduler.getNextPlayProgram());
        scheduler.setPrograms(Arrays.asList(normal, emergentLater, own));
        assertEquals(own, scheduler.getNextPlayProgram());
        scheduler.setPrograms(Arrays.asList(normal, own, emergentNow));
        assertEquals(emergentNow, scheduler.getNextPlayProgram());

        // a cancelled program is passed over until it is selected again
        PlayModuleManager.getInstance().switchProgram(emergentNow.getName());
        assertEquals(own, scheduler.getNextPlayProgram());
        PlayModuleManager.getInstance().selectProgram(emergentNow.getName());
        assertEquals(emergentNow, scheduler.getNextPlayProgram());

        // an emergent program that already started in its time range joins the normal rotation
        PlayerMemoryStore.getInstance().saveProgram(emergentNow);
        scheduler.setPrograms(Arrays.asList(normal, emergentNow));
        normal.setPlayTime(1);
        assertEquals(emergentNow, scheduler.getNextPlayProgram());
        normal.setPlayTime(0);
        emergentNow.setPlayTime(1);
        assertEquals(normal, scheduler.getNextPlayProgram());
    }

    @Test
    public void aPlanPlaysTheMembersOfTheCurrentTime() throws IOException {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String plan = "PlanProject/20240105000000_P_day";
        write(plan + "/projectproperty.xml", "<ProjectProperty><Type>P</Type>"
                + "<Cycle><CycleIndex>1</CycleIndex><TimeList><Weeks>1,2,3,4,5,6,7</Weeks>"
                + "<StartDate>2000-01-01</StartDate><EndDate>2099-12-31</EndDate></TimeList></Cycle>"
                + "<PlayTimeList>" + planTime((hour + 1) % 24, "02_Later") + planTime(hour, "01_Now") + "</PlayTimeList>"
                + "</ProjectProperty>");
        scene(plan + "/01_Now/scene1", 10);
        scene(plan + "/02_Later/scene1", 10);
        show("20240105000000_P_day", "immediately");

        ProgramComponent member = ProgramPlayManager.getInstance().getCurrentProgram();
        assertEquals("01_Now", member.getName());
        assertEquals(new File(root, plan + "/01_Now").getAbsolutePath(), member.getAddress());
        assertShown("scene1");
        assertTrue(shownUrls().contains(sceneUrl(plan + "/01_Now/scene1")));
    }

    @Test
    public void aPageJumpsToAnotherScene() throws IOException {
        String name = "20240106000000_N_jump";
        program("NormalProject/" + name, "N", 20, ALWAYS);
        scene("NormalProject/" + name + "/scene1", 10);
        scene("NormalProject/" + name + "/scene2", 10);
        show(name, "immediately");
        assertShown("scene1");

        MethodsGroupOfJsCall page = (MethodsGroupOfJsCall) shadowOf(webViews().get(0)).getJavascriptInterface("interact");
        page.jumpToScene("scene/scene2");
        settle();

        assertShown("scene2");
        assertTrue(shownUrls().contains(sceneUrl("NormalProject/" + name + "/scene2")));
    }

    @Test
    public void aPageOpensAnEmbeddedPageAndClosesIt() throws IOException {
        String name = "20240106000000_N_embed";
        program("NormalProject/" + name, "N", 20, ALWAYS);
        scene("NormalProject/" + name + "/scene1", 10);
        scene("NormalProject/" + name + "/embedded", 10);
        show(name, "immediately");
        XbhWebView scenePage = webViews().get(0);
        MethodsGroupOfJsCall page = (MethodsGroupOfJsCall) shadowOf(scenePage).getJavascriptInterface("interact");
        String address = sceneUrl("NormalProject/" + name + "/embedded");

        page.terminalWebPagePlay("1", 1, 0, "0.5", "0", "0.5", "0.5", address);
        settle();
        assertEquals(Arrays.asList(address), shownUrls(scenePage.getChildAt(0)));

        page.terminalWebPagePlay("1", 0, 0, "0.5", "0", "0.5", "0.5", address);
        settle();
        assertEquals(0, scenePage.getChildCount());
    }

    @Test
    public void theSecondDisplayPlaysTheSecondaryScreenScenes() throws IOException {
        String name = "20240107000000_N_dual";
        program("NormalProject/" + name, "N", 10, ALWAYS);
        scene("NormalProject/" + name + "/scene1", 10);
        scene("NormalProject/" + name + "/secondaryScreen/scene1", 2);
        scene("NormalProject/" + name + "/secondaryScreen/scene2", 10);
        ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);
        show(name, "immediately");

        Presentation second = WhichScreen.SECOND.getScreenHelper().getPresentation();
        assertTrue(second.isShowing());
        assertNotEquals(Display.DEFAULT_DISPLAY, second.getDisplay().getDisplayId());
        View secondScreen = second.findViewById(android.R.id.content);
        assertShown("scene1");
        assertTrue(shownUrls(secondScreen).contains(sceneUrl("NormalProject/" + name + "/secondaryScreen/scene1")));
        runSeconds(3);
        assertShown("scene1");
        assertEquals("scene2", WhichScreen.SECOND.getScreenHelper().getCurrentScene().getName());
        assertTrue(shownUrls(secondScreen).contains(sceneUrl("NormalProject/" + name + "/secondaryScreen/scene2")));
        player.destroy(); // closes the presentation while its display still exists
    }

    @Test
    public void aMessageForScreenTwoShowsOnTheSecondDisplay() throws IOException, ReflectiveOperationException {
        String name = "20240110000000_N_band";
        program("NormalProject/" + name, "N", 10, ALWAYS);
        scene("NormalProject/" + name + "/scene1", 10);
        scene("NormalProject/" + name + "/secondaryScreen/scene1", 10);
        ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);
        show(name, "immediately");
        String xml = "<MessageProperty><MessageType>0</MessageType><MessageId>9</MessageId><MessageName>Message.xml</MessageName>"
                + "<StartTime>2000-01-01 00:00:00</StartTime><EndTime>2099-12-31 00:00:00</EndTime><Position>2</Position>"
                + "<RollSpeed>1</RollSpeed><FontColor>FFFF0000</FontColor><FontBgColor>FF000000</FontBgColor><FontSize>30</FontSize>"
                + "<BgSize>2</BgSize><DurTime>0</DurTime><Bold>0</Bold><Text>two</Text><Screen>2</Screen></MessageProperty>";
        // the controller is made once per process; an earlier test's band is gone with its windows
        Field controller = MessagePlayController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        MessagePlayController.getInstance().setContext(player.get());
        MessagePlayController.getInstance().showMessage(ScheduleXmlParser.parseMessageProperty(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        settle();

        Presentation second = WhichScreen.SECOND.getScreenHelper().getPresentation();
        ShadowWindowManagerImpl shown = Shadow.extract(second.getWindow().getWindowManager());
        assertTrue(shown.getViews().stream().anyMatch(view -> view instanceof MarqueeView));
        MessagePlayController.getInstance().dismissMessages(true);
        settle();
        player.destroy(); // closes the presentation while its display still exists
    }

    @Test
    public void aStartedPagePlaysTheSceneMusicAndShowsItsBackgroundImage() throws IOException {
        String dir = "NormalProject/20240108000000_N_media";
        // the background image is shown by the player for a single-image 4K program only
        write(dir + "/projectproperty.xml", "<ProjectProperty><Type>N</Type><StayTime>10</StayTime><ProjectWidth>3840"
                + "</ProjectWidth><ProjectHeight>2160</ProjectHeight><AllSceneOneImgOrVideo>1</AllSceneOneImgOrVideo>"
                + ALWAYS + "</ProjectProperty>");
        write(dir + "/scene1/projectproperty.xml", "<ProjectProperty><StayTime>10</StayTime><Mp3s><Mp3Name>m.mp3</Mp3Name>"
                + "<Mp3Time>10</Mp3Time></Mp3s><Imgs><ImgName>bg.png</ImgName><ImgTime>10</ImgTime></Imgs></ProjectProperty>");
        write(dir + "/scene1/index.html", "<html></html>");
        write(dir + "/mp3/m.mp3", "music");
        File image = new File(root, dir + "/apm_file/img_path/bg.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(new int[] {Color.RED}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DataSource music = DataSource.toDataSource("file://" + new File(root, dir + "/mp3/m.mp3").getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        SettingsStore.getInstance().setSwitch4k(true);
        show("20240108000000_N_media", "immediately");

        // the page's WebView reports its load as it would on a device
        String url = sceneUrl(dir + "/scene1");
        for (XbhWebView page : found(screen, XbhWebView.class)) {
            if (url.equals(shadowOf(page).getLastLoadedUrl())) {
                shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
                shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(players.stream().anyMatch(p -> music.equals(shadowOf(p).getDataSource()) && p.isPlaying()));
        List<ImageView> images = found(screen, ImageView.class);
        assertEquals(1, images.size());
        assertTrue(images.get(0).isShown());
        assertEquals(Color.RED, ((BitmapDrawable) images.get(0).getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    @Config(shadows = Start.DeviceSurfaceView.class)
    public void aSceneVideoListPlaysOneVideoAfterTheOther() throws IOException {
        String dir = "NormalProject/20240109000000_N_video";
        program(dir, "N", 20, ALWAYS);
        write(dir + "/scene1/projectproperty.xml", "<ProjectProperty><StayTime>20</StayTime><Videos><Num>2</Num><X>0</X><Y>0</Y>"
                + "<Width>1920</Width><Height>1080</Height><XRate>0</XRate><YRate>0</YRate><WidthRate>1</WidthRate>"
                + "<HeightRate>1</HeightRate><IsDisplay>1</IsDisplay><ProjectWidth>1920</ProjectWidth><ProjectHeight>1080</ProjectHeight>"
                + "<Video><Name>a.mp4</Name><VideoTime>3</VideoTime></Video><Video><Name>b.mp4</Name><VideoTime>3</VideoTime></Video>"
                + "</Videos></ProjectProperty>");
        write(dir + "/scene1/index.html", "<html></html>");
        List<DataSource> videos = new ArrayList<>();
        for (String video : Arrays.asList("a.mp4", "b.mp4")) {
            write(dir + "/video/" + video, "video");
            videos.add(DataSource.toDataSource("file://" + new File(root, dir + "/video/" + video).getAbsolutePath()));
            // 3 s long; its first frame is drawn as it starts
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(videos.get(videos.size() - 1), info);
        }
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        show("20240109000000_N_video", "immediately");

        assertEquals(1, players.size());
        MediaPlayer video = players.get(0);
        assertEquals(videos.get(0), shadowOf(video).getDataSource());
        assertTrue(video.isPlaying());
        runSeconds(3);
        assertEquals(videos.get(1), shadowOf(video).getDataSource());
        assertTrue(video.isPlaying());
        // RIGHT: the next video, the first again
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        runSeconds(1);
        assertEquals(videos.get(0), shadowOf(video).getDataSource());
        assertTrue(video.isPlaying());
    }

    // ------------------------------------------------------------------ helpers

    private void show(String programName, String playProperty) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowProgramActivity.class)
                .putExtra("PlayProgramName", programName).putExtra("PlayProperty", playProperty);
        player = Robolectric.buildActivity(ShowProgramActivity.class, intent).setup();
        screen = player.get().findViewById(R.id.show_program);
        settle();
    }

    private void assertShown(String sceneName) {
        SceneComponent scene = WhichScreen.FIRST.getScreenHelper().getCurrentScene();
        assertEquals(sceneName, scene.getName());
        assertTrue(shownUrls().contains(scene.getAddress()));
    }

    private String sceneUrl(String scenePath) {
        return "file://" + new File(root, scenePath).getAbsolutePath() + "/index.html";
    }

    private List<String> shownUrls() {
        return shownUrls(screen);
    }

    private static List<String> shownUrls(View root) {
        List<String> urls = new ArrayList<>();
        for (XbhWebView webView : found(root, XbhWebView.class)) {
            urls.add(shadowOf(webView).getLastLoadedUrl());
        }
        return urls;
    }

    private List<XbhWebView> webViews() {
        return found(screen, XbhWebView.class);
    }

    private static <T extends View> List<T> found(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(found(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The engine's worker threads: the program-list worker and the scene timer. */
    private static final List<String> ENGINE_THREADS = Arrays.asList("ProList Maintain", "timingProHandler");

    /** Lets the engine's worker threads and the main thread run what is due. */
    private static void settle() {
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (ENGINE_THREADS.contains(looper.getThread().getName()) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void runSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            settle();
        }
    }

    private static String cycle(String playTime) {
        return "<Cycle><StartTime>2000-01-01</StartTime><DueTime>2099-12-31</DueTime>"
                + "<PlayTimeList><PlayTime>" + playTime + "<CycleIndex>1</CycleIndex></PlayTime></PlayTimeList></Cycle>";
    }

    private static String planTime(int hour, String member) {
        String h = String.format(Locale.US, "%02d", hour);
        return "<Time><BeginTime>" + h + ":00</BeginTime><EndTime>" + h + ":59</EndTime><ProjectName>" + member + "</ProjectName></Time>";
    }

    private ProgramComponent load(String path, String type, String cycles) throws IOException {
        program(path, type, 10, cycles);
        scene(path + "/scene1", 10);
        return new ProgramLoader().parseProgramFile(new File(root, path));
    }

    private void program(String path, String type, int stayTime, String cycles) throws IOException {
        write(path + "/projectproperty.xml", "<ProjectProperty><Type>" + type + "</Type><StayTime>" + stayTime
                + "</StayTime>" + cycles + "</ProjectProperty>");
    }

    private void scene(String path, int stayTime) throws IOException {
        write(path + "/projectproperty.xml", "<ProjectProperty><StayTime>" + stayTime + "</StayTime></ProjectProperty>");
        write(path + "/index.html", "<html><body>" + path + "</body></html>");
    }

    private void write(String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
