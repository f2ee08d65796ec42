/*
 * Holds the settings read from a project property file: type, stay time, name, size, two flags,
 * one mp3, image and video item each, a list of cycles and a list of play times. ScheduleXmlParser
 * fills it, appending directly to the public lists and assigning items through the setters. The
 * item and cycle classes are inner, non-static classes, so each is created through an instance of
 * ProgramProperty2. PlayTime is nested one level deeper and needs a Cycle instance.
 */
package unnamed;

import java.util.ArrayList;

public class ProgramProperty2 {
	
	public static String PROPERTY_FILE_NAME = "projectproperty.xml";
	private String projectName;
	private String stayTime;
	private String type;
	private int projectWidth;
	private int projectHeight;
	/**
	 * Holds every PlayTime of the file in one list, whichever Cycle created it; the parser adds
	 * each entry when its PlayTime end tag is reached.
	 */
	public ArrayList<Cycle.PlayTime> playTimeList = new ArrayList<ProgramProperty2.Cycle.PlayTime>();
	public ArrayList<Cycle> cycleList = new ArrayList<ProgramProperty2.Cycle>();
	public Mp3Item mp3Item;
	public ImgItem imgItem;
	public VideoItem videoItem;
	private int allSceneOneImgOrVideo;
	/**
	 * Stays 0 when the file has no SyncPlay tag; allSceneOneImgOrVideo likewise keeps Java's
	 * default 0.
	 */
	private int syncPlay = 0;
	

	public ArrayList<Cycle.PlayTime> getPlayTimeList() 
	{
		return playTimeList;
	}
	
	public void setMp3Item(Mp3Item mp3Item) {
		this.mp3Item = mp3Item;
	}
	
	public void setImgItem(ImgItem imgItem) {
		this.imgItem = imgItem;
	}
	
	public void setVideoItem(VideoItem videoItem) {
		this.videoItem = videoItem;
	}
	

	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getStayTime() {
		return stayTime;
	}
	
	public void setStayTime(String stayTime) {
		this.stayTime = stayTime;
	}
	
	public void setProjectName(String name) {
		projectName = name;
	}
	
	public void setProjectHeight(int height) {
		projectHeight = height;
	}
	
	public void setProjectWidth(int width) {
		projectWidth = width;
	}
	
	public void setAllSceneOneImgOrVideo(int allSceneOneImgOrVideo) {
		this.allSceneOneImgOrVideo = allSceneOneImgOrVideo;
	}
	
	public void setSyncPlay(int syncPlay) {
		this.syncPlay = syncPlay;
	}
	
	/**
	 * Covers the string fields, the size and both lists. The lists print through their elements'
	 * toString, which Cycle does not override, so cycles show as class name and hash.
	 */
	@Override
	public String toString() {
		return "ProgramProperty [mStayTime=" + stayTime + ", mType=" + type
				+ ", mProjectName=" + projectName + ", mProjectWidth="
				+ projectWidth + ", mProjectHeight=" + projectHeight
				+ ", mPlayTimeList=" + playTimeList + ", mCycleList="
				+ cycleList + "]";
	}

	public class Mp3Item{
		private String time;
		
		private String name;
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setTime(String time) {
			this.time = time;
		}
	}
	
	public class ImgItem{
		private String time;
		private String name;
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setTime(String time) {
			this.time = time;
		}
	}
	
	public class VideoItem{
		private String time;
		
		private String name;
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setTime(String time) {
			this.time = time;
		}
	}
	
	public class Cycle{
		
		private String startTime;
		
		private String dueTime;
		
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getDueTime() {
			return dueTime;
		}
		public void setDueTime(String dueTime) {
			this.dueTime = dueTime;
		}
		
		
		/**
		 * Created with cycle.new PlayTime(), so each instance keeps a reference to the Cycle that
		 * was open when its tag began.
		 */
		public class PlayTime{
			private String beginDate;
			private String cycleIndex;
			private String beginTime;
			private String endTime;
			public String getBeginDate() {
				return beginDate;
			}
			public void setBeginDate(String beginDate) {
				this.beginDate = beginDate;
			}
			public String getBeginTime() {
				return beginTime;
			}
			public void setBeginTime(String beginTime) {
				this.beginTime = beginTime;
			}
			public String getEndTime() {
				return endTime;
			}
			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}
			public String getCycleIndex() {
				return cycleIndex;
			}
			public void setCycleIndex(String cycleIndex) {
				this.cycleIndex = cycleIndex;
			}
			@Override
			public String toString() {
				return "PlayTimeList [mBeginDate=" + beginDate + ", mBeginTime="
						+ beginTime + ", mEndTime=" + endTime + ", mCycleIndex="
						+ cycleIndex + "]";
			}
			
			
		}
	}
}
