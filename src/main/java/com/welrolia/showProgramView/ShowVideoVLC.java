/*
 * Plays one video source at a time through LibVLC onto a SurfaceView supplied by the caller. The
 * caller first sets the surface view, the play type and the matching path or URL. It then calls
 * initMediaPlayer, which builds the player and dispatches to PlayVideo, PlayMixVideo or
 * PlayStreamVideo. The event listener watches the player state and, on end or error, tears the
 * player down and calls initMediaPlayer again, so the same source starts over. mediaPlayer,
 * vlcVout and libvlc are shared by all these methods, and VideoStatus is flagged on each start and
 * cleared by StopShowVideo.
 */
package com.welrolia.showProgramView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class ShowVideoVLC {
    private static final String TAG = "ShowVideo";
	/**
	 * Reused for the local-file path: setPath empties and refills it, and PlayVideo and
	 * getCurrVideoPath read it as a string.
	 */
	private StringBuilder mPath = new StringBuilder();
	private String mMixPlayMediaPath;//path of mix video
    private String mStreamMediaUrl;//url of stream video
    /**
     * Width and height are only stored and returned here; nothing in this class reads them.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    
    /**
     * Filled by initMediaPlayer and shared by the play, stop and release methods; the release
     * methods reset mediaPlayer and libvlc to null.
     */
    private IVLCVout vlcVout = null;
    private MediaPlayer mediaPlayer = null;  
    private LibVLC libvlc = null;
    
    public ShowVideoVLC(Context context) {
    	mContext = context;
    }
    /**
     * The attribute set is ignored. Both constructors only keep the context, which the event
     * listener later passes back into initMediaPlayer.
     */
    public ShowVideoVLC(Context context, AttributeSet attrs) {
    	mContext = context;
    }

    // 0: local file, 1: mix file, 2: stream
    private int mPlayType = 0;
    /**
     * Only stored and returned here.
     */
    private int mCustomerDuration = 0;
    
    /**
     * Must be set before initMediaPlayer, which hands it to vlcVout.setVideoView and then attaches
     * the output.
     */
    private SurfaceView mShowSurfaceView = null;
    public SurfaceView getmShowSurfaceView() {
		return mShowSurfaceView;
	}

	public void setmShowSurfaceView(SurfaceView mShowSurfaceView) {
		this.mShowSurfaceView = mShowSurfaceView;
	}

	/**
	 * Stops, detaches and releases the player only when its state is 3 (playing) or 7 (error). In any
	 * other state the player reference is kept. LibVLC is released only if both vlcVout and libvlc are set.
	 */
	public void releaseMediaPlayer()
    {
    	// player state 3: playing, 7: error
    	if(mediaPlayer!=null && (mediaPlayer.getPlayerState() == 3 || mediaPlayer.getPlayerState() == 7)){
    		Log.i(TAG,"surfaceDestroyed  media stop play");
    		// The player is rewound, stopped and its output detached before release, and the field
    		// is then cleared so later null checks skip it.
    		mediaPlayer.setTime(0);
    		mediaPlayer.stop();
    		if (vlcVout != null)
    			vlcVout.detachViews();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	if (vlcVout == null || libvlc == null)
    		return;
    	vlcVout.removeCallback(callback);
    	libvlc.release();
    	libvlc = null;
    }
    
    /**
     * Same teardown as releaseMediaPlayer, but for state 6 (ended); the event listener calls it
     * when playback finishes, before rebuilding the player.
     */
    public void releaseMediaPlayerEnd()
    {
    	// player state 6: ended
    	if(mediaPlayer!=null && mediaPlayer.getPlayerState() == 6){
    		Log.i(TAG,"surfaceDestroyed  media stop play");
    		mediaPlayer.setTime(0);
    		mediaPlayer.stop();
    		if (vlcVout != null)
    			vlcVout.detachViews();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	if (vlcVout == null || libvlc == null)
    		return;
    	vlcVout.removeCallback(callback);
    	libvlc.release();
    	libvlc = null;
    }
    
    private IVLCVout.Callback callback = new IVLCVout.Callback() {  
    	
        @Override  
        public void onSurfacesDestroyed(IVLCVout ivlcVout) {  
        	Log.i(TAG,"VLC  onSurfacesDestroyed");
        	// Only a playing player (state 3) is rewound and stopped here, and the field is then
        	// cleared, so later release calls skip their player block.
        	if(mediaPlayer!=null && mediaPlayer.getPlayerState() == 3){
        		Log.i(TAG,"surface destroy   media is playing,stop");
        		mediaPlayer.setTime(0);
        		mediaPlayer.stop();
        		mediaPlayer = null;
            }
        }  
          
        @Override  
        public void onSurfacesCreated(IVLCVout ivlcVout) {  
        	Log.i(TAG,"VLC onSurfacesCreated");
        }

		@Override
		public void onNewLayout(IVLCVout vlcOut, int width, int height,
				int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
			Log.d(TAG, "onNewLayout");
		}  
		
    };  
    
    private MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
    	
    	@Override
    	public void onEvent(MediaPlayer.Event event) {
    		// Both state checks run on every event. Example: when a file finishes, state 6 leads
    		// to releaseMediaPlayerEnd and then initMediaPlayer, which reopens the same source for
    		// the current mPlayType, so playback loops. The second check then reads the new
    		// player's state.
    		try{
				// player state 6: ended, 7: error
				if(mediaPlayer!=null && mediaPlayer.getPlayerState() == 6){
					Log.i(TAG,"play end");
					releaseMediaPlayerEnd();
					initMediaPlayer(mContext);
				}
				
				if(mediaPlayer!=null && mediaPlayer.getPlayerState() == 7){
					Log.i(TAG,"play error event = "+event.toString());
					releaseMediaPlayer();
					initMediaPlayer(mContext);
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
    };

    public Context mContext;
    public void initMediaPlayer(Context context) {
    	// A new MediaPlayer is made on every call; the event listener releases the old one before
    	// calling again.
    	libvlc = LibVLCUtil.getLibVLC(context, null);
    	
    	mediaPlayer = new MediaPlayer(libvlc);
    	vlcVout = mediaPlayer.getVLCVout();
    	vlcVout.addCallback(callback); 
    	vlcVout.setVideoView(mShowSurfaceView); 
    	vlcVout.attachViews();
    	mediaPlayer.setEventListener(eventListener);
    	// An mPlayType other than 0, 1 or 2 leaves the player built and attached but with no
    	// media.
    	if(mPlayType == 0){
    		PlayVideo();
    	}else if(mPlayType == 1){
    		PlayMixVideo();
    	}else if(mPlayType == 2){
    		PlayStreamVideo();
    	}
    }
    
    public void PlayVideo() {
		// If the file is missing or empty, nothing is played and VideoStatus is not set.
		File video_file = new File(mPath.toString());
		Log.d(TAG, "video_file.size() = " + video_file.length());
		if(video_file.exists()){
			if(video_file.length()>0){
				Media media = new Media(libvlc, mPath.toString()); 
				Log.d(TAG, "path = " + mPath.toString());
	    		// Hardware decoding is turned off for this source, as it is for the other two.
	    		media.setHWDecoderEnabled(false, false);
	    		mediaPlayer.setMedia(media);
	    		media.release();
				mediaPlayer.play();
				VideoStatus.getInstance().setHasVideoCurrently();
			}	
		} 
	}
    
    public void PlayMixVideo() {
    	// Applies the same existence and size checks as PlayVideo to the path set through
    	// setmMixPlayMediaPath.
    	File video_file = new File(mMixPlayMediaPath.toString());
		Log.d(TAG, "video_file.size() = " + video_file.length());
		if(video_file.exists()){
			if(video_file.length()>0){
				Media media = new Media(libvlc, mMixPlayMediaPath.toString()); 
				Log.d(TAG, "path = " + mMixPlayMediaPath.toString());
	    		media.setHWDecoderEnabled(false, false);
	    		mediaPlayer.setMedia(media);
	    		media.release();
				mediaPlayer.play();
				VideoStatus.getInstance().setHasVideoCurrently();
			}	
		}  
	}
    
    public void PlayStreamVideo() {
         	// Unlike the file sources, a stream gets no existence or size check; the URL string is
         	// parsed as a Uri and played directly.
         	Media media = new Media(libvlc, Uri.parse(mStreamMediaUrl.toString()));
         	Log.d(TAG, "path = " + mStreamMediaUrl.toString());
    		media.setHWDecoderEnabled(false, false);
    		mediaPlayer.setMedia(media);
    		media.release();
			mediaPlayer.play();
			VideoStatus.getInstance().setHasVideoCurrently();
	}
    
    public void setPath(String DirPath,String FileName) {
		// No separator is inserted, so DirPath must end with one: "/a/" and "b.mp4" give
		// "/a/b.mp4", while "/a" gives "/ab.mp4".
		mPath.delete(0, mPath.length());	    
		mPath.append(DirPath);
		mPath.append(FileName);
	}
	
	
	public void StopShowVideo() {
		if (mediaPlayer != null) {
			// The surface callback is invoked directly with the current output. The VideoStatus
			// flag below is cleared even when there is no player.
			mediaPlayer.stop();
			mediaPlayer.setTime(0);
			if (callback != null && vlcVout != null)
				callback.onSurfacesDestroyed(vlcVout);
		}
		VideoStatus.getInstance().resetHasVideoCurrently();
	}
	
	public String getCurrVideoPath(){
		return mPath.toString();
	}
	public int getmPlayType() {
		return mPlayType;
	}
	public void setmPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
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
	public int getmCustomerDuration() {
		return mCustomerDuration;
	}
	public void setmCustomerDuration(int mCustomerDuration) {
		this.mCustomerDuration = mCustomerDuration;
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
	
}
