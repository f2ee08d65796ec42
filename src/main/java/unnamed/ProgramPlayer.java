/*
 * Plays one program on one screen by stepping through its scenes. setProgram stores the program
 * and, for type "P", builds a queue of members allowed to play. startCurrentProgram then chooses
 * which program actually runs and calls playScene. Each scene gets a countdown whose runnable
 * posts playScene(false) to the main looper, so playback advances by itself until the last scene
 * ends; then it starts the next queued member or hands control back to
 * ProgramPlayManager.playCurrent. sceneIndex, currentProgram and pendingPrograms are the shared
 * state, and saveMemory writes the position to PlayerMemoryStore at every scene so a start with
 * videoPlayByMemory can resume it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.ComponentGroup;
import com.jaldeza.playerlib.bean.PlanComponent;
import com.jaldeza.playerlib.bean.PlanProperty;
import com.jaldeza.playerlib.bean.PlayerMemoryBean;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.ProgramProperty;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一部分组件的容器
 * 1.保存组件以及SceneComponent的播放逻辑
 * 2.提供SceneComponent的播放控制
 * 3.负责Plan的执行逻辑
 */
public class ProgramPlayer {
    /**
     * Queue of plan members still to play; startCurrentProgram and restorePlayback remove from its
     * head.
     */
    private final List<ProgramComponent> pendingPrograms;
    private final SceneController scenePlayer;
    private final ViewGroup container;
    private final String screenName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wraps playScene(false) in a post to the main-looper handler, so scene advances run on the
     * main thread whatever thread fires the countdown.
     */
    private final Runnable playNextRunnable = () -> handler.post(() -> playScene(false));
    /**
     * Cleared right after the first scene is played, so memory affects only that one scene.
     */
    private boolean videoPlayByMemory;//如果是true 则播放上一次播放位置的场景
    private ProgramComponent currentProgram;
    /**
     * Starts at -1 so that the increment in playScene yields 0 for the first scene.
     */
    private int sceneIndex = -1;//从第一个场景播放

    /**
     * 设置播放节目
     *
     * @param program
     * @param videoPlayByMemory -- 视屏记忆是否开启
     */
    public void setProgram(ProgramComponent program, boolean videoPlayByMemory, boolean planIgnoreTime) {
        currentProgram = program;
        if (TextUtils.equals(currentProgram.getType(), "P")) {
            //如果是Plan节目 则需要处理如何播放内部的子成员
            loadPlanPrograms(((PlanComponent) currentProgram), planIgnoreTime);
        } else {
            //非plan节目，清空待播列表
            pendingPrograms.clear();
        }
        // Set after the queue is built and before startCurrentProgram, because restorePlayback
        // reads it to skip members.
        this.videoPlayByMemory = videoPlayByMemory;
        startCurrentProgram();
    }

    public ProgramComponent getProgram() {
        return currentProgram;
    }

    public void resumePlayback() {
        scenePlayer.onPause();
    }

    public void pausePlayback() {
        scenePlayer.onResume();
    }

    public void stopPlayback() {
        scenePlayer.onStart();
    }

    public void releasePlayback() {
        scenePlayer.onStop();
    }

    public void clearPlayback() {
        scenePlayer.release();
    }

    private void startCurrentProgram() {
        // Every program start closes all IO sessions first, so ports opened for the previous
        // program do not stay open.
        IoSessionManager.getInstance().closeAll();
        sceneIndex = -1;
        PlayerMemoryBean memory = PlayerMemoryStore.getInstance().getMemory();
        if (TextUtils.equals(currentProgram.getType(), "P")) {
            // For a plan, restorePlayback puts a queued member into currentProgram, or returns
            // true when it has already handed control back to the manager.
            if (restorePlayback(memory)) {
                return;
            }
        } else if (currentProgram.getParent() != null) {
            // A grouped non-plan program with an empty queue hands control back. Otherwise the
            // queue head replaces currentProgram, while a program without a parent plays itself.
            if (pendingPrograms.isEmpty()) {
                ProgramPlayManager.getInstance().playCurrent();
                return;
            }
            // 非plan类的组元件 ，且父节点plan下有多个组件 此时需要取出父节点中的其余组件进行播放
            currentProgram = pendingPrograms.remove(0);
        }
        playScene(true);
    }

    /**
     * Returns true when control went to the manager, so no member of this plan is to be played.
     */
    private boolean restorePlayback(PlayerMemoryBean memory) {
        if (pendingPrograms.isEmpty()) {
            ProgramPlayManager.getInstance().playCurrent();
            return true;
        }
        // With memory on, members whose name differs from the saved program name are dropped one
        // at a time. For queue [A,B,C] and memory B, A is dropped and B plays; for memory X, all
        // three are dropped and playCurrent takes over.
        currentProgram = pendingPrograms.remove(0);
        //视屏记忆开启 如果当前播放的节目不是应该播放的节目
        if (videoPlayByMemory && memory != null && !TextUtils.equals(memory.getProgramName(), currentProgram.getName())) {
            return restorePlayback(memory);//这里是循环体,如果restorePlayback(memory)执行时 pendingPrograms为空了，那么 第一个判断会执行.return.
        }
        return false;
    }

    /**
     * param fromPlayer 是否是起播执行的操作
     */
    private void playScene(boolean fromPlayer) {
        // Incremented before use, so each countdown moves exactly one scene forward.
        sceneIndex++;//获取场景组件的下标, 第一次进来 sceneIndex为0;
        boolean isSingleFor4k = isSingleSceneUhd(currentProgram); //是否是单张4k的图片
        // The program counts as finished only when the index has passed the last scene and the
        // stay-time check holds. For example, with 3 scenes the index reaches 3; if the check
        // fails, it wraps to 0 below and the scenes loop again.
        if (sceneIndex == getScenes(currentProgram).size() && isStayTimeSatisfied(currentProgram)) {
            // 如果这个组件的场景全部播放了 并且 场景满足时间约束 则播放下一个组件
            if (pendingPrograms.isEmpty()) {
                // The play count goes to the parent group if there is one, otherwise to the
                // program. Memory is cleared before the manager chooses, so the next start does
                // not resume.
                ComponentGroup parent = currentProgram.getParent();
                if (parent != null) {
                    //播放次数加一
                    parent.setPlayTime(parent.getPlayTime() + 1);
                } else {
                    currentProgram.setPlayTime(currentProgram.getPlayTime() + 1);
                }
                PlayerMemoryStore.getInstance().setMemory(null);
                ProgramPlayManager.getInstance().playCurrent();
            } else {
                //plan节目中还有待播节目
                WhichScreen whichScreen = WhichScreen.valueOf(screenName);
                if (whichScreen != null) {
                    // The screen timer restarts before the next queued member starts.
                    whichScreen.getScreenHelper().startTimer();
                }
                startCurrentProgram();//播放下一个待播节目
            }
            return;
        }
        if (sceneIndex >= getScenes(currentProgram).size()) {
            sceneIndex = 0;//到最后再回到第一个
        }
        SceneComponent scene = selectScene(getScenes(currentProgram));//选择场景组件进行播放
        // The countdown is attached before play, so when the scene's stay time runs out
        // playNextRunnable advances the index.
        scene.setCountDownTask(ComponentSearch.createCountDownTask(scene.getStayTime(), playNextRunnable));//场景的停留时间，以run(),结束后播放下一个
        // Saved while the flag still holds, so memory records whether this scene was resumed from
        // memory; the flag is cleared afterwards.
        saveMemory();
        videoPlayByMemory = false;
        scenePlayer.play(scene, container, isSingleFor4k, fromPlayer);
    }

    private List<Component> getScenes(ProgramComponent program) {
        if (program == null) {
            return Collections.emptyList();
        }
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen != null) {
            // Scenes are the program's first-level children as the screen helper reports them; a
            // null program yields an empty list.
            return whichScreen.getScreenHelper().getFirstChildren(program);
        }
        return Collections.emptyList();
    }

    private boolean isStayTimeSatisfied(ProgramComponent program) {
        if (program == null) {
            return true;
        }
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen == null) {
            return false;
        }
        //这是组件需要播多少时间，场景也要满足播这么多时间
        return !(program.getStayTime() >= 0 && whichScreen.getScreenHelper().sumStayTime(program) != program.getStayTime());
    }

    private boolean isSingleSceneUhd(ProgramComponent program) {
        ProgramProperty property = (ProgramProperty) program.getProperty();
        if (property == null) {
            return false;
        }
        // All four must hold: the 4k switch is on, every scene is one image or video, and the
        // project is exactly 3840 by 2160.
        return SettingsStore.getInstance().isSwitch4k() && property.getAllSceneOneImgOrVideo() == 1 &&
                property.getProjectWidth() == 3840 && property.getProjectHeight() == 2160;
    }

    private SceneComponent selectScene(List<Component> scenes) {
        // The default scene comes from sceneIndex; the scenes parameter is used only on the memory
        // path.
        SceneComponent result = (SceneComponent) getScenes(currentProgram).get(sceneIndex);
        if (!videoPlayByMemory) {
            return result;
        }
        PlayerMemoryBean memory = PlayerMemoryStore.getInstance().getMemory();
        if (memory == null) {
            return result;
        }
        // On the memory path, sceneIndex jumps to the saved index so later steps continue from
        // there.
        sceneIndex = memory.getIndex();
        return (SceneComponent) scenes.get(memory.getIndex());
    }

    private void saveMemory() {
        PlayerMemoryBean memory = PlayerMemoryStore.getInstance().getMemory();
        // The existing memory object is reused, keeping fields this method does not set.
        if (memory == null) {
            memory = new PlayerMemoryBean();
        }
        memory.setIndex(sceneIndex);
        memory.setProgramName(currentProgram.getName());
        memory.setParentProgramName(currentProgram.getParent() == null ? "" : currentProgram.getParent().getName());
        memory.setVideoPlayByMemory(videoPlayByMemory);
        if (!videoPlayByMemory) {
            // The saved video path is cleared unless this scene was resumed from memory.
            memory.setVideoPath("");
        }
        PlayerMemoryStore.getInstance().setMemory(memory);
    }

    private void loadPlanPrograms(PlanComponent plan, boolean ignoreTime) {
        // The queue is emptied first, so a missing or empty play-time list leaves it empty and
        // restorePlayback hands back to the manager.
        pendingPrograms.clear();
        List<String> programs = new ArrayList<>();
        List<Component> scenes = getScenes(plan);
        if (!ignoreTime) {
            PlanProperty property = ((PlanProperty) plan.getProperty());
            if (property.getPlayTimeList() == null) {//播放时间段
                return;
            }
            if (property.getPlayTimeList().getPlayTime() == null || property.getPlayTimeList().getPlayTime().isEmpty()) {
                return;
            }
            for (PlanProperty.PlayTimeList.PlayTime playTime : property.getPlayTimeList().getPlayTime()) {
                if (playTime != null) {
                    if (TimeUtils2.isNowInTimeRange(playTime.getBeginTime(), playTime.getEndTime())) {
                        programs.addAll(playTime.getProjectName());
                        // The first time range that contains now wins; later ranges are not
                        // checked.
                        break;
                    }
                }
            }
        }
        for (Component scene : scenes) {
            // Members are queued in child order, not in the order of the range's name list; with
            // ignoreTime every child is queued.
            if (programs.contains(scene.getName()) || ignoreTime) {
                pendingPrograms.add((ProgramComponent) scene);
            }
        }
    }

    public void pauseScene() {
        if (scenePlayer != null) {
            scenePlayer.stopPlayback();
        }
    }

    public void resumeScene() {
        if (scenePlayer != null) {
            scenePlayer.requestPrimaryStates();
        }
    }


    public void stopScene() {
        if (scenePlayer != null) {
            scenePlayer.requestSecondaryStates();
        }
    }

    public void setVolume(int position, float volume) {
        if (scenePlayer != null) {
            scenePlayer.seekTo(position, volume);
        }
    }

    public ProgramPlayer(ViewGroup container) {
        // With no screen name given, the player is tied to the FIRST screen.
        this(container, WhichScreen.FIRST.name());
    }

    /**
     * @param container
     * @param screenName
     */
    public ProgramPlayer(ViewGroup container, @Nullable String screenName) {
        this.container = container;
        pendingPrograms = new ArrayList<>();
        this.screenName = screenName;
        scenePlayer = new SceneController(screenName);
    }

    /**
     * 下一场景 * 手动操作
     * 在当前节目上 播放下一场景
     */
    public void nextScene() {
        // Unlike playScene, this has no end-of-program check: after the last scene it wraps to 0
        // and never hands off to the next program.
        sceneIndex++;//获取场景组件的下标
        boolean isSingleFor4k = isSingleSceneUhd(currentProgram);//是否单张4k的图片
        if (sceneIndex >= getScenes(currentProgram).size()) {
            sceneIndex = 0;//到最后再回到第一个
        }
        SceneComponent scene = selectScene(getScenes(currentProgram));//选择场景组件进行播放
        scene.setCountDownTask(ComponentSearch.createCountDownTask(scene.getStayTime(), playNextRunnable));//场景的停留时间，以run(),结束后播放下一个
        saveMemory();
        videoPlayByMemory = false;
        scenePlayer.play(scene, container, isSingleFor4k, false);
    }

    /**
     * 上一场景 * 手动操作
     */
    public void previousScene() {
        sceneIndex--;//获取场景组件的下标
        boolean isSingleFor4k = isSingleSceneUhd(currentProgram);//是否单张4k的图片
        if (sceneIndex < 0) {
            // Stepping back from the first scene wraps to the last.
            sceneIndex = getScenes(currentProgram).size() - 1;//到第一个再回到最后
        }
        SceneComponent scene = selectScene(getScenes(currentProgram));//选择场景组件进行播放
        scene.setCountDownTask(ComponentSearch.createCountDownTask(scene.getStayTime(), playNextRunnable));//场景的停留时间，以run(),结束后播放下一个
        saveMemory();
        videoPlayByMemory = false;
        //主动手动去播放上一个场景
        scenePlayer.play(scene, container, isSingleFor4k, false);
    }

    /**
     * 获取同步播放信息
     *
     * @return 同步信息实体类
     */
    public SyncPlayInfoEntity getSyncPlayInfo() {
        // Returns null until a program is set.
        if (currentProgram == null) {
            return null;
        }
        if (scenePlayer == null) {
            return null;
        }
        SyncPlayInfoEntity entity = new SyncPlayInfoEntity();
        entity.setProgramName(currentProgram.getName());//节目名字
        // An empty scene name stands for no current scene.
        entity.setSceneName(scenePlayer.getCurrentScene() == null ? "" : scenePlayer.getCurrentScene().getName());//场景名字
        entity.setVideoPath(scenePlayer.getCurrentVideoPath());//视频path路径
        entity.setProgress(scenePlayer.getCurrentIndex());//视屏进度
        return entity;
    }

    /**
     * 应用同步播放信息
     *
     * @param entity 同步信息实体类
     */
    public void applySyncPlayInfo(SyncPlayInfoEntity entity, boolean isMaster) {
        scenePlayer.syncPlayState(entity, isMaster);
    }

    /**
     * 是否处于同步播放状态
     *
     * @return
     */
    public boolean isSyncPlaying() {
        if (currentProgram == null) {
            return false;
        }
        ProgramProperty mProgramProperty = (ProgramProperty) currentProgram.getProperty();
        if (mProgramProperty == null) {
            return false;
        }
        if (TextUtils.isEmpty(mProgramProperty.getmSyncPlay())) {
            return false;
        }
        // Only the exact value "1" counts as sync playing; null, empty or any other value gives
        // false.
        return TextUtils.equals(mProgramProperty.getmSyncPlay(), "1");
    }


    /**
     * set play listener
     */
    public void setPlayListener(SceneListener listener) {
        scenePlayer.setSceneListener(listener);
    }

    /**
     * set state listener
     */
    public void setStateListener(CountListener listener) {
        scenePlayer.setScreenListener(listener);
    }

    /**
     * setSceneListener
     */
    public void setSceneListener(StatusListener listener) {
        scenePlayer.setVideoListener(listener);
    }


    public void setProgressListener(SyncListener listener) {
        scenePlayer.setImageListener(listener);
    }

    public void refresh() {
        scenePlayer.stopImages();
    }
}
