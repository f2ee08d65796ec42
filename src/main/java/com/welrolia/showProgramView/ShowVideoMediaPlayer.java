package com.welrolia.showProgramView;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welrolia.local.activity.LocalPlayActivity;

import java.io.IOException;

/**
 * SurfaceView that plays one local video file with android.media.MediaPlayer, as ShowVideo does:
 * the player is built when the surface is created (the view turns visible) and freed when it is
 * destroyed. The listener hears the end and errors; without one, local USB play moves on to its
 * next file.
 */
public class ShowVideoMediaPlayer extends SurfaceView {

	private static final String TAG = "ShowVideoMediaPlayer";
	private MediaPlayer player = null;
	private final StringBuilder mPath = new StringBuilder();
	private int mVideoWidth;
	private int mVideoHeight;
	/** Position in ms where the next player starts; used once. */
	private int mInitPosition = 0;
	private MediaPlayerListener mListener;

	public interface MediaPlayerListener {
		void onCompleted(MediaPlayer mp);

		boolean onError2(MediaPlayer mp, int what, int extra);
	}

	public ShowVideoMediaPlayer(Context context) {
		super(context);
		getHolder().addCallback(mSHCallback);
	}

	public ShowVideoMediaPlayer(Context context, AttributeSet attr) {
		super(context, attr);
		getHolder().addCallback(mSHCallback);
	}

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			initMediaPlayer();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			releasePlayer();
		}
	};

	private void initMediaPlayer() {
		releasePlayer();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(getHolder());
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
				if (mInitPosition > 0) {
					mp.seekTo(mInitPosition);
					mInitPosition = 0;
				}
				mp.start();
			}
		});
		// Returning false from onError makes MediaPlayer call onCompletion too, which moves on.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "onError what = " + what + " extra = " + extra);
				return mListener != null && mListener.onError2(mp, what, extra);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onFinished(mp);
			}
		});
		try {
			Log.d(TAG, "video path = " + mPath);
			player.setDataSource(mPath.toString());
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A file that cannot be opened counts as an error, so play goes on with the next one.
			Log.d(TAG, "setDataSource failed: " + e);
			MediaPlayer failed = player;
			if (mListener == null || !mListener.onError2(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
				onFinished(failed);
			}
		}
	}

	private void onFinished(MediaPlayer mp) {
		if (mListener != null) {
			mListener.onCompleted(mp);
		} else if (LocalPlayActivity.instance != null) {
			LocalPlayActivity.instance.scheduleSlide(0);
		}
	}

	/**
	 * Fits the video inside the given box, keeping its aspect ratio, as ShowVideo does; without a
	 * box the layout's size stays.
	 */
	private void fitVideo(double vWidth, double vHeight) {
		if (mVideoWidth <= 0 || mVideoHeight <= 0 || vWidth <= 0 || vHeight <= 0) {
			return;
		}
		double radio = Math.max(vHeight / mVideoHeight, vWidth / mVideoWidth);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) (vWidth / radio), (int) (vHeight / radio));
		fl.gravity = Gravity.CENTER;
		setLayoutParams(fl);
	}

	public void setPath(String path) {
		mPath.delete(0, mPath.length());
		mPath.append(path);
	}

	/**
	 * dir and name are joined with no separator, so name starts with one.
	 */
	public void setPathParts(String dir, String name) {
		setPath(dir + name);
	}

	public void setInitPosition(int position) {
		mInitPosition = position;
	}

	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public void setMediaPlayerListener(MediaPlayerListener listener) {
		mListener = listener;
	}

	public void setVideoWidth(int width) {
		mVideoWidth = width;
	}

	public void setVideoHeight(int height) {
		mVideoHeight = height;
	}

	public void releasePlayer() {
		if (player != null) {
			MediaPlayer old = player;
			player = null;
			try {
				if (old.isPlaying()) {
					old.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			old.reset();
			old.release();
		}
	}

	public void releaseSurface() {
		getHolder().removeCallback(mSHCallback);
		getHolder().getSurface().release();
	}
}
