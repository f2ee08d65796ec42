/*
 * Drives one video player inside a FrameLayout for a named screen. A playlist of VideoItems is
 * built from scene properties or from a single path. The container is placed either by absolute
 * pixels or by fractions of the screen size, and the item at currentIndex is played. durationMap
 * marks whether the current item must end by its configured duration: when it holds an entry,
 * completion or error is reported to the host; without one, completion moves on to the next item.
 * scheduleCountDown switches to a CountDownTask when the configured and actual lengths differ by
 * more than a second. The last played path is stored in PlayerMemoryStore so a rebuilt list can
 * resume at that item.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.media.AvType;
import com.jaldeza.media.player.MediaPlayerFactory;
import com.jaldeza.playerlib.bean.PlayerMemoryBean;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.CountDownTask;
import com.jaldeza.playerlib.controller.screen.WhichScreen;
import com.jaldeza.playerlib.controller.util.PlayUtils;

import java.util.ArrayList;
import java.util.List;

public class ScenePlayerController {

    /**
     * Key for WhichScreen.valueOf and PlayUtils.generateAVPath, so every layout and path lookup
     * depends on it.
     */
    private final String screenName;

    private EventHandler resourceProvider;

    private VideoPlayer mediaPlayer;
    // 布局
    private LayoutRect mediaLayout;
    private final FrameLayout container;
    private CountDownTask countDownTask;
    private final CallbackHolder viewHost;

    /**
     * Index into videoList. It can briefly point past the end; playVideoAt wraps it back to 0.
     */
    private int currentIndex = 0;

    private final List<VideoItem> videoList = new ArrayList<>();

    /**
     * When true, applyMediaLayout shrinks the container by scaleRatio instead of placing it at
     * mediaLayout.
     */
    private boolean smallViewMode = false;
    private int corner = 0;
    private float scaleRatio = 0.2f;
    /**
     * Path most recently passed to playMedia, and the key for durationMap. release resets it to an
     * empty string.
     */
    private String currentPath = "";
    /**
     * Holds at most one entry, because playMedia clears it before each play. That entry maps
     * currentPath to the configured length in milliseconds and exists only for items played by
     * duration.
     */
    private final ArrayMap<String, Integer> durationMap = new ArrayMap<>();
    private final PlayerListener playerCallback = new PlayerListener() {

        // Runs once rendering starts, with the real media length. That length is needed by
        // scheduleCountDown to choose between a countdown and natural completion. The position is
        // passed to the screen helper as its start delay.
        @Override
        public void onRenderStart(AvType type, long position, long length) {
            LogUtils.debug("set videoLayout visible");
            container.setVisibility(View.VISIBLE);

            scheduleCountDown(length);

            viewHost.getCallback().onMediaStart(container, type, currentPath);
            WhichScreen.valueOf(screenName).getScreenHelper().setStartDelay(position);
        }


        @Override
        public void onPrepared() {
        }

        // Only items played by duration report an error to the host. Others stop silently.
        @Override
        public void onError() {
            // 播放出错
            Integer videoTime = durationMap.get(currentPath);
            LogUtils.debug("error() videoTime, " + videoTime);
            if (videoTime != null) {
                notifyCompleted();
            }
        }

        // With a duration entry, the host is told the item finished and decides what comes next.
        // Otherwise, and only if the screen helper has started, playback moves on to the next item
        // by itself.
        @Override
        public void onComplete(AvType type) {
            viewHost.getCallback().onMediaStop(container, type, currentPath);

            Integer videoTime = durationMap.get(currentPath);
            LogUtils.debug("videoTime, " + videoTime);
            if (videoTime != null) {
                notifyCompleted();
            } else if (WhichScreen.valueOf(screenName).getScreenHelper().isStarted()) {
                // The index can run past the end; playVideoAt wraps it to 0, so the list loops.
                // Passing true keeps the countdown and forces autoPlay off, so no duration entry
                // is made and later items keep advancing by themselves.
                currentIndex ++;
                playVideoAt(0, true);
            }
        }
    };

    /**
     * Receives the path and start position each time playMedia reaches the player.
     */
    private CountListener listener;
    private SyncListener syncListener;

    public ScenePlayerController(PlayerConfig config, FrameLayout videoLayout, String screenName) {
        container = videoLayout;
        viewHost = config.getCallbackHolder();
        resourceProvider = config.getHandler();
        this.screenName = screenName;

        initPlayer();
    }

    /**
     * Only the constructor calls this. Once release has cleared mediaPlayer, playMedia records
     * paths but plays nothing.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayerFactory().createPlayer(container);
            mediaPlayer.create();
            mediaPlayer.setListener(playerCallback);
        }
    }

    /**
     * loadVideoList may move currentIndex to the remembered item, and playback starts there at
     * position 0.
     */
    public void playVideos(SceneProperty.Videos videos) {
        loadVideoList(videos);

        // 设置布局
        applyVideoLayout(videos);

        // 播放视频
        playVideoAt(0, false);
    }


    /**
     * restoreScene rebuilds the list and adjusts the scene's countdown before the layout is
     * applied and playback begins.
     */
    public void playScene(SceneComponent component) {
        // 恢复视频
        restoreScene(component);

        // 设置布局
        SceneProperty property = (SceneProperty) component.getProperty();
        if (property == null) {
            return;
        }
        SceneProperty.Videos videos = property.getVideos();
        if (videos == null) {
            return;
        }

        applyVideoLayout(videos);

        // 播放视频
        playVideoAt(0, false);
    }

    /**
     * Plays one item placed by screen fractions given as strings. Parsing stops at the first bad
     * value: x="0.5" with y="abc" gives 0.5, 0, 1, 1. currentIndex is not reset, but with one item
     * any larger index is wrapped to 0 by playVideoAt.
     */
    public void playWithRates(String x, String y, String width, String height, String avPath, int time, int progress, boolean defaultPlay) {
        String path = PlayUtils.generateAVPath(avPath, PlayUtils.AV_TYPE.MEDIA, screenName);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        videoList.clear();
        videoList.add(new VideoItem(path, time, defaultPlay));

        // Defaults that cover the full screen, used for any value not parsed.
        float xR = 0, yR = 0, widthR = 1, heightR = 1;
        try {
            xR = Float.parseFloat(x);
            yR = Float.parseFloat(y);
            widthR = Float.parseFloat(width);
            heightR = Float.parseFloat(height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        applyLayoutRates(xR, yR, widthR, heightR);

        // 播放视频
        playVideoAt(progress, false);
    }

    /**
     * Same as playWithRates, but the rectangle is given in pixels and seekTime sets the start
     * position.
     */
    public void playWithLayout(int x, int y, int width, int height, String avPath, int duration, int seekTime, boolean playAutoCamera) {
        String path = PlayUtils.generateAVPath(avPath, PlayUtils.AV_TYPE.MEDIA, screenName);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        videoList.clear();
        videoList.add(new VideoItem(path, duration, playAutoCamera));

        applyLayoutRect(x, y, width, height);

        // 播放视频
        playVideoAt(seekTime, false);
    }

    /**
     * Resets the index, reloads the list, and subtracts the lengths of the items before the
     * remembered index from the scene's remaining time. For example, remaining 120 with index 2
     * and item times 30 and 40 gives 50, which is written back. The task is updated only when the
     * result stays above 0.
     */
    private void restoreScene(SceneComponent component) {
        currentIndex = 0;
        videoList.clear();

        CountDownTask task = component.getCountDownTask();
        long remainTime = -1;
        if (task != null) {
            remainTime = task.getRemainingTime();
        }

        SceneProperty property = (SceneProperty) component.getProperty();
        if (property == null) {
            return;
        }
        SceneProperty.Videos videos = property.getVideos();
        if (videos == null) {
            return;
        }
        loadVideoList(videos);
        ArrayList<SceneProperty.Videos.Video> video = videos.getVideo();
        for (int i = currentIndex; i > 0; i --) {
            remainTime -= video.get(i - 1).getVideoTime();
        }
        LogUtils.debug(currentIndex + " remainTime: " + remainTime);
        if (remainTime > 0) {
            task.setRemainingTime(remainTime);
        }
    }

    /**
     * Every item gets autoPlay false, so these lists end items naturally. If the memory entry asks
     * to play from memory, currentIndex becomes the last item whose generated path equals the
     * stored one.
     */
    private void loadVideoList(SceneProperty.Videos videos) {
        videoList.clear();
        ArrayList<SceneProperty.Videos.Video> video = videos.getVideo();
        if (video == null || video.size() <= 0) {
            return;
        }
        PlayerMemoryBean memoryPlayer = PlayerMemoryStore.getInstance().getMemory();
        boolean playByMemoryProgress = memoryPlayer.isVideoPlayByMemory();
        for (int i = 0; i < video.size(); i++) {
            String path = PlayUtils.generateAVPath(video.get(i).getVideoName(), PlayUtils.AV_TYPE.MEDIA,
                    screenName);
            videoList.add(new VideoItem(path,video.get(i).getVideoTime(), false));
            if (playByMemoryProgress && TextUtils.equals(memoryPlayer.getVideoPath(), path)) {
                currentIndex = i;
            }
        }
    }

    /**
     * Also cancels the countdown, so a stopped item is not reported as finished later.
     */
    public void onStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        stopCountDown();
    }


    /**
     * Releasing clears mediaPlayer, after which the controller cannot play again, since only the
     * constructor creates a player.
     */
    public void release() {
        if (mediaPlayer != null) {
            currentPath = "";
            mediaPlayer.release();
            mediaPlayer = null;
        }

        stopCountDown();
    }

    /**
     * Unlike playWithRates, the path goes to playMedia as given, without generateAVPath, and the
     * list stays empty. switchVideo, playIndex and indexOfPath then do nothing, and auto-advance
     * stops with an empty-list log.
     */
    public void playAtRates(String x, String y, String width, String height, String avPath, int time, boolean defaultPlay) {
        videoList.clear();

        float xR = 0, yR = 0, widthR = 1, heightR = 1;
        try {
            xR = Float.parseFloat(x);
            yR = Float.parseFloat(y);
            widthR = Float.parseFloat(width);
            heightR = Float.parseFloat(height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        applyLayoutRates(xR, yR, widthR, heightR);

        stopCountDown();
        playMedia(avPath, time, 0, defaultPlay);
    }

    /**
     * Pixel-based form of playAtRates with the same empty-list effect.
     */
    public void playAtLayout(int x, int y, int width, int height, String avName, int time, boolean defaultPlay) {
        videoList.clear();

        applyLayoutRect(x, y, width, height);

        stopCountDown();
        playMedia(avName, time, 0, defaultPlay);
    }

    /**
     * Works only while the container is visible, has a child, the list is non-empty and a player
     * exists. A negative result goes to the last item and a result past the end goes to the first:
     * with 3 items, 0 - 1 gives 2 and 2 + 1 gives 0. Larger steps do not wrap by remainder.
     */
    public void switchVideo(int direction) {
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (container.getChildCount() == 0) {
            return;
        }
        if (videoList.isEmpty()) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        currentIndex += direction;
        if (currentIndex < 0) {
            currentIndex = videoList.size() - 1;
        }
        if (currentIndex >= videoList.size()) {
            currentIndex = 0;
        }
        playVideoAt(0, false);
    }

    /**
     * Pauses the countdown too, so a fixed-duration timer does not run on while the video is
     * paused.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (countDownTask != null) {
                countDownTask.setState(CountDownTask.TASK_STATE.PAUSE);
            }
        }
    }

    /**
     * Resumes the countdown only if pause put it in PAUSE, so a stopped task stays stopped.
     */
    public void resume() {
        if (mediaPlayer != null) {
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            mediaPlayer.start();
            if (countDownTask != null && countDownTask.getState() == CountDownTask.TASK_STATE.PAUSE) {
                countDownTask.setState(CountDownTask.TASK_STATE.RUN);
            }
        }
    }

    /**
     * INVISIBLE keeps the container's layout space. Nothing changes once the player has been
     * released.
     */
    public void hide() {
        if (mediaPlayer != null) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    private void applyVideoLayout(SceneProperty.Videos videos) {
        float x = videos.getXRate(), y = videos.getYRate(), width = videos.getWidthRate(),
                height = videos.getHeightRate();
        applyLayoutRates(x, y, width, height);
    }

    /**
     * Multiplies the fractions by the screen size from the screen helper and truncates to int. On
     * 1920x1080, x 0.25 and width 0.5 give x 480 and width 960.
     */
    private void applyLayoutRates(float x, float y, float width, float height) {
        Context context = container.getContext();
        WhichScreen which = WhichScreen.valueOf(screenName);
        int width1 = which.getScreenHelper().getScreenWidth(context);
        int height1 = which.getScreenHelper().getScreenHeight(context);
        LogUtils.warn(" x: " + x + " y: " + y + " width: " + width + " height: " + height
                + " width1: " + width1 + " height1: " + height1);

        applyLayoutRect((int) (width1 * x), (int) (height1 * y), (int) (width1 * width), (int) (height1 * height));
    }

    private void applyLayoutRect(int x, int y, int width, int height) {
        mediaLayout = new LayoutRect(x, y, width, height);

        applyMediaLayout();
    }

    /**
     * The container's layout params must be FrameLayout.LayoutParams, because of the cast. Nothing
     * is applied until a rectangle has been set.
     */
    private void applyMediaLayout() {
        LogUtils.debug("mMediaLayoutParams is "
                + (mediaLayout == null ? "null" : mediaLayout.x + " , "
                        + mediaLayout.y + " , " + mediaLayout.width + " , "
                        + mediaLayout.height));
        if (mediaLayout == null) {
            return;
        }

        LogUtils.debug("mSmallViewMode : " + smallViewMode);
        if (smallViewMode) {
            applySmallViewLayout();
        } else {
            container.setX(mediaLayout.x);
            container.setY(mediaLayout.y);
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = mediaLayout.width;
            layoutParams.height = mediaLayout.height;
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shrinks the stored rectangle by ratio and pins the container to 0,0. A 960x540 rectangle
     * with ratio 0.2 becomes 192x108.
     */
    public void enterSmallView(int corner, float ratio) {
        smallViewMode = true;
        this.corner = corner;
        scaleRatio = ratio;
        applySmallViewLayout();
    }

    /**
     * Puts back the stored rectangle, which small view mode leaves unchanged.
     */
    public void exitSmallView() {
        smallViewMode = false;
        applyMediaLayout();
    }

    private void applySmallViewLayout() {
        LogUtils.debug("corner: " + corner + " ,scaleRatio: " + scaleRatio);
        if (mediaLayout != null) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = (int) (mediaLayout.width * scaleRatio);
            layoutParams.height = (int) (mediaLayout.height * scaleRatio);
            container.setX(0);
            container.setY(0);
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * The debug flag is true only for auto-advance from onComplete. It keeps the running countdown
     * and turns off play-by-duration.
     */
    private void playVideoAt(int progress, boolean debug) {
        if (videoList.isEmpty()) {
            LogUtils.error("video list is empty");
            return;
        }
        if (currentIndex >= videoList.size()) {
            currentIndex = 0;
        }

        String path = videoList.get(currentIndex).path;
        int duration = videoList.get(currentIndex).duration;
        boolean autoPlay = videoList.get(currentIndex).autoPlay;
        if (TextUtils.isEmpty(path)) {
            LogUtils.error("video path is empty");
            return;
        }
        if (!debug) {
            stopCountDown();
        }
        // A path that is empty returns before the countdown is stopped, so a running countdown
        // carries on.
        playMedia(path, duration, progress, autoPlay && !debug);
    }

    /**
     * The configured time is in seconds and is converted here: 30 becomes 30000 in durationMap.
     * The path is saved to memory and the listener is told only when a player exists.
     */
    private void playMedia(String filePath, int videoTime, int progress, boolean playByDuration) {
        currentPath = filePath;
        durationMap.clear();

        if (playByDuration) {
            videoTime *= 1000;
            durationMap.put(currentPath, videoTime);
        }
        LogUtils.error("playMedia: " + filePath + " duration:" + videoTime +
                " , mMediaPlayer == null is " + (mediaPlayer == null));
        if (mediaPlayer != null) {
            mediaPlayer.play(filePath, progress);

            saveVideoPath(filePath);

            if (listener != null) {
                listener.onCountChanged(filePath, progress);
            }
        }
    }

    /**
     * Moves the task to STOP and drops it, so a later pause or resume does not affect it.
     */
    void stopCountDown() {
        if (countDownTask != null) {
            countDownTask.setState(CountDownTask.TASK_STATE.STOP);
            countDownTask = null;
        }
    }

    public void restart() {
        LogUtils.error("restartMedia");
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    private void saveVideoPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        PlayerMemoryBean memoryPlayer = PlayerMemoryStore.getInstance().getMemory();
        if (memoryPlayer == null) {
            return;
        }
        memoryPlayer.setVideoPath(filePath);
        PlayerMemoryStore.getInstance().setMemory(memoryPlayer);
    }

    private void notifySync(SyncPlayInfoEntity mediaInfo) {
        if (syncListener != null) {
            syncListener.onSyncInfo(mediaInfo);
        }
    }

    private void notifyCompleted() {
        LogUtils.debug("notifyJSAVCompleted");
        if (viewHost.getCallback() != null) {
            viewHost.getCallback().onStateChanged(currentPath);
        }

        durationMap.remove(currentPath);
    }

    /**
     * Does nothing unless the current item plays by duration. A configured time of 0 or less falls
     * back to the real length. When the two differ by over 1000, the map entry is dropped and a
     * task of duration / 1000 + 1 is queued: 30000 against 45000 gives 31. The task's finish then
     * reports completion, and natural completion is left to auto-advance. Within 1000, natural
     * completion reports through the map entry.
     */
    private void scheduleCountDown(long videoLength) {
        Integer videoTime = durationMap.get(currentPath);
        LogUtils.debug("videoTime, " + videoTime + "videoLength, " + videoLength);
        if (videoTime == null) {
            return;
        }

        long duration;
        if (videoTime > 0) {
            duration = videoTime;
        } else {
            LogUtils.debug("video time is invalid");
            duration = videoLength;
        }
        if (duration <= 0) {
            return;
        }

        // 设定时长与视频实际时长相差超过1秒时，改用倒计时结束播放
        if (Math.abs(videoTime - videoLength) > 1000) {
            durationMap.remove(currentPath);
            countDownTask = new CountDownTask(duration / 1000 + 1, CountDownTask.TASK_STATE.RUN, this::onCountDownFinished);
            CountDownManager.getInstance().addTask(countDownTask);
        }
    }

    private void onCountDownFinished() {
        notifyCompleted();
    }

    /**
     * Needs a player, so it cannot be called after release.
     */
    public int getProgress() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * With towns set, seeks to the target and checks the position 500 ms later. Otherwise it only
     * notifies the sync listener when the drift is over 300: target 10000 at position 9600
     * notifies, while 9800 does not.
     */
    public void seekToSync(SyncPlayInfoEntity newProgress, boolean towns) {
        int progress = newProgress.getProgress();
        int currentProgress = mediaPlayer.getCurrentPosition();
        int finalProgress = progress - currentProgress;
        if (towns) {
            LogUtils.debug("before seek to progress is " + currentProgress);
            LogUtils.debug("seek to progress is " + progress);
            mediaPlayer.seekTo(progress);
            container.postDelayed(() -> checkProgressAfterSeek(progress), 500);
        } else {
            if (Math.abs(finalProgress) > 300) {
                LogUtils.debug("diff=" + finalProgress);
                notifySync(newProgress);
            }
        }
    }

    private void checkProgressAfterSeek(int currentProgress) {
        if (mediaPlayer == null) {
            return;
        }
        long realProgress = mediaPlayer.getCurrentPosition();
        LogUtils.debug("after 500ms progress is " + realProgress);
        // The seek target plus the 500 ms wait, minus the actual position. For example,
        // 10000 targeted and 10300 after gives 200, which is passed on as a restart delay.
        long lostTime = currentProgress + 500 - realProgress;
        LogUtils.debug("loseProgress is " + lostTime);
        // Only lag is passed on. If playback is at or ahead of target plus 500, nothing changes.
        if (lostTime > 0) {
            CountDownManager.getInstance().setRestartDelay(lostTime);
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Returns the first matching index. It returns null if nothing matches, the list is empty or
     * the player has been released.
     */
    public Integer indexOfPath(String url) {
        if (videoList.isEmpty()) {
            return null;
        }
        if (mediaPlayer == null) {
            return null;
        }

        for (int i = 0; i < videoList.size(); i++) {
            if (TextUtils.equals(videoList.get(i).path, url)) {
                return i;
            }
        }

        return null;
    }

    /**
     * Same guards as switchVideo, plus a null index. A negative index goes to the last item and
     * one past the end goes to the first, then playback starts at progress.
     */
    public void playIndex(Integer index, int progress) {
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (container.getChildCount() == 0) {
            return;
        }
        if (videoList.isEmpty()) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        if (index == null) {
            return;
        }
        currentIndex = index;
        if (currentIndex < 0) {
            currentIndex = videoList.size() - 1;
        }
        if (currentIndex >= videoList.size()) {
            currentIndex = 0;
        }
        playVideoAt(progress, false);
    }

    // interactions impl, listener delegate
    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    public void setSyncListener(SyncListener listener) {
        this.syncListener = listener;
    }

    /**
     * currentIndex is kept; playVideoAt wraps it when a new list is shorter.
     */
    public void clearList() {
        videoList.clear();
    }

    /**
     * duration is in seconds and is read only when autoPlay is true, in which case the item ends
     * by that duration rather than by the media.
     */
    static class VideoItem {
        final String path;
        final int duration;
        public boolean autoPlay;

        public VideoItem(String path, int duration, boolean autoPlay) {
            this.path = path;
            this.duration = duration;
            this.autoPlay = autoPlay;
        }
    }

    /**
     * Unscaled pixel position and size of the video container, kept so exitSmallView can restore
     * it.
     */
    static class LayoutRect {
        final int x;
        final int y;
        final int width;
        final int height;
        public LayoutRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
