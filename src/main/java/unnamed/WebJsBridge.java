package unnamed;

import com.jaldeza.playerlib.bean.SceneProperty;

/**
 * js与java通信时所有接口回调列表
 */

public interface WebJsBridge {

    /**
     * Methods the page calls into Java. Path arguments are passed on to the scene player as given.
     */
    void jumpToScene(String realPath);

    /**
     * playScene 替代js端的jumpToScene()接口
     */
    void playScene(String realPath);

    void jumpToSceneOnce(String realPath);


    /**
     * @param associateContentType 关联类型
     * @param associateContent     关联内容
     * @param playableCount        关联内容循环次数
     */
    void jumpToSceneOrUrl(int associateContentType, String associateContent, long playableCount);

    /**
     * @param associateContentType 关联类型
     * @param associateContent     关联内容
     * @param playableCount        关联内容循环次数
     */
    void jumpToSceneOrUrl(int associateContentType, String associateContent, long playableCount, boolean isPumpIn);

    void playSceneFrom(String scenePath, String videoPath, String urlPath, String webPath, String sourcePath, String resPath, int count);


    /**
     * 获取地址信息
     */
    String getLocationInfo();

    /**
     * 获取终端的基本信息
     */
    String getTerminalInfo();

    /**
     * The implementation reads the second argument as a clean flag (0 resets) and the third as the
     * screen mode (0 full, 1 brief). The same holds for the timed variants below.
     */
    void playSceneTimed(String s, int c, int t, String originPath, int x, int y, int w, int h, int count);


    /**
     * 带分享播放url
     */
    void playSceneTimedUrls(final String s, final int c, final int t, final String videoPath, String urlPath, String webPath,
                            String sourcePath, String resPath, int count);

    /**
     * 带分享定时url和循环模式播放
     */
    void playSceneTimedFull(final String s, final int c, final int t, final String videoPath, String urlPath,
                            String webPath, String sourcePath, String resPath, int count, int repeat);

    void playSceneTimedFull_unused();

    /**
     * 定时播放所有资源
     */
    void playSceneTimedAll(final String s, final int c, final int t, final String videoPath, String urlPath,
                           String webPath, String sourcePath, String resPath, int count, int repeat);

    /**
     * 播放APP
     */
    void playMedia(String pkg, int screen, int mode);

    /**
     * 获取APP信息
     */
    String getAppInfo(String pkgs);

    /**
     * 切换上一个/下一个节目
     *
     * @param json 包含action的json字符串
     */
    void switchProgram(String json);

    /**
     * 获取MAC地址
     */
    String getMacAddress();

    /**
     * 获取设备id
     */
    String getDeviceId();

    /**
     * Null sources are ignored by the implementation.
     */
    void playVideos(SceneProperty.Videos source);

    void pausePlayer();

    void resumePlayer();

    void stopPlayer();

    /**
     * Asks the page for its image states (getAllstate) and hands them to the sync listener.
     */
    void stopPlayback();

    void evaluateScript(String script);

    /**
     * h5页面通过js控制底图切换接口
     *
     * @param index 底图切换索引
     * @param image 底图图片地址
     * @param json  图片配置属性
     */
    void switchImage(int index, String image, String json);

    /**
     * Video start and end notices have empty bodies in WebPlayerController.
     */
    void onVideoStart(String videoName);

    void onVideoEnd(String videoName);

    void onScreenOn();

    void onScreenOff();
}
