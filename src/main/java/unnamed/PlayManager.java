package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.PlayerStatisticsBean;

import java.util.List;
import java.util.Map;

/**
 * Contract for program playback and program list upkeep. PlayModuleManager forwards every call to
 * one implementation of it.
 */
public interface PlayManager {
    /**
     * 添加默认的View
     *
     * @param insertView 插页view
     * @param playView   播放区域view
     */
    void bindView(Activity insertView, ViewGroup playView);

    /**
     * Counterpart of bindView; releases what bindView attached to the player.
     */
    void clearPlayer();

    /**
     * Takes a program name; it changes no program list.
     */
    void selectProgram(String programName);

    /**
     * The implementation in this module returns an empty string, never null, when nothing is
     * playing. A program inside a group is reported by its group's name.
     */
    String getCurrentProgramName();

    /**
     * 播放节目列表
     *
     * @param programName 节目单名
     */
    void playProgram(String programName);

    /**
     * 删除节目列表
     *
     * @param rootPath     根路径
     * @param deletedNames 删除的节目名
     */
    void deleteProgram(String rootPath, String... deletedNames);

    /**
     * 添加节目单
     *
     * @param rootPath 根路径
     * @param fileName 添加的节目名
     * @param callBack 回调监听
     */
    void addProgram(String rootPath, String fileName, Runnable callBack);

    /**
     * 重命名节目单
     *
     * @param rootPath 根路径
     * @param rawPath  节目名
     */
    void renameProgram(String rootPath, String rawPath);


    /**
     * 重新加载节目列表
     *
     * @param rootPath 根路径
     */
    void refreshProgramList(String rootPath);

    /**
     * 播放下一个节目
     */
    void playNext();

    /**
     * 播放上一个节目
     */
    void playPrevious();

    /**
     * 播放暂停
     */
    void pause();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 打开文件夹
     * @param folderName 打开的文件夹name
     */
    void openFolder(String folderName);

    /**
     * 关闭文件夹
     * @param folderName 关闭的文件夹name
     */
    void closeFolder(String folderName);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 设置音量和速度
     * @param volume 音量
     * @param speed 速度
     */
    void setPlaybackRate(int volume, float speed);

    /**
     * 重置播放
     */
    void reset();

    /**
     * 重新播放
     */
    void restart();

    /**
     * 刷新播放
     */
    void refresh();

    /**
     * 重新加载播放
     */
    void reload();

    /**
     * 获取同步播放信息
     * @return SyncPlayInfoEntity
     */
    SyncPlayInfoEntity getSyncPlayInfo();

    /**
     * 获得播放统计
     * @return Map<String, List<PlayerStatisticsBean>>
     */
    Map<String, List<PlayerStatisticsBean>> getPlayStatistics();

    /**
     * 同步播放
     * @param info SyncPlayInfoEntity
     * @param force force
     */
    void syncPlay(SyncPlayInfoEntity info, boolean force);

    /**
     * 播放切换是否已经在播放或者切换
     * @param programName 播放
     * @return boolean
     */
    boolean isProgramActive(String programName);

    /**
     * 是否正在播放
     * @return boolean
     */
    boolean isPlaying();

    /**
     * 节目播放切换监听
     * @param listener SceneListener
     */
    void setSceneListener(SceneListener listener);

    /**
     * 计数监听
     * @param listener CountListener
     */
    void setCountListener(CountListener listener);

    /**
     * 状态监听
     * @param listener StatusListener
     */
    void setStatusListener(StatusListener listener);

    /**
     * 同步播放监听
     * @param listener SyncListener
     */
    void setSyncListener(SyncListener listener);

    /**
     * 开启自动播放
     */
    void startAutoPlay();

    /**
     * 停止自动播放
     */
    void stopAutoPlay();

    /**
     * 切换节目单
     * @param newPath path
     */
    void switchProgram(String newPath);

    /**
     * 查询节目单
     * @param rootPath 根路径
     * @param callback ProgramNameCallback
     */
    void queryProgramName(String rootPath, ProgramPlayChecker.ProgramNameCallback callback);
}
