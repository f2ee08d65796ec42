/*
 * Implements PlayManager by forwarding each call to the ProgramPlayManager or ProgramListManager
 * singleton, and it holds no state of its own. Program-list changes (query, add, delete, refresh)
 * go to ProgramListManager, whose callbacks arrive later on the main thread. The add and delete
 * callbacks then ask ProgramPlayManager to replay the current program when the change touches what
 * is playing. Playback, sync, statistics and listener registration go straight to
 * ProgramPlayManager. Which ProgramPlayManager method each call reaches is fixed here and cannot
 * be inferred from the interface method's name.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.ComponentGroup;
import com.jaldeza.playerlib.bean.PlayerStatisticsBean;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.controller.util.PlayUtils;

import java.util.List;
import java.util.Map;

public class PlayManagerImpl implements PlayManager {

    /**
     * SceneListener is stored through setPlayListener. The three setters below likewise pass their
     * listener to a differently named setter: CountListener to setStateListener, StatusListener to
     * setSceneListener and SyncListener to setProgressListener.
     */
    @Override
    public void setSceneListener(SceneListener listener) {
        ProgramPlayManager.getInstance().setPlayListener(listener);
    }

    @Override
    public void setCountListener(CountListener listener) {
        ProgramPlayManager.getInstance().setStateListener(listener);
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        ProgramPlayManager.getInstance().setSceneListener(listener);
    }

    @Override
    public void setSyncListener(SyncListener listener) {
        ProgramPlayManager.getInstance().setProgressListener(listener);
    }

    @Override
    public void bindView(Activity insertView, ViewGroup playView) {
        ProgramPlayManager.getInstance().attach(insertView, playView);
    }

    @Override
    public void clearPlayer() {
        ProgramPlayManager.getInstance().detach();
    }

    @Override
    public void queryProgramName(String rootPath, ProgramPlayChecker.ProgramNameCallback callback) {
        // Loads with forceRefresh set, so the directory is reread on the worker thread. The
        // callback then fires on the main thread with the next program's name, or with an empty
        // string when the directory is rejected or there is no next program.
        ProgramListManager.getInstance().loadProgramList(rootPath, true, (programList, nextPlayProgram) ->
                callback.onNameReady(nextPlayProgram == null ? "" : nextPlayProgram.getName()));
    }

    @Override
    public void selectProgram(String programName) {
        ProgramPlayManager.getInstance().endRecording(programName);
    }

    @Override
    public String getCurrentProgramName() {
        // With nothing current the result is an empty string, and the add and delete callbacks
        // compare against that value.
        ProgramComponent currentProgram = ProgramPlayManager.getInstance().getCurrentProgram();
        if (currentProgram == null) {
            return "";
        }
        ComponentGroup parent = currentProgram.getParent();
        // A program inside a group is reported by its group's name, so callers see the group
        // rather than the member.
        return parent == null ? currentProgram.getName() : parent.getName();
    }

    @Override
    public void playProgram(String programName) {
        ProgramPlayManager.getInstance().playProgramById(programName);
    }

    @Override
    public void playNext() {
        ProgramPlayManager.getInstance().pauseScreens();
    }

    @Override
    public void playPrevious() {
        ProgramPlayManager.getInstance().resumeScreens();
    }

    @Override
    public void deleteProgram(String rootPath, String... mFileName) {
        // Each name is queued separately on ProgramListManager's worker thread. recordEvents and
        // removePrograms below run on the caller's thread without waiting for those deletions.
        // Calling with no names deletes nothing, while a null or empty name clears the whole list
        // for rootPath.
        for (String fileName : mFileName) {
            ProgramListManager.getInstance().deleteProgram(rootPath, fileName, deleteProgramName -> {
                String playingProgramName = getCurrentProgramName();
                Logger.debug("deleteSuccess callback deleteProgramName is " + deleteProgramName + " ,playingProgramName is " + playingProgramName);
                //不仅删除节目完成,而且需要处理当前播放
                if (TextUtils.isEmpty(deleteProgramName) || TextUtils.equals(deleteProgramName, playingProgramName)) {
                    ProgramPlayManager.getInstance().playCurrent();
                }
            });
        }
        ProgramPlayManager.getInstance().recordEvents(mFileName);
        PlayerMemoryStore.getInstance().removePrograms(mFileName);
    }

    @Override
    public void addProgram(String rootPath, String fileName, Runnable callBack) {
        // The callback runs on the main thread only after ProgramListManager accepts the root path
        // and loads the file. Otherwise callBack is never run.
        ProgramListManager.getInstance().addProgram(rootPath, fileName, programName -> {
            //添加完成
            try {
                //正在播放同后缀,播放
                String playingProgramName = getCurrentProgramName();
                // Replays when the new program shares a suffix with the playing one, as
                // PlayUtils.isSameSuffix decides. ProgramListManager uses the same test to replace
                // a list entry in place.
                if (PlayUtils.isSameSuffix(playingProgramName, programName)) {
                    ProgramPlayManager.getInstance().playCurrent();
                }
                // For programs PlayUtils.isEmergentOrOwnProject accepts, clearCache only
                // reschedules the scheduler's next interrupt; it empties no list.
                if (PlayUtils.isEmergentOrOwnProject(programName)) {
                    ProgramListManager.getInstance().clearCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the caller's callback still runs when the replay or
                // rescheduling throws. Such exceptions are printed and not rethrown.
                callBack.run();
            }
        });
    }

    @Override
    public void renameProgram(String rootPath, String rawPath) {
        ProgramPlayManager.getInstance().playProgramInPath(rootPath, rawPath);
    }

    @Override
    public void switchProgram(String newPath) {
        ProgramPlayManager.getInstance().beginRecording(newPath);
    }

    @Override
    public void refreshProgramList(String rootPath) {
        ProgramListManager.getInstance().refreshProgramList(rootPath);
    }

    @Override
    public boolean isProgramActive(String programName) {
        // PlayModuleManager.syncPlay drops a sync whenever this returns true for the target
        // program.
        return ProgramPlayManager.getInstance().isRecorded(programName);
    }


    @Override
    public void pause() {
        ProgramPlayManager.getInstance().stopScreens();
    }

    @Override
    public void resume() {
        ProgramPlayManager.getInstance().releaseScreens();
    }

    @Override
    public void openFolder(String folderPath) {
        ProgramPlayManager.getInstance().playSiblingProgram(folderPath);
    }

    @Override
    public void closeFolder(String folderName) {
        ProgramPlayManager.getInstance().playPreviousProgram(folderName);
    }

    @Override
    public void stop() {
        ProgramPlayManager.getInstance().advanceScreens();
    }

    @Override
    public void setPlaybackRate(int volume, float speed) {
        ProgramPlayManager.getInstance().setVolume(volume, speed);
    }

    @Override
    public void reset() {
        ProgramPlayManager.getInstance().previousScreens();
    }

    @Override
    public void restart() {
        ProgramPlayManager.getInstance().skipScreens();
    }

    @Override
    public void refresh() {
        ProgramPlayManager.getInstance().muteScreens();
    }

    @Override
    public void reload() {
        ProgramPlayManager.getInstance().unmuteScreens();
    }

    @Override
    public SyncPlayInfoEntity getSyncPlayInfo() {
        return ProgramPlayManager.getInstance().getSyncInfo();
    }

    @Override
    public Map<String, List<PlayerStatisticsBean>> getPlayStatistics() {
        return ProgramPlayManager.getInstance().getStatistics();
    }

    @Override
    public void syncPlay(SyncPlayInfoEntity info, boolean force) {
        ProgramPlayManager.getInstance().applySyncInfo(info, force);
    }

    @Override
    public boolean isPlaying() {
        return ProgramPlayManager.getInstance().isSyncPlaying();
    }


    @Override
    public void startAutoPlay() {
        ProgramPlayManager.getInstance().refreshScreens();
    }

    @Override
    public void stopAutoPlay() {
        ProgramPlayManager.getInstance().replayCurrent();
    }
}
