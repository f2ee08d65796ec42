/*
 * Single manager that drives program playback on every WhichScreen. attach binds all screens to
 * one container and records the Activity, and the play methods get a ProgramComponent from
 * ProgramListManager and hand it to each screen's helper. Selection mostly goes through
 * playWithMemory, which decides whether saved player memory applies, and then playProgram, which
 * stops timers, may clear the program cache, records statistics and moves to the UI thread when
 * needed. Listeners are stored so that attach can reapply them to the first screen. A CancelList
 * holds keys added by beginRecording and removed by endRecording or recordEvents.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.ComponentGroup;
import com.jaldeza.playerlib.bean.PlayerMemoryBean;
import com.jaldeza.playerlib.bean.PlayerStatisticsBean;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.util.List;
import java.util.Map;

/**
 * 节目播放管理
 * <p>
 * 功能:1.绑定Activity和屏幕容器
 *      2.Screen的相关操作
 *      3.提供节目播放，更改节目播放状态
 */
public class ProgramPlayManager {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile ProgramPlayManager instance;
    /**
     * 播放统计
     */
    private final StatisticsStore statisticsStore;
    /**
     * 取消播放的节目key列表
     * 使用{@link #recordEvents(String...)} 从列表中剔除
     */

    private final CancelList playbackReset;
    /**
     * These four are kept so that attach can hand them to a newly attached first screen; each
     * setter also applies its listener right away.
     */
    private SceneListener playListener;
    private CountListener stateListener;
    private StatusListener sceneListener;
    private SyncListener progressListener;
    /**
     * Set by attach and cleared by detach. playProgram refuses to run while it is null, and the
     * play methods finish it when nothing can be played.
     */
    private Activity activity;

    public static ProgramPlayManager getInstance() {
        if (instance == null) {
            synchronized (ProgramPlayManager.class) {
                if (instance == null) {
                    instance = new ProgramPlayManager();
                }
            }
        }
        return instance;
    }

    private ProgramPlayManager() {
        playbackReset = new CancelList();
        statisticsStore = new StatisticsStore();
    }

    /**
     * 播放节目
     *
     * @param projectName 节目名字
     */
    public void playProgramById(String projectName) {
        // An unknown name falls back to whatever ProgramListManager reports as current.
        ProgramComponent componentById = ProgramListManager.getInstance().findProgram(projectName);
        if (componentById == null) {
            playCurrent();
        } else {
            playWithMemory(componentById);
        }
    }

    /**
     * 播放当前节目
     */
    public void playCurrent() {
        ProgramComponent current = ProgramListManager.getInstance().getCurrentProgram();
        if (current == null) {
            // With nothing playable, the Activity is finished if attached and no screen is
            // touched.
            LogUtils.warn("nowCanPlayPro null must be finish show Program");
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        playWithMemory(current);
    }

    /**
     * 在指定路径中查找并播放节目
     */
    public void playProgramInPath(String programPath, String programName) {
        List<ProgramComponent> programList = ProgramListManager.getInstance().getProgramList(programPath);
        ProgramComponent waitPlay = null;
        // The first name match in the path's list wins; only when none matches is the program
        // loaded from the path directly.
        for (ProgramComponent program : programList) {
            if (TextUtils.equals(programName, program.getName())) {
                waitPlay = program;
                break;
            }
        }
        if (waitPlay == null) {
            waitPlay = ProgramListManager.getInstance().loadProgram(programPath, programName);
        }
        if (waitPlay == null) {
            LogUtils.error("not found program: " + programName + " ,path is " + programPath);
            LogUtils.warn("nowCanPlayPro null must be finish show Program");
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // Played with videoMemory false and cache true, so saved memory is ignored and the program
        // cache is kept.
        playProgram(waitPlay, false, true);
    }

    /**
     * 获取当前的组件
     */
    public ProgramComponent getCurrentProgram() {
        //通过枚举类WhichScreen获取当前组件的保存信息
        return WhichScreen.FIRST.getScreenHelper().getCurrentComponent();
    }

    /**
     * 绑定Activity和屏幕容器
     */
    public void attach(Activity activity, ViewGroup container) {
        for (WhichScreen whichScreen : WhichScreen.values()) {
            // Every screen attaches to the same container before the Activity is stored, so
            // playProgram's guard stays false until both steps have run.
            whichScreen.getScreenHelper().attachScreen(container);
        }
        this.activity = activity;
        // 重新设置已保存的监听器
        if (playListener != null) {
            WhichScreen.FIRST.getScreenHelper().setPlayListener(playListener);
        }
        if (stateListener != null) {
            WhichScreen.FIRST.getScreenHelper().setStateListener(stateListener);
        }

        if (sceneListener != null) {
            WhichScreen.FIRST.getScreenHelper().setSceneListener(sceneListener);
        }

        if (progressListener != null) {
            WhichScreen.FIRST.getScreenHelper().setProgressListener(progressListener);
        }
    }

    public void detach() {
        // Countdowns are released before the screens, then the Activity is dropped so later
        // playProgram calls log and return.
        CountDownManager.getInstance().release();
        for (WhichScreen whichScreen : WhichScreen.values()) {
            whichScreen.getScreenHelper().releaseScreen();
        }
        activity = null;
    }

    /**
     * 播放节目
     * <p>
     * {@link DeviceUtil#isMainThread()} 判断是在主线程还是后台进行播放
     *
     * @param program     播放的节目
     * @param videoMemory 视频播放记忆
     * @param cache       为true时不清除节目缓存
     */
    public void playProgram(ProgramComponent program, boolean videoMemory, boolean cache) {
        // Only the first screen is checked, yet the play below goes to every screen.
        if (!WhichScreen.FIRST.getScreenHelper().hasScreen() || activity == null) {
            LogUtils.error("must call onCreate first, mProgramController == null || mShowProgramActivity == null");
            return;
        }
        //先停止所有屏幕的计时
        for (WhichScreen screen : WhichScreen.values()) {
            // Timers on every screen stop before the cache decision and the new play.
            screen.getScreenHelper().stopTimer();
        }
        //O类型节目或cache为true时不清除节目缓存
        if ((!TextUtils.equals(program.getType(), "E")
                || PlayerMemoryStore.getInstance().shouldClearCache(program))
                && !TextUtils.equals(program.getType(), "O") && !cache) {
            // The cache is cleared only when cache is false, the type is not "O", and either the
            // type is not "E" or the memory store says to clear. A type "E" program that
            // shouldClearCache rejects keeps the cache, and any other type not "O" with cache
            // false clears it.
            ProgramListManager.getInstance().clearCache();
        }
        //记录E类型节目
        if (TextUtils.equals(program.getType(), "E")) {
            // Type "E" programs are saved to the memory store on every play.
            PlayerMemoryStore.getInstance().saveProgram(program);
        }
        //如果当前在主线程
        if (DeviceUtil.isMainThread()) {
            //统计-记录要播放节目
            statisticsStore.record(program.getName());
            // 这里运行一个节目,启动这个节目的播放
            for (WhichScreen whichScreen : WhichScreen.values()) {
                // On the main thread, statistics and play run directly. Otherwise the same two
                // steps are posted through runOnUiThread, while the guard, timers and cache work
                // above have already run on the calling thread.
                whichScreen.getScreenHelper().playComponent(program, videoMemory, cache);
            }
        } else {
            //需要主线程进行播放切换操作
            activity.runOnUiThread(() -> playProgramOnUi(program, videoMemory, cache));
        }
    }

    /**
     * Repeats the main-thread branch of playProgram step for step; change both together.
     */
    private void playProgramOnUi(ProgramComponent program, boolean videoMemory, boolean cache) {
        //统计-记录要播放节目
        statisticsStore.record(program.getName());
        // 这里运行一个节目,启动这个节目的播放
        for (WhichScreen whichScreen : WhichScreen.values()) {
            whichScreen.getScreenHelper().playComponent(program, videoMemory, cache);
        }
    }

    public void pauseScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().pauseScreen();
        }
    }

    public void resumeScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().resumeScreen();
        }
    }

    /**
     * stop screens player
     */
    public void stopScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().stopPlayback();
        }
    }

    /**
     * release screens player
     */
    public void releaseScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().skipPlayback();
        }
    }


    /**
     * get Statistics
     */
    public Map<String, List<PlayerStatisticsBean>> getStatistics() {
        return statisticsStore.getStatistics();
    }

    public void clearStatistics() {
        statisticsStore.clear();
    }

    public boolean isRecorded(String key) {
        // Reads the CancelList that beginRecording, endRecording and recordEvents maintain.
        return playbackReset.isCancelled(key);
    }

    /**
     * 将key加入取消列表，若为当前节目则切换播放
     *
     * @param key 节目的key
     */
    public void beginRecording(String key) {
        // Adds the key to the CancelList, then replays the current selection if the program now
        // playing belongs to that key.
        recordStatistics(key, 1);//record是1 begin record
        stopIfCurrent(key);
    }

    public void endRecording(String key) {
        recordStatistics(key, 0);
    }

    public void recordEvents(String... keys) {
        // Removes any number of keys in one call; passing none removes nothing.
        playbackReset.removeCancels(keys);
    }

    private void recordStatistics(String key, int record) {
        // Only 1 adds; any other value removes the key.
        if (record == 1) {
            playbackReset.addCancel(key);
        } else {
            playbackReset.removeCancel(key);
        }
    }

    private void playWithMemory(ProgramComponent component) {
        PlayerMemoryBean memory = PlayerMemoryStore.getInstance().getMemory();
        // Memory is used only when the saved find name equals this program's name and the program
        // is not dual-screen; all other cases start without memory and without keeping the cache.
        boolean result = memory != null && TextUtils.equals(memory.getFindProgramName(), component.getName())
                && !DualScreenController.isDualProgram(component);//如果使用了双屏，视频记忆不能打开.
        playProgram(component, result, false);
    }

    /**
     * 当前节目(或其父节点)名字等于key时，重新播放当前可播节目
     */
    private void stopIfCurrent(String key) {
        ProgramComponent current = getCurrentProgram();
        if (current == null) {
            return;
        }
        ComponentGroup parent = current.getParent();
        // A grouped program is matched by its group's name, otherwise by its own. For example,
        // with child A in group G, key G triggers playCurrent but key A does not.
        String currentGroup = parent == null ? current.getName() : parent.getName();
        if (TextUtils.equals(currentGroup, key)) {
            playCurrent();
        }
    }

    public void advanceScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().replayComponent();
        }
    }

    public void setVolume(int position, float volume) {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().setVolume(position, volume);
        }
    }

    public void previousScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().mute();
        }
    }

    public void skipScreens() {
        for (WhichScreen screen : WhichScreen.values()) {
            screen.getScreenHelper().unmute();
        }
    }

    /**
     * 播放下一个节目
     *
     * @param nowProName 当前播放的节目的名字
     */
    public void playSiblingProgram(String nowProName) {
        // The next program is chosen from the name given and the first screen's component; a null
        // result leaves playback unchanged.
        ProgramComponent nextProgram = ProgramListManager.getInstance().getNextProgram(nowProName, getCurrentProgram());
        if (nextProgram == null) {
            return;
        }

        playWithMemory(nextProgram);
    }

    /**
     * 播放上一节目
     */
    public void playPreviousProgram(String nowProjectName) {
        // Mirrors playSiblingProgram, but takes the previous program.
        ProgramComponent previousProgram = ProgramListManager.getInstance().getPreviousProgram(nowProjectName, getCurrentProgram());
        if (previousProgram == null) {
            return;
        }

        playWithMemory(previousProgram);
    }

    public void muteScreens() {
        for (WhichScreen whichScreen : WhichScreen.values()) {
            whichScreen.getScreenHelper().pauseSync();
        }
    }

    public void unmuteScreens() {
        for (WhichScreen whichScreen : WhichScreen.values()) {
            whichScreen.getScreenHelper().resumeSync();
        }
    }

    /**
     * 获取当前组件的同步信息
     *
     * @return 获取同步信息的实体
     */
    public SyncPlayInfoEntity getSyncInfo() {
        // Sync state is read from, and applied to, the first screen only.
        return WhichScreen.FIRST.getScreenHelper().getSyncInfo();
    }

    /**
     * 根据不同的主从机同步播放状态
     *
     * @param entity   同步播放信息
     * @param isMaster 是否是主机
     */
    public void applySyncInfo(SyncPlayInfoEntity entity, boolean isMaster) {
        WhichScreen.FIRST.getScreenHelper().applySyncInfo(entity, isMaster);
    }

    /*获取当前是否处于同步播放之中*/
    public boolean isSyncPlaying() {
        return WhichScreen.FIRST.getScreenHelper().isSyncing();
    }

    public void setPlayListener(SceneListener listener) {
        playListener = listener;
        // Stored for a later attach and applied to the first screen now; the next three setters
        // follow the same pattern.
        WhichScreen.FIRST.getScreenHelper().setPlayListener(listener);
    }

    public void setStateListener(CountListener listener) {
        stateListener = listener;
        WhichScreen.FIRST.getScreenHelper().setStateListener(listener);
    }

    public void setSceneListener(StatusListener listener) {
        this.sceneListener = listener;
        WhichScreen.FIRST.getScreenHelper().setSceneListener(listener);
    }

    public void setProgressListener(SyncListener listener) {
        this.progressListener = listener;
        WhichScreen.FIRST.getScreenHelper().setProgressListener(listener);
    }

    public void refreshScreens() {
        WhichScreen.FIRST.getScreenHelper().resetSync();
    }

    /*重新播放当前的节目*/
    public void replayCurrent() {
        // The first screen's current component is played again through playWithMemory, so it may
        // resume at a saved position; with no component nothing happens.
        ProgramComponent current = WhichScreen.FIRST.getScreenHelper().getCurrentComponent();
        if (current == null) {
            return;
        }
        playWithMemory(current);
    }
}
