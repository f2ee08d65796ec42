/*
 * Plays one side of a dual-screen program as a looping slideshow. Screen type 1 takes the A paths
 * and durations, and type 2 takes the B ones. An ImageView, a ShowVideoMediaPlayer and a
 * placeholder layout are stacked at the same size, and only one is made visible at a time. play()
 * picks the lists and calls playCurrent, which shows the file at playIndex and posts
 * ImageAdvanceTask or VideoAdvanceTask after that file's duration. Each task sends message 1 or 2
 * to AdvanceHandler, which calls playCurrent again, so the chain repeats until pause or release2
 * removes the pending tasks and messages. The handler and the tasks hold the player only through
 * weak references.
 */
package com.welrolia.dualplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welrolia.adver.R;
import com.welrolia.local.utils.App;
import com.welrolia.showProgramView.ShowVideoMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.LocalFileScanner;
import unnamed.ProgramModel;

public class DualProPlayer extends FrameLayout implements ShowVideoMediaPlayer.MediaPlayerListener {
  private Context context;
  private ImageView imageView;

  private ShowVideoMediaPlayer videoPlayer;
  private ProgramModel model;
  private List<String> playList;
  private List<Integer> durations;
  private View layoutView;
  private int width, height;
  /**
   * Index of the next file to show; the constructor and setmDualProModel reset it to 0.
   */
  private int playIndex = 0;

  /**
   * 1 selects the A lists and 2 the B lists. Any other value leaves playList and durations as they
   * were.
   */
  private int screenType;
  private AdvanceHandler handler = new AdvanceHandler(this);
  VideoAdvanceTask videoTask = new VideoAdvanceTask(this);
  ImageAdvanceTask imageTask = new ImageAdvanceTask(this);

  /**
   * Builds no child views and leaves width and height at 0. onAttachedToWindow adds the image and
   * video views, and setPlaceholderVisibility inflates the placeholder when first needed.
   */
  public DualProPlayer(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  public DualProPlayer(@NonNull Context context, ProgramModel proModel, int screenType, int width, int height) {
    super(context);
    this.context = context;
    this.width = width;
    this.height = height;
    Log.d("DUAL_PLAY", "DualProPlayer: screen type = " + screenType + "    width = " + width + "   height = " + height);
    // The three children share one size and overlap in the FrameLayout. Later children draw on
    // top, so the placeholder covers the video and the video covers the image.
    setLayoutParams(new LayoutParams(width, height));
    imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams params = new LayoutParams(width, height);
    params.setMargins(0, 0, 0, 0);
    addView(imageView, params);

    videoPlayer = new ShowVideoMediaPlayer(context.getApplicationContext());
    videoPlayer.setVideoWidth(width);
    videoPlayer.setVideoHeight(height);
    videoPlayer.setVisibility(INVISIBLE);
    addView(videoPlayer, params);

    layoutView = View.inflate(context, R.layout.default_dual, null);
    params.setMargins(0, 0, 0, 0);
    addView(layoutView,  params);
    layoutView.setVisibility(INVISIBLE);

    this.model = proModel;
    this.playIndex = 0;
    this.screenType = screenType;

  }


  @Override
  protected void onAttachedToWindow() {
    Log.d("DUAL_PLAY", "onAttachedToWindow: ==== Screen type  = " + screenType);
    LayoutParams params = new LayoutParams(width, height);
    super.onAttachedToWindow();

    if (imageView == null) {
      imageView = new ImageView(context);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      params.setMargins(0, 0, 0, 0);
      addView(imageView, params);
    }

    if (videoPlayer == null) {
      videoPlayer = new ShowVideoMediaPlayer(context.getApplicationContext());
      videoPlayer.setVideoWidth(width);
      videoPlayer.setVideoHeight(height);
      videoPlayer.setVisibility(INVISIBLE);
      addView(videoPlayer, params);
    }
  }

  /**
   * Inflates the placeholder if a detach has dropped it, then sets its visibility.
   */
  private void setPlaceholderVisibility(int visibility) {
    if (layoutView == null) {
      LayoutParams params = new LayoutParams(width, height);
      layoutView = View.inflate(context, R.layout.default_dual, null);
      params.setMargins(0, 0, 0, 0);
      addView(layoutView, params);
    }
    layoutView.setVisibility(visibility);
  }

  @Override
  protected void onDetachedFromWindow() {
    Log.d("DUAL_PLAY", "onDetachedFromWindow: ==== Screen type  = " + screenType);
    super.onDetachedFromWindow();
    // Frees the player and its surface and drops the references; later calls check for null before
    // using them.
    if (videoPlayer != null) {
      videoPlayer.releasePlayer();
      videoPlayer.releaseSurface();
      videoPlayer = null;
    }
    imageView = null;
    layoutView = null;

    removeAllViews();
  }

  /**
   * Each call starts a new advance chain. DualActivity calls pause() before play() when it swaps
   * programs, so the old chain's timers are removed first.
   */
  public void play() {
    if(model == null){
      return;
    }
    if (screenType == 1) {
      playList = model.getAPaths();
      durations = model.getACounts();
    } else  if (screenType ==2){
      playList = model.getBPaths();
      durations = model.getBCounts();
    }
    // This is reached on the first call with a screen type other than 1 or 2, and when the model
    // returns null lists.
    if(playList == null || durations == null){
      Toast.makeText(context,(screenType == 1? "屏幕A" : "屏幕B" )+ "读取节目配置文件失败，请重新发布。",
          Toast.LENGTH_LONG).show();
      return;
    }
    Log.d("DUAL_PLAY", "play: curList size = " + playList.size());
    if(playList.size() > 0) {
      playCurrent(playList);
    } else if (playList.size() == 0) {
      if(screenType == 1 ){
        if (imageView != null) {
          imageView.setVisibility(INVISIBLE);
        }

        if (videoPlayer != null) {
          videoPlayer.setVisibility(INVISIBLE);
        }
        setPlaceholderVisibility(VISIBLE);
      } else if (screenType == 2 ){
        if (imageView != null) {
          imageView.setVisibility(INVISIBLE);
        }

        if (videoPlayer != null) {
          videoPlayer.setVisibility(INVISIBLE);
        }
        setPlaceholderVisibility(VISIBLE);
      }
    } else {
      Log.d("DUAL_PLAY", "play: screen type is unknown");
    }
  }

  /**
   * Unlike pause(), this also releases the surface and drops videoPlayer, so a later playVideo
   * returns false without showing anything.
   */
  public void release2() {
    if (handler != null) {
      if (imageTask != null) {
        handler.removeCallbacks(imageTask);
      }
      if (videoTask != null) {
        handler.removeCallbacks(videoTask);
      }
      handler.removeMessages(1);
      handler.removeMessages(2);
    }
    if (videoPlayer != null) {
      videoPlayer.releasePlayer();
      videoPlayer.releaseSurface();
      videoPlayer = null;
    }
  }

  public void pause() {
    if (handler != null) {
      if (imageTask != null) {
        handler.removeCallbacks(imageTask);
      }
      if (videoTask != null) {
        handler.removeCallbacks(videoTask);
      }
      handler.removeMessages(1);
      handler.removeMessages(2);

    }
    if (videoPlayer != null) {
      videoPlayer.releasePlayer();
    }

  }

  /**
   * Uses playIndex for both lists, so durations must be at least as long as the play list.
   * Durations are in seconds, and the product is computed in int before widening to long: 15 gives
   * 15000 ms.
   */
  private void playCurrent(List<String> proList) {
    Log.d("DUAL_PLAY", "play: proList = " + proList.toString());

    Log.d("DUAL_PLAY", "play: curIndex = " + playIndex);
    String currentFile = proList.get(playIndex);
    int fileType = LocalFileScanner.getFileType(new File(currentFile));
    long showTime = durations.get(playIndex) * 1000;

    // File type 2 is played as a video and type 1 as an image, as LocalFileScanner reports them.
    if (fileType == 2) {
      playVideo(currentFile, showTime);
    } else if (fileType == 1) {
      playImage(currentFile, showTime);
    } else {
      // Neither image nor video: its time passes on the screen as it is, then the next file plays.
      handler.postDelayed(imageTask, showTime);
    }
    // For a list of three files the index runs 0, 1, 2, then wraps back to 0, so the program
    // loops.
    playIndex++;
    if (proList.size() > 0) {
      if (playIndex == proList.size()) {
        playIndex = 0;
      }
    } else {
      playIndex = 0;
    }

  }

  /**
   * Stops any previous video first. A path ending in "dat", or a released player, makes this
   * return false before any task is posted.
   */
  private boolean playVideo(String videoFile, long videoTime) {
    Log.d("DUAL_PLAY", "playVideo: videoFile = " + videoFile + "   time= " + videoTime);
    if (videoPlayer != null) {
      videoPlayer.releasePlayer();
      if(isDatFile(videoFile)){
        return false;
      }
      setPlaceholderVisibility(INVISIBLE);
      imageView.setVisibility(INVISIBLE);
      videoPlayer.setVisibility(INVISIBLE);
      videoPlayer.setPath(videoFile);
      videoPlayer.setVisibility(VISIBLE);
      videoPlayer.setMediaPlayerListener(this);

      // The timer moves on after videoTime even if the video is longer; onCompleted moves on
      // sooner if the video ends first.
      handler.postDelayed(videoTask, videoTime);
      return true;
    }
    return false;
  }

  /**
   * Both message codes play the next file. A player that has been garbage-collected makes the
   * message a no-op.
   */
  static class AdvanceHandler extends Handler {
    private WeakReference<DualProPlayer> playerRef;

    AdvanceHandler(DualProPlayer player) {
      playerRef = new WeakReference<>(player);
    }

    @Override
    public void handleMessage(Message msg) {
      DualProPlayer player = playerRef.get();

      switch (msg.what) {
        case 1:
          if (player != null) {
            player.playCurrent(player.playList);
          }
          break;

        case 2:
          if (player != null) {
            player.playCurrent(player.playList);
          }
          break;

        default:
          break;
      }
    }
  }

  // 播放图片
  private void playImage(String imageFile, long imageTime) {
    Log.d("DUAL_PLAY", "playImg: imgfile = " + imageFile + "   time = " + imageTime);
    // Once a detach has dropped imageView, nothing is posted here.
    if (imageView != null) {
      loadImageInto(imageFile, imageView);
      if (videoPlayer.getVisibility() == VISIBLE) {
        videoPlayer.setVisibility(INVISIBLE);
      }
      setPlaceholderVisibility(INVISIBLE);
      imageView.setVisibility(VISIBLE);
      handler.postDelayed(imageTask, imageTime);
    } else {
      Log.d("DUAL_PLAY", "playImg: imageView is null");
    }
  }

  /**
   * Kept as a separate Runnable from the video task, so removeCallbacks can cancel each kind on
   * its own.
   */
  static class ImageAdvanceTask implements Runnable {
    private WeakReference<DualProPlayer> playerRef;

    ImageAdvanceTask(DualProPlayer player) {
      playerRef = new WeakReference<>(player);
    }

    @Override
    public void run() {
      DualProPlayer player = playerRef.get();
      if (player != null) {
        Message msg = Message.obtain();
        // Handled by AdvanceHandler, which advances to the next file.
        msg.what = 1;
        player.handler.sendMessage(msg);
      }

    }
  }

  static class VideoAdvanceTask implements Runnable {
    private WeakReference<DualProPlayer> playerRef;

    VideoAdvanceTask(DualProPlayer player) {
      playerRef = new WeakReference<>(player);
    }

    @Override
    public void run() {
      DualProPlayer player = playerRef.get();
      if (player != null) {
        Message msg = Message.obtain();
        // Also advances to the next file. onCompleted reposts this task with no delay so a
        // finished video moves on at once.
        msg.what = 2;
        player.handler.sendMessage(msg);
      }

    }
  }

  @Override
  public void onCompleted(MediaPlayer mp) {
    Log.d("DUAL_PLAY", "onCompletion: playVideo");
    // Hides the finished video so the view beneath it shows until the next file appears.
    videoPlayer.setVisibility(INVISIBLE);
    // The video's own timer is dropped, so the next file plays once, now.
    handler.removeCallbacks(videoTask);
    handler.postDelayed(videoTask, 0);
  }

  @Override
  public boolean onError2(MediaPlayer mp, int what, int extra) {
    // Returns false and schedules nothing; the pending videoTask still advances after the file's
    // duration.
    Log.d("DUAL_PLAY", "onError: playVideo");
    return false;
  }

  private void loadImageInto(String imageFile, ImageView target) {
    // The current drawable is passed as Glide's placeholder for ordinary images, so the previous
    // picture stays until the new one loads.
    Drawable d = target.getDrawable();
    if (isGifFile(new File(imageFile))) {
      Glide.with(App.appContext).load(imageFile).asGif().dontAnimate().into(target);
    } else if (isTifFile(imageFile)) {
      // Decoded synchronously on the calling thread. decodeFile returns null for data it cannot
      // decode, which clears the ImageView.
      Bitmap bp = BitmapFactory.decodeFile(imageFile);
      target.setImageBitmap(bp);
    } else {
      Glide.with(App.appContext).load(imageFile).dontAnimate().placeholder(d).fitCenter().into(target);
    }
  }

  /**
   * Reads the first four bytes, then skips to the last byte using available(). For a 10-byte file,
   * four reads leave available() at 6, so skip(5) places the next read on byte 9. Any exception,
   * including a missing file, yields false.
   */
  public static boolean isGifFile(File file) {
    boolean isGif = false;
    FileInputStream is = null;
    try {
      is = new FileInputStream(file);
      int[] flag = new int[5];

      flag[0] = is.read();
      flag[1] = is.read();
      flag[2] = is.read();
      flag[3] = is.read();
      is.skip(is.available()-1);
      flag[4] = is.read();
      is.close();
      // "GIF8" header and 0x3B trailer byte
      if (flag[0] == 0x47 && flag[1] == 0x49 && flag[2] == 0x46&&
          flag[3] == 0x38 && flag[4] == 0x3B) {
        isGif = true;
      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    } catch (Exception e2) {
      e2.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e3) {
          e3.printStackTrace();
        }
      }
    }
    return isGif;
  }

  private boolean isTifFile(String filePath) {
    // The extension is the text after the last dot, compared case-sensitively: "a.tif" gives true,
    // while "a.TIF" and "a.tiff" give false.
    int flag = filePath.lastIndexOf(".");
    if (flag < 0) {
      return false;
    }
    flag++;
    if (filePath.substring(flag, filePath.length()).equals("tif")) {
      return true;
    }
    return false;
  }

  public boolean isDatFile(String filePath){
    // Same rule as isTifFile: "clip.dat" gives true and "clip.DAT" gives false.
    int flag = filePath.lastIndexOf(".");
    if (flag < 0) {
      return false;
    }
    flag++;
    if (filePath.substring(flag, filePath.length()).equals("dat")) {
      return true;
    }
    return false;
  }
  public ProgramModel getmDualProModel() {
    return model;
  }

  public void setmDualProModel(ProgramModel mDualProModel) {
    // Restarts at the first file but starts nothing; the caller must call play().
    this.model = mDualProModel;
    this.playIndex = 0;
  }
}
