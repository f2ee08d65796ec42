/*
 * Keeps one shared flag that tells whether a video was started. ShowVideoVLC sets it when a play
 * method starts media and clears it in StopShowVideo.
 */
package com.welrolia.showProgramView;

public class VideoStatus {
	
	private Boolean HasVideoCurrently = false;
	
	private static VideoStatus mVideoStatus;
	/**
	 * Created on first call and kept from then on.
	 */
	public static VideoStatus getInstance(){
		if (mVideoStatus == null) {
			mVideoStatus = new VideoStatus();
        }
		return mVideoStatus;	
	}
	
	public void setHasVideoCurrently(){
		HasVideoCurrently = true;
	}
	public void resetHasVideoCurrently(){
		HasVideoCurrently = false;
	}
	
	public Boolean hasVideoCurrently(){
		if(HasVideoCurrently){
			return true;
		}else{
			return false;
		}
	}
	
}
