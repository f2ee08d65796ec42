/*
 * Plays one background music file through a single MediaPlayer kept by a lazily created singleton.
 * Callers set the path, then call initMusicMediaplayer to release any earlier player and prepare a
 * new one from the file, then startPlayMusic. When a track ends, ProcessPlayProgram's next-music
 * runnable is posted to its handler, and player errors ask ProcessPlayProgram for the next track
 * of the current scene. The static ispause flag links pause, resume and stop.
 */
package com.welrolia.showProgramView;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.welrolia.activityUtil.ActivityManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayBackgroundMusic 
{

	public static String TAG = "PlayBackgroundMusic";
	private static PlayBackgroundMusic mInstance = null;
	/**
	 * Keeps the Context from the first getInstance call; contexts passed on later calls are
	 * ignored.
	 */
	private static Context mContext = null;
	private MediaPlayer musicPlayer = null;
	public  static boolean ispause = false;
	private String musicPath = null;
	public static PlayBackgroundMusic getInstance(Context context) 
	{
		// Creates the instance on the first call only, without locking.
		if (mInstance == null) 
		{				
			mContext = context;
			mInstance = new PlayBackgroundMusic();
		}
		return mInstance;
	}

	public void setMusicPath(String path)
	{
	    musicPath = path;
	}

    public String getMusicPath()
    {
        return musicPath ;
    }
	
	public void initMusicMediaplayer()
	{
		try 
		{			
			// Releasing the previous player first keeps at most one player alive; stop is called
			// only if it is playing.
			if (musicPlayer != null) 
			{
				if (musicPlayer.isPlaying()) {
					musicPlayer.stop();
				}
				musicPlayer.reset();
				musicPlayer.release();
				musicPlayer = null;
			}

			File musicfile = new File(musicPath);
			// A missing or empty file leaves musicPlayer null and returns before any listener is
			// set.
			if (!musicfile.exists() || musicfile.length() <= 0) 
			{
				return;
			}
			musicPlayer = new MediaPlayer();
			musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			File file = new File(musicPath);
			FileInputStream fis = new FileInputStream(file);
			try {
				// The source is set from the file descriptor, and the stream is closed in finally
				// once setDataSource has returned; prepare then runs synchronously.
				musicPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			musicPlayer.prepare();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion");
				// Posting runs the next-music step on the handler's thread rather than inside this
				// callback.
				ProcessPlayProgram.getInstance().handlerPost.post(ProcessPlayProgram.getInstance().runnableNextMusic);
			}
		});
        musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {

           @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
               ProcessPlayProgram.getInstance().playNextMusicFromCurrentScene();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
            
        });
	}
	public void startPlayMusic()
	{		
		try 
		{
			if (musicPlayer != null && !musicPlayer.isPlaying()) 
			{
				// Starts only while ShowProgramActivity is the current activity; otherwise the
				// call does nothing.
				if(ActivityManage.getInstance(mContext).GetCurrentActivity(mContext).equals("com.welrolia.showProgramView.ShowProgramActivity"))
				{
					Log.d(TAG, "startPlayMusic");
					musicPlayer.start();
				}
			}
		} catch (IllegalArgumentException e) 
		{
			Log.e(TAG, "IllegalArgumentException = ");
			ProcessPlayProgram.getInstance().playNextMusicFromCurrentScene();
			e.printStackTrace();
		} catch (SecurityException e) 
		{
			Log.e(TAG, "SecurityException = ");
			ProcessPlayProgram.getInstance().playNextMusicFromCurrentScene();
			e.printStackTrace();
		} catch (IllegalStateException e) 
		{
			Log.e(TAG, "IllegalStateException");
			ProcessPlayProgram.getInstance().playNextMusicFromCurrentScene();
			e.printStackTrace();
		}

	}
	public void stopMusicPlayer()
	{
		// A paused player is not playing, so ispause is checked as well; clearing it keeps
		// startMusicPlayer from resuming a released player.
		if (musicPlayer != null && (musicPlayer.isPlaying() || ispause)) 
		{
			ispause = false;
			musicPlayer.stop();
			musicPlayer.reset();
			musicPlayer.release();			
			musicPlayer = null;
		}
	}
	public void pasuMusicPlayer()
	{
		if (musicPlayer != null && musicPlayer.isPlaying()) 
		{
			ispause = true;
			musicPlayer.pause();
		}
	}
	public void startMusicPlayer()
	{
		// Resumes only a player that pasuMusicPlayer paused.
		if (musicPlayer != null && ispause) 
		{
			musicPlayer.start();
			ispause = false;
		}
	}
	
}
