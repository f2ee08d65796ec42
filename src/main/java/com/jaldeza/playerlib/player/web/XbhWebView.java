/*
 * Hosts scene pages in a WebView and exposes the Java side of a player to them, with one bridge
 * object registered under many JavaScript names. loadScene applies the settings, registers the
 * bridge and installs the chrome and view clients. A listener then hears of page starts, errors
 * and a delayed finish, and that finish fires only after a load begun through loadUrl2 reaches
 * 100%. Calls from the host reach the page through post() and evaluateJavascript with fixed
 * JavaScript function names. A shared overlay list, the fullscreen custom view and the IO sessions
 * are torn down together whenever the page goes to the background, is destroyed or loads a local
 * index.html.
 */
package com.jaldeza.playerlib.player.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.welrolia.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.IoSessionManager;
import unnamed.Logger;
import unnamed.StatusListener;
import unnamed.WebEventListener;
import unnamed.WebJsBridge;

/**
 * Every field below is read and written from WebView callbacks and from posted runnables, so all
 * the state changes happen on this view's UI thread.
 */
@SuppressLint("ViewConstructor")
public class XbhWebView extends WebView implements IXbhWebView {

    private static final String TAG = "LGXbhWebView";
    /**
     * Null until loadScene runs, and every use of it checks for null first.
     */
    private WebEventListener jsCallback = null;
    /**
     * Overlay frames that hold a child WebView at index 0. addOverlay fills the list,
     * createOverlayLayout searches it, and clearLayers empties it.
     */
    private final List<FrameLayout> childLayouts = new ArrayList<>();
    /**
     * Set true only by loadUrl2. The chrome client's progress callback clears it, so each loadUrl2
     * call yields at most one hideScreen.
     */
    private boolean pendingProgressDone = false;
    /**
     * Non-null only while a fullscreen view from the page is attached to this WebView. It pairs
     * with customViewCallback.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * When set, each finished page starts the auto switch, and stop() forwards the page state to
     * it.
     */
    private StatusListener imgSwitchListener;

    /**
     * Builds the view without loading a scene, so no bridge or clients exist until loadScene is
     * called.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public XbhWebView(@Nullable Context context) {
        super(context);
    }

    /**
     * The url argument goes to loadScene as the scene name for the bridge, and nothing is loaded
     * here.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public XbhWebView(@Nullable Context context, @Nullable WebEventListener listener, @Nullable WebJsBridge bridge, String url) {
        super(context);
        loadScene(listener, bridge, url);
    }

    /**
     * Must run before any page load, because bridge names and clients apply to pages loaded after
     * they are registered.
     */
    @Override
    @SuppressLint("AddJavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void loadScene(@Nullable WebEventListener listener, @Nullable WebJsBridge bridge, String sceneName) {
        this.jsCallback = listener;

        // One bridge instance serves every name registered below, so script calling any of those
        // window objects reaches the same Java object.
        MethodsGroupOfJsCall jsCall = new MethodsGroupOfJsCall(bridge, this, sceneName);

        requestFocus();
        setBackgroundColor(Color.BLACK);
        // Remote debugging of page content turns on only when the app is built debuggable.
        setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        configureSettings(this);
        addJavascriptInterface(jsCall, "interact");
        addJavascriptInterface(jsCall, "timesync");
        addJavascriptInterface(jsCall, "baidulocation");
        addJavascriptInterface(jsCall, "mixplay");
        addJavascriptInterface(jsCall, "application");
        addJavascriptInterface(jsCall, "programswitch");
        addJavascriptInterface(jsCall, "permanentpause");
        addJavascriptInterface(jsCall, "interactiveWidget");
        addJavascriptInterface(jsCall, "webHandle");
        addJavascriptInterface(jsCall, "clientInterface");
        addJavascriptInterface(jsCall, "imgswitch");

        // Handles fullscreen media views and turns page progress into the delayed finish notice.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view can be shown at a time, and a second request is told at
                // once that its view is hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customView.setVisibility(View.VISIBLE);
                customViewCallback = callback;  //记录下需要显示的纹理视频View以及视频Video的回调
                // The view is sized to this WebView and placed at its current scroll offset, so it
                // covers exactly the area that is visible.
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(getWidth(), getHeight(), getScrollX(), getScrollY());
                customView.setLayoutParams(params);
                addView(customView);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Logger.debug(TAG, "first web onHideCustomView mCustomView = "
                        + customView
                        + " ,mCustomViewCallback = " +
                        customViewCallback);
                // Guards against a hide with no matching show, or one arriving after clearLayers
                // has already removed the view.
                if (customView == null) {
                    return;
                }
                removeView(customView);
                customView = null;
                // An exception from the page's callback is caught so that the hide still
                // completes.
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                Logger.debug("onProgressChanged " + progress);
                // Example: after loadUrl2, progress may report 10, 60 and then 100. At 100 the
                // flag clears and hideScreen is queued, and a later 100 without another loadUrl2
                // returns at the flag check.
                if (progress != 100) {
                    return;
                }
                if (!pendingProgressDone) {
                    return;
                }
                pendingProgressDone = false;
                if (jsCallback != null) {
                    // The notice waits 200 ms on this view's own message queue, and getWebView()
                    // returns this same view.
                    getWebView().postDelayed(() -> notifyFinished(view), 200);
                }
            }

            // Reports the URL the view holds when the delayed call runs, which may differ from the
            // one that reached 100%.
            private void notifyFinished(WebView view) {
                try {
                    jsCallback.hideScreen(view.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Logger.debug(TAG, "onPageCommitVisible url = " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(TAG, "onPageStarted url = " + url);
                // showScreen fires on every page start, including navigations not begun by
                // loadUrl2, whereas hideScreen fires only for loadUrl2 loads.
                if (jsCallback != null) {
                    jsCallback.showScreen(url);
                }
                // Reapplies the wide viewport setting for local file pages.
                if (url.startsWith("file:///")) {
                    XbhWebView.this.getSettings().setUseWideViewPort(true);

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // onPageFinished can arrive before progress reaches 100. Such calls return early,
                // so no viewport check or auto switch runs for them.
                int progress = view.getProgress();
                if (progress != 100) {
                    Logger.debug(TAG, "fake finished progress is not 100 but is " + view.getProgress());
                    return;
                }
                // Local files and the empty data page always report 'true' to setViewPortSwitch
                // through the clientInterface name. Remote pages report whether they declare a
                // viewport meta tag.
                if (url.startsWith("file:///") || "data:text/html,".equals(url)) {
                    evaluateJavascript("javascript:(function(){console.log('true');window.clientInterface.setViewPortSwitch('true')})()",
                            null);
                } else {
                    evaluateJavascript("javascript:(function(){if(document.querySelector('meta[name=\"viewport\"]')!=null){console.log('true');window.clientInterface.setViewPortSwitch('true')}else {console.log('false');window.clientInterface.setViewPortSwitch('false')}})()", null);
                }

                Logger.debug(TAG, "onPageFinished url = " + url + " ,progress = " + view.getProgress());
                // Only logs the page and window sizes to the page console, and no result is
                // collected.
                evaluateJavascript("javascript:(function(){"
                                + "console.log(document.body.clientWidth);"
                                + "console.log(document.body.clientHeight);"
                                + "console.log(window.innerWidth);"
                                + "console.log(window.innerHeight);"
                                + "console.log(window.outerWidth);"
                                + "console.log(window.outerHeight);})()",
                        null); // 获取当前网页内容的手机宽度
                // The image auto switch starts only when a listener is registered.
                if (imgSwitchListener != null) {
                    startAutoSwitch();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading url = " + url);
                return !(url.startsWith("http:") || url.startsWith("https:"))
                        && !(url.startsWith("file:///") && url.endsWith(".html"));
            }

            @Override
            public void onReceivedError(WebView view, int error_code, String description, String failingUrl) {
                super.onReceivedError(view, error_code, description, failingUrl);
                Logger.debug(TAG, "onReceivedError errorCode = " + error_code + " , description = " + description);
                if (jsCallback != null) {
                    jsCallback.onWebMessage(error_code, description, failingUrl);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.debug(TAG, "onReceivedSslError error = " + error);
                // cancel() aborts this load. The listener then receives the SSL handshake error
                // code, the error's text and its URL.
                handler.cancel();
                if (jsCallback != null) {
                    jsCallback.onWebMessage(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, String.valueOf(error), error.getUrl());
                }
            }
        });
    }

    @Override
    public FrameLayout createOverlayLayout(int x, int y, int width, int height, String url) {
        if (childLayouts == null || childLayouts.isEmpty()) {
            return null;
        }
        FrameLayout target = null;
        for (int i = 0, size = childLayouts.size(); i < size; i++) {
            FrameLayout frameLayout = childLayouts.get(i);
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) frameLayout.getLayoutParams();
            // The address the page opened it with: the WebView's own URL is normalised or moves on.
            boolean equalUrl = TextUtils.equals((String) frameLayout.getTag(), url);
            if (equalUrl
                    && lp.width == width && lp.height == height
                    && lp.x == x && lp.y == y) {
                target = frameLayout;
                break;
            }
        }
        return target;
    }

    @Override
    public void setContainer(ViewGroup container) {
        container.addView(getWebView());
    }

    @Override
    public void setDisplayStatus(DisplayStatus status) {
        if (status == DisplayStatus.BACKGROUND) {
            setVisibility(View.GONE);
            clearLayers();
            loadData("", "text/html", null);
            clearHistory();
            IoSessionManager.getInstance().closeAll();
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pushEvent(String fileId) {
        post(() -> evaluateAvPrepared(fileId));
    }

    private void evaluateAvPrepared(String fileId) {
        final String str = "javascript:notifyJSAVPrepared('"
                + fileId + "')";
        try {
            evaluateJavascript(str, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchScene(String fileId) {
        post(() -> evaluateAvCompleted(fileId));
    }

    private void evaluateAvCompleted(String fileId) {
        final String str = "javascript:notifyJSAVCompleted('"
                + fileId + "')";
        try {
            evaluateJavascript(str, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProgress(long progress, long duration) {
        post(() -> evaluateTimeTick(progress, duration));
    }

    private void evaluateTimeTick(long progress, long duration) {
        final String str = "javascript:notifyJSTimeTick('"
                + progress + "','"
                + duration + "')";
        try {
            evaluateJavascript(str, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // The no-cache mode comes from an app-wide flag, and otherwise the cache mode is left at
        // its default.
        if (BaseApplication.instance.isNoCacheMode()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // The mixed content setting is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // An initial scale of 0 leaves the choice of scale to the WebView's default behaviour.
        webView.setInitialScale(0);

        resetUserAgent(webSettings);
    }

    /**
     * First collapses " tv " in any case to one space, then deletes "Android" and "android" in
     * exactly those cases. "Linux; Android 9; Box TV Build" becomes "Linux;  9; Box Build".
     */
    private void resetUserAgent(WebSettings webSettings) {
        final String _ua = webSettings.getUserAgentString();

        // Remove the word 'Android' from Android user agent
        Pattern pattern = Pattern.compile(" tv ", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(_ua);
        String ua = m.replaceAll(" ");
        if (!TextUtils.isEmpty(ua)) {
            ua = ua.replaceAll("Android", "");
            ua = ua.replaceAll("android", "");
        }
        Log.d(TAG, "resetUserAgent: " + ua);
        webSettings.setUserAgentString(ua);
    }

    @Override
    public void loadUrl2(String url) {
        Logger.debug(TAG, "actionLoadUrl  url = " + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
                && url.endsWith("index.html")) {
            clearLayers();
        }
        Logger.debug(TAG, "actionLoadUrl  end url = " + url);
        loadUrl(url);
        pendingProgressDone = true;
    }

    @Override
    public void destroy2() {
        clearLayers();
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
        destroy();
        IoSessionManager.getInstance().closeAll();
    }

    @Override
    public void setTouchEnabled(boolean enableTouch) {
        for (FrameLayout layout : childLayouts) {
            layout.setVisibility(enableTouch ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Resets IO first, then removes each overlay and destroys its first child if that child is a
     * WebView. Other children are left alone.
     */
    private void clearLayers() {
        IoSessionManager.getInstance().resetIo();
        for (FrameLayout layout : childLayouts) {
            removeView(layout);
            if (layout.getChildCount() > 0) {
                View item = layout.getChildAt(0);
                if (item instanceof WebView) {
                    WebView webView = (WebView) item;
                    webView.loadDataWithBaseURL(null, "", "text/html",
                            "utf-8", null);
                    webView.clearHistory();
                    webView.destroy();
                }
            }
        }
        // Dismisses any fullscreen view in the same way onHideCustomView does.
        if (customView != null) {
            removeView(customView);
            customView = null;
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is emptied only after the loop, so it is never changed while being iterated.
        childLayouts.clear();
    }

    @Override
    public void addOverlay(FrameLayout layout) {
        Logger.warn("addNewWebViewToList : " + childLayouts.size());
        childLayouts.add(layout);

    }

    @Override
    public void removeOverlay(FrameLayout layout) {
        childLayouts.remove(layout);
        removeView(layout);
        ((WebView) layout.getChildAt(0)).destroy();
    }

    @Override
    public void play() {
        Logger.debug(TAG, "normalViewMode");
        setInitialPageScaleValue(100);
    }

    @Override
    public void setVolume(int volume, float scale) {
        Logger.debug(TAG, "corner: " + volume + " ,scaleRatio: " + scale);
        setInitialPageScaleValue((int) (scale * 100));
    }

    @Override
    public void playMedia(String lastId) {
        post(() -> evaluateTurnPageBack(lastId));
    }

    private void evaluateTurnPageBack(String lastId) {
        evaluateJavascript("javascript:ImgTurnThePage('#" + lastId + "',0)", null);
    }

    @Override
    public void callJsFunction(int array, String param1, String param2) {
        post(() -> evaluateSwitchImage(array, param1, param2));
    }

    private void evaluateSwitchImage(int array, String param1, String param2) {
        String str = "javascript:imgSwitch('" + array + "','" + param1 + "','" + param2 + "')";
        try {
            evaluateJavascript(str, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playAudio(String audioId) {
        post(() -> evaluateTurnPageForward(audioId));
    }

    private void evaluateTurnPageForward(String fileId) {
        evaluateJavascript("javascript:ImgTurnThePage('#" + fileId + "',1)", null);
    }

    @Override
    public void stop() {
        evaluateScript((ValueCallback<String>) this::onStateReceived);
    }

    /**
     * evaluateJavascript delivers the result as a JSON-encoded string, or "null".
     */
    private void onStateReceived(String value) {
        Logger.debug(TAG, "onReceiveValue: " + value);
        if (imgSwitchListener != null) {
            imgSwitchListener.onProgramChanged(value);
        }
    }

    @Override
    public void evaluateScript(ValueCallback callback) {
        post(() -> evaluateQueryState(callback));
    }

    private void evaluateQueryState(ValueCallback callback) {
        evaluateJavascript("javascript:getAllstate()", callback);
    }

    @Override
    public void setOnImgSwitch(StatusListener listener) {
        imgSwitchListener = listener;
    }

    @Override
    public void runScript(String imgInfo) {
        Logger.error("updateImg", imgInfo);
        post(() -> evaluateUpdateImage(imgInfo));
    }

    private void evaluateUpdateImage(String imgInfo) {
        String str = "javascript:updateImg('" + imgInfo + "')";
        try {
            evaluateJavascript(str, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPageFinished when a listener is set, and its result is only logged.
     */
    public void startAutoSwitch() {
        post(this::evaluateAutoSwitch);
    }

    private void evaluateAutoSwitch() {
        evaluateJavascript("javascript:imgPlaySwitch()", XbhWebView::logAutoSwitchResult);
    }

    private static void logAutoSwitchResult(String value) {
        Logger.debug(TAG, "setImgAutoSwitch onReceiveValue=" + value);
    }

    /**
     * value is a percentage. At 100 or above the scale is value/100 with the pivot at 1 px. Below
     * 100 the pivot is value/50 px, so 60 gives a scale of 0.6 with the pivot at 1.2 px.
     */
    private void setInitialPageScaleValue(int value) {
        Logger.debug(TAG, "setInitialPageScaleValue: " + value);
        float scale = (float) (value / 100.0);
        if (value >= 100) {
            setScaleX(scale);
            setScaleY(scale);
            setPivotX(1.0f);  //中心点都设置为屏幕左上角
            setPivotY(1.0f);

        } else {
            float appScaleRatio = (float) (value / 50.0);
            setScaleX(scale);
            setScaleY(scale);
            setPivotX(appScaleRatio);  //中心点都设置为屏幕左上角
            setPivotY(appScaleRatio);

        }

    }

    @Override
    public WebView getWebView() {
        return this;
    }

}
