/*
 * Plays the images and videos found on the stored USB path as a looping slideshow and remembers
 * where it stopped. onCreate sets the slide delay, then scans the path inside
 * BackgroundRunner.execute, restores saved progress and schedules the first SlideTask. Each
 * SlideTask, run on the Timer thread, posts the next loopIndex to handler, which shows that file.
 * An image schedules the following slide after BackgroundRunner.timeoutMillis, while a video
 * schedules none itself. onPause writes the index, file name, type and video position as JSON, and
 * onDestroy cancels the timer and background work.
 */
package com.welrolia.local.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.welrolia.adver.TVADBaseActivity;
import com.welrolia.local.utils.App;
import com.welrolia.showProgramView.ShowVideoMediaPlayer;
import com.talrarex.io.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DataCenterManager;
import unnamed.LocalFileScanner;
import unnamed.LocalProgress;
import unnamed.PreferenceHelper;
import unnamed.ProgressDialogHelper;
import unnamed.BackgroundRunner;
import unnamed.ToastHelper;
import unnamed.SystemSettingsHelper;

public class LocalPlayActivity extends TVADBaseActivity {

    /**
     * RECEIVE_MESSAGE carries the index to show in arg1; LOAD_MEDIA_FILE_FINISH closes the
     * activity.
     */
    private static final int RECEIVE_MESSAGE = 10001;
    private static final int LOAD_MEDIA_FILE_FINISH = 10002;

    /**
     * Public static and set in onCreate to the latest created activity, so code outside this class
     * can reach it, including its public scheduleSlide.
     */
    public static LocalPlayActivity instance;
    private ShowVideoMediaPlayer videoPlayer;
    private ImageView imageView;
    private SystemSettingsHelper displayHelper;
    /**
     * Index the next SlideTask will post, advanced and wrapped on the Timer thread; currentIndex
     * is the one on screen.
     */
    private int loopIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welrolia.adver.R.layout.localplay);
        instance = this;
        videoPlayer = findViewById(com.welrolia.adver.R.id.main_video);
        imageView = findViewById(com.welrolia.adver.R.id.main_iv);
        restoreProgressState();
        loadMedia();
        displayHelper = new SystemSettingsHelper(this);
        // The status bar is hidden only when its switch is on, and onDestroy shows it again under
        // the same check.
        if (displayHelper.isStatusBarSwitchOn()) displayHelper.setStatusBarVisible(false);

    }

    private void restoreProgressState() {
        //未设置播放间隔时沿用默认值
        long playInterval = DataCenterManager.getInstance().getLocalPlayInterval();
        // A zero or negative configured interval keeps the current value; a value of 8000 makes
        // each image stay 8000 ms, since scheduleSlide passes it to Timer as the delay.
        BackgroundRunner.timeoutMillis = playInterval <= 0 ? BackgroundRunner.timeoutMillis : playInterval;
    }

    /**
     * 加载媒体文件
     */
    private void loadMedia() {
        String usbPath = DataCenterManager.getInstance().getUsbPath();
        // With no USB path the activity closes before the progress dialog or any scan starts.
        if (TextUtils.isEmpty(usbPath)) {
            finish();
            return;
        }
        ProgressDialogHelper.show(this, R.string.local_loadding_data, "", false);

        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Order matters: restoreProgress needs the list to check the saved index, and
                // scheduleSlide(0) follows so the first slide posts the restored loopIndex at
                // once.
                mediaFiles = LocalFileScanner.listMediaFiles(usbPath);
                restoreProgress();
                scheduleSlide(0);
            }
        });
    }

    /**
     * Stays null until the scan finishes; handler treats null or empty as no media and closes the
     * activity.
     */
    private List<File> mediaFiles = null;

    /**
     * 如果保存过U盘路径，则恢复上次的播放进度
     */
    private void restoreProgress() {
        // Progress is restored only while a USB path is known. Otherwise playback starts from the
        // first file.
        String string_usb_path_key = DataCenterManager.getInstance().getUsbPath();
        if (!TextUtils.isEmpty(string_usb_path_key)) {
            String string_local_progress = PreferenceHelper.getPreference(this, "localplayinterval", MODE_PRIVATE, "local_progress", "");
            if (!TextUtils.isEmpty(string_local_progress)) {
                LocalProgress localProgress = new Gson().fromJson(string_local_progress, LocalProgress.class);
                //先判断这个索引范围对不对，如果不对的话，从头开始播放
                int getMCurrIndex = localProgress.getCurrIndex();
                // Saved progress is used only if its index lies inside the new list and the file
                // there has the same type and name; with 5 files, a saved index 7 or a renamed
                // file leaves playback starting at index 0.
                if (getMCurrIndex >= 0 && getMCurrIndex < mediaFiles.size()) {
                    File file = mediaFiles.get(getMCurrIndex);
                    int getType = LocalFileScanner.getFileType(file);
                    //判断类型和名字是不是对应的起来
                    if (getType == localProgress.getType() && TextUtils.equals(file.getName(), localProgress.getFileName())) {
                        currentIndex = getMCurrIndex;
                        // loopIndex is set too, so the first SlideTask posts the restored file.
                        loopIndex = currentIndex;
                        Log.d("LocalPlayActivity", "parseProgress mCurrIndex: " + currentIndex + " type: " + getType + " getVideoProgress: " + localProgress.getVideoProgress());
                        // Only videos get a start position; a restored image waits its full delay
                        // again.
                        if (getType == 2 && videoPlayer != null) {
                            //设置视频的初始播放位置
                            videoPlayer.setInitPosition(localProgress.getVideoProgress());
                        }

                    }
                }

            }
        }


    }

    /**
     * The value -1 means nothing shown yet; saveProgress then writes nothing and never reads
     * mediaFiles.
     */
    private int currentIndex = -1;

    /**
     * 开始播放文件，1为图片，2为视频
     */
    private void playFile(File file) {
        // Files of any other type are neither shown nor followed by a new slide.
        if (LocalFileScanner.getFileType(file) == 1) {
            showImage(file);
        } else if (LocalFileScanner.getFileType(file) == 2) {
            playVideo(file);
        }
    }


    /***
     * 显示图片
     */
    private void showImage(File file) {
        showMediaPath(file.getAbsolutePath());
        if (videoPlayer.getVisibility() == View.VISIBLE)
            videoPlayer.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        // Each image schedules the next slide itself, which keeps the loop running through images.
        scheduleSlide(BackgroundRunner.timeoutMillis);
    }

    /**
     * 播放视频
     */
    private void playVideo(File file) {
        // Lower-case .dat files show a toast and return before the views change, without
        // scheduling another slide.
        if (isDat(file.getAbsolutePath())) {
            Toast.makeText(this, R.string.local_video_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (imageView.getVisibility() == View.VISIBLE)
            imageView.setVisibility(View.INVISIBLE);
        // Splits the path at its last slash: /mnt/usb/v.mp4 becomes /mnt/usb and /v.mp4.
        videoPlayer.setPathParts(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")), File.separator + file.getName());
        // The player is set invisible if not already, then visible, so every call passes through a
        // change to VISIBLE.
        if (videoPlayer != null && videoPlayer.getVisibility() != View.INVISIBLE)
            videoPlayer.setVisibility(View.INVISIBLE);
        if (videoPlayer != null)
            videoPlayer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        // Progress is saved before super.onPause while the player still holds its position; onStop
        // releases the player later.
        saveProgress();
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.releasePlayer();
    }

    /**
     * 保存进度
     */
    private void saveProgress() {
        String string_usb_path_key = DataCenterManager.getInstance().getUsbPath();
        // The range check keeps -1 or a stale index from reading the list.
        if (!TextUtils.isEmpty(string_usb_path_key) && currentIndex >= 0 && currentIndex < mediaFiles.size()) {
            File file = mediaFiles.get(currentIndex);
            LocalProgress localProgress = null;
            if (LocalFileScanner.getFileType(file) == 1) {
                Log.d("LocalPlayActivity", "saveProgress type：TYPE_IMG mCurrIndex ：" + currentIndex);
                // Images store -1 as position, which restoreProgress never uses for type 1.
                localProgress = new LocalProgress(currentIndex, file.getName(), 1, -1);
                PreferenceHelper.putPreference(this, "local_progress", new Gson().toJson(localProgress), MODE_PRIVATE);

            } else if (LocalFileScanner.getFileType(file) == 2 && videoPlayer != null) {
                int progress = videoPlayer.getCurrentPosition();
                Log.d("LocalPlayActivity", "saveProgress type：TYPE_VIDEO mCurrIndex:" + currentIndex + " progress ：" + progress);
                localProgress = new LocalProgress(currentIndex, file.getName(), 2, progress);
                PreferenceHelper.putPreference(this, "local_progress", new Gson().toJson(localProgress), MODE_PRIVATE);

            }


        }
    }

    /**
     * Created on the thread that builds the activity, so messages sent from the Timer thread are
     * handled on that thread, where the views can be touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVE_MESSAGE:
                    ProgressDialogHelper.dismiss();
                    if (mediaFiles == null || mediaFiles.size() == 0) {
                        ToastHelper.showToast(R.string.local_resource_not_found, Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        // The modulo keeps the index inside the list; arg1 7 with 5 files shows
                        // index 2.
                        currentIndex = (msg.arg1 % mediaFiles.size());
                        Log.e("LocalPlayActivity", "RECEIVE_MESSAGE ------------> " + msg.arg1 + " mCurrIndex:" + currentIndex);
                        playFile(mediaFiles.get(currentIndex));
                    }

                    break;
                case LOAD_MEDIA_FILE_FINISH:
                    finish();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the timer is cancelled, later scheduleSlide calls throw IllegalStateException,
        // which scheduleSlide catches.
        if (playTask != null) playTask.cancel();
        timer.cancel();
        timer.purge();
        BackgroundRunner.cancel();
        if (displayHelper.isStatusBarSwitchOn()) displayHelper.setStatusBarVisible(true);
    }

    private Timer timer = new Timer();
    private TimerTask playTask = null;

    public void scheduleSlide(long timeout) {
        try {
            // playTask is assigned before schedule runs, so the catch cancels this new task.
            timer.schedule(playTask = new SlideTask(), timeout);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playTask.cancel();
        }
    }

    class SlideTask extends TimerTask {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = RECEIVE_MESSAGE;
            msg.arg1 = loopIndex;
            handler.sendMessage(msg);
            loopIndex++;
            // Wraps to 0 after the last file: with 3 files loopIndex goes 0, 1, 2, 0.
            if (mediaFiles != null && loopIndex == mediaFiles.size()) {//播放到末尾后从头循环
                loopIndex = 0;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSystemUi();
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Flags are OR-ed onto the current ones, and onStart reapplies them each time the activity
        // becomes visible.
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void showMediaPath(String pathName) {
        // GIFs go to Glide as animations, lower-case .tif files are decoded directly by
        // BitmapFactory on this thread, and every other file goes to Glide as a still bitmap.
        if (isGif(new File(pathName)))
            Glide.with(App.appContext).load(pathName).asGif().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        else if (isTif(pathName))
            imageView.setImageBitmap(BitmapFactory.decodeFile(pathName));
        else
            Glide.with(App.appContext).load(pathName).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(imageView));

    }

    /**
     * 根据文件头判断是否是GIF
     *
     * @param file 文件
     * @return 是GIF为true，不是为false
     */
    public static boolean isGif(File file) {

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            //创建数组
            int[] b = new int[5];
            b[0] = is.read(); //读一个字节
            b[1] = is.read(); //读一个字节
            b[2] = is.read(); //读一个字节
            b[3] = is.read(); //读一个字节
            // After the four reads, available() counts the bytes left, so skipping one fewer
            // leaves exactly the last byte; for a 100-byte file it skips 95 and reads byte 99.
            is.skip(is.available() - 1);
            b[4] = is.read(); //读一个字节
            is.close();
            // Compares the first four bytes and the last byte with fixed values; a file of fewer
            // than four bytes yields -1 in some slot and fails.
            return b[0] == 71 && b[1] == 73 && b[2] == 70 && b[3] == 56 && b[4] == 59;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any exception, including a missing file, ends here and returns false.
        return false;
    }

    public boolean isTif(String pathName) {

        // The extension is what follows the last dot and must be exactly tif, so a.TIF or a name
        // without a dot gives false.
        int stindex = pathName.lastIndexOf(".");
        if (stindex < 0)
            return false;
        String extString = pathName.substring(stindex + 1, pathName.length());

        if (extString.equals("tif")) {
            return true;

        } else {

            return false;
        }
    }

    public boolean isDat(String pathName) {

        // Same case-sensitive check as isTif, for dat.
        int stindex = pathName.lastIndexOf(".");
        if (stindex < 0)
            return false;
        String extString = pathName.substring(stindex + 1, pathName.length());

        if (extString.equals("dat")) {
            return true;

        } else {

            return false;
        }
    }

}
