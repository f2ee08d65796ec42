/*
 * Process-wide entry point that wraps one PlayManagerImpl and forwards each call to it unchanged.
 * The exception is syncPlay, which first drops a sync for a program that isProgramActive reports
 * as active. The single instance is built by the nested Holder class on first use of getInstance.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.PlayerStatisticsBean;

import java.util.List;
import java.util.Map;

public class PlayModuleManager {

    /**
     * Fixed at construction, and every public method delegates to it. Each call therefore behaves
     * however PlayManagerImpl maps it.
     */
    private final PlayManager manager;

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private PlayModuleManager() {
        manager = new PlayManagerImpl();
    }

    /**
     * The JVM initialises Holder's static field once and thread-safely, so concurrent first calls
     * all get the same instance without explicit locking.
     */
    public static PlayModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 添加默认的View
     *
     * @param insertView 插页view
     * @param playView   播放区域view
     */
    public void bindView(Activity insertView, ViewGroup playView) {
        manager.bindView(insertView, playView);
    }

    public void clearPlayer() {
        manager.clearPlayer();
    }

    public void selectProgram(String programName) {
        manager.selectProgram(programName);
    }

    public String getCurrentProgramName() {
        return manager.getCurrentProgramName();
    }

    /**
     * 播放节目列表
     *
     * @param programName 节目单名
     */
    public void playProgram(String programName) {
        manager.playProgram(programName);
    }

    /**
     * 删除节目列表
     *
     * @param rootPath     根路径
     * @param deletedNames 删除的节目名
     */
    public void deleteProgram(String rootPath, String... deletedNames) {
        // The varargs array is handed on as is. With no names nothing is deleted, but recordEvents
        // and removePrograms are still called with the empty array.
        manager.deleteProgram(rootPath, deletedNames);
    }

    /**
     * 添加节目单
     *
     * @param rootPath 根路径
     * @param fileName 添加的节目名
     * @param callBack 回调监听
     */
    public void addProgram(String rootPath, String fileName, Runnable callBack) {
        // callBack runs on the main thread after the file is loaded. It never runs when the root
        // path is rejected or the file cannot be loaded.
        manager.addProgram(rootPath, fileName, callBack);
    }

    public void queryProgramName(String rootPath, ProgramPlayChecker.ProgramNameCallback programNameCallback) {
        // The callback receives an empty string, never null, when no next program is found.
        manager.queryProgramName(rootPath, programNameCallback);
    }

    /**
     * 重命名节目单
     *
     * @param rootPath 根路径
     * @param rawPath  节目名
     */
    public void renameProgram(String rootPath, String rawPath) {
        manager.renameProgram(rootPath, rawPath);
    }

    public void switchProgram(String rawPath) {
        manager.switchProgram(rawPath);
    }

    /**
     * 重新加载节目列表
     *
     * @param rootPath 根路径
     */
    public void refreshProgramList(String rootPath) {
        manager.refreshProgramList(rootPath);
    }

    /**
     * 播放下一个节目
     */
    public void playNext() {
        manager.playNext();
    }

    /**
     * 播放上一个节目
     */
    public void playPrevious() {
        manager.playPrevious();
    }

    /**
     * 播放暂停
     */
    public void pause() {
       manager.pause();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        manager.resume();
    }

    /**
     * 打开文件夹
     * @param projectPath 打开的文件夹name
     */
    public void openFolder(String projectPath) {
        manager.openFolder(projectPath);
    }

    /**
     * 关闭文件夹
     * @param projectPath 关闭的文件夹name
     */
    public void closeFolder(String projectPath) {
        manager.closeFolder(projectPath);
    }

    /**
     * 停止播放
     */
    public void stop() {
        manager.stop();
    }

    /**
     * 设置音量和速度
     * @param volume 音量
     * @param speed 速度
     */
    public void setPlaybackRate(int volume, float speed) {
        manager.setPlaybackRate(volume, speed);
    }

    /**
     * 重置播放
     */
    public void reset() {
        manager.reset();
    }

    /**
     * 重新播放
     */
    public void restart() {
       manager.restart();
    }

    /**
     * 刷新播放
     */
    public void refresh() {
        manager.refresh();
    }

    /**
     * 重新加载播放
     */
    public void reload() {
        manager.reload();
    }

    /**
     * 获取同步播放信息
     * @return SyncPlayInfoEntity
     */
    public SyncPlayInfoEntity getSyncPlayInfo() {
        return manager.getSyncPlayInfo();
    }

    /**
     * 获得播放统计
     * @return Map<String, List<PlayerStatisticsBean>>
     */
    public Map<String, List<PlayerStatisticsBean>> getPlayStatistics() {
        return manager.getPlayStatistics();
    }

    /**
     * 同步播放
     * @param info SyncPlayInfoEntity
     * @param force force
     */
    public void syncPlay(SyncPlayInfoEntity info, boolean force) {
        // info must be non-null, because getProgramName is called before any check.
        String targetProgramName = info.getProgramName();
        //当前正在切换的不需要同步
        boolean active = isProgramActive(targetProgramName);
        Logger.debug("PlayModuleManager", "syncPlay program: " + targetProgramName + " is cancel: " + active);
        // A program already active is not synced again, and force only matters once this check
        // passes. Example: a sync for program A that arrives while A is active is logged with "is
        // cancel: true" and dropped.
        if (!active) {
            manager.syncPlay(info, force);
        }
    }

    /**
     * 播放切换是否已经在播放或者切换
     * @param programName 播放
     * @return boolean
     */
    public boolean isProgramActive(String programName) {
        return manager.isProgramActive(programName);
    }

    /**
     * 是否正在播放
     * @return boolean
     */
    public boolean isPlaying() {
        return manager.isPlaying();
    }

    /**
     * 节目播放切换监听
     * @param listener SceneListener
     */
    public void setSceneListener(SceneListener listener) {
        manager.setSceneListener(listener);
    }

    /**
     * 计数监听
     * @param listener CountListener
     */
    public void setCountListener(CountListener listener) {
        manager.setCountListener(listener);
    }

    /**
     * 状态监听
     * @param listener StatusListener
     */
    public void setStatusListener(StatusListener listener) {
        manager.setStatusListener(listener);
    }

    /**
     * 同步播放监听
     * @param listener SyncListener
     */
    public void setSyncListener(SyncListener listener) {
        manager.setSyncListener(listener);
    }

    /**
     * 开启自动播放
     */
    public void startAutoPlay() {
        manager.startAutoPlay();
    }

    /**
     * 停止自动播放
     */
    public void stopAutoPlay() {
        manager.stopAutoPlay();
    }

    /**
     * Lazy-holder idiom: INSTANCE is built on Holder's first use, not when PlayModuleManager
     * itself is loaded.
     */
    static class Holder {
        private static final PlayModuleManager INSTANCE = new PlayModuleManager();
    }
}
