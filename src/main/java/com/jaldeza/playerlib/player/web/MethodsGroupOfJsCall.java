/*
 * Exposes native player and device operations to a scene page's JavaScript, and each public
 * @JavascriptInterface method is one entry point the page can call. Android delivers these calls
 * on a background bridge thread, so many methods log their arguments and post the work to
 * mWebView's UI thread, where it is forwarded to the optional WebJsBridge. Methods that return a
 * value answer synchronously on the calling thread. terminalWebPagePlayV2 also builds web overlays
 * itself: it places them in mWebView from screen-size fractions and, following a WebConfig parsed
 * from JSON, adds a back button and chooses the layer type. Screen size and screen name are fixed
 * at construction and shared by every overlay.
 */
package com.jaldeza.playerlib.player.web;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldeza.playerlib.R;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.WebJsBridge;

/**
 * 网页场景H5 调用到的方法的集合
 */
public class MethodsGroupOfJsCall {

  private static final String TAG = "XbhWebView";
  private final WebView mWebView;

  /**
   * May be null, and every use is guarded. Without a bridge the page's void calls do nothing and
   * the bridge-backed getters return null.
   */
  @Nullable
  private final WebJsBridge mJavascriptInterface;
  private final String mWhichScreen;

  /**
   * Screen size in pixels, read once in the constructor from the helper of the named screen.
   * Overlay positions in terminalWebPagePlayV2 are fractions scaled by these values.
   */
  private final int mScreenHeight;
  private final int mScreenWidth;

  public MethodsGroupOfJsCall(@Nullable WebJsBridge webJsBridge, @NonNull WebView webView,
      String whichScreen) {
    mJavascriptInterface = webJsBridge;
    mWebView = webView;
    mWhichScreen = whichScreen;
    // The screen name is looked up with WhichScreen.valueOf, and the same string is passed on to
    // every overlay XbhWebView created later.
    final WhichScreen screen = WhichScreen.valueOf(mWhichScreen);
    mScreenHeight = screen.getScreenHelper().getScreenHeight(webView.getContext());
    mScreenWidth = screen.getScreenHelper().getScreenWidth(webView.getContext());
  }

  /**
   * viewport在线开关，通过在线参数可以控制viewport默认开关，该方法只控制网页加载完毕后的开关
   *
   * @param on String 默认false， 不使用viewport， true 使用viewport
   */
  @JavascriptInterface
  public void setViewPortSwitch(final String on) {
    LogUtils.debug(TAG, "setViewPortSwitch: on is " + on);
    // WebView settings are changed on the UI thread, hence the post, since JavaScript interface
    // calls arrive on a background thread.
    mWebView.post(() -> {
      boolean newSwitch;
      try {
        // parseBoolean is true only for "true" in any letter case. Null or any other text yields
        // false, which turns the wide viewport off.
        newSwitch = Boolean.parseBoolean(on);
      } catch (Exception e) {
        e.printStackTrace();
        newSwitch = true;
      }
      LogUtils.debug(TAG, "setViewPortSwitch when pager finished switch to : " + newSwitch);
      mWebView.getSettings().setUseWideViewPort(newSwitch);
    });
  }

  /**
   * 跳转到指定场景
   *
   * @param path 场景ID，支持前缀（scene/：场景ID，scene-once/：场景ID，temp/：场景id）
   */
  @JavascriptInterface
  public void jumpToScene(final String path) {
    LogUtils.debug(TAG, "jumpToScene path is " + path);
    // Like the other navigation calls, the request is posted to the UI thread and silently dropped
    // when no bridge is set. Interpreting the path prefix is left to the bridge.
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.jumpToScene(path);
      }
    });
  }

  /**
   * 根据节目关键字跳转
   *
   * @param keyWord 节目关键字
   */
  @JavascriptInterface
  public void jumpToProgram(final String keyWord) {
    LogUtils.debug(TAG, "jumpToProgram keyWord is " + keyWord);
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.playScene(keyWord);
      }
    });
  }

  /**
   * 播放指定的地址
   *
   * @param url 视频地址
   */
  @JavascriptInterface
  public void jumpToUrl(final String url) {
    LogUtils.debug(TAG, "jumpToUrl url is " + url);
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.jumpToSceneOnce(url);
      }
    });
  }

  /**
   * @param jumpType 跳转所传递的类型 1 场景 2 URL 3 .pns
   * @param source 跳转的内容, 和type有关，场景id，图片路径，.pns资源路径, 格式参见 {@link #jumpToScene(String)}
   * @param delaySecond 单次播放的时间，单位秒s
   */
  @JavascriptInterface
  public void JumpToSceneOrUrlOrSource(int jumpType, final String source, long delaySecond) {
    LogUtils.debug(TAG,
        "JumpToSceneOrUrlOrSource type is " + jumpType + " address is " + source + " time is "
            + delaySecond);
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.jumpToSceneOrUrl(jumpType, source, delaySecond);
      }
    });
  }

  /**
   *
   * @param jumpType 跳转所传递的类型 1 场景 2 URL 3 .pns
   * @param source 跳转的内容, 和type有关，场景id，图片路径，.pns资源路径, 格式参见 {@link #jumpToScene(String)}
   * @param delaySecond 单次播放的时间，单位秒s
   * @param configJson webView的配置，{@link WebConfig#WebConfigSupportKey}
   */
  @JavascriptInterface
  public void JumpToSceneOrUrlOrSource(int jumpType, final String source, long delaySecond,
      final String configJson) {
    LogUtils.debug(TAG,
        "JumpToSceneOrUrlOrSource type is " + jumpType + " address is " + source + " time is "
            + delaySecond);
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        WebConfig webConfig = new WebConfig();
        // An empty or missing configJson, or JSON that Gson cannot parse, leaves the default
        // WebConfig, whose handleBackLastPage is true.
        if (!TextUtils.isEmpty(configJson)) {
          try {
            // Keys absent from the JSON keep their field defaults, because Gson builds WebConfig
            // through its no-argument constructor.
            webConfig = new Gson().fromJson(configJson, WebConfig.class);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Only handleBackLastPage is used here; hardwareAccelerated is read only by overlays built
        // in terminalWebPagePlayV2.
        mJavascriptInterface.jumpToSceneOrUrl(jumpType, source, delaySecond, webConfig.handleBackLastPage);
      }
    });
  }

  /**
   * 跳转具体的某一个，或者mp4文件，或者一个URL的h5网页
   *
   * @param xPos X方向坐标（宽度百分比）
   * @param yPos y方向坐标（高度百分比）
   * @param width 渲染窗宽度百分比
   * @param height 渲染窗高度百分比
   * @param delaySecond 秒
   */
  @JavascriptInterface
  public void JumpToVideo(final String type, String xPos, String yPos, String width, String height,
      String source, int delaySecond) {
    LogUtils.debug(TAG, "JumpToVideo x,y is [" + xPos + "," + yPos + "] width, height is ["
        + width + "," + height + "] address is " + source + " time is "
        + delaySecond);
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.playSceneFrom(type, xPos, yPos, width, height, source, delaySecond);
      }
    });

  }

  /**
   * 获取与终端相同的时区时间
   * <p>
   * 参数格式为 yyyy-MM-dd HH:mm:ss
   * 若传入的参数为null或无法解析，返回的即为当前时间
   *
   * @return UTC 从 1970 开始算的时间戳
   */
  @JavascriptInterface
  public long getLocalTime(final String params) {
    // No time zone is set on the format, so the text is read in the device's default zone and
    // converted to epoch milliseconds. parse stops at the first character it cannot use, so
    // trailing text after the seconds is ignored.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = null;
    // A null argument and text that fails to parse, including an empty string, both give the
    // current time.
    if (params == null) {
      date = new Date();
      return date.getTime();
    }
    try {
      date = dateFormat.parse(params);
    } catch (ParseException e) {
      e.printStackTrace();
      date = new Date();
    }
    return date.getTime();
  }

  /**
   * 执行web参数中的倒计时
   */
  @JavascriptInterface
  public void jsTimerStart() {
    if (mJavascriptInterface != null) {
      mJavascriptInterface.stopPlayback();
    }

  }

  /**
   * 获取终端所在地理位置
   * @return json格式的位置信息
   */
  @JavascriptInterface
  public String getTerminalLocation() {
    // Answered synchronously on the bridge thread, because the page receives the return value
    // directly.
    if (mJavascriptInterface != null) {
      return mJavascriptInterface.getLocationInfo();
    }
    return null;
  }

  /**
   * 获取终端名称和位置
   * @return json格式的终端的名称和位置
   */
  @JavascriptInterface
  public String getTerminalnameAndlocation() {
    if (mJavascriptInterface != null) {
      return mJavascriptInterface.getTerminalInfo();
    }
    return null;
  }

  /**
   * 设备连串播放多个mp4视频，上一个视频播放完毕后，再播放下一个视频接口
   *
   * @param id 标识同一组的视频
   * @param clean 是否清除，非0 清除其他视频，仅播放当前视频
   * @param index mp4视频所在序列位置
   */
  @JavascriptInterface
  public void terminalMixPlay(String id, int clean, int index, String videoName, int X, int Y,
      int Width, int Height, int union) {
    LogUtils.debug(TAG,
        "terminalMixPlay id, onoff, type,  address,  x,  y,  width, height,  duration = " + " [" + id
            + "," + clean
            + "," + index + "," + videoName + "," + X + "," + Y + "," + Width + "," + Height + ","
            + union + "]");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.playSceneTimed(id, clean, index, videoName, X, Y, Width, Height, union);
      }
    });
  }

  @JavascriptInterface
  public void preloadMixPlay(String id, int clean, int index, String videoName, String X, String Y,
      String Width,
      String Height, int union, int isOnline) {
    LogUtils.debug(TAG, "preloadMixPlay id, onoff, type,  address,  x,  y,  width, height,"
        + "  duration,  seekTo = " + " [" + id
        + "," + clean
        + "," + index + "," + videoName + "," + X + "," + Y + "," + Width + "," + Height + ","
        + union + "," + isOnline + "]");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface
            .playSceneTimedAll(id, clean, index, videoName, X, Y, Width, Height, union, isOnline);
      }
    });
  }

  /**
   * 设备连串播放多个地址，上一个播放完毕后，再播放下一个链接接口
   *
   * @param id 标识同一组的视频
   * @param clean 是否清除，非0 清除其他视频，仅播放当前视频
   * @param index 地址所在序列位置
   */
  @JavascriptInterface
  public void terminalMixPlay2(String id, int clean, int index, String videoName, String X,
      String Y,
      String Width, String Height, int union) {
    LogUtils.debug(TAG, "terminalMixPlay2 id, onoff, type,  address,  x,  y,  width, height,"
        + "  duration =  [" + id + "," + clean + "," + index + "," + videoName + "," + X + ","
        + Y + "," + Width
        + "," + Height + "," + union + "]");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface
            .playSceneTimedUrls(id, clean, index, videoName, X, Y, Width, Height, union);
      }
    });
  }

  @JavascriptInterface
  public void terminalMixPlay2(String id, int clean, int index, String videoName, String X,
      String Y,
      String Width, String Height, int union, int isOnline) {
    LogUtils.debug(TAG, "terminalMixPlay2 id, onoff, type,  address,  x,  y,  width, height,"
        + "  duration,  seekTo =  [" + id + "," + clean + "," + index + "," + videoName + ","
        + X + "," + Y + "," + Width + "," + Height + "," + union + "," + isOnline + "]");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface
            .playSceneTimedFull(id, clean, index, videoName, X, Y, Width, Height, union, isOnline);
      }
    });
  }

  /**
   * 跳转到第三方APP
   *
   * @param packageName 应用包名
   * @param iscallback 是否回调到场景，isdown > 0 ,在退出应用时，回到场景播放
   * @param isdown isActivty > 0 ,在应用runing时播放节目
   */
  @JavascriptInterface
  public void jumpToApp(String packageName, int iscallback, int isdown) {
    LogUtils
        .debug(TAG, "jumpToApp packagename = " + packageName + " needback = " + iscallback
            + " backtime = " + isdown);
    // Unlike the jump methods, this runs directly on the JavaScript bridge thread without posting
    // to the UI thread.
    if (mJavascriptInterface != null) {
      mJavascriptInterface.playMedia(packageName, iscallback, isdown);
    }
  }

  /**
   * 获取第三方APP情况
   *
   * @param packageName 包名
   * @return 格式如下 <br/>
   * {“appName”:”AMAP”,”appVersion”:”1.0.1”,”installLoc”:”1”,”State”:”2”}
   */
  @JavascriptInterface
  public String getAppInfo(String packageName) {
    LogUtils.debug(TAG, "getAppInfo packagename = " + packageName);
    if (mJavascriptInterface != null) {
      return mJavascriptInterface.getAppInfo(packageName);
    }
    return null;
  }

  /**
   * 切换节目
   * @param file 标记名 上一个、下一个 NEXT/PREVIOUS PROGRAM
   */
  @JavascriptInterface
  public void programDownUp(final String file) {
    LogUtils.debug(TAG, "programDownUp action is " + file);
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.switchProgram(file);
      }
    });
  }

  /**
   * 获取终端mac地址
   *
   * @return 终端mac地址
   */
  @JavascriptInterface
  public String getTermialMacAddress() {
    LogUtils.debug(TAG, "getTerminalMacAddress");
    if (mJavascriptInterface != null) {
      return mJavascriptInterface.getMacAddress();
    }
    return null;
  }

  /**
   * 获取终端序列号
   *
   * @return 终端序列号
   */
  @JavascriptInterface
  public String getTermialequipmentId() {
    LogUtils.debug(TAG, "getTerminalEquipmentId");
    if (mJavascriptInterface != null) {
      return mJavascriptInterface.getDeviceId();
    }
    return null;
  }

  /**
   * 保存播放信息
   *
   * @param json String， 要存储的json格式
   */
  @JavascriptInterface
  public void storePlayData(String json) {
    LogUtils.debug(TAG, "storePlayData data : " + json);
    if (mJavascriptInterface != null) {
      mJavascriptInterface.onVideoEnd(json);
    }
  }

  /**
   * 在web里面嵌套网页接口
   *
   * @param which 场景页控件场景 1 主场景， 2 待机画面
   * @param onoff 播放开关 1 为播， 0 为关
   * @param type 标识
   * @param iX 网页图标在场景的 左上角X坐标
   * @param iY 网页图标在场景的 左上角Y坐标
   * @param iWidth 网页图标在场景的 宽度
   * @param iHigh 网页图标在场景的 长度
   * @param address 网页地址
   */
  @JavascriptInterface
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public void terminalWebPagePlay(String which, int onoff, int type, String iX, String iY,
      String iWidth, String iHigh, String address) {
    // Same as the V2 call with an empty configJson, so no back button is added and the overlay's
    // layer type is left unchanged.
    terminalWebPagePlayV2(which, onoff, type, iX, iY, iWidth, iHigh, address, "");
  }


  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @JavascriptInterface
  public void terminalWebPageVisibility(final boolean visible) {
    LogUtils.warn("addNewWebViewToList showVisible: " + visible);
    mWebView.post(() -> {
      // Only an IXbhWebView host supports this, and with a plain WebView the call has no effect.
      // The visible flag is applied as the host's touch-enabled state.
      if (mWebView instanceof IXbhWebView) {
        ((IXbhWebView) mWebView).setTouchEnabled(visible);
      }
    });
  }

  /**
   * 在web里面嵌套网页接口
   *
   * @param which 场景页控件场景 1 主场景， 2 待机画面
   * @param onoff 播放开关 1 为播， 0 为关
   * @param type 标识
   * @param iX 网页图标在场景的 左上角X坐标
   * @param iY 网页图标在场景的 左上角Y坐标
   * @param iWidth 网页图标在场景的 宽度
   * @param iHigh 网页图标在场景的 长度
   * @param address 网页地址
   * @param configJson {@link WebConfig#WebConfigSupportKey} 由key value组成json
   */
  @JavascriptInterface
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public void terminalWebPagePlayV2(String which, int onoff, int type, String iX, String iY,
      String iWidth, String iHigh, String address, final String configJson) {
    LogUtils.debug(TAG, "terminalWebPagePlay() id = " + which + " onoff = " + onoff + " type = "
        + type + " address = " + address + " x = " + iX + " y = " + iY + " width = " + iWidth
        + "height = " + iHigh + " config= " + configJson);
    LogUtils.debug(TAG, "terminalWebPagePlay()  getChildCount() = " + mWebView.getChildCount());

    // Only onoff 0 (remove) and 1 (show) are handled; any other value is ignored without posting.
    if (onoff == 1 || onoff == 0) {
      mWebView.post(() -> {
        double x;
        double y;
        double w;
        double h;
        // Positions and sizes arrive as screen fractions. A null or non-numeric value logs the
        // error and abandons the whole request.
        try {
          x = Double.parseDouble(iX);
          y = Double.parseDouble(iY);
          w = Double.parseDouble(iWidth);
          h = Double.parseDouble(iHigh);
        } catch (NumberFormatException | NullPointerException e) {
          LogUtils.debug(TAG, "terminalWebPagePlay() invalid position: " + e.getMessage());
          return;
        }
        // Example: on a 1920x1080 screen, x 0.25, y 0.1, w 0.5 and h 0.5 give posX 480, posY 108,
        // width 960 and high 540. The int cast truncates toward zero.
        int posX = (int) (mScreenWidth * x);
        int posY = (int) (mScreenHeight * y);
        int width = (int) (mScreenWidth * w);
        int high = (int) (mScreenHeight * h);


        FrameLayout layout = null;
        // A non-null layout from the host is treated as an overlay already matching this request.
        // With a plain WebView, layout stays null, so onoff 0 does nothing and onoff 1 always
        // builds a new overlay.
        if (mWebView instanceof IXbhWebView) {
          layout = ((IXbhWebView) mWebView).createOverlayLayout(posX, posY, width, high, address);
        }

        if (onoff == 0) {
          if (layout != null) {
            ((IXbhWebView) mWebView).removeOverlay(layout);
          }
        } else if (layout != null) {
          LogUtils.debug(TAG, "reload: " + address);
          // The reload path expects the overlay's first child to be the WebView, as in overlays
          // built below, where the WebView is the first child added.
          WebView webView1 = (WebView) layout.getChildAt(0);
          webView1.reload();
        } else {
          // With no matching overlay, this builds a FrameLayout holding a new XbhWebView, places
          // it inside mWebView and loads the address.
          final FrameLayout frameLayout = new FrameLayout(mWebView.getContext());
          final XbhWebView webView = new XbhWebView(mWebView.getContext(), null, null, mWhichScreen);
          webView.setBackgroundColor(Color.WHITE);
          // Logs whether the overlay spans the whole screen, that is, fractions 0, 0, 1, 1.
          LogUtils.debug(TAG,
              " shouldOverrideUrlLoading url: " + (x == 0 && y == 0 && w == 1 && h == 1));

          // WebView extends AbsoluteLayout, so these params set the overlay's pixel size and
          // position inside the host. The tag keeps the address on the container.
          AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, high, posX,
              posY);
          frameLayout.setLayoutParams(params);
          frameLayout.setTag(address);

          // -1 is MATCH_PARENT for both dimensions, so the WebView fills its container.
          frameLayout.addView(webView, -1, -1);
          mWebView.addView(frameLayout);
          // Both helpers post their work, so the layer type and back button are applied after this
          // runnable finishes. Malformed JSON only skips them, and the page still loads.
          if (!TextUtils.isEmpty(configJson)) {
            try {
              WebConfig webConfig = new Gson().fromJson(configJson, WebConfig.class);
              switchHardwareAccelerated(webView, webConfig.hardwareAccelerated);
              showBackView(frameLayout, webView, webConfig.handleBackLastPage);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          webView.loadUrl(address);
          if (mWebView instanceof IXbhWebView) {
            ((IXbhWebView) mWebView).addOverlay(frameLayout);
          }
        }
      });
    }
  }

  @JavascriptInterface
  public void videoSwitch(String data) {
    LogUtils.debug(TAG, "videoSwitch() jsonStr = " + data);
    // Empty or null data is rejected before any parsing.
    if (TextUtils.isEmpty(data)) {
      LogUtils.debug(TAG, "videoSwitch() jsonStr is null!!");
      return;
    }

    // Parsing runs on the bridge thread. Only a successfully parsed object is posted to the
    // bridge, and a malformed body drops the call.
    final SceneProperty.Videos videos = parseJsonToVideos(data);
    if (videos == null) {
      return;
    }
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.playVideos(videos);
      }
    });

  }

  /**
   * Builds a Videos object from the page's JSON. Every field is read with getString and then
   * parsed, so numbers may be sent either as JSON strings or as JSON numbers. A missing key, a
   * non-integer such as "X":"10.5", or any other error makes the whole result null.
   */
  private SceneProperty.Videos parseJsonToVideos(String bodyString) {
    SceneProperty.Videos videos = null;
    try {
      JSONObject jsonObject = new JSONObject(bodyString);

      videos = new SceneProperty.Videos();

      int num = Integer.parseInt(jsonObject.getString("Num"));
      int XPos = Integer.parseInt(jsonObject.getString("X"));
      int YPos = Integer.parseInt(jsonObject.getString("Y"));
      int Width = Integer.parseInt(jsonObject.getString("Width"));
      int Height = Integer.parseInt(jsonObject.getString("Height"));
      float XRate = Float.parseFloat(jsonObject.getString("XRate"));
      float YRate = Float.parseFloat(jsonObject.getString("YRate"));
      float WidthRate = Float.parseFloat(jsonObject.getString("WidthRate"));
      float HeightRate = Float.parseFloat(jsonObject.getString("HeightRate"));
      int IsDisplay = Integer.parseInt(jsonObject.getString("IsDisplay"));
      JSONArray arrays = jsonObject.getJSONArray("Video");
      JSONObject jsonObject1;
      String name;
      ArrayList<SceneProperty.Videos.Video> videoList = new ArrayList<>();
      int time;
      // Each entry's VideoTime is parsed before the name check, so a bad VideoTime fails the whole
      // parse even for an entry that would be skipped. Entries with an empty Name are left out of
      // the list.
      for (int j = 0; j < arrays.length(); j++) {
        jsonObject1 = (JSONObject) arrays.get(j);
        name = jsonObject1.getString("Name");
        time = Integer.parseInt(jsonObject1.getString("VideoTime"));
        if (!TextUtils.isEmpty(name)) {
          final SceneProperty.Videos.Video video = new SceneProperty.Videos.Video();
          video.setVideoName(name);
          video.setVideoTime(time);
          videoList.add(video);
        }
      }
      // The setters run only after every value and the whole list have parsed, so a failure never
      // returns a partly filled object.
      videos.setNum(num);
      videos.setXPos(XPos);
      videos.setYPos(YPos);
      videos.setWidth(Width);
      videos.setHeight(Height);
      videos.setXRate(XRate);
      videos.setYRate(YRate);
      videos.setWidthRate(WidthRate);
      videos.setHeightRate(HeightRate);
      videos.setIsDisplay(IsDisplay);
      videos.setVideo(videoList);
    } catch (Exception e) {
      LogUtils.debug(TAG, "parseJson: " + e.getMessage());
      videos = null;
    }
    return videos;
  }

  @JavascriptInterface
  public void videoHide() {
    LogUtils.debug(TAG, "videoHide()===");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.pausePlayer();
      }
    });
  }

  @JavascriptInterface
  public void videoPause() {
    LogUtils.debug(TAG, "videoPause()===");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.resumePlayer();
      }
    });
  }

  @JavascriptInterface
  public void videoContinuousPlay() {
    LogUtils.debug(TAG, "videoContinuousPlay()===");
    mWebView.post(() -> {
      if (mJavascriptInterface != null) {
        mJavascriptInterface.stopPlayer();
      }
    });
  }

  @JavascriptInterface
  public void sourceSwitch(String data) {
    LogUtils.debug(TAG, "sourceSwitch() jsonStr = " + data);
    if (TextUtils.isEmpty(data)) {
      LogUtils.debug(TAG, "sourceSwitch() jsonStr is null!!");
      return;
    }

    // Only the emptiness of data is checked, and its content is not passed on. The call runs on
    // the bridge thread without posting.
    if (mJavascriptInterface != null) {
      mJavascriptInterface.onScreenOn();
    }

  }

  @JavascriptInterface
  public void sourceHide() {
    LogUtils.debug(TAG, "sourceHide()===");
    if (mJavascriptInterface != null) {
      mJavascriptInterface.onScreenOff();
    }
  }

  @JavascriptInterface
  public void webBackButtonCallback(final String path) {
    mWebView.post(() -> {
      LogUtils.debug(TAG, "webBackButtonCallback()  currentPath ===" + path);
      if (mJavascriptInterface != null) {
        mJavascriptInterface.onVideoStart(path);
      }
    });
  }

  /**
   * <p>{@link WebConfig#WebConfigSupportKey} </p>
   * 设置或者获取终端配置
   * @param param String， 要设置的json格式
   * @param flag get/post
   * @return get返回支持的key，以逗号分隔；其他情况返回空串
   */
  @JavascriptInterface
  public String webConfig(final String param, final String flag){
    // flag is compared case-sensitively. "get" lists the supported keys, "post" only logs param,
    // and any other flag is logged; every case except "get" returns an empty string.
    if(TextUtils.equals(flag, "get")){
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // With the two current keys this gives "hardwareAccelerated,handleBackLastPage".
        return String.join(",", WebConfig.WebConfigSupportKey);
      }else {
        // Below API 26 the loop appends a comma after every key, so this result ends with a
        // trailing comma.
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : WebConfig.WebConfigSupportKey) {
          stringBuilder.append(s).append(",");
        }
        return stringBuilder.toString();
      }
    }else if(TextUtils.equals(flag, "post")){
      LogUtils.debug(TAG, "webConfig config json: "+param);
    } else {
      LogUtils.debug(TAG, flag+" not support");
    }
    return "";
  }

  /**
   * 触发返回给网页的数据
   * @param data String，json格式
   */
  @JavascriptInterface
  public void ioDataFlowGet(String data) {
    // data goes to the bridge unchanged, on the bridge thread, with no post.
    if (mJavascriptInterface != null) {
      mJavascriptInterface.evaluateScript(data);
    }
  }

  /**
   * Posts to the WebView's queue and adds the back button only when show is true. It is called
   * while building an overlay, after the container has been attached to the host.
   */
  private void showBackView(FrameLayout layout, WebView webView, boolean show) {
    webView.post(() -> {
      if (show) {
        addBackView(layout, webView);
      }
    });
  }

  /**
   * Posted the same way as showBackView: true selects a hardware layer, false a software layer for
   * the overlay WebView.
   */
  private void switchHardwareAccelerated(ViewGroup viewGroup, boolean open) {
    viewGroup.post(() -> {
      if (open) {
        viewGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      } else {
        viewGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    });
  }

  @UiThread
  private void addBackView(FrameLayout parentView, WebView webView) {
    try {
      View view = newBackView(parentView);
      // A click goes back one page only when the overlay WebView has history; otherwise it does
      // nothing.
      view.setOnClickListener((v) -> {
        if(webView.canGoBack()) {
          webView.goBack();
        }
      });
      // The listener returns true, so it consumes every touch on the button and fires the click on
      // ACTION_UP. Touches on the button therefore do not reach the WebView beneath it.
      view.setOnTouchListener((v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          v.performClick();
        }
        return true;
      });
      parentView.addView(view);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @UiThread
  private View newBackView(FrameLayout parentView) {
    TextView back = new TextView(parentView.getContext());
    final FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    back.setLayoutParams(textLayout);
    back.setText("<");
    back.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentView.getContext().getResources().getDimension(R.dimen.font_size_standby_hint));
    back.setTextColor(parentView.getContext().getResources().getColor(R.color.white));
    back.setBackgroundResource(R.drawable.circle_button_bg);
    back.setGravity(Gravity.CENTER);

    // Sizes are read from the container as it is at this moment. The button is right-aligned with
    // a half-button gap and centred vertically.
    int parentWidth = parentView.getWidth();
    int parentHeight = parentView.getHeight();
    int buttonSize = parentView.getContext().getResources().getDimensionPixelOffset(R.dimen.web_back_button_size);

    // Example: a 960x540 parent with an 80 px button gives left 960-80-40 = 840 and top (540-80)/2
    // = 230.
    int left = parentWidth - buttonSize - (buttonSize / 2) + 0;
    int top = ((parentHeight - buttonSize) / 2) + 0;
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
    layoutParams.setMargins(left, top , 0, 0);

    LogUtils.debug(TAG, "buttonSize is "+buttonSize+" left is "+left+" top is "+top);
    // The button lives in its own InterceptTouchFrameLayout, sized by buttonSize and positioned by
    // margins, with the "<" label filling it.
    FrameLayout view = new InterceptTouchFrameLayout(parentView.getContext());
    view.setLayoutParams(layoutParams);

    view.addView(back);
    return view;
  }

  /**
   * 更换图片
   * @param imgType 图片类型
   * @param parameterA 根据类型而定
   * @param parameterB 根据类型而定
   */
  @JavascriptInterface
  public void onImgSwitch(int imgType, String parameterA, String parameterB) {
    LogUtils.debug(TAG, "imgSwitch()===");
    if (mJavascriptInterface != null) {
      mJavascriptInterface.switchImage(imgType, parameterA, parameterB);
    }
  }
}
