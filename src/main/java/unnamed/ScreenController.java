/*
 * Pairs an optional ProgramPlayer with a SceneStack timer and the shared CountDownManager, giving
 * one screen's play controls a single entry point. attachScreen must run before play methods take
 * effect; until then, and after releaseScreen, every player call is skipped and queries return
 * null or false. Timer methods act on the SceneStack whether or not a player is attached, and
 * startScene, isStarted and setStartDelay also drive the CountDownManager singleton. Subclasses
 * override getFirstChildren, sumStayTime and the size methods to aim the same flow at another
 * screen.
 */
package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.SceneComponent;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class ScreenController {

    /** 播放器 */
    @Nullable
    protected ProgramPlayer screen;
    /** 场景计时器 */
    private final SceneStack sceneTimer = new SceneStack();

    /**
     * 调整场景计时器的暂停状态。
     */
    public void setTimerPaused(boolean paused) {
        sceneTimer.pauseTopTask(paused);
    }

    public void startTimer() {
        sceneTimer.clearStack();
    }

    /**
     * 停止场景计时器
     */
    public void stopTimer() {
        sceneTimer.reset();
    }

    public void resetTimer() {
        sceneTimer.popPausedScenes();
    }

    public SceneComponent getCurrentScene() {
        return sceneTimer.peekTop();
    }

    public void startScene(SceneComponent scene) {
        sceneTimer.push(scene);
        // Runs after the push; a subclass that overrides cancelPending with a no-op changes what
        // starting a scene does.
        cancelPending();
    }

    public long getElapsedTime() {
        return sceneTimer.getTopRemainingSeconds();
    }

    public LinkedBlockingDeque<SceneComponent> getSceneQueue() {
        return sceneTimer.getStack();
    }

    public void clearScenes() {
        sceneTimer.tickTopTask();
    }

    public void cancelPending() {
        CountDownManager.getInstance().restartTicking();
    }

    public boolean isStarted() {
        long time = getElapsedTime();
        // Zero remaining time on the top scene counts as not started and, as a side effect,
        // restarts the countdown manager's ticking.
        if (time == 0) {
            CountDownManager.getInstance().restartTicking();
            return false;
        }
        return true;
    }

    public void setStartDelay(long timeCostBeforeStart) {
        LogUtils.info("timeCostBeforeStart is " + timeCostBeforeStart);
        getElapsedTime();
        CountDownManager.getInstance().setRestartDelay(timeCostBeforeStart);
    }

    public void attachScreen(ViewGroup root) {
        this.screen = new ProgramPlayer(root);
    }

    @Nullable
    public ProgramComponent getCurrentComponent() {
        if (screen != null) {
            return screen.getProgram();
        }
        return null;
    }

    public void setPlayListener(SceneListener listener) {
        if (screen != null) {
            screen.setPlayListener(listener);
        }
    }

    public void setStateListener(CountListener listener) {
        if (screen != null) {
            screen.setStateListener(listener);
        }
    }

    public void setSceneListener(StatusListener listener) {
        if (screen != null) {
            screen.setSceneListener(listener);
        }
    }

    public void setProgressListener(SyncListener listener) {
        if (screen != null) {
            screen.setProgressListener(listener);
        }
    }

    public void releaseScreen() {
        if (screen != null) {
            // Playback is cleared before the reference is dropped; the timer is reset even when no
            // player was attached.
            screen.clearPlayback();
            this.screen = null;
        }
        sceneTimer.reset();
        sceneTimer.clearListeners();
    }

    public boolean hasScreen() {
        return screen != null;
    }

    public void playComponent(ProgramComponent program, boolean isSyncControl, boolean skipInitRestore) {
        if (screen != null) {
            // isSyncControl and skipInitRestore are forwarded unchanged to setProgram.
            screen.setProgram(program, isSyncControl, skipInitRestore);
        }
    }

    public void pauseScreen() {
        if (screen != null) {
            screen.pausePlayback();
        }
        // The player is paused before the timer pops its paused scenes; resumeScreen below
        // likewise resumes the player before the timer's exitToHome.
        sceneTimer.popPausedScenes();
    }

    public void resumeScreen() {
        if (screen != null) {
            screen.resumePlayback();
        }
        sceneTimer.exitToHome();
    }

    public void stopPlayback() {
        // Like the methods below it, this forwards to the player call written in its body and does
        // nothing when no player is attached.
        if (screen != null) {
            screen.stopPlayback();
        }
    }

    public void skipPlayback() {
        if (screen != null) {
            screen.releasePlayback();
        }
    }

    public void replayComponent() {
        if (screen != null) {
            screen.pauseScene();
        }
    }

    public void mute() {
        if (screen != null) {
            screen.resumeScene();
        }
    }

    public void unmute() {
        if (screen != null) {
            screen.stopScene();
        }
    }

    public void setVolume(int mode, float vol) {
        if (screen != null) {
            screen.setVolume(mode, vol);
        }
    }

    public SyncPlayInfoEntity getSyncInfo() {
        // With no player there is no sync info to report, so null is returned.
        if (screen == null) {
            return null;
        }
        return screen.getSyncPlayInfo();
    }

    public void applySyncInfo(SyncPlayInfoEntity syncInfo, boolean updateTime) {
        if (screen != null) {
            screen.applySyncPlayInfo(syncInfo, updateTime);
        }
    }

    public boolean isSyncing() {
        if (screen != null) {
            return screen.isSyncPlaying();
        }
        return false;
    }

    public void resetSync() {
        if (screen != null) {
            screen.refresh();
        }
    }

    /**
     * 得到场景列表
     */
    public List<Component> getFirstChildren(@NonNull ProgramComponent rootComponent) {
        return rootComponent.getFirstChildren();
    }

    /**
     * 计算场景的用时总和
     * @param component 父场景
     * @return 总用时
     */
    public int sumStayTime(@NonNull ProgramComponent component) {
        // Expects a non-null child list; an empty list gives 0, and stay times 10, 20 and 30 give
        // 60.
        int sum = 0;
        for (Component scene : component.getFirstChildren()) {
            sum += scene.getStayTime();
        }
        return sum;
    }

    public void pauseSync() {
        if (screen != null) {
            screen.nextScene();
        }
    }

    public void resumeSync() {
        if (screen != null) {
            screen.previousScene();
        }
    }

    public int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    /**
     * Listeners are cleared by releaseScreen, so they must be added again after reattaching.
     */
    public void addTimerListener(SceneStack.SceneStackListener listener) {
        sceneTimer.addListener(listener);
    }

    public void removeTimerListener(SceneStack.SceneStackListener listener) {
        sceneTimer.removeListener(listener);
    }

    public Presentation getPresentation() {
        // Only a controller that creates a Presentation returns one; the base has none.
        return null;
    }

}
