/*
 * Wraps two pooled web views so they act as one IXbhWebView. Both load the same scene. One is
 * shown in front while the other waits in the background, and each loadUrl2 switches the active
 * view before loading into it. Most calls go only to the active view, while the image-switch
 * listener and container attachment apply to both. Both children report their web events to this
 * object, which passes them on to the listener given to loadScene. loadScene has to run before the
 * other calls, because it obtains the two views and picks the active one.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaldeza.playerlib.player.web.IXbhWebView;

public class DoubleBufferWebView implements IXbhWebView, WebEventListener {

    /**
     * Outer listener set by loadScene. showScreen, hideScreen, onWebMessage and onWebReady pass
     * their calls on to it.
     */
    private WebEventListener callback;

    private final Context context;
    private IXbhWebView webViewOne;
    private IXbhWebView webViewTwo;
    /**
     * Holds one of the two children, or null after destroy2. pushEvent, switchScene and
     * setProgress skip their calls while it is null; the other forwarding methods use it directly.
     */
    private IXbhWebView activeWebView;

    public DoubleBufferWebView(Context context) {
        this.context = context;
    }

    /**
     * This wrapper ignores its own display status. The children's status is set in loadScene and
     * hideScreen.
     */
    @Override
    public void setDisplayStatus(DisplayStatus front) {
        // not in use
    }

    /**
     * Swaps first, so the URL goes into the view that was in the background. webViewOne is active
     * after loadScene, so the first call loads into webViewTwo and the second loads back into
     * webViewOne.
     */
    @Override
    public void loadUrl2(String url) {
        swapWebView();
        activeWebView.loadUrl2(url);
    }

    /**
     * Destroys both children and clears the active reference. After this, pushEvent, switchScene
     * and setProgress do nothing until loadScene runs again.
     */
    @Override
    public void destroy2() {
        webViewOne.destroy2();
        webViewTwo.destroy2();
        activeWebView = null;
    }

    @Override
    public void setTouchEnabled(boolean touchedEnabled) {
        activeWebView.setTouchEnabled(touchedEnabled);
    }

    @Override
    public void addOverlay(FrameLayout overlayContainer) {
        activeWebView.addOverlay(overlayContainer);
    }

    @Override
    public void removeOverlay(FrameLayout overlayContainer) {
        activeWebView.removeOverlay(overlayContainer);
    }

    @Override
    public WebView getWebView() {
        return activeWebView.getWebView();
    }

    @Override
    public void loadScene(WebEventListener web, WebJsBridge jsBridge, String url) {
        // Two views come from the shared pool on every call. Both load the same URL with this
        // object as their listener, so their events pass through here.
        webViewOne = WebViewPool.getInstance().obtainWebView(context);
        webViewTwo = WebViewPool.getInstance().obtainWebView(context);
        callback = web;
        webViewOne.loadScene(this, jsBridge, url);
        webViewTwo.loadScene(this, jsBridge, url);
        activeWebView = webViewOne;

        // 第一个显示在前台，第二个在后台缓存
        webViewOne.setDisplayStatus(DisplayStatus.FRONT);
        webViewTwo.setDisplayStatus(DisplayStatus.BACKGROUND);
    }

    @Override
    public void play() {
        activeWebView.play();
    }

    @Override
    public void setVolume(int level, float volume) {
        activeWebView.setVolume(level, volume);
    }

    @Override
    public void playMedia(String url) {
        activeWebView.playMedia(url);
    }

    @Override
    public void playAudio(String url) {
        activeWebView.playAudio(url);
    }

    @Override
    public void evaluateScript(ValueCallback callback) {
        activeWebView.evaluateScript(callback);
    }

    @Override
    public FrameLayout createOverlayLayout(int x, int y, int w, int h, String layer) {
        return activeWebView.createOverlayLayout(x, y, w, h, layer);
    }

    @Override
    public void callJsFunction(int token, String function, String arg) {
        activeWebView .callJsFunction(token, function, arg);
    }

    @Override
    public void stop() {
        activeWebView.stop();
    }

    @Override
    public void setOnImgSwitch(StatusListener listener) {
        // Both children get the listener, so it stays attached whichever view is active.
        webViewOne.setOnImgSwitch(listener);
        webViewTwo.setOnImgSwitch(listener);
    }

    @Override
    public void runScript(String script) {
        activeWebView.runScript(script);
    }

    @Override
    public void setContainer(ViewGroup containerV) {
        // Adds webViewTwo after webViewOne, so it is drawn above webViewOne in the container.
        containerV.addView(webViewOne.getWebView());
        containerV.addView(webViewTwo.getWebView());
    }

    /**
     * Passes the event on, then brings the active view to the front and sends the other behind it.
     * After a loadUrl2 swap, this call makes the newly loaded view the one shown.
     */
    @Override
    public void hideScreen(String sceneId) {
        callback.hideScreen(sceneId);
        // 用于显示当前webview
        activeWebView.setDisplayStatus(DisplayStatus.FRONT);
        IXbhWebView backView;
        if (activeWebView == webViewOne) {
            backView = webViewTwo;
            LogUtils.debug("onLoadFinished mCacheWebView2 gone");
        } else  {
            backView = webViewOne;
            LogUtils.debug("onLoadFinished mCacheWebView1 gone");
        }

        // hide next cache
        backView.setDisplayStatus(DisplayStatus.BACKGROUND);
    }

    @Override
    public void pushEvent(String event) {
       if (activeWebView != null) {
           activeWebView.pushEvent(event);
       }
    }

    @Override
    public void switchScene(String eventData) {
        if (activeWebView != null) {
            activeWebView.switchScene(eventData);
        }
    }

    @Override
    public void setProgress(long position, long l) {
        if (activeWebView != null) {
            activeWebView.setProgress(position, l);
        }
    }

    @Override
    public void showScreen(String sceneId) {
        callback.showScreen(sceneId);
    }

    @Override
    public void onWebMessage(int token, String function, String args) {
        callback.onWebMessage(token, function, args);
    }

    @Override
    public void onWebReady() {
        callback.onWebReady();
    }

    /**
     * Toggles between the two children. From null it first picks webViewOne and the toggle then
     * moves it to webViewTwo, so that case also ends on webViewTwo.
     */
    private void swapWebView() {
        if (activeWebView == null) {
            activeWebView = webViewOne;
            LogUtils.debug("swapWebView init mCacheWebView1");
        }
        if (activeWebView == webViewOne) {
            activeWebView = webViewTwo;
            LogUtils.debug("swapWebView mCacheWebView2");
        } else {
            activeWebView = webViewOne;
            LogUtils.debug("swapWebView mCacheWebView1");
        }
    }
}
