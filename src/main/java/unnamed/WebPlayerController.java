/*
 * Hosts a web page in a view container for one named screen and connects it to the player in both
 * directions. loadScene creates the web view once and loads the scene's address. release destroys
 * the view and clears the container, so a later loadScene creates a new one. Calls arriving from
 * the page through the bridge methods become SceneJumper calls, device queries, or page enter and
 * leave callbacks. The public post, dispatch and send methods push data from Java into the page,
 * and most page-bound calls do nothing while no web view exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.welrolia.BaseApplication;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.screen.WhichScreen;
import com.jaldeza.playerlib.player.web.IXbhWebView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页播放器
 */
public class WebPlayerController
        implements SceneStack.SceneStackListener, WebJsBridge, WebEventListener {
    private final String logTag = "LgWebPlayer";
    /**
     * Last address handed to loadUrl2; release resets it to an empty string.
     */
    private String currentAddress = "";

    /**
     * Null until the first loadScene and again after release; most methods that touch it check for
     * null first.
     */
    private IXbhWebView webView;
    private final ViewGroup container;

    private EventHandler statusHolder;
    private final CallbackHolder mediaManager;
    private final SceneJumper scenePlayer;

    private final String screenName;

    private StatusListener imgSwitchListener;

    /**
     * WhichScreen.valueOf throws IllegalArgumentException unless name exactly matches one of its
     * constants. Registering for time ticks here means onTick can arrive before loadScene or after
     * release; onTick then does nothing because webView is null.
     */
    public WebPlayerController(PlayerConfig config, ViewGroup container,
                               String name) {
        this.container = container;
        mediaManager = config.getCallbackHolder();
        statusHolder = config.getHandler();
        scenePlayer = config.getJumper();
        screenName = name;
        WhichScreen.valueOf(screenName).addTimeTickListener(this);
    }

    /**
     * createWebView must run first because loadAddress dereferences webView. A second loadScene
     * reuses the existing view and only loads the new address.
     */
    public void loadScene(SceneComponent scene) {
        LogUtils.debug("init webView start");
        createWebView();
        LogUtils.debug("init webView end");
        loadAddress(scene);
    }

    private void loadAddress(SceneComponent scene) {
        final String url = scene.getAddress();

        LogUtils.error("initWebData: " + url);
        currentAddress = url;
        webView.loadUrl2(url);
    }

    /**
     * Only the first call after construction or after release builds a view. A listener set
     * earlier through setImgSwitchListener is attached here, so it carries over to every newly
     * created view.
     */
    private void createWebView() {
        if (webView == null) {
            webView = new DoubleBufferWebView(container.getContext());

            webView.loadScene(this, this, screenName);
            webView.setContainer(container);
            if (imgSwitchListener != null) {
                webView.setOnImgSwitch(imgSwitchListener);
            }
        }
    }

    /**
     * Dropping the reference after destroy2 is what lets the next loadScene build a fresh view
     * instead of reusing a destroyed one.
     */
    public void release() {
        currentAddress = "";
        if (webView != null) {
            webView.destroy2();
            webView = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void jumpToScene(String scenePath) {
        LogUtils.debug(logTag, "jumpToScene path = " + scenePath);
        // Passes Integer.MAX_VALUE, widened to long, as the count; playScene instead goes through
        // jumpToProgram with no count.
        scenePlayer.jumpToScene(scenePath, Integer.MAX_VALUE);
    }

    /**
     * 替代js端的jumpToScene()接口
     *
     * @param scenePath 场景文件的绝对路径
     */
    @Override
    public void playScene(String scenePath) {
        scenePlayer.jumpToProgram(scenePath);
    }

    @Override
    public void jumpToSceneOnce(String scenePath) {
        // Opens the path as a fake scene through seekAndPlay, with count Integer.MAX_VALUE and
        // isPumpIn false.
        seekAndPlay(scenePath, Integer.MAX_VALUE, false);
    }

    /**
     * @param associateContentType 关联类型
     * @param associateContent     关联内容
     * @param playableCount        关联内容循环次数
     */
    @Override
    public void jumpToSceneOrUrl(final int associateContentType, String associateContent,
                                 final long playableCount) {
        LogUtils.debug(logTag, "JumpToSceneOrUrlOrSource() type = " + associateContentType
                + " address = " + associateContent + " time = " + playableCount);
        // Types 1 and 3 both jump to a scene and type 2 opens the content as a fake scene. Any
        // other type does nothing beyond the log line.
        switch (associateContentType) {
            case 1:
            case 3: {
                scenePlayer.jumpToScene(associateContent, playableCount);
                break;
            }
            case 2: {
                seekAndPlay(associateContent, playableCount, false);
                break;
            }
        }
    }

    /**
     * @param associateContentType 关联类型
     * @param associateContent     关联内容
     * @param playableCount        关联内容循环次数
     */
    @Override
    public void jumpToSceneOrUrl(final int associateContentType, String associateContent,
                                 final long playableCount, final boolean isPumpIn) {
        LogUtils.debug(logTag, "JumpToSceneOrUrlOrSource() type = " + associateContentType
                + " address = " + associateContent + " time = " + playableCount);
        // Same dispatch as the three-argument overload, except that types 1 and 3 use
        // jumpToSceneWithBack and isPumpIn is passed through instead of false.
        switch (associateContentType) {
            case 1:
            case 3: {
                scenePlayer.jumpToSceneWithBack(associateContent, playableCount, isPumpIn);
                break;
            }
            case 2: {
                seekAndPlay(associateContent, playableCount, isPumpIn);
                break;
            }
        }
    }

    /**
     * 打开假节目
     *
     * @param webPath web文件的绝对路径
     * @param time    循环次数
     */
    private void seekAndPlay(String webPath, long time, boolean isPumpIn) {
        scenePlayer.openFakeScene(webPath, time, isPumpIn);
    }

    @Override
    public void playSceneFrom(String scenePath, String videoPath, String urlPath,
                              String webPath, String sourcePath, String resPath, int count) {
        // scenePath is not used. 0 goes where playSceneTimedFull passes its repeats, and, unlike
        // the timed variants, no forwardPrepare call comes first.
        scenePlayer.forwardMediaFull(videoPath, urlPath, webPath, sourcePath, resPath, count,
                0, true);
    }

    @Override
    public String getLocationInfo() {

        Context context = container.getContext();
        String lon = LocationPreferences.getLocationValue(context, "lontitude");
        String lat = LocationPreferences.getLocationValue(context, "latitude");
        String address = LocationPreferences.getLocationValue(context, "address");

        LogUtils.warn("address:  "+lon+"+"+lat+"+"+address);

        StringBuilder locationBuilder = new StringBuilder();

        // Joins the three stored values with plus signs; for example, 113.2, 23.1 and X give
        // "113.2+23.1+X". If getLocationValue returns null, StringBuilder appends the text null in
        // its place.
        locationBuilder.append(lon)
                .append("+").append(lat).append("+")
                .append(address);
        return locationBuilder.toString();
    }

    @Override
    public String getTerminalInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only terminalName carries data, and the other five keys are always empty strings. If
            // a put throws, the object built so far is still returned.
            jsonObject.put("location", "");
            jsonObject.put("organization", "");
            jsonObject.put("class_validkey", "");
            jsonObject.put("schoolId", "");
            jsonObject.put("schoolName", "");
            jsonObject.put("terminalName", BaseApplication.instance.getDeviceName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "getTerminalnameAndlocation = " + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public void playSceneTimed(String ignored, int clean, int screen, final String resPath,
                               int x, int y, int width, int height, int duration) {
        // clean 0 resets with resPath. Any other clean value prepares first, then screen 0 plays
        // full and screen 1 plays brief, while other screen values stop after the prepare. The
        // first parameter is not used.
        if (clean == 0) {
            scenePlayer.forwardReset(resPath);
        } else {
            scenePlayer.forwardPrepare();
            if (screen == 0) {
                scenePlayer.forwardSourceFull(x, y, width, height, resPath, duration,
                        0, true);
            } else if (screen == 1) {
                scenePlayer.forwardSourceBrief(x, y, width, height, resPath, duration, true);
            }
        }
    }

    @Override
    public void playSceneTimedUrls(String scenePath, int clean, int screen,
                                   final String videoPath, String urlPath, String webPath,
                                   String sourcePath, String resPath, int count) {
        // Same clean and screen dispatch as playSceneTimed, but videoPath is used for the reset
        // and passed last to both media calls. The full call gets 0 in its repeat position.
        if (clean == 0) {
            scenePlayer.forwardReset(videoPath);
        } else {
            scenePlayer.forwardPrepare();
            if (screen == 0) {
                scenePlayer.forwardMediaFull(urlPath, webPath, sourcePath, resPath, videoPath,
                        count, 0, true);
            } else if (screen == 1) {
                scenePlayer.forwardMediaBrief(urlPath, webPath, sourcePath, resPath, videoPath,
                        count, true);
            }
        }
    }

    @Override
    public void playSceneTimedFull(String scenePath, int clean, int screen,
                                   final String videoPath, String urlPath, String webPath,
                                   String sourcePath, String resPath, int count, int repeats) {
        // Differs from playSceneTimedUrls only by passing repeats to the full-screen call; the
        // brief call takes no repeat value.
        if (clean == 0) {
            scenePlayer.forwardReset(videoPath);
        } else {
            scenePlayer.forwardPrepare();
            if (screen == 0) {
                scenePlayer.forwardMediaFull(urlPath, webPath, sourcePath, resPath, videoPath,
                        count, repeats, true);
            } else if (screen == 1) {
                scenePlayer.forwardMediaBrief(urlPath, webPath, sourcePath, resPath, videoPath,
                        count, true);
            }
        }
    }

    @Override
    public void playSceneTimedFull_unused() {

    }

    @Override
    public void playSceneTimedAll(String scenePath, int clean, int screen,
                                  final String videoPath, String urlPath, String webPath,
                                  String sourcePath, String resPath, int count, int repeats) {

    }

    @Override
    public void playMedia(String packageName, int screen, int mode) {
        // TextUtils.isEmpty covers both null and empty package names, so neither reaches
        // openAppScene.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        scenePlayer.openAppScene(packageName, screen, mode);
    }

    @Override
    public String getAppInfo(String pkgName) {
        LogUtils.debug(logTag, "mAppInfo = " + pkgName);
        if (pkgName != null) {
            String appName = ApkUtils.getAppName(BaseApplication.instance, pkgName);
            Drawable drawableIcon = ApkUtils.getAppIcon(BaseApplication.instance, pkgName);
            // The icon name is the package name with its dots removed plus .png; for example,
            // a.b.c becomes abc.png under StorageUtils.getRootPath().
            String fileName = pkgName.replace(".", "") + ".png";
            String absolutePath = StorageUtils.getRootPath() + File.separator + fileName;
            File imgFile = new File(absolutePath);
            // The icon is saved only when the file is missing, so an existing file is reused as
            // is. If saving fails, the icon field is sent as an empty string.
            if (!imgFile.exists()) {
                boolean res = StorageUtils.saveDrawable(BaseApplication.instance, drawableIcon, fileName);
                if (!res) {
                    fileName = "";
                }
            }

            JSONObject jsonObject = new JSONObject();
            String appArray = "";
            try {
                jsonObject.put("icon", fileName);
                jsonObject.put("name", appName);
                appArray = jsonObject.toString();
                LogUtils.debug(logTag, "mAppInfo = " + appArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns JSON text with icon and name keys, or an empty string if a put threw; a null
            // pkgName also yields an empty string.
            return appArray;
        }
        return "";
    }

    @Override
    public void switchProgram(String str) {
        if (str == null) {
            return;
        }
        try {
            // Malformed JSON or a missing action key throws JSONException, which is logged and
            // otherwise ignored. The action is trimmed before comparison, so padded values still
            // match.
            JSONObject jsonObject = new JSONObject(str);
            String move = jsonObject.getString("action");
            LogUtils.debug(logTag, "move = " + move);

            // nextProgram passes 1 and lastProgram passes -1 to forwardSelectIndex; any other
            // action does nothing.
            if ("nextProgram".equals(move.trim())) {
                scenePlayer.forwardSelectIndex(1);
            } else if ("lastProgram".equals(move.trim())) {
                scenePlayer.forwardSelectIndex(-1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getMacAddress() {
        try {
            // Any exception from the platform query becomes an empty string. A null returned
            // without an exception is passed through unchanged.
            String mac = PlatformManager.getInstance().getMacAddress();
            LogUtils.error(logTag, "getLocalMacAddress: " + mac);
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String getDeviceId() {
        // Starts empty, so a failed lookup returns an empty string rather than null.
        String deviceId = "";
        try {
            deviceId = BaseApplication.instance.getDevId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "devId = " + deviceId);
        return deviceId;
    }

    @Override
    public void playVideos(SceneProperty.Videos videos) {
        if (videos == null) {
            return;
        }
        scenePlayer.forwardVideos(videos);
    }


    // The page's videoHide, videoPause and videoContinuousPlay reach these three in turn: they hide,
    // pause and resume the media.
    @Override
    public void pausePlayer() {
        scenePlayer.forwardRestart();
    }

    @Override
    public void resumePlayer() {
        scenePlayer.forwardPause();
    }

    @Override
    public void stopPlayer() {
        scenePlayer.forwardResume();
    }

    @Override
    public void evaluateScript(String script) {
        // Unlike the other page-bound methods, this one has no null check, so a web view must
        // exist, that is, after loadScene and before release.
        IoSessionManager.getInstance().openIo(script, webView.getWebView());
    }

    /**
     * h5页面通过js控制底图切换接口
     *
     * @param index 底图切换延时执行索引
     * @param image 底图图片地址
     * @param json  图片配置属性
     */
    @Override
    public void switchImage(int index, String image, String json) {
        // Ignored when no listener has been set.
        if (imgSwitchListener != null) imgSwitchListener.onStatusChanged(index, image, json);
    }

    @Override
    public void hideScreen(String screen) {
        // The screen argument is not used; the callback always gets this controller's own container,
        // as in showScreen.
        mediaManager.getCallback().onPageLeave(container);
    }

    @Override
    public void showScreen(String screen) {
        mediaManager.getCallback().onPageEnter(container);
    }

    @Override
    public void onWebReady() {

    }

    @Override
    public void onWebMessage(int priority, String duration, String what) {

    }


    public void onEnterScene() {

    }

    public void onExitScene() {

    }

    @Override
    public void onVideoStart(String videoName) {
    }

    @Override
    public void onVideoEnd(String videoName) {
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onTick(long position, long duration) {
        // Pushes the player's position and duration into the page on each tick from the screen
        // registered in the constructor.
        if (webView != null) webView.setProgress(position, duration);
    }

    @Override
    public void onScreenOff() {

    }

    /**
     * Each helper from here down forwards to a single web view call and silently does nothing
     * while no view exists, such as before loadScene or after release.
     */
    public void pauseWebView() {
        if (webView != null)
            webView.play();
    }

    public void setWebParam(int progress, float loadedFraction) {
        if (webView != null)
            webView.setVolume(progress, loadedFraction);
    }

    public void dispatchEvent(final String eventName) {
        if (webView != null)
            webView.playMedia(eventName);
    }

    public void dispatchCommand(final String command) {
        if (webView != null)
            webView.playAudio(command);
    }

    /**
     * @param jsCallback js回调
     */
    public void evaluateJs(ValueCallback jsCallback) {
        if (webView != null)
            webView.evaluateScript(jsCallback);
    }

    public void setImgSwitchListener(StatusListener listener) {
        // The listener is stored even without a view so that createWebView can attach it later;
        // when a view exists it is attached at once, null included.
        imgSwitchListener = listener;
        if (webView != null) webView.setOnImgSwitch(imgSwitchListener);
    }

    public void sendMessage(int priority, String duration, String what) {

        if (webView != null)
            webView.callJsFunction(priority, duration, what);
    }

    @Override
    public void stopPlayback() {
        if (webView != null) {
            webView.stop();
        }
    }

    public void postData(String url) {
        if (webView != null)
            webView.runScript(url);

    }

    public void postEvent(String eventName) {
        if (webView != null)
            webView.pushEvent(eventName);
    }

    public void postCommand(String command) {
        if (webView != null)
            webView.switchScene(command);
    }
}
