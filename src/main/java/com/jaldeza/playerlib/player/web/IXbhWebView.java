/*
 * Contract for a web-based scene player. Callers load a scene address with an event listener and a
 * JavaScript bridge, then switch addresses, push named events and run or call script functions.
 * Through the same interface they play media and audio by name, report playback progress and set
 * volume. They also manage FrameLayout overlays inside a container, toggle touch input and
 * front/background status, and reach the underlying WebView directly.
 */
package com.jaldeza.playerlib.player.web;

import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import unnamed.StatusListener;
import unnamed.WebEventListener;
import unnamed.WebJsBridge;

public interface IXbhWebView {

    enum DisplayStatus{
        FRONT, BACKGROUND

    }

    void pushEvent(String eventName);

    void loadScene(WebEventListener listener, WebJsBridge bridge, String address);

    void switchScene(String address);

    void setVolume(int audioStreamType, float level);

    void callJsFunction(int callBackId, String functionName, String params);

    void setContainer(ViewGroup container);

    void runScript(String jsOrFun);

    void playMedia(String mediaName);

    void setProgress(long mMediaPosition, long mMediaFinished);

    FrameLayout createOverlayLayout(int sWidth, int sHeight, int xInt, int yInt, String tag);

    void addOverlay(FrameLayout overlay);

    void removeOverlay(FrameLayout overlay);

    void playAudio(String mp3Name);

    void play();

    void setTouchEnabled(boolean touchEnabled);

    void stop();

    void setDisplayStatus(DisplayStatus status);

    void evaluateScript(ValueCallback callback);

    void destroy2();

    void loadUrl2(String url);

    void setOnImgSwitch(StatusListener listener);

    WebView getWebView();
}
