/*
 * A SurfaceView that plays one video at a time through a MediaPlayer, in one of three modes picked
 * by mPlayType: a local file at mPath (0), a local mixed-play file (1) or a network stream URL
 * (2). The surface callback drives the lifecycle: creating the surface builds and prepares a
 * player unless ProcessPlayProgram reports sleep mode, and destroying it releases the player. So
 * the path, URL, type and target box must be set before the surface appears or before
 * initMediaPlayer is called. Each prepared listener shrinks the view to fit the video inside
 * mVideoWidth × mVideoHeight, centred, then starts playback. Errors and completions hand control
 * back to ProcessPlayProgram, VideoStatus, a server feedback message, or a VLC-based fallback for
 * streams.
 */
package com.welrolia.showProgramView;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welrolia.adver.R;
import com.welrolia.local.utils.ToastUtils;
import com.welrolia.server.NetService;
import com.welrolia.transfer.ClientToServerMsgType;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowVideo extends SurfaceView {

	private Context mContext;
	/**
	 * The single active player; set to null whenever it is released, and every caller checks for
	 * null before using it.
	 */
	private MediaPlayer player1 = null;
	/**
	 * Reused builder that setPath clears and refills, so getCurrVideoPath returns only the most
	 * recent path.
	 */
	private StringBuilder mPath = new StringBuilder();
	private static final String TAG = "ShowVideo";
	public SurfaceHolder surfaceHolder; 
	private String mMixPlayMediaPath; 
	private String mStreamMediaUrl;
	/**
	 * Read only by initMediaPlayer: 0, 1 and 2 each select a branch, and any other value creates
	 * no player at all.
	 */
	private int mPlayType = 0; //普通视频播放类型
	/**
	 * Given in seconds; the completion check multiplies it by 1000 to compare it with the duration
	 * in milliseconds.
	 */
	private int mCustomerDuration = 0; //混合播放视频要播放的时长
	private int mRealDuration = 0; //获取video的实际播放时长
	/**
	 * Together with mVideoHeight, this is the box the prepared listeners fit the video into; the
	 * VLC fallback gets it too.
	 */
	private int mVideoWidth;
	private int mVideoHeight; 
	private ShowVideoVLC mShowVideoVlc = null; 
	/**
	 * Static, so a single pause flag is shared by every ShowVideo instance.
	 */
	public static boolean ispause = false;
	
	public ShowVideo(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		initVideoView();
	} 
	
	public ShowVideo(Context con){
		super(con);
		mContext = con;
		initVideoView();
	}
	
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.d(TAG, "changed");
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG, "created");
			// In sleep mode no player is built, and nothing plays until initMediaPlayer runs
			// again.
			if(!ProcessPlayProgram.isSleepMode){
				initMediaPlayer();
			}
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, "destroy"); 
			// The player draws into this holder's surface, so it is released when that surface
			// goes away.
			releaseMediaPlayer();
		}
	};
	
	private void initVideoView(){    
		surfaceHolder = getHolder();  
		surfaceHolder.addCallback(mSHCallback); 
	}
	/**
	 * Each branch builds a fresh MediaPlayer bound to this surface, attaches its listeners, then
	 * starts asynchronous preparation; playback really begins in onPrepared, not here.
	 */
	public void initMediaPlayer() {
		if(mPlayType == 0){ //普通播放视频
			player1 = new MediaPlayer();
			player1.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player1.setDisplay(surfaceHolder); 
			player1.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d("ShowProgramActivity", "MediaPlayer onCompletion");
					// Advancing is posted to ProcessPlayProgram's handler, not called directly
					// from the MediaPlayer callback.
					ProcessPlayProgram.getInstance().handlerPost.post(ProcessPlayProgram.getInstance().runnableNextVideo);
				}
			});
			player1.setOnErrorListener(new OnErrorListener() { 
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					VideoStatus.getInstance().resetHasVideoCurrently();
					// 提示视频出错
					Toast.makeText(mContext, mContext.getResources().getString(R.string.video_error), Toast.LENGTH_LONG).show();
					ProcessPlayProgram.getInstance().playNextVideoFromCurrentScene();
					// 向平台发送反馈
					sendVideoErrorToServer();
					// Returning true keeps MediaPlayer from also calling OnCompletionListener, so
					// the call above is the only advance to the next video.
					return true;
				}
			}); 
			player1.setOnPreparedListener(new OnPreparedListener() { 
				public void onPrepared(MediaPlayer mediaplayer) {
					// Fit by the larger ratio: a 1920×1080 video in a 1280×800 box gives hRadio
					// 1.35 and wRadio 1.5, so radio is 1.5 and the view becomes 1280×720, centred.
					double vHeight = mediaplayer.getVideoHeight();
					double vWidth = mediaplayer.getVideoWidth();
					int height = getmVideoHeight();
					int width = getmVideoWidth();
					Log.d(TAG, "vHeight = " + vHeight + " vWidth = " + vWidth + " height = " + height + " width = " + width);
					if(vHeight != 0 && vWidth != 0){
						double hRadio = vHeight / height;
						double wRadio = vWidth / width;
						double radio = Math.max(hRadio, wRadio);
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int)(vWidth / radio), (int)(vHeight / radio));
						fl.gravity =Gravity.CENTER;
						setLayoutParams(fl);
					}else{
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width,height);
						fl.gravity =Gravity.CENTER;
						setLayoutParams(fl);
					}
					player1.start(); 
					// The current-video flag is raised only once playback has actually started.
					VideoStatus.getInstance().setHasVideoCurrently();
				}
			});
			PlayVideo(); 
		}else if(mPlayType == 1){  //混合播放视频
			player1 = new MediaPlayer();
			player1.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player1.setDisplay(surfaceHolder); 
			player1.setOnPreparedListener(new OnPreparedListener() { 
				public void onPrepared(MediaPlayer mediaplayer) {
					// Kept in milliseconds for the loop check in onCompletion.
					mRealDuration = player1.getDuration();
					double vHeight = mediaplayer.getVideoHeight();
					double vWidth = mediaplayer.getVideoWidth();
					int height = getmVideoHeight();
					int width = getmVideoWidth();
					Log.d(TAG, "vHeight = " + vHeight + " vWidth = " + vWidth + " height = " + height + " width = " + width);
					if(vHeight != 0 && vWidth != 0){
						double hRadio = vHeight / height;
						double wRadio = vWidth / width;
						double radio = Math.max(hRadio, wRadio);
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int)(vWidth / radio), (int)(vHeight / radio));
						fl.gravity =Gravity.CENTER;
						setLayoutParams(fl);
					}else{
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width,height);
						fl.gravity =Gravity.CENTER;
						setLayoutParams(fl);
					}
					player1.start();
				}
			});
			player1.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					//播放的video时长小于设定时长，则循环播放
					Log.d(TAG, "mRealDuration = " + mRealDuration + " mCustomerDuration = " + mCustomerDuration);
					// Example: a 10000 ms clip with mCustomerDuration 30 gives 10000 < 30000, so
					// it plays again. Hiding and then showing the SurfaceView tears down and
					// recreates its surface, which runs surfaceDestroyed and surfaceCreated and
					// builds a new mode-1 player. A clip at least as long as the set time does
					// nothing here.
					if(mRealDuration < (mCustomerDuration * 1000)){
						if(getVisibility() != View.INVISIBLE){
							setVisibility(View.INVISIBLE);
						}
						
						setmPlayType(1);
						setVisibility(View.VISIBLE);
					}
				}
			}); 
			
			player1.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer also call OnCompletionListener, so the
					// loop check above still runs after an error.
					ToastUtils.showToast(R.string.stream_video_fail, 0);
					sendVideoErrorToServer();
					return false;
				}
			});
			playMixVideo();
		}else if(mPlayType == 2){ //混合播放视频流
			player1 = new MediaPlayer();
			player1.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player1.setDisplay(surfaceHolder); 
			player1.setOnPreparedListener(new OnPreparedListener() { 
				public void onPrepared(MediaPlayer mediaplayer) {
					double vHeight = mediaplayer.getVideoHeight();
					double vWidth = mediaplayer.getVideoWidth();
					int height = getmVideoHeight();
					int width = getmVideoWidth();
					Log.d(TAG, "vHeight = " + vHeight + " vWidth = " + vWidth);
					if(vHeight != 0 && vWidth != 0){
						double hRadio = vHeight / height;
						double wRadio = vWidth / width;
						double radio = Math.max(hRadio, wRadio);
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int)(vWidth / radio), (int)(vHeight / radio));
						fl.gravity =Gravity.CENTER;
						setLayoutParams(fl);
					}else{
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width,height);
						fl.gravity =Gravity.CENTER;
						setLayoutParams(fl);
					}
					player1.start(); 
				}
			});
			player1.setOnCompletionListener(new OnCompletionListener() {
				// The end of a stream triggers nothing.
				@Override
				public void onCompletion(MediaPlayer mp) {
					
				}
			}); 
			
			player1.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					Log.d(TAG, "OnBufferingUpdateListener percent = " + percent);
				}
			});
			
			player1.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d(TAG, "onError what = " + what + " extra = " + extra);
					// An extra code other than -1 retries with a fresh MediaPlayer on the same
					// URL. A code of -1 hands the stream to ShowVideoVLC, giving it this view, the
					// same box and the same URL. releaseMediaPlayer2 is used because it leaves
					// mShowVideoVlc alone.
					if((mPlayType == 2) && (extra != -1)){
						releaseMediaPlayer2();
						initMediaPlayer();
					}else if( (mPlayType == 2) && (extra == -1)){ //不支持用mediaplayer处理时 用VLC框架进行处理
						releaseMediaPlayer2();
						mShowVideoVlc = new ShowVideoVLC(mContext);
						mShowVideoVlc.setmVideoWidth(mVideoWidth);
						mShowVideoVlc.setmVideoHeight(mVideoHeight);
						mShowVideoVlc.setmShowSurfaceView(ShowVideo.this);
						mShowVideoVlc.setmStreamMediaUrl(mStreamMediaUrl);
						mShowVideoVlc.setmPlayType(2);
						mShowVideoVlc.initMediaPlayer(mContext);
					}
					return false;
				}
			});
			playMixStreamVideo();
		}
	} 
	
	/**
	 * Runs on its own thread so the network send stays off the caller's thread. The message is
	 * sent only when a NetService instance exists, and the JSON holds a fixed type and message
	 * code.
	 */
	private void sendVideoErrorToServer(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				if(jsonObject != null){
					try {
						jsonObject.put("type", "4");
						jsonObject.put("message", "706");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(NetService.getInstant() != null){
					NetService.getInstant().SendMsgToServer(ClientToServerMsgType.SEND_FEEDBACK_TO_SERVER, jsonObject.toString());
				} 
			}
		}).start();
	}
	
	/**
	 * A missing or zero-length file is skipped without preparing, so none of the listeners fire
	 * for it.
	 */
	public void PlayVideo() {
		File video_file = new File(mPath.toString());
		Log.d(TAG, "video_file.size() = " + video_file.length());
		if (video_file.exists() && video_file.length() > 0) {
			try {
				Log.d(TAG, "video path = " + mPath.toString());
				player1.setDataSource(mPath.toString());
				player1.prepareAsync();
			} catch (IllegalStateException e) {
				Log.d(TAG, "IllegalStateException");
				VideoStatus.getInstance().resetHasVideoCurrently();
				releaseMediaPlayer(); 
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "IllegalArgumentException");
				VideoStatus.getInstance().resetHasVideoCurrently();
				releaseMediaPlayer();
				e.printStackTrace();
			} catch (SecurityException e) {
				Log.d(TAG, "SecurityException");
				VideoStatus.getInstance().resetHasVideoCurrently();
				releaseMediaPlayer();
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "IOException: " + e.getMessage());
				VideoStatus.getInstance().resetHasVideoCurrently();
				releaseMediaPlayer();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same flow as PlayVideo but for the mixed-play path, and it leaves VideoStatus untouched on
	 * failure.
	 */
	public void playMixVideo(){
		File video_file = new File(mMixPlayMediaPath);
		Log.d(TAG, "video_file.size() = " + video_file.length());
		if (video_file.exists() && video_file.length() > 0) {
			try {
				Log.d(TAG, "video path = " + mMixPlayMediaPath);
				player1.setDataSource(mMixPlayMediaPath.toString());
				player1.prepareAsync();
			} catch (IllegalStateException e) {
				Log.d(TAG, "IllegalStateException");
				releaseMediaPlayer(); 
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "IllegalArgumentException");
				releaseMediaPlayer();
				e.printStackTrace();
			} catch (SecurityException e) {
				Log.d(TAG, "SecurityException");
				releaseMediaPlayer();
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "IOException: " + e.getMessage());
				releaseMediaPlayer();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * No existence check is made here; the URL goes straight to MediaPlayer, and network failures
	 * surface later through the stream error listener.
	 */
	public void playMixStreamVideo() {
		try {
			player1.setDataSource(mContext, Uri.parse(mStreamMediaUrl));
			player1.prepareAsync();
		} catch (IllegalArgumentException e) {
			releaseMediaPlayer();
			e.printStackTrace();
		} catch (SecurityException e) {
			releaseMediaPlayer();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			releaseMediaPlayer();
			e.printStackTrace();
		} catch (IOException e) {
			releaseMediaPlayer();
			e.printStackTrace();
		}  
	}
	
	/**
	 * dir and path are joined as-is, with no separator added: "/sdcard/v/" plus "a.mp4" gives
	 * "/sdcard/v/a.mp4", so dir must carry its own trailing slash.
	 */
	public void setPath(String dir, String path) {
		mPath.delete(0, mPath.length());
		mPath.append(dir);
		mPath.append(path); 
	}
	
	/**
	 * Releases the player and then clears the current-video flag in VideoStatus.
	 */
	public void StopShowVideo(){
		releaseMediaPlayer();
		VideoStatus.getInstance().resetHasVideoCurrently();
	}
	
	/**
	 * Only a player that is actually playing is paused, so startPlayer resumes only after a real
	 * pause.
	 */
	public void pausePlayer() {
        if (player1 != null && player1.isPlaying()) {
        	player1.pause();
            ispause = true;
        }
    }

	public void startPlayer() {
        if (player1 != null && ispause) {
            player1.start();
            ispause = false;
        }
    }
	
	/**
	 * Stop only if playing, then reset and release. If isPlaying or stop throws
	 * IllegalStateException, the catch still resets and releases so the native player is freed. A
	 * VLC fallback, if any, is torn down too.
	 */
	public void releaseMediaPlayer(){ 
		Log.d(TAG, "releaseMediaPlayer");
		 try {
			 if(player1 != null){
				 if(player1.isPlaying()){
					 player1.stop();
				 }
				 player1.reset();
				 player1.release();
				 player1 = null; 
			 }
		 } catch (IllegalStateException e) { 
			if(player1 != null){
				player1.reset();
				player1.release();
				player1 = null;
			}
			e.printStackTrace();
		 } 
		 if(mShowVideoVlc != null){
			 mShowVideoVlc.releaseMediaPlayer();
			 mShowVideoVlc = null;
		 }
	}
	
	/**
	 * Same teardown as releaseMediaPlayer but keeps mShowVideoVlc, so the stream error handler can
	 * switch engines.
	 */
	public void releaseMediaPlayer2(){
		try{
			 if(player1 != null){
				 if(player1.isPlaying()){
					 player1.stop();
				 }
				 player1.reset();
				 player1.release();
				 player1 = null;
			 }
		 } catch (IllegalStateException e) {
			if(player1 != null){
				player1.reset();
				player1.release();
				player1 = null;
				
			}
			e.printStackTrace();
		 }
	}

	public String getCurrVideoPath(){
		return mPath.toString();
	}
	public String getmMixPlayMediaPath() {
		return mMixPlayMediaPath;
	}
	public void setmMixPlayMediaPath(String mMixPlayMediaPath) {
		this.mMixPlayMediaPath = mMixPlayMediaPath;
	}
	public String getmStreamMediaUrl() {
		return mStreamMediaUrl;
	}
	public void setmStreamMediaUrl(String mStreamMediaUrl) {
		this.mStreamMediaUrl = mStreamMediaUrl;
	} 
	public int getmPlayType() {
		return mPlayType;
	}
	
	/**
	 * Takes effect only on the next initMediaPlayer call, whether made directly or through surface
	 * recreation.
	 */
	public void setmPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
	}
	public int getmRealDuration() {
		return mRealDuration;
	}
	public void setmRealDuration(int mRealDuration) {
		this.mRealDuration = mRealDuration;
	}
	public int getmCustomerDuration() {
		return mCustomerDuration;
	}
	/**
	 * Value in seconds; see the check in the mode-1 completion listener.
	 */
	public void setmCustomerDuration(int mDuration) {
		this.mCustomerDuration = mDuration;
	}
	public int getmVideoWidth() {
		return mVideoWidth;
	}
	public void setmVideoWidth(int mVideoWidth) {
		this.mVideoWidth = mVideoWidth;
	}
	public int getmVideoHeight() {
		return mVideoHeight;
	}
	public void setmVideoHeight(int mVideoHeight) {
		this.mVideoHeight = mVideoHeight;
	} 
	public ShowVideoVLC getmShowVideoVlc() {
		return mShowVideoVlc;
	}
	public void setmShowVideoVlc(ShowVideoVLC mShowVideoVlc) {
		this.mShowVideoVlc = mShowVideoVlc;
	}  
}
