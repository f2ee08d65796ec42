/*
 * Plays the scenes of one named screen by coordinating a web-based primary player, a video scene
 * player, a background image player, a surface overlay and a music player. The first play()
 * attaches two black full-size frames to the container and builds the players with a config whose
 * callback holder and jumper both point back here. Player callbacks and jump commands therefore
 * return to this object. Each scene switch recomputes the hasMedia, hasSource and hasMusic flags,
 * which the lifecycle and page callbacks read to decide which players to touch. Sync messages can
 * switch the program, the scene, an image or the video position.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrolia.BaseApplication;
import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.welrolia.widget.BackButtonWhenInteract;
import com.jaldeza.media.AvType;
import com.jaldeza.playerlib.R;
import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.ImageState;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.screen.WhichScreen;
import com.jaldeza.playerlib.controller.util.PlayUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class SceneController implements PlayCallback, PlayerActions {


    /**
     * Passed to WhichScreen.valueOf on many paths, so it must match a constant name there;
     * SceneJumper receives the same name.
     */
    private final String screenName;
    /**
     * hasSource, hasMedia and hasMusic are recomputed from the scene's displayed AV items in
     * playScene. The play* commands also force hasMedia to true, and it stays true until the next
     * scene switch.
     */
    private volatile boolean hasSource;
    private ViewGroup container;
    private WebPlayerController primaryPlayer;
    private ScenePlayerController secondaryPlayer;
    private BackgroundPlayer backgroundPlayer;
    private SurfaceOverlay sourcePlayer;
    private SyncListener imageListener;
    private MusicPlayer musicPlayer;
    private SceneComponent currentScene;
    /**
     * True only when play() was asked to update the layout and the scene property has an image
     * entity; onPageLeave reads it to show or hide the background player.
     */
    private boolean hasImage = false;
    private volatile boolean hasMusic;
    /**
     * Listeners set before the players exist are kept here, and initPlayers applies them once the
     * players are created.
     */
    private StatusListener videoListener;
    private CountListener screenListener;
    private volatile boolean hasMedia;
    private BackButtonWhenInteract backButton = null;
    private SceneListener sceneListener;
    private PlayerConfig config;

    public SceneController(String screenName) {
        this.screenName = screenName;
    }

    /**
     * The config must be built first because three of the players take it. The web frame goes only
     * to the primary player, and all the others share the second frame.
     */
    private void initPlayers(FrameLayout web, FrameLayout view) {
        config = createConfig();
        primaryPlayer = new WebPlayerController(config, web, screenName);
        secondaryPlayer = new ScenePlayerController(config, view,screenName);
        backgroundPlayer = new BackgroundPlayer(config, view, screenName);
        sourcePlayer = new SurfaceOverlay(view);
        musicPlayer = new MusicPlayer(screenName);

        if (videoListener != null) {
            primaryPlayer.setImgSwitchListener(videoListener);
        }

        if (screenListener != null) {
            secondaryPlayer.setListener(screenListener);
        }

        if (imageListener != null) {
            secondaryPlayer.setSyncListener(imageListener);
        }
    }


    /**
     * The web frame is added before the view frame, so the view frame draws above it. Only play()
     * calls this, and only while container is null, which holds on the first call and after
     * release().
     */
    private void attachTo(ViewGroup container) {
        this.container = container;
        FrameLayout web = new FrameLayout(container.getContext());
        web.setBackgroundResource(R.color.black);
        FrameLayout view = new FrameLayout(container.getContext());
        view.setBackgroundResource(R.color.black);
        container.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        initPlayers(web, view);
        prepareLayout();
    }

    /**
     * Only the first call, or the first after release(), uses the container argument; later calls
     * keep the container they already have. For example, a scene with an image entity played with
     * updateLayout false gives hasImage false, so the next page leave hides the background.
     */
    public void play(@NonNull SceneComponent scene, final ViewGroup container, boolean updateLayout, boolean imageChange) {
        if (this.container == null) {
            attachTo(container);
        }

        SceneProperty property = (SceneProperty) scene.getProperty();
        boolean imgExist = property != null && property.getImgEntity() != null;
        hasImage = updateLayout && imgExist;

        if (sceneListener != null) {
            sceneListener.onSceneChanged(scene, imageChange);
        }
        // The screen helper's timer is stopped before the switch and the new scene is started on
        // it afterwards, so the old scene's timer cannot fire in between.
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        whichScreen.getScreenHelper().stopTimer();
        playScene(scene);
        whichScreen.getScreenHelper().startScene(scene);
    }

    /**
     * Makes this scene current before deriving the flags. A full-screen video scene starts the
     * scene player and defers the web load by 500 ms. Other media scenes load both at once. A
     * scene with no media clears the scene player's list before the web load.
     */
    private void playScene(SceneComponent scene) {
        this.currentScene = scene;
        hasMedia = PlayUtils.hasDisplayedAv(scene, PlayUtils.AV_TYPE.MEDIA);
        hasSource = PlayUtils.hasDisplayedAv(scene, PlayUtils.AV_TYPE.SOURCE);
        hasMusic = PlayUtils.hasDisplayedAv(scene, PlayUtils.AV_TYPE.MUSIC);

        refreshLayout(scene);
        // Cancels a deferred web load still pending from the previous switch, so the web player
        // does not load a second time after this switch.
        container.removeCallbacks(delayedShowTask);
        secondaryPlayer.stopCountDown();
        if (hasMedia) {
            secondaryPlayer.playScene(currentScene);
            if (PlayUtils.isFullScreenVideo(currentScene)) {
                // 全屏视频时延后加载webview场景，下次切换场景时delayedShowTask会被取消。
                container.postDelayed(delayedShowTask, 500);
                return;
            }
        } else {
            secondaryPlayer.clearList();
        }

        primaryPlayer.loadScene(currentScene);
    }

    /**
     * Sizes the container from the screen helper's width and height. Any Exception or Error,
     * including the one raised deliberately when no program is playing, falls back to
     * MATCH_PARENT.
     */
    private void refreshLayout(SceneComponent scene) {
        if (container == null) return;

        ViewGroup.LayoutParams params = null;

        try {
            ProgramComponent program = ProgramPlayManager.getInstance().getCurrentProgram();
            if (program == null) {
                throw new IllegalStateException("LgPlayer refreshLayout : no current play program");
            }
            params = createLayoutParams();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Writes into the container's existing layout params, so the container must already have
        // params assigned by its parent.
        container.getLayoutParams().width = params.width;
        container.getLayoutParams().height = params.height;

        // Removing the button before adding it keeps it from being added twice and places it last,
        // on top of both frames.
        if (scene.isShowBackButton()) {
            ensureBackButton();
            container.removeView(backButton);
            container.addView(backButton, backButton.getParams());
        } else {
            container.removeView(backButton);
        }

        container.requestLayout();
    }


    /**
     * Created once, on the first scene that asks for it, and reused for every later scene.
     */
    private void ensureBackButton() {
        if (backButton == null) {
            backButton = new BackButtonWhenInteract(container.getContext());
            backButton.setOnClickCallBack(view -> onBackButtonClick((View) view));
        }
    }

    /**
     * Jumps to the parent scene's address with the parent's stay time, so the current scene must
     * have a parent; openFakeScene in SceneJumper sets one.
     */
    private void onBackButtonClick(View v) {
        config.getJumper().jumpToScene(
                currentScene.getParent().getAddress(),
                currentScene.getParent().getStayTime()
        );
    }

    /**
     * Both the holder and the jumper capture this controller. Building a SceneJumper also
     * registers its broadcast receiver, so each call registers one more receiver.
     */
    private PlayerConfig createConfig() {
        CallbackHolder holder = new CallbackHolder(this);
        EventHandler handler = new EventHandler();
        SceneJumper jumper = new SceneJumper(this,screenName);
        return new PlayerConfig.Builder()
                .setCallbackHolder(holder)
                .setHandler(handler)
                .setJumper(jumper)
                .build();
    }

    /**
     * Pauses only the players that the current scene's flags mark as in use. The web call is gated
     * by the application's shouldPauseWeb setting.
     */
    public void onPause() {
        if (BaseApplication.instance.shouldPauseWeb()) {
            primaryPlayer.onEnterScene();
        }

        if (hasMusic) {
            musicPlayer.pause();
        }
        if (hasMedia) {
            secondaryPlayer.pause();
        }
        if (hasSource) {
            sourcePlayer.stop();
        }
    }

    /**
     * Mirrors onPause. The source overlay was stopped rather than paused, so it is re-applied from
     * the current scene instead of being resumed.
     */
    public void onResume() {
        if (BaseApplication.instance.shouldPauseWeb()) {
            primaryPlayer.onExitScene();
        }

        if (hasMusic) {
            musicPlayer.resume();
        }
        if (hasMedia) {
            secondaryPlayer.resume();
        }
        if (hasSource) {
            sourcePlayer.applyScene(currentScene);
        }
    }

    /**
     * Only the scene player takes part in start and stop, and only when the current scene has
     * media.
     */
    public void onStart() {
        if (hasMedia) {
            secondaryPlayer.restart();
        }
    }

    public void onStop() {
        if (hasMedia) {
            secondaryPlayer.onStop();
        }
    }

    /**
     * Each player is released and then nulled, so a repeated call does nothing. Clearing container
     * makes the next play() attach again. Methods that use a player without a null check, such as
     * onPause, selectIndex or getCurrentIndex, must not run after this.
     */
    public void release() {
        if (secondaryPlayer != null) {
            secondaryPlayer.onStop();
            secondaryPlayer.release();
            secondaryPlayer = null;
        }
        if (primaryPlayer != null) {
            primaryPlayer.release();
            primaryPlayer = null;
        }
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        if (sourcePlayer != null) {
            sourcePlayer.clear();
            sourcePlayer = null;
        }

        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }

        container = null;
    }

    /**
     * 创建用于插入播放器的LayoutParams
     */
    private ViewGroup.LayoutParams createLayoutParams() {
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        int width = whichScreen.getScreenHelper().getScreenWidth(container.getContext());
        int height = whichScreen.getScreenHelper().getScreenHeight(container.getContext());
        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * The scene player starts hidden and is hidden again whenever media is stopped or restarted.
     */
    private void prepareLayout() {
        secondaryPlayer.hide();
    }

    /**
     * Called by the primary player's page events. It starts music for the current scene, or resets
     * and stops the music player when the scene has none.
     */
    @Override
    public void onPageEnter(ViewGroup container) {
        if (hasMusic) {
            musicPlayer.play(currentScene);
        } else {
            musicPlayer.reset();
            musicPlayer.stop();
        }
    }

    /**
     * With no media the scene player is stopped and hidden. The overlay and background follow
     * hasSource and hasImage, and they are skipped once released.
     */
    @Override
    public void onPageLeave(ViewGroup container) {
        if (!hasMedia) {
            secondaryPlayer.onStop();
            prepareLayout();
        }
        if (sourcePlayer != null) {
            if (hasSource) {
                sourcePlayer.applyScene(currentScene);
            } else {
                sourcePlayer.stop();
            }
        }
        if (backgroundPlayer != null) {
            if (hasImage) {
                backgroundPlayer.show(currentScene);
            } else {
                backgroundPlayer.hide();
            }
        }
    }

    /**
     * Only the event string is forwarded to the web player; the container and the type are
     * ignored.
     */
    @Override
    public void onMediaStart(@NonNull ViewGroup container, AvType type, String event) {
        primaryPlayer.postEvent(event);
    }

    @Override
    public void onMediaStop(ViewGroup container, AvType type, String id) {

    }

    /**
     * Forwards the id to the web player as a command.
     */
    @Override
    public void onStateChanged(String id) {
        primaryPlayer.postCommand(id);
    }

    /**
     * Reads currentScene when it runs, not when it is posted, and does nothing once the player is
     * released or no scene is set.
     */
    private final Runnable delayedShowTask = new Runnable() {
        @Override
        public void run() {
            if (primaryPlayer != null && currentScene != null) {
                primaryPlayer.loadScene(currentScene);
            }
        }
    };

    @Override
    public void showScene(@NonNull SceneComponent scene) {
        playScene(scene);
    }

    /**
     * Setting hasMedia lets pause, resume, start and stop reach the scene player even when the
     * scene declared no media. The arguments pass to playWithRates in order.
     */
    @Override
    public void playMediaFull(String extract, String file, String main, String cover, String hls, int inSecond, int durationInSecond, boolean avList) {
        hasMedia = true;
        secondaryPlayer.playWithRates(extract, file, main, cover, hls, inSecond, durationInSecond, avList);
    }

    /**
     * Same pattern as playMediaFull, with a position and size for the layout-based player.
     */
    @Override
    public void playSourceFull(int x, int y, int width, int height, String url, int inSecond, int durationInSecond, boolean shouldRetry) {
        hasMedia = true;
        secondaryPlayer.playWithLayout(x, y, width, height, url, inSecond, durationInSecond, shouldRetry);
    }

    @Override
    public void selectIndex(int index) {
        secondaryPlayer.switchVideo(index);
    }

    @Override
    public void playSourceBrief(int x, int y, int width, int height, String url, int inSecond, boolean shouldRetry) {
        hasMedia = true;
        secondaryPlayer.playAtLayout(x, y, width, height, url, inSecond, shouldRetry);
    }

    @Override
    public void playMediaBrief(String extract, String file, String main, String cover, String hls, int inSecond, boolean shouldRetry) {
        hasMedia = true;
        secondaryPlayer.playAtRates(extract, file, main, cover, hls, inSecond, shouldRetry);

    }

    @Override
    public void playVideos(SceneProperty.Videos info) {
        hasMedia = true;
        secondaryPlayer.playVideos(info);
    }

    /**
     * Only pauses and hides the scene player; nothing here starts playback again.
     */
    @Override
    public void restartMedia() {
        secondaryPlayer.pause();
        prepareLayout();
    }

    @Override
    public void pauseMedia() {
        secondaryPlayer.pause();
    }

    @Override
    public void resumeMedia() {
        secondaryPlayer.resume();
    }

    /**
     * Only stops the scene player's countdown.
     */
    @Override
    public void prepareMedia() {
        secondaryPlayer.stopCountDown();
    }

    /**
     * Stops the scene player, and hides it only if the screen helper reports that it has started.
     */
    @Override
    public void resetMedia(String file) {
        secondaryPlayer.onStop();
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen.getScreenHelper().isStarted()) {
            prepareLayout();
        }
    }

    /**
     * A null intent does nothing. NEW_TASK makes the app start in its own task, and launch
     * failures are printed and ignored. The container must be attached.
     */
    @Override
    public void launchActivity(String packageName) {
        Intent intent = LaunchUtils.getLaunchIntent(packageName);
        if (intent != null) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                container.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Plays the first program whose keyword matches; for example, two matches play the first one,
     * and an empty list does nothing.
     */
    @Override
    public void jumpToProgram(String name) {
        List<ProgramComponent> p = ProgramListManager.getInstance().getProgramsByKeyWord(name);
        LogUtils.debug("jumpToProgram programs.size = " + p.size());
        if (!p.isEmpty()) {
            ProgramComponent program = p.get(0);
            ProgramPlayManager.getInstance().playProgram(program, false, true);
        }
    }

    /**
     * Both players are null-checked, so this does nothing once they are released.
     */
    public void stopPlayback() {
        if (secondaryPlayer != null) {
            secondaryPlayer.exitSmallView();
        }

        if (primaryPlayer != null) {
            primaryPlayer.pauseWebView();
        }
    }

    /**
     * Passes the same position and speed to both the scene player and the web player.
     */
    public void seekTo(int position, float speed) {
        if (secondaryPlayer != null) {
            secondaryPlayer.enterSmallView(position, speed);
        }

        if (primaryPlayer != null) {
            primaryPlayer.setWebParam(position, speed);
        }
    }

    /**
     * Selects index -1, then asks the web player to evaluate JS. The result arrives later in
     * applyPrimaryStates, and the method returns true whatever that result is.
     */
    public boolean requestPrimaryStates() {
        selectIndex(-1);
        evaluateJs((ValueCallback<String>) this::applyPrimaryStates);
        return true;
    }


    /**
     * The JS result arrives as a quoted, escaped string. One leading quote, one trailing quote and
     * then every backslash are stripped before Gson parses the list. For example, "[{\"k\":1}]" in
     * quotes becomes [{"k":1}]. Backslashes inside values are removed too.
     */
    private void applyPrimaryStates(String value) {
        LogUtils.debug("loadImageState value = " + value);
        List<ImageState> list = new ArrayList<>();
        try {
            if (value != null && value.startsWith("\"")) {
                value = StringUtils.replaceFirst(value, "\"", "");
            }
            if (value != null && value.endsWith("\"")) {
                value = StringUtils.replaceLast(value, "\"", "");
            }
            if (value != null) {
                value = value.replace("\\", "");
            }
            LogUtils.debug("json =" + value);
            list = new Gson().fromJson(value, new TypeToken<ArrayList<ImageState>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (list != null && !list.isEmpty()) {
            for (ImageState item : list) {
                updatePrimaryWidget(item.getWidgetKey());
            }
        }
    }

    /**
     * Same flow as requestPrimaryStates, but it selects index 1 and the result is handled by
     * applySecondaryStates.
     */
    public boolean requestSecondaryStates() {
        selectIndex(1);
        evaluateJs((ValueCallback<String>) this::applySecondaryStates);
        return true;
    }

    /**
     * Same unwrapping and parsing as applyPrimaryStates; each widget key goes to
     * updateSecondaryWidget instead.
     */
    private void applySecondaryStates(String value) {
        LogUtils.debug("loadImageState value = " + value);
        List<ImageState> list = new ArrayList<>();
        try {
            if (value != null && value.startsWith("\"")) {
                value = StringUtils.replaceFirst(value, "\"", "");
            }
            if (value != null && value.endsWith("\"")) {
                value = StringUtils.replaceLast(value, "\"", "");
            }
            if (value != null) {
                value = value.replace("\\", "");
            }
            LogUtils.debug("json =" + value);
            list = new Gson().fromJson(value, new TypeToken<ArrayList<ImageState>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (list != null && !list.isEmpty()) {
            for (ImageState item : list) {
                updateSecondaryWidget(item.getWidgetKey());
            }
        }
    }

    private void updatePrimaryWidget(String id) {
        if (primaryPlayer != null) {
            primaryPlayer.dispatchEvent(id);
        }
    }

    /**
     * Routes to the primary player's dispatchCommand, as updatePrimaryWidget routes to its
     * dispatchEvent.
     */
    private void updateSecondaryWidget(String id) {
        if (primaryPlayer != null) {
            primaryPlayer.dispatchCommand(id);
        }
    }

    private void evaluateJs(ValueCallback callback) {
        if (primaryPlayer != null) {
            primaryPlayer.evaluateJs(callback);
        }
    }

    /**
     * Returns the scene player's progress and requires that player to still exist.
     */
    public int getCurrentIndex() {
        return secondaryPlayer.getProgress();
    }


    public String getCurrentVideoPath() {
        return secondaryPlayer.getCurrentPath();
    }

    /**
     * Sync is allowed within the current program when the entity is not a program switch and names
     * either no program or the current one. For example, an entity naming program "B" while "A"
     * plays goes to syncProgram instead. A differing, non-empty scene name needs currentScene to
     * be set.
     */
    public void syncPlayState(SyncPlayInfoEntity entity, boolean receive) {
        if (entity == null) return;
        String currentProgramName = PlayModuleManager.getInstance().getCurrentProgramName();
        boolean permitSync = !entity.isProgramSwitch()
                && (TextUtils.isEmpty(entity.getProgramName()) || TextUtils.equals(currentProgramName, entity.getProgramName()));
        if (permitSync) {

            boolean sceneSwitched = false;
            if (!TextUtils.isEmpty(entity.getSceneName())
                    && !TextUtils.equals(entity.getSceneName(), currentScene.getName())) {
                LogUtils.debug("switchScene: " + entity.getSceneName());
                syncScene(entity);
                sceneSwitched = true;
            }

            Runnable syncMedia = () -> {
            if (!TextUtils.isEmpty(entity.getImgUrl())
                    && !TextUtils.isEmpty(entity.getWidgetKey())) {
                LogUtils.debug("switchImg: " + entity.getWidgetKey());
                syncImage(entity);
            } else if (!TextUtils.isEmpty(entity.getImgStateStr())) {
                LogUtils.debug("updateImg: " + entity.getImgStateStr());
                syncImageState(entity);
            }

            syncVideo(entity, receive);
            };
            // After a scene switch, image and video sync are queued behind the posted scene change.
            if (sceneSwitched) {
                container.post(syncMedia);
            } else {
                syncMedia.run();
            }
        } else {
            LogUtils.debug("switchProgram: " + entity.getProgramName());
            syncProgram(entity);
        }
    }


    /**
     * If the path equals the current one, the player seeks, with the received flag passed through.
     * Otherwise the path is looked up in the scene player's list, and a path not in the list is
     * ignored.
     */
    private void syncVideo(SyncPlayInfoEntity entity, boolean v) {
        if (secondaryPlayer == null) return;

        String path = entity.getVideoPath();
        if (TextUtils.isEmpty(path)) return;

        if (TextUtils.equals(path, secondaryPlayer.getCurrentPath())) {
            secondaryPlayer.seekToSync(entity, v);
        } else {
            Integer index = secondaryPlayer.indexOfPath(path);
            if (index == null) return;

            secondaryPlayer.playIndex(index, entity.getProgress());
        }
    }


    private void syncImageState(SyncPlayInfoEntity entity) {
        primaryPlayer.postData(entity.getImgStateStr());
    }


    /**
     * Loads the named program from the directory stored in MMKV, and does nothing for an empty
     * name or a missing program.
     */
    private void syncProgram(SyncPlayInfoEntity entity) {
        String name = entity.getProgramName();
        if (TextUtils.isEmpty(name)) return;

        String dir = getAdverDirPath();
        ProgramComponent program = ProgramListManager.getInstance().loadProgram(dir, name);
        if (program == null) return;

        ProgramPlayManager.getInstance().playProgram(program, false, true);
    }


    /**
     * Searches only the current program, by scene name. A result that is not a SceneComponent is
     * dropped, and the switch itself is posted to the container's thread.
     */
    private void syncScene(SyncPlayInfoEntity entity) {
        final String name = entity.getSceneName();
        if (name.isEmpty()) return;

        final ProgramComponent program = ProgramPlayManager.getInstance().getCurrentProgram();
        Component scene = ComponentSearch.findByName(program, name);
        if (!(scene instanceof SceneComponent)) return;

        container.post(() -> playComponent(scene));
    }


    /**
     * Brackets playScene with the same timer stop and start as play(), but skips the attach,
     * hasImage and listener steps.
     */
    private void playComponent(Component scene) {
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        whichScreen.getScreenHelper().stopTimer();
        playScene((SceneComponent) scene);
        whichScreen.getScreenHelper().startScene((SceneComponent) scene);
    }


    private void syncImage(SyncPlayInfoEntity entity) {
        primaryPlayer.sendMessage(entity.getImgIndex(),
                entity.getImgUrl(), entity.getWidgetKey());
    }


    /**
     * Reads the multi-process MMKV store "adver_data" under the key "dirpath".
     */
    private String getAdverDirPath() {
        MMKV savedPosition = MMKV.mmkvWithID("adver_data", MMKV.MULTI_PROCESS_MODE);
        return savedPosition.decodeString("dirpath");
    }

    public void setSceneListener(SceneListener listener) {
        this.sceneListener = listener;
    }

    /**
     * Applied to the current scene player at once, and kept so initPlayers can apply it to players
     * created later.
     */
    public void setScreenListener(CountListener listener) {
        this.screenListener = listener;
        if (secondaryPlayer != null) {
            secondaryPlayer.setListener(listener);
        }
    }


    /**
     * Same pattern as setScreenListener, but for the web player's image-switch listener.
     */
    public void setVideoListener(StatusListener listener) {
        this.videoListener = listener;
        if (primaryPlayer != null) {
            primaryPlayer.setImgSwitchListener(listener);
        }
    }

    public void setImageListener(SyncListener listener) {
        this.imageListener = listener;
        if (secondaryPlayer != null) {
            secondaryPlayer.setSyncListener(listener);
        }
    }

    public SceneComponent getCurrentScene() {
        return currentScene;
    }

    public void stopImages() {
        if (primaryPlayer != null) {
            primaryPlayer.stopPlayback();
        }
    }
}
