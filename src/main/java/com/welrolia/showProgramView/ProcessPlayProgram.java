/*
 * Drives playback of a list of scene folders: it builds a main list with one entry per scene of
 * each program named in the schedule file, or a shim list from the shim folder when the schedule
 * yields nothing, and picks the entry allowed to play now. The constructor runs setup in a fixed
 * order and then starts two worker threads: a counter that adds one to mSecond about once a second
 * and, every fifth tick, checks for entries that must start at once or stop, and a program thread
 * that switches entries once mSecond reaches the entry's stay time. Switching only moves the
 * shared indexes. The display itself is posted through handlerPost to InitVideoEnvironmentPath,
 * which loads the scene's index.html, writes the play log and updates the last-program memory.
 * When nothing can play and no shim entry exists, ShowProgramActivity is told to exit.
 */
package com.welrolia.showProgramView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBManager;
import com.welrolia.db.DataBaseLastProMemory;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.proDirFileAttribute.ProFolderUtil;
import com.welrolia.proDirFileAttribute.ProgramAttribute;
import com.welrolia.proListUtil.ProListToday;
import com.welrolia.server.NetService;
import com.welrolia.tools.TimeUtil;
import com.welrolia.transfer.ClientToServerMsgType;
import com.welrolia.xmlParse.PlayPlanProgramProperty;
import com.welrolia.xmlParse.ProgramProperty;
import com.welrolia.xmlParse.Schedule;
import com.welrolia.xmlParse.Videos;
import com.welrolia.xmlParse.XmlParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initParameters stores each new instance in the static mProcessPlayProgram, and the main list and
 * both project paths are static. Every instance therefore shares them, and getInstance returns the
 * most recently built one.
 */
public class ProcessPlayProgram {
	
	private final static int TRUE = 1;
	public static final int CLOSEVIDEOTIMER = 0;
	
	private static String TAG = "ProcessPlayProgram";
	
	/**
	 * Folder of the scene now shown, set by InitVideoEnvironmentPath. playPro loads index.html
	 * from it, and video lookups try its video sub-folder first.
	 */
	public static String projectPath = "";
	/**
	 * Folder of the program that owns the current scene. It is the fallback video folder and the
	 * only folder searched for mp3 files.
	 */
	public static String projectRootPath = "";
	
	private String currentPlayProgramName;
	
	private DataBaseLastProMemory mLastProMemory;
	
	
	private Context  mContext;

	/**
	 * Main playlist, one entry per scene folder of each scheduled program, kept in schedule order.
	 * It is read and changed from the counter thread, the program thread and the handlerPost
	 * thread.
	 */
	private static ArrayList<PlayProgramProperty> mProgramList = new ArrayList<PlayProgramProperty>();
	
	
	public FrameLayout mVideoFrame;
	public ShowVideo mShowVideo ;
	
	/**
	 * One params object is reused for every scene; setVideoPostion overwrites its x, y, width and
	 * height before applying it to mVideoFrame.
	 */
	public AbsoluteLayout.LayoutParams LP_FW = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
	/**
	 * Created on the constructing thread, so runnables posted by startShowProgram run on that
	 * thread's Looper. The Android Handler() constructor requires such a Looper to exist.
	 */
	public Handler handlerPost = new Handler();
	
	public static ProcessPlayProgram mProcessPlayProgram;
	
	/**
	 * Path of the scene last loaded into the web view. Starting as "" makes the first playPro call
	 * always load.
	 */
	private String CurrProgName = "";
	
	private Thread mProgramThread = null;
	private int ProgramThreadPeriod = 1000;
	
	
	/**
	 * When true, ProMemoryProcessing ignores the saved last program and starts from index 0.
	 */
	private boolean playProgramByBegin = false;
	
	
	/**
	 * Seconds the current entry has been on screen, counted by the counter thread and compared
	 * with the entry's stay time by the program thread; clearSecond restarts it at each switch.
	 */
	private long mSecond = 0;
	private Thread countThread = null;
	/**
	 * Loop flag of the counter thread; CancelTask clears it so the thread ends after its current
	 * sleep.
	 */
	private boolean iscountThreadExist = true;
	

	/**
	 * Media description of the current scene, parsed in setVideoPostion and reused by
	 * playNextVideoFromCurrentScene and playNextMusicFromCurrentScene to step through its files.
	 */
	Videos  videoProperty;
	
	private int currentVideoIndex = 0;
	private int  currentMp3Index = 0;
	
	private int videoX;
	private int videoY;
	private int videoWidth;
	private int videoHeight;
	
	
	
	/**
	 * Shim playlist, one entry per scene folder of each shim program playable today. It is used
	 * only while NoProgramButHasShim is true.
	 */
	private ArrayList<PlayProgramProperty> mShimProgramList = new ArrayList<PlayProgramProperty>();
	
	private int mCurProgIndex = 0;
	private int mCurShimProgramIndex = 0;
	
	/**
	 * Selects which list drives playback. hasShimProgram sets it; addProgramToList, isAllProOver
	 * (when a schedule item covers now) and detectProgramPlayNow clear it.
	 */
	private boolean NoProgramButHasShim = false;
	

	
	
	/**
	 * Set by the counter thread when the current entry's time window has closed. The program
	 * thread consumes it to switch without waiting for the stay time.
	 */
	private boolean mMustStopCurrProg = false;
	
	private LastProMemoryRunnable mLastProMemoryRunnable = null;
	private Handler mProgramMemoryHandler = null;
	
	private static final int UPDATCURRENTPROGRAM = 61;
	private static final int SENDTERMINALSTATETOMOBILE = 102;
	/**
	 * While true, the counter thread stops counting, so no entry's stay time advances.
	 */
	public static boolean isSleepMode = false;
	
	private String mCurrentPlayingProgram = "";
	private String mCurrentPlayingProgramNoSceneName = "";
	private String PlayLogFileName = "PlayLog.txt";
	
	
	/**
	 * Result codes of ProgramSwitching; only ALL_PRO_IS_OVER changes what the program thread does
	 * next.
	 */
	private int ALL_PRO_IS_OVER = 0;
	private int PRO_SWITCH_OK = 1;
	private int NO_PROGRAM = 2;
	
	StringBuilder histStringFile = new StringBuilder();
	StringBuilder histStringContent = new StringBuilder();
	
	/**
	 * Last index jumped to by detectProgramPlayNow. Starting at -1 lets the first detection always
	 * apply, and the same index is not re-applied on every later five-second check.
	 */
	private int OldIndexOfProDetect = -1;
	
	private String htmlName = "index.html";
	
	/**
	 * Ticks since the last detection pass; the counter thread runs detectProgramPlayNow and
	 * detectProgramMustStop when it reaches 5 and then resets it.
	 */
	public static int timerNum = 0;
	
	/**
	 * Order matters: the counter thread is only built here, the schedule must yield a list before
	 * the handler and memory restore run, and both threads start only when ProMemoryProcessing
	 * finds something to show. On any failure, no thread is started.
	 */
	protected ProcessPlayProgram(FrameLayout framelayout, ShowVideo showVideo, Context context, boolean playByBegin)
	{
		this.initParameters(context,playByBegin,framelayout,showVideo);
		InitLastProMemoryData(mContext);
		InitTimer();
		if(this.threadParseSchedule())
		{
			InitProgramMemoryHandler();
			if(this.ProMemoryProcessing())
			{
				threadProgramPlay();	
				if(countThread != null)
				{
					countThread.start();
				}
			}
		}
	}
	
	/**
	 * Scratch builder shared by addProgramToList; it is emptied before each program name is
	 * appended.
	 */
	private StringBuilder path = new StringBuilder();
	private String ScheduleName = "Schedule.xml";
	private String propertyProName = "projectproperty.xml";
	
	/**
	 * Increment and reset are synchronized, while the program thread reads mSecond directly in its
	 * stay-time test.
	 */
	private synchronized void IncSecond()
	{
		mSecond++;
	}
	public synchronized void clearSecond()
	{
		mSecond = 0;		
	}	
 	
	
	/**
	 * An index outside the list falls back to entry 0 instead of throwing. With 3 entries, index 3
	 * or -1 both return entry 0's name, so index + 1 lookups wrap to the start. Returns null only
	 * for an empty list.
	 */
	private synchronized String getProAcroadingToProgramList(int index)
	{
	    if(mProgramList.size() == 0)
	    {
	    	return null;
	    }
	    
	    if(index < 0)
	    {
	    	return mProgramList.get(0).getName();
	    }
	    else if(index > mProgramList.size()-1)
	    {
	    	return mProgramList.get(0).getName();
	    }
	    else
	    {
	       return mProgramList.get(index).getName();	
	    } 
	}
	/**
	 * Same clamping as getProAcroadingToProgramList, but returns the program/scene key that
	 * ProMemoryProcessing matches against the saved memory and ParseStayTime uses to find the
	 * scene folder.
	 */
	private synchronized String getProSceneAcroadingToProgramList(int index)
	{
	    if(mProgramList.size() == 0)
	    {
	    	return null;
	    }
	    
	    if(index < 0)
	    {
	    	return mProgramList.get(0).getScenename();
	    }
	    else if(index > mProgramList.size()-1)
	    {
	    	return mProgramList.get(0).getScenename();
	    }
	    else
	    {
	       return mProgramList.get(index).getScenename();	
	    } 
	}
	/**
	 * Start of the schedule item that produced the entry, in the same HHMM form as getcurrentTime.
	 * It returns 0 for an empty list and clamps like the name getters.
	 */
	private int getStartTime(int index)
	{
	    if(mProgramList.size() == 0)
	    {
	    	return 0;
	    }
	    if(index < 0)
	    {
	    	return mProgramList.get(0).getStartTime();
	    }
	    else if(index > mProgramList.size()-1)
	    {
	    	return mProgramList.get(0).getStartTime();
	    }
	    else
	    {
	       return mProgramList.get(index).getStartTime();	
	    } 
	}
	/**
	 * End of the entry's schedule item in HHMM form; it returns 0 for an empty list and clamps
	 * like the other getters.
	 */
	private int getEndTime(int index)
	{
	    if(mProgramList.size() == 0)
	    {
	    	return 0;
	    }
	    if(index < 0)
	    {
	    	return mProgramList.get(0).getEndTime();
	    }
	    else if(index > mProgramList.size()-1)
	    {
	    	return mProgramList.get(0).getEndTime();
	    }
	    else
	    {
	       return mProgramList.get(index).getEndTime();	
	    } 
	}
	
	
	/**
	 * Clamped lookup into the shim list. ParseShimProStayTime and ShimProgramSwitching rely on it
	 * returning null only when the list is empty.
	 */
	private synchronized String getShimPro(int index)
	{
		if(mShimProgramList.size() == 0)
	    {
	    	return null;
	    }
		if(index < 0)
		{
			return mShimProgramList.get(0).getName();
		}
		else if(index > mShimProgramList.size() - 1)
		{
			return mShimProgramList.get(0).getName();
		}
		else
		{
			return mShimProgramList.get(index).getName();
		}
	}
	
	private synchronized String getShimProScene(int index)
	{
		if(mShimProgramList.size() == 0)
	    {
	    	return null;
	    }
		if(index < 0)
		{
			return mShimProgramList.get(0).getScenename();
		}
		else if(index > mShimProgramList.size() - 1)
		{
			return mShimProgramList.get(0).getScenename();
		}
		else
		{
			return mShimProgramList.get(index).getScenename();
		}
	}
	
	private synchronized void setCurProgIndex(int curProIndex) {
		mCurProgIndex = curProIndex;
	}

	public synchronized int getCurProgIndex() {
		return mCurProgIndex;
	}
	
	private synchronized void incCurProgIndex()
	{
		mCurProgIndex++;
	}

	private synchronized void setCurShimProgramIndex(int curShimProgramIndex) {
		this.mCurShimProgramIndex = curShimProgramIndex;
	}
	public synchronized int getCurShimProgramIndex() {
		return mCurShimProgramIndex;
	}
	private synchronized void incCurShimProgramIndex()
	{
		mCurShimProgramIndex++;
	}	
	
	public synchronized DataBaseLastProMemory getLastProMemory() {
		return mLastProMemory;
	}
	public synchronized void setLastProMemory(
			DataBaseLastProMemory mLastProMemory)
	{
		this.mLastProMemory = mLastProMemory;
	}
	
	public String getmCurrentPlayingProgram() {
		return mCurrentPlayingProgram;
	}

	public void setmCurrentPlayingProgram(String mCurrentPlayingProgram) {
		this.mCurrentPlayingProgram = mCurrentPlayingProgram;
	}

	/**
	 * Returns the instance stored by the latest constructor call, or null before any instance
	 * exists.
	 */
	public static synchronized  ProcessPlayProgram getInstance()
	{
        return mProcessPlayProgram;
	}
	
	private void initParameters(Context context, boolean byBegin, FrameLayout framelayout, ShowVideo showVideo)
	{
		mProcessPlayProgram = this;
	    mContext = context;
	    playProgramByBegin = byBegin;
	    mVideoFrame = framelayout;
	    mShowVideo = showVideo;
	    CurrProgName = "";
	}

	private void InitLastProMemoryData(Context context)
	{
		loadLastMemoryData();
		initProgramMemory(mContext);
	}
	
	/**
	 * Reuses the stored memory row. When the query returns nothing or a negative save flag, it
	 * inserts a fresh default row so later code can always dereference mLastProMemory. The DB is
	 * closed on both paths.
	 */
	public void loadLastMemoryData()
	{
		DBManager dbm = new DBManager(mContext);
		mLastProMemory = dbm.queryTheCursorToSetLastProMemory();
		if(mLastProMemory == null || mLastProMemory.getSavaCurrProgram() < 0)
		{
			mLastProMemory = new DataBaseLastProMemory();
			dbm.addLastProMemory(mLastProMemory);
		}
		dbm.closeDB();
	}
	
	/**
	 * Builds the counter thread without starting it; the constructor starts it only after the
	 * first entry has been chosen.
	 */
	private void InitTimer()
	{
		iscountThreadExist = true;
		countThread = new Thread(){
			public void run() { 
				super.run();
				while (iscountThreadExist) {
					// During interaction or sleep mode, the tick is skipped entirely, so neither
					// mSecond nor timerNum advances and no detection runs.
					if(ShowProgramActivity.isInteract || isSleepMode)
					{
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					
					IncSecond();
					timerNum++;
					// Detection runs every fifth counted second, so a newly opened or closed time
					// window is noticed within about five seconds.
					if (timerNum >= 5) {
						detectProgramPlayNow();
						detectProgramMustStop();
						timerNum = 0;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
			}
		};
	}
	/**
	 * Only raises a flag. The program thread performs the switch on its next pass, which keeps all
	 * index changes in one place.
	 */
	private void detectProgramMustStop()
	{
	    String proName = getProAcroadingToProgramList(getCurProgIndex());
	    if(!isNOEProgramCanPlay(proName))
	    {
	     mMustStopCurrProg = true;	
	     Log.e(TAG,"detectProgramMustStop mMustStopCurrProg");
	    }
	}
	private boolean threadParseSchedule()
	{
		boolean res  = ParseSchedule();
		return res;
	}
	
	/**
	 * Restores the saved position, then walks forward to the first playable entry. When only shim
	 * programs exist, the main list is empty: the name is null, the first step wraps, and
	 * isAllProOver reports true for an empty list, so control passes to the shim list. It returns
	 * false only after asking the activity to exit.
	 */
	private boolean ProMemoryProcessing()
	{
		if(mLastProMemory.getSavaCurrProgram() == 1)
		{
		  // Resuming needs the save flag equal to 1 and playback not forced from the beginning.
		  // The saved value is a program/scene key, so the exact scene is resumed, not just the
		  // program.
		  if(!playProgramByBegin && mLastProMemory.getCurProName() != "")
		  {
			   if (mProgramList.size() > 0)
			   {
				  for (int index = 0; index < mProgramList.size(); index++)
				  {
					    if(mProgramList.get(index).getScenename().equals(mLastProMemory.getCurProName()))
					    {
						   setCurProgIndex(index);
						   break;
					    }
				  }
			  }
		   }
		}
		   
		  String proName = getProAcroadingToProgramList(getCurProgIndex());
		  int wraps = 0;
		  // wraps counts passes past the end of the list. The first wrap gives up only if
		  // isAllProOver says no schedule item covers now, and a second wrap always gives up, so
		  // the scan cannot loop forever over entries that never become playable.
		  while(!isNOEProgramCanPlay(proName))
		  {		
			   incCurProgIndex();
			   if(getCurProgIndex() > mProgramList.size()-1)
			   {
				    setCurProgIndex(0);
				    if(++wraps > 1 || this.isAllProOver())
				    {
				    	if(hasShimProgram())
				    	{
				    		if(!ShowProgramActivity.isInteract)
				    		{
				    			startShowProgram();
				    		}
				    		return true;
				    	}
				    	else
				    	{
 				    		if(ShowProgramActivity.getInstance() != null)
				    		{
				    			ShowProgramActivity.progStop = true;
 				    			ShowProgramActivity.getInstance().exitShowProgramActivity();
				    			return false;
				    		}
				    	}
				    }
			   }
			   proName = getProAcroadingToProgramList(getCurProgIndex());
		  }
		  // Guard for a main list emptied during the scan, since isNOEProgramCanPlay can remove
		  // entries whose property file is missing.
		  if(mProgramList.size() == 0)
		  {
			  ShowProgramActivity.progStop = true;
			  ShowProgramActivity.getInstance().exitShowProgramActivity();
			  return false;
		  }
		  // During interaction, the entry is chosen but not shown. Later switches will display it.
		  if(!ShowProgramActivity.isInteract)
		  {
		     startShowProgram();
		  }
		 return true;
	}
	

	
	/**
	 * Handler on the constructing thread. Both message types move slow work, the DB write and the
	 * network send, onto short-lived background threads.
	 */
	private void InitProgramMemoryHandler()
	{
		mProgramMemoryHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATCURRENTPROGRAM:
					// saveToDB runs off the handler thread; saveCurrProgram has already put the
					// scene key into mLastProMemory before sending this message.
					new Thread(new Runnable() {
						public void run() {
							mLastProMemoryRunnable.saveToDB();
						}
					}).start();
					break;
				case SENDTERMINALSTATETOMOBILE:
					{
						new Thread(new Runnable() {
							public void run() {
								// Payload is {"typeCode":1,"content":<current program name without
								// scene>}. The name is read when the thread runs, so a later
								// switch may already be reflected.
								JSONObject object = new JSONObject();
								try {
									object.put("typeCode",1);
									object.put("content",getCurrentPlayingProgramNoSceneName());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								NetService.getInstant().SendMsgToServer(ClientToServerMsgType.SEND_TERMINAL_STATE_TO_MOBILE,object.toString());
							}
						}).start();
					break;
					}
				}
			}
		};
	}
	/**
	 * mStartShowProgram is set by PlayProgramInit once a list is ready; mStartThread is cleared by
	 * CancelTask to end the program thread.
	 */
	private boolean mStartShowProgram = false;
	private boolean mStartThread = true;
	private void threadProgramPlay()
	{
		mProgramThread = new Thread(){
			@SuppressLint("NewApi")
			public void run() 
			{
				
				 while (mStartThread) {
					if(!mStartShowProgram)
					{
						continue;
					}
					if (!ShowProgramActivity.isInteract)
					{	
						if(mProgramList.size() > 0 || mShimProgramList.size() > 0)
						{
							ShowProgramActivity.progStop = false;
							if(NoProgramButHasShim == false)
							{
								
								// A switch happens when the counter thread flagged the entry as
								// out of its window, or when mSecond reaches the entry's stay
								// time. A stay time of 0 switches on the next pass, about one
								// second later.
								if(mMustStopCurrProg || (mProgramList.size() > 0 && getCurProgIndex() < mProgramList.size()  &&   mSecond >= mProgramList.get(getCurProgIndex()).getStayTime()))
								{
									mMustStopCurrProg = false;
								    clearSecond();  
								    
									// ALL_PRO_IS_OVER hands over to the shim list if one exists;
									// otherwise the activity exits and this thread returns.
									// NO_PROGRAM and PRO_SWITCH_OK just continue the loop.
									int state = ProgramSwitching();
									if(state == ALL_PRO_IS_OVER)
									{
										if(hasShimProgram())
										{
											startShowProgram();
											continue;
										}
										else
										{
											 if(ShowProgramActivity.getInstance() != null)
											 {
											    ShowProgramActivity.progStop = true;
											    ShowProgramActivity.getInstance().exitShowProgramActivity();
											    return;
											 }
											 // Reached when no activity instance exists; the loop
											 // keeps running and retries on later passes.
											 continue;
										}
									}
									}
							}
							else 
							{
								// In shim mode, the shim entry's own stay time is compared with
								// mSecond.
								if(mShimProgramList.size() > 0 && mSecond >= mShimProgramList.get(getCurShimProgramIndex()).getStayTime())
								{
									// keep the shim program while a video is still running
									if(VideoStatus.getInstance().hasVideoCurrently())
									{
										continue;
									}
									clearSecond();  

									ShimProgramSwitching();
								}
							}
						}
						// One pass per ProgramThreadPeriod (1000 ms), matching the counter's
						// one-second tick.
						waitForProgramThread();
					}
				}
				// Reached only after CancelTask clears mStartThread, telling the activity that
				// playback has stopped.
				ShowProgramActivity.progStop = true;
			}
		};	
		mProgramThread.start();
	}
	
	private void initProgramMemory(Context context)
	{
		 mLastProMemoryRunnable = new LastProMemoryRunnable(context);
	}
	
	
	/**
	 * For an O-type entry still inside its window, it also moves the index so the same program
	 * keeps playing: forward to its next scene, or back to its first scene after its last one. A
	 * missing property file removes the program from the list.
	 */
	private Boolean isOprogramCanPlayNow(String proOProName)
	{
		
	    Log.e(TAG, "isOProExpiredAccordingToBeginEndTime : proOProName = "+proOProName );
	    
		String path = new StringBuilder(String.valueOf(TVAd_MainActivity.getOnlyOwnPath())).append("/")
												         .append(proOProName)
												         .append("/")
												         .append(ProgramProperty.Name).toString(); 
		ProgramProperty property = FileUtils.getProgramPropertyAccordingToPath(path);
		if(property == null)
		{
			RemoveItemProgramListByName(proOProName);
		    return false;
		}
		 // -1 means the property has no cycle matching today, so the program cannot play at any
		 // time today.
		 int CycIndex = ProListToday.getCycIndexOfPro(property);
		  if(CycIndex == -1)
		  {
			  return false;
		  }
          else
          {
    		 if(XmlParse.CurrTimeIsRangeInCanPlay(CycIndex,property,getcurrentTime()))
    		 {
    			   // Example: entries [A/s1, B/s1, B/s2, B/s3] at index 3. Index 4 clamps to 0
    			   // (A), which differs from B, so the walk back counts B at 2 and 1, stops at A,
    			   // and sets index 3 - 2 = 1, the first B scene.
    			   if(!getProAcroadingToProgramList(getCurProgIndex()).equals(getProAcroadingToProgramList(getCurProgIndex() + 1)))
    			   {
    				   int num = 0;
    				   if(getCurProgIndex() == 0)
    				   {
    					   return true;
    				   }
    				   // step back to the first entry of this program
    				   while(getProAcroadingToProgramList(getCurProgIndex()).equals(getProAcroadingToProgramList(getCurProgIndex() - 1 - num)))
    				   {
    					   // Stops at entry 0 so the backward walk never reads below the list
    					   // start; the extra increment counts entry 0 itself.
    					   if(getCurProgIndex() - 1 - num <= 0)
    					   {
    						   num++;
    						   break;
    					   }
    					   num++;
    				   }
    				   setCurProgIndex(getCurProgIndex() - num);
    			   }
    			   else
    			   {
    				   incCurProgIndex();    				   
    			   }
    		       return true;
    		 }
    		 return false;
          }
		  
	}

	
	/**
	 * Advances to the next playable shim entry and shows it. If the scan wraps back to 0 while an
	 * activity exists, the activity is told to exit instead.
	 */
	private void ShimProgramSwitching()
	{
		incCurShimProgramIndex();
		if(getCurShimProgramIndex() > mShimProgramList.size()-1)
		{
			setCurShimProgramIndex(0);
		}
		  String shimProName = getShimPro(getCurShimProgramIndex());
		  while(!isShimProCanPlay(shimProName))
		  {
	
			   incCurShimProgramIndex();
			   if(getCurShimProgramIndex() > mShimProgramList.size()-1)
			   {
				    setCurShimProgramIndex(0);
                    // A wrap during the scan means no later shim entry is playable, so the
                    // activity exits. Without an activity instance, the scan restarts from 0.
                    if(ShowProgramActivity.getInstance() != null)
	            	{
	            	    ShowProgramActivity.progStop = true;
	            	    ShowProgramActivity.getInstance().exitShowProgramActivity();	 
	                	return;
	            	}
				    
			   }
			   shimProName = getShimPro(getCurShimProgramIndex());
		  }
		  Log.v(TAG,"the ShimProgram is playing :" + getShimPro(getCurShimProgramIndex()));
		  startShowProgram();		
	}
	
	/**
	 * i-- keeps the loop on the element that moved into the removed slot, so adjacent matches are
	 * all removed; removing A from [A, A, B] leaves [B].
	 */
	private static synchronized void RemoveItemProgramListByName(String name)
	{
	   for(int i = 0; i < mProgramList.size(); i++)
	   {
		   if(mProgramList.get(i).getName().equals(name))
		   {
			   mProgramList.remove(i--); 
		   }
	   }
	}
	/**
	 * Dispatches on the type character at ProgramAttribute.IndexOfType: E, N and O programs are
	 * checked against their folder's property file, and plan programs against the plan file and
	 * time slots. A null name, a missing folder or an unknown type character gives false.
	 */
	public boolean isNOEProgramCanPlay(String proName)
	{
        if(proName == null)
        {
	    	return false;
	    }
	    else
	    {
	    	String path;
	    	// Each folder getter may return null; the method then reports false without touching
	    	// the list.
	    	if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro )
			{
               path = TVAd_MainActivity.getEmergentPath();
               if(path == null)
               {
            	   return false;
               }
               path = new StringBuilder(path).append("/").append(proName).append("/").append(ProgramProperty.Name).toString();
               return OENProgramCanPlay(proName,path);
			}	    	
	    	else if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro )
			{
               path = TVAd_MainActivity.getNormalPath();
               if(path == null)
               {
            	   return false;
               }
               path = new StringBuilder(path).append("/").append(proName).append("/").append(ProgramProperty.Name).toString();
               return OENProgramCanPlay(proName,path);          
			}    	
	    	else if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro )
			{	    		 
                path = TVAd_MainActivity.getOnlyOwnPath();
                if(path == null)
               	{
            	  return false;
               	}
                path = new StringBuilder(path).append("/").append(proName).append("/").append(ProgramProperty.Name).toString();
                return OENProgramCanPlay(proName,path);
			}    	
	    	else if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfPlan )
			{	    		 
                path = TVAd_MainActivity.getPlanPath();
                if(path == null)
               	{
            	   return false;
               	}
                // A plan name with one slash is split into plan folder and program name. Its
                // window is read from the current index's entry, not from the entry holding
                // proName.
                if(proName.contains("/"))
                {
                   String[] nameArray = proName.split("/");
                   if(nameArray != null && nameArray.length == 2)
                   {
                	   return PProgramCanPlay(nameArray[0],nameArray[1],path,getStartTime(getCurProgIndex()),getEndTime(getCurProgIndex()));
                   }
                   else
                	   return false;
                }
                else
                {
                   return PProgramCanPlay(proName,path);
                }
			}    	   
	    }
		return false;
	}
	
	/**
	 * Playable means a property file exists, one of its cycles applies today, and the current HHMM
	 * time is inside that cycle's range per XmlParse.CurrTimeIsRangeInCanPlay. A missing property
	 * removes the program from the main list.
	 */
	private boolean OENProgramCanPlay(String proName, String path)
	{
		ProgramProperty property = FileUtils.getProgramPropertyAccordingToPath(path);
		if(property == null)
		{
			RemoveItemProgramListByName(proName);
		    return false;
		}
		
		int CycIndex = ProListToday.getCycIndexOfPro(property);
		if(CycIndex == -1)
		{
			return false;
		}
        if (XmlParse.CurrTimeIsRangeInCanPlay(CycIndex,property,getcurrentTime()))
        {
			return true;
        }
		return false;
	}
	
	/**
	 * Plan check for a "plan/program" entry: the program must be listed in a time slot that covers
	 * now, and now must also lie inside the schedule item's start and end. A missing plan file is
	 * logged and gives false.
	 */
	private boolean PProgramCanPlay(String pName,String proName, String path,int starttime,int endtime)
	{
		if(pName == null || proName == null || path == null)
        {
	    	return false;
	    }
	    else
	    {
	    	XmlParse parse = new XmlParse();
				try {
					PlayPlanProgramProperty property;
					File file = new File(new StringBuilder(path).append("/").append(pName).append("/").append(ProgramProperty.Name).toString());
					if(file == null)
					{
						return false;
					}
					InputStream planIs = new FileInputStream(new StringBuilder(path).append("/").append(pName).append("/").append(ProgramProperty.Name).toString());
					try {
						property = parse.playPlanXmlParse(planIs);
					} finally {
						try {
							planIs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(property == null)
					{
						// The entry's name is the plan and program joined by "/", so the same key
						// is rebuilt to remove it.
						RemoveItemProgramListByName(new StringBuilder(pName).append("/").append(proName).toString());
					    return false;
					}
					if(judgeCurrentTimeInProgram(property, proName))
					{

						 if(judgeCurrentTimeInStartEndTime(starttime,endtime))
						 {
						     return true;
						 } 
					}		
					
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
	    	
				return false;   
	    }
	}
	/**
	 * Plan check for a bare plan name: any time slot in the plan covering now is enough, whatever
	 * programs it lists.
	 */
	private boolean PProgramCanPlay(String pName, String path)
	{
		if(pName == null  || path == null)
        {
	    	return false;
	    }
	    else
	    {
	    	XmlParse parse = new XmlParse();
				try {
					PlayPlanProgramProperty property;
					property = parse.playPlanXmlParse(new FileInputStream(new StringBuilder(path).append("/").append(pName).append("/").append(ProgramProperty.Name).toString()));
					if(property == null)
					{
						RemoveItemProgramListByName(pName);
					    return false;
					}
					if(judgeCurrentTimeInProgram(property))
					{
					    return true;
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
	    	
				return false;
	    }
	}
	/**
	 * Slot times are "HH:MM" strings converted to minutes since midnight and compared with
	 * getCurrentTime, not the HHMM form used elsewhere. A time without a colon counts as 0, and a
	 * non-numeric part throws NumberFormatException.
	 */
	private boolean judgeCurrentTimeInProgram(PlayPlanProgramProperty property, String proname)
	{
		if(property == null || proname == null)
		{
			return false;
		}
		String bg_hour_minute[];
		String ed_hour_minute[];
		int currenttime = getCurrentTime();
		for(int i = 0;i < property.getmTime().size();i++)
		{
			int begintime = 0;
			int endtime = 0;
			bg_hour_minute = property.getmTime().get(i).getmBeginTime().split(":");
			ed_hour_minute = property.getmTime().get(i).getmEndTime().split(":");
			if(bg_hour_minute != null && bg_hour_minute.length >= 2)
			{
				// Example: "08:30" becomes 8 * 60 + 30 = 510.
				begintime = Integer.parseInt(bg_hour_minute[0]) * 60 + Integer.parseInt(bg_hour_minute[1]); 
			}
			if(ed_hour_minute != null && ed_hour_minute.length >= 2)
			{
				endtime = Integer.parseInt(ed_hour_minute[0]) * 60 + Integer.parseInt(ed_hour_minute[1]);
			}
		    // Both slot ends are inclusive, so at 17:00 a slot ending "17:00" still matches.
		    if(currenttime >= begintime  && currenttime <=  endtime )
			{
		    	for(int j = 0;j < property.getmTime().get(i).getmProgramList().size();j++)
		    	{
					if(proname.equals(property.getmTime().get(i).getmProgramList().get(j)))
					{
						return true;
					}
		    	}
			}
		}	
		return false;
	}
	
	/**
	 * Compares HHMM values, both ends inclusive; e.g. now 1405 falls inside 1400..1430.
	 */
	private boolean judgeCurrentTimeInStartEndTime(int starttime,int endtime)
	{
		 if((getcurrentTime() >= starttime)&&(getcurrentTime() <= endtime) )
		 {
			 return true;
		 }
		 return false;
	}
	
	private boolean judgeCurrentTimeInProgram(PlayPlanProgramProperty property)
	{
		if(property == null)
		{
			return false;
		}
		String bg_hour_minute[];
		String ed_hour_minute[];
		int currenttime = getCurrentTime();
		for(int i = 0;i < property.getmTime().size();i++)
		{
			int begintime = 0;
			int endtime = 0;
			bg_hour_minute = property.getmTime().get(i).getmBeginTime().split(":");
			ed_hour_minute = property.getmTime().get(i).getmEndTime().split(":");
			if(bg_hour_minute != null && bg_hour_minute.length >= 2)
			{
				begintime = Integer.parseInt(bg_hour_minute[0]) * 60 + Integer.parseInt(bg_hour_minute[1]); 
			}
			if(ed_hour_minute != null && ed_hour_minute.length >= 2)
			{
				endtime = Integer.parseInt(ed_hour_minute[0]) * 60 + Integer.parseInt(ed_hour_minute[1]);
			}
		    if(currenttime >= begintime  && currenttime <=  endtime )
			{
				
				return true;
			}
		}
		return false;
	}
	
    
    // minutes since midnight
    private int getCurrentTime()
    {
	   Calendar pCalendar = Calendar.getInstance();
	   int iHour = pCalendar.get(Calendar.HOUR_OF_DAY);
	   int iMinute = pCalendar.get(Calendar.MINUTE);
	   // Example: 14:05 gives 845, which lines up with the minute values built from "HH:MM"
	   // strings in judgeCurrentTimeInProgram.
	   return iHour*60 + iMinute;
    }
	
	/**
	 * Shim programs only need a property file and a cycle that applies today; no time-of-day range
	 * is checked. A missing property removes same-named entries from the main list.
	 */
	public static Boolean isShimProCanPlay(String shimeProName)
	{
		if(shimeProName == null)   
		{
		    Log.e(TAG,"isShimProMeetBeginEndTime : shimeProName == null");
			return false;
		}
		String projecttempshim = TVAd_MainActivity.getShimPath();
		String path = new StringBuilder(String.valueOf(projecttempshim)).append("/").append(shimeProName).append("/").append(ProgramProperty.Name).toString();
		ProgramProperty property = FileUtils.getProgramPropertyAccordingToPath(path);
		if(property == null)
		{
		    Log.e(TAG,"isShimProMeetBeginEndTime : property == null ");
			RemoveItemProgramListByName(shimeProName);
			return false;
		}
		
		int CycIndex = ProListToday.getCycIndexOfPro(property);
		if(CycIndex < 0)
		{
              return false;
		}
        
		return true;
	}
	
	/**
	 * Asks XmlParse.CurrTimeIsRangeInJustPlayNow whether the program is due to start right now. It
	 * is used by the five-second detection to jump straight to such a program.
	 */
	private Boolean isProgramJustPlayNow(String proName)
	{
	    String dir = null;
		if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro )
		{
            dir = TVAd_MainActivity.getEmergentPath();
		}
		else if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro )
		{
            dir = TVAd_MainActivity.getNormalPath();	
		}
		else if(proName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro )
		{
            dir = TVAd_MainActivity.getOnlyOwnPath();	    		      
		}
		String path = new StringBuilder(String.valueOf(dir)).append("/")
                                            .append(proName)
                                            .append("/")
                                            .append(ProgramProperty.Name).toString(); 
		ProgramProperty property = FileUtils.getProgramPropertyAccordingToPath(path);
		if(property == null)
		{
			RemoveItemProgramListByName(proName);
		    return false;
		} 
	    int CycIndex = ProListToday.getCycIndexOfPro(property);
	    if(CycIndex == -1)
	    {
		   Log.e(TAG,"isProgramJustPlayNow : CycIndex == -1 ");
		   return false;
	    }
	   
        // Uses the HHMM form from getcurrentTime, like the other property-file checks.
        if (XmlParse.CurrTimeIsRangeInJustPlayNow(CycIndex,property,getcurrentTime()))
        {
			return true;
        }
		return false;

	}
	
	/**
	 * First moves the index: a non-O entry, or an O entry outside its window, jumps to the first
	 * playable O entry from detectOPro, or else steps forward by one. A playable O entry was
	 * already moved by isOprogramCanPlayNow. Then it scans forward for any playable entry and
	 * shows it.
	 */
	private int ProgramSwitching()
	{	
	   if(!ProgramAttribute.isOPro(getProAcroadingToProgramList(getCurProgIndex())))
	   {
		   int index = detectOPro(mProgramList.size());
		   if(index == -1)
		   {
			  incCurProgIndex();
		   }
		   else
		   {
			  setCurProgIndex(index);
		   }
	   }
	   else if(!isOprogramCanPlayNow(getProAcroadingToProgramList(getCurProgIndex())))
	   {
		   int index = detectOPro(mProgramList.size());
		   if(index == -1)
		   {
			  incCurProgIndex();
		   }
		   else
		   {
			  setCurProgIndex(index);
		   }
	   }
	   // Wraps the index so the scan below starts inside the list.
	   if(getCurProgIndex() > mProgramList.size() - 1)
	   {
		  setCurProgIndex(0);
	   }
	   String proName = getProAcroadingToProgramList(getCurProgIndex());
	   int wraps = 0;
	   // Same wrap rule as ProMemoryProcessing: give up on the second wrap, or on the first if no
	   // schedule item covers now.
	   while(!isNOEProgramCanPlay(proName))
	   {
			incCurProgIndex();
			if(getCurProgIndex() > mProgramList.size()-1)
			{
				setCurProgIndex(0);
			    if(++wraps > 1 || this.isAllProOver())
			    {
			    	
			        return ALL_PRO_IS_OVER;
			    }
			}
			proName = getProAcroadingToProgramList(getCurProgIndex());   
	   }
	   // The scan can empty the list by removing entries whose property file is missing.
	   if(mProgramList.size() == 0)
	   {
	      return NO_PROGRAM;
	   }
	   Log.e(TAG, " initProgramThread :  after mCurProgIndex ++ ， mCurProgIndex is   "+getCurProgIndex() );
	   // Only posts the display; the index is already final when the runnable reads it.
	   startShowProgram();		
	   
	   return PRO_SWITCH_OK;
	}
	/**
	 * Appends one "name---->timestamp" line to PlayLog.txt in the app's directory. Both builders
	 * are fields and are emptied first.
	 */
	private void historyOfPlay(String ProgramName)
	{
		String Date = TimeUtil.GetCurrentTime("yyyy年MM月dd日 HH:mm:ss");
		histStringFile.delete(0, histStringFile.length());
		histStringFile.append(TVAd_MainActivity.getDirPath());
		histStringFile.append("/" + PlayLogFileName);
		
		histStringContent.delete(0, histStringContent.length());
		histStringContent.append(ProgramName);
		histStringContent.append("---->");
		histStringContent.append(Date);	
		histStringContent.append("\n");
		FileUtils.AppentStringToPlayLogFile(histStringFile.toString(), histStringContent.toString());
	}
	/**
	 * Returns the first index whose program is due to start now, or -1. In shim mode, the raw
	 * entry name is checked; otherwise, ProgramAttribute.getEOProNameByPath first extracts the
	 * name, and entries it maps to null are skipped.
	 */
	private int detectProgramJustPlayNow(int progCount, boolean shimFlag)
	{
		String proName;
		for(int i = 0; i < progCount; i++)
		{
			if(shimFlag)
			{
				proName = getProAcroadingToProgramList(i);
			}
			else
			{
				proName = ProgramAttribute.getEOProNameByPath(getProAcroadingToProgramList(i));
			}
			if(proName != null)
			{
			   if(isProgramJustPlayNow(proName))
			   {
				   return i;
			   }	
			}
		}
        return -1;	
	}
	
	/**
	 * Scans from index 0 for the first O-type entry that isNOEProgramCanPlay accepts. Entries for
	 * which getOProNameByPath returns null are skipped, and -1 is returned once i passes size.
	 */
	private int detectOPro(int size) 
	{ 
		int i = 0;
		String proName = ProgramAttribute.getOProNameByPath(getProAcroadingToProgramList(i));
        	while(proName == null)
			{
                i++;
	            if(i > size)
	            {
	                Log.e(TAG,"detectPro : at the first time fail !  ");
                    return -1;
                }
			    proName = ProgramAttribute.getOProNameByPath(getProAcroadingToProgramList(i));
			}
			   
        // Each failed candidate advances i and then skips any following non-O entries before the
        // next check.
        while(!isNOEProgramCanPlay(proName))
		{
			i++;
		    if(i > size)
		    {
		        Log.e(TAG,"detectPro : end with CurProgIndex 111111 !  ");
                return -1;
            }
			proName = ProgramAttribute.getOProNameByPath(getProAcroadingToProgramList(i));
		    
			while(proName == null)
			{
                i++;
	            if(i > size)
	            {
	                Log.e(TAG,"detectPro : end with CurProgIndex 22222222 !  ");
                    return -1;
                }
			    proName = ProgramAttribute.getOProNameByPath(getProAcroadingToProgramList(i));
			}
		}
		
	
    	return i;
	}
	
	/**
	 * Loads the scene into the web view only when its folder and index.html exist and the path
	 * differs from the last loaded one. Re-posting the same scene therefore neither reloads the
	 * page nor resends the terminal state.
	 */
	private void playPro()
	{
		
		  File projectfile = new File(projectPath);
		  if (projectfile.exists()&&projectfile.isDirectory())
	      {			
			  File filePath =  new File(projectPath,htmlName);
			  if (filePath.exists())
			  {
				  
				    Log.e(TAG, "projectPath = "+projectPath+"   CurrentProName = "+CurrProgName);
					if (!CurrProgName.equals(projectPath))
			        { 
						CurrProgName = projectPath;
						ShowProgramActivity.getInstance().setHtmlPath("file://"+ new StringBuilder(projectPath).append("/").append(htmlName).toString());
	                    ShowProgramActivity.currentProjectPath = projectPath;
                        // A new scene starts with an empty navigation stack, so back steps cannot
                        // return into the previous scene.
                        if(!ShowProgramActivity.scenePathStack.isEmpty())
                        {
                        	ShowProgramActivity.scenePathStack.clear();
                        }
		    		  	
		    		  	// Asks the handler to report the newly shown program to the server.
		    		  	Message msg = new Message();
		    		  	msg.what = SENDTERMINALSTATETOMOBILE;
						mProgramMemoryHandler.sendMessage(msg);
			        }
			  }			  
	      }
	
	}
	/**
	 * Posted by startShowProgram to handlerPost, so every display change runs on that handler's
	 * thread.
	 */
	Runnable runnableHtml = new Runnable() {	
		@Override
		public void run() {
			InitVideoEnvironmentPath();
		}
	};
	/**
	 * Copies the current entry of the active list into the playing-name fields and the static
	 * project paths, then logs and displays it. An index past the end is reset to 0 first; an
	 * empty list returns before anything changes.
	 */
	public void InitVideoEnvironmentPath()
	{	
		if(NoProgramButHasShim)
		{
		    if(mShimProgramList.size() == 0)
			{
			  return;
			}
			if(getCurShimProgramIndex() > mShimProgramList.size() - 1)
			{
				setCurShimProgramIndex(0);
			}
			mCurrentPlayingProgram = mShimProgramList.get(getCurShimProgramIndex()).getScenename();
			mCurrentPlayingProgramNoSceneName = mShimProgramList.get(getCurShimProgramIndex()).getName();
			projectPath = getFullPathFromFileName(mShimProgramList.get(getCurShimProgramIndex()).getScenename());
			projectRootPath = getProjectRootPath(mShimProgramList.get(getCurShimProgramIndex()).getName());
			
			currentPlayProgramName = mShimProgramList.get(getCurShimProgramIndex()).getName();
		}
		else
		{
			// Holds the class lock, the same lock RemoveItemProgramListByName takes, so no entry
			// is removed between the size check and the reads below.
			synchronized (ProcessPlayProgram.class)
			{
			if(mProgramList.size() == 0)
			{
			  return;
			}
			if(getCurProgIndex() > mProgramList.size() - 1)
			{
				setCurProgIndex(0);
			}
		   
		    mCurrentPlayingProgram = mProgramList.get(getCurProgIndex()).getScenename();
		    mCurrentPlayingProgramNoSceneName = mProgramList.get(getCurProgIndex()).getName();
		    projectPath = getFullPathFromFileName(mProgramList.get(getCurProgIndex()).getScenename());
			projectRootPath = getProjectRootPath(mProgramList.get(getCurProgIndex()).getName());
			
			currentPlayProgramName = mProgramList.get(getCurProgIndex()).getName();
		    // Only main-list entries are saved as the last program; shim entries are never
		    // remembered.
		    saveCurrProgram();
			}
		    
		}
	    // Runs for both lists, so every display, including one from a shim entry, adds a play-log
	    // line.
	    historyOfPlay(currentPlayProgramName);
	 	playPro();
	}
	
	/**
	 * Applies the media of the current projectPath; call it after InitVideoEnvironmentPath has set
	 * that path.
	 */
	public void showVideo() 
	{
		setVideoPostion(projectPath);	
	}
	
	/**
	 * Also clears the video-running state, so a shim switch is no longer held back by a video that
	 * was hidden.
	 */
	public void hideVideoWhenInteract()
	{
        if(mShowVideo.getVisibility() != View.INVISIBLE)
        {
           mShowVideo.setVisibility(View.INVISIBLE);
        }
        VideoStatus.getInstance().resetHasVideoCurrently();
	}
	
	/**
	 * Reads the scene's property file as a Videos description. If it lists videos, the video frame
	 * is placed and the first video started. Otherwise, if it lists mp3 files, the first one plays
	 * from the program's mp3 folder. A missing file is only logged.
	 */
	private void setVideoPostion(String path)
	{
		Log.d(TAG,"setVideoPosition path = "+path);
		XmlParse xmlParser = new XmlParse();
		videoProperty = null;
		try {
			InputStream is = new FileInputStream(new StringBuilder(String.valueOf(path)).append("/").append(ProgramProperty.Name).toString());
			videoProperty = xmlParser.VideoXmlParse(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(videoProperty != null && videoProperty.getNum() > 0 && videoProperty.videoName.size() > 0)
			{
				
				if(mShowVideo.getVisibility() != View.INVISIBLE)
		        {
		           mShowVideo.setVisibility(View.INVISIBLE);
		        }
				// Positions are stored as fractions of the panel. Example: x rate 0.25 and width
				// rate 0.8 on a 1920 px panel give x 480 and width 1536, each rounded by adding
				// 0.5 before truncation.
				float x = videoProperty.getXPosRate() * TVAd_MainActivity.getPanelWidth();
				float y = videoProperty.getYPosRate() * TVAd_MainActivity.getPanelHeight();
				float w = videoProperty.getWidthRate() * TVAd_MainActivity.getPanelWidth();
				float h = videoProperty.getHeightRate() * TVAd_MainActivity.getPanelHeight();
				
				videoX =  (int)(x + 0.5);
				videoY = (int)(y + 0.5);
				videoWidth = (int)(w + 0.5);
				videoHeight = (int)(h + 0.5);
				// Keeps the frame inside the panel; in the example, 480 + 1536 = 2016 > 1920, so
				// the width becomes 1920 - 480 = 1440.
				if(videoX + videoWidth > TVAd_MainActivity.getPanelWidth())
				{
					videoWidth = TVAd_MainActivity.getPanelWidth() - videoX;
				}
				if(videoY + videoHeight > TVAd_MainActivity.getPanelHeight())
				{
					videoHeight = TVAd_MainActivity.getPanelHeight() - videoY;
				}
				LP_FW.width = videoWidth;
				LP_FW.height = videoHeight;
				LP_FW.x = videoX;
				LP_FW.y = videoY;
				mShowVideo.setmVideoWidth(videoWidth);
				mShowVideo.setmVideoHeight(videoHeight);

				Log.d(TAG,"x = "+videoX+" y = "+videoY+" width = "+videoWidth+" height = "+videoHeight);
				mVideoFrame.setLayoutParams(LP_FW);
				File file = new File(new StringBuilder(String.valueOf(path)).append("/")
						                                    .append("video").toString());
				// The scene's own video folder wins; otherwise the program folder's video folder
				// is used with the same file name.
				if(file.exists())
				{
				  mShowVideo.setPath(new StringBuilder(String.valueOf(path)).append("/")
                                                            .append("video/").toString(), videoProperty.videoName.get(0));
				  mShowVideo.setmPlayType(0);
				}
				else
				{
				   mShowVideo.setPath(new StringBuilder(String.valueOf(projectRootPath)).append("/")
                                                                        .append("video/").toString(),videoProperty.videoName.get(0));
				   mShowVideo.setmPlayType(0);
				}
				mShowVideo.setVisibility(View.VISIBLE);
				setCurrentVideoIndex(0);
			}
			else if(videoProperty != null && videoProperty.mp3Name.size() > 0)
			{
				Log.e(TAG,"music path = "+new StringBuilder(String.valueOf(projectRootPath)).append("/").append("mp3/").append(videoProperty.mp3Name.get(0)).toString() );
				PlayBackgroundMusic.getInstance(mContext).setMusicPath(new StringBuilder(String.valueOf(projectRootPath)).append("/")
                                                                                                        .append("mp3/").append(videoProperty.mp3Name.get(0)).toString());
			     PlayBackgroundMusic.getInstance(mContext).initMusicMediaplayer();
				 PlayBackgroundMusic.getInstance(mContext).startPlayMusic();
				 setCurrentMp3Index(0);
			}
			else
			{
				// Neither videos nor mp3 files: play type -1 marks the scene as having no media
				// for ShowVideo.
				mShowVideo.setmPlayType(-1);
			}

		} 
		catch (FileNotFoundException e)
		{
			Log.e(TAG,"setVideoPostion : FileNotFoundException e");
			e.printStackTrace();
		}	
		
	}
	
	/**
	 * Advances to the next video of the current scene and wraps to the first after the last.
	 * Example: with 3 videos, index 2 goes to 0. An index of -1 or beyond the list matches neither
	 * branch, so the view stays hidden.
	 */
	public void playNextVideoFromCurrentScene()
	{
		if(mShowVideo.getVisibility() != View.INVISIBLE)
        {
           mShowVideo.setVisibility(View.INVISIBLE);
        }
		if(videoProperty != null && videoProperty.getNum() > 0 && videoProperty.videoName.size() > 0)
		{
			VideoStatus.getInstance().resetHasVideoCurrently();
			int vIndex = getCurrentVideoIndex();
			// The folder is chosen again for each video, using the same scene-then-program order
			// as setVideoPostion.
			if(vIndex < videoProperty.videoName.size() - 1 && vIndex != -1)
			{
				File file = new File(new StringBuilder(String.valueOf(projectPath)).append("/")
							             						   .append("video").toString());
				if(file.exists())
				{
					mShowVideo.setPath(new StringBuilder(String.valueOf(projectPath)).append("/").append("video/").toString(),videoProperty.videoName.get(vIndex + 1));
					mShowVideo.setmPlayType(0);
				}	
				else
				{
					mShowVideo.setPath(new StringBuilder(String.valueOf(projectRootPath)).append("/").append("video/").toString(),videoProperty.videoName.get(vIndex + 1));
					mShowVideo.setmPlayType(0);
				}
				mShowVideo.setVisibility(View.VISIBLE);
				setCurrentVideoIndex(vIndex + 1);
			}
			else if(vIndex == videoProperty.videoName.size() - 1 && videoProperty.videoName.size() > 0)
			{

				// Wrapping from the last video back to index 0 keeps the scene's videos looping.
				File file = new File(new StringBuilder(String.valueOf(projectPath)).append("/")
							             						   .append("video").toString());
				if(file.exists())
				{
					mShowVideo.setPath(new StringBuilder(String.valueOf(projectPath)).append("/").append("video/").toString(),videoProperty.videoName.get(0));
					mShowVideo.setmPlayType(0);
				}	
				else
				{
					mShowVideo.setPath(new StringBuilder(String.valueOf(projectRootPath)).append("/").append("video/").toString(),videoProperty.videoName.get(0));
					mShowVideo.setmPlayType(0);
				}
				mShowVideo.setVisibility(View.VISIBLE);
				setCurrentVideoIndex(0);
			}		
		}
	}
	/**
	 * Same stepping as for videos, with wrap to the first file. Music always comes from the
	 * program folder's mp3 directory, and the player is re-initialised for each file.
	 */
	public void playNextMusicFromCurrentScene()
	{
	
		if(videoProperty != null && videoProperty.mp3Name.size() > 0)
		{
			int mindex = getCurrentMp3Index();
			if(mindex < videoProperty.mp3Name.size() - 1  && mindex != -1)
			{
				PlayBackgroundMusic.getInstance(mContext).setMusicPath(new StringBuilder(String.valueOf(projectRootPath)).append("/").append("mp3/")
                                                                                                         .append(videoProperty.mp3Name.get(mindex + 1)).toString());
			    PlayBackgroundMusic.getInstance(mContext).initMusicMediaplayer();
			    PlayBackgroundMusic.getInstance(mContext).startPlayMusic();
				 setCurrentMp3Index(mindex + 1);
				
			}
			else if(mindex == videoProperty.mp3Name.size() - 1 && videoProperty.mp3Name.size() > 0)
			{
				PlayBackgroundMusic.getInstance(mContext).setMusicPath(new StringBuilder(String.valueOf(projectRootPath)).append("/").append("mp3/")
                                                                                                         .append(videoProperty.mp3Name.get(0)).toString());
			    PlayBackgroundMusic.getInstance(mContext).initMusicMediaplayer();
			    PlayBackgroundMusic.getInstance(mContext).startPlayMusic();
				 setCurrentMp3Index(0);
			}
		}
		
	}
	/**
	 * Lets the next video be posted to a Handler so the switch runs on that Handler's thread.
	 */
	Runnable runnableNextVideo = new Runnable() {	
		@Override
		public void run() {
			playNextVideoFromCurrentScene();
		}
	};
	public Runnable runnableNextMusic = new Runnable() {	
		@Override
		public void run() {
			playNextMusicFromCurrentScene();
		}
	};
	/**
	 * Rebuilds the shim list. If it has entries, this also switches to shim mode, loads stay times
	 * and resets both indexes and mSecond through PlayProgramInit. It does not show anything by
	 * itself.
	 */
	private boolean hasShimProgram()
	{
		Log.i(TAG,"shimProWork");
		this.addShimProgramToList();
		if(mShimProgramList.size() == 0)
		{
			return false;
		}
		else
		{
		    this.NoProgramButHasShim = true;
		    this.ParseShimProStayTime();
		    this.PlayProgramInit();
		    return true;
		}
	}
	// time of day as HHMM, e.g. 14:05 -> 1405
	private int getcurrentTime()
	{
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);		
		// Unlike getCurrentTime, this yields HHMM, which is what the schedule items and the
		// property-file checks compare against.
		int currentTime = currentHour*100 + currentMinute;
		return currentTime;
	}
	
	/**
	 * Answers whether any schedule item covers the current HHMM time and names at least one
	 * project. Start is inclusive and end exclusive, so 1400..1500 covers 14:59 but not 15:00. An
	 * empty main list, a missing schedule file or an unparsable schedule all count as over.
	 */
	private Boolean isAllProOver()
	{
		int currentTime = getcurrentTime();
		ArrayList<String> programList = new ArrayList<>();
    	if(mProgramList.size() == 0)
    	{
    		return true;
    	}		
		File ScheduleFile = new File(TVAd_MainActivity.getDirPath(), ScheduleName);
		if(!ScheduleFile.exists())
		{
		    return true;
		}
				
		XmlParse xmlParser = new XmlParse();	
		
		InputStream is = null;
		Schedule schedule = null;
		
		try {			
			is =  new FileInputStream(ScheduleFile);
	        schedule = xmlParser.ScheduleXmlParse(is);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(schedule != null)
		{
				for(final Schedule.ScheduleItem schList : schedule.mScheduleItemList) 
				{
					if(currentTime >= schList.getStartTime() && currentTime < schList.getEndTime())
					{
						if(schList.mProjectName.size() > 0 && schList.mProjectName.get(0) != null)
		    			{ 	
		    				 // Side effect: finding a covering item leaves shim mode, so the next
		    				 // display uses the main list.
		    				 NoProgramButHasShim = false;
		    				 for(String pName : schList.mProjectName)
		    				 {
		    					   programList.add(pName);
		    				 }
		    			}
					}
					
				}
				if(programList.size() > 0)
			    {
			    	return false;
			    }
				else
				{		
					return true;
				}
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Rebuilds the main list from scratch. Each project name is resolved to its folder by type
	 * character, and every sub-folder whose name contains "scene" becomes one entry carrying the
	 * schedule item's start and end.
	 */
	private void addProgramToList(Schedule schedule)
	{
		mProgramList.clear();
	
		for(final Schedule.ScheduleItem schList : schedule.mScheduleItemList) {
	
			if(schList.mProjectName.size() > 0 && schList.mProjectName.get(0) != null)
		    {
				NoProgramButHasShim = false;
				File TempDir = null;
		    	for(String pName : schList.mProjectName)
				{									 
		    		 // The shared builder is emptied first, so each name gets a path of its own.
		    		 path.delete(0, path.length());
		    		 if(pName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro)
		    		 {
		    			 path.append(TVAd_MainActivity.getEmergentPath());  
		    			 path.append("/");
		    			 path.append(pName);
                         TempDir = new File(path.toString());
		    		 } 
		    		 else if(pName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro)
		    		 {			    		 
		    			 path.append(TVAd_MainActivity.getOnlyOwnPath()); 
		    			 path.append("/");
		    			 path.append(pName);
                         TempDir = new File(path.toString());
		    		 }
		    		 else if(pName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro)
		    		 {	    		 
			    		 path.append(TVAd_MainActivity.getNormalPath());  
		    			 path.append("/");
		    			 path.append(pName);
                         TempDir = new File(path.toString());
		    		 }
		    		 else if(pName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfPlan)
		    		 {	    		 
		    			 path.append(TVAd_MainActivity.getPlanPath());  
		    			 path.append("/");
		    			 path.append(pName);
                         TempDir = new File(path.toString());
		    		 }
		    		 
		    		 // An unrecognised type character leaves TempDir null or pointing at a folder
		    		 // that does not exist, so the name is skipped.
		    		 if(TempDir == null || !TempDir.exists())
		    		 {
		    			 continue;			    					    		 
		    		 }
		    		 
		    		 // File.listFiles gives no guaranteed order, so the scene order within a
		    		 // program follows whatever the file system returns.
		    		 File[] fileList = TempDir.listFiles();
						for (int i = 0; i < fileList.length; i++) 
						{
								if (fileList[i].getName().contains("scene")	&& fileList[i].isDirectory()) 
								{
									String scene = fileList[i].getName();
									PlayProgramProperty pro = new PlayProgramProperty();
									pro.setStartTime(schList.getStartTime());
									pro.setEndTime(schList.getEndTime());
									pro.setName(pName);
									pro.setScenename(new StringBuilder(pName).append("/").append(scene).toString());
									// Stay time starts at 0 and is filled in later by
									// ParseStayTime.
									pro.setStayTime(0);
									mProgramList.add(pro);
								}
						}
					TempDir = null;
			    }
		    	
		      }
		}
	}
	
	/**
	 * True only when the schedule parses and yields at least one scene. Stay times are then loaded
	 * and the indexes reset. A missing or unreadable schedule gives false, so the caller falls
	 * back to shim programs.
	 */
	private boolean hasNEOProgram()
	{
		XmlParse xmlParser = new XmlParse();
		try 
		{	
			Schedule schedule;	
			File ScheduleFile = new File(TVAd_MainActivity.getDirPath(), ScheduleName);
			if(!ScheduleFile.exists())
			{
				return false;
			}
					
			InputStream is =  new FileInputStream(ScheduleFile);
	        // Uses the playing variant of the schedule parser; isAllProOver reads the same file
	        // with ScheduleXmlParse.
	        schedule = xmlParser.ScheduleXmlParseForPlaying(is);
			is.close();
			if(schedule == null)
			{
				return false;
			}
			addProgramToList(schedule);			
	
			if(mProgramList.size() > 0)
			{
				ParseStayTime();
				PlayProgramInit();
				return true;	
			}
		}
		catch (FileNotFoundException e) 
		{
			Log.e("NEOProWork","ParseSchedule : FileNotFoundException e");
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			Log.e("NEOProWork","ParseSchedule : IOException e");
			e.printStackTrace();
			return false;
		}
		Log.e("NEOProWork","end  but no pro NoPro !! ");
		return false;
	}
	
	
	/**
	 * Prefers scheduled programs and falls back to shim programs. When neither exists and an
	 * activity instance is present, the activity exits and false stops the constructor. Without an
	 * instance, it still returns true.
	 */
	private boolean ParseSchedule()
	{
		if(!hasNEOProgram())
		{
			if(!hasShimProgram())
			{
				if(ShowProgramActivity.getInstance() != null)
				{
					  ShowProgramActivity.progStop = true;
					  ShowProgramActivity.getInstance().exitShowProgramActivity();
					  return false;
				}								
			}
	    }
		return true;
	} 
	/**
	 * Shim programs are the sub-folders of the shim path, taken in the order
	 * FileUtils.SortFileListUp returns. Only programs that isShimProCanPlay accepts contribute
	 * their scene folders.
	 */
	public void addShimProgramToList()
	{
		 File ShimProDir = new File(TVAd_MainActivity.getShimPath());
	     if (ShimProDir == null || !ShimProDir.exists() || !ShimProDir.isDirectory())
		 {
	    	 return;
		 }
		 File[] tempFile = FileUtils.SortFileListUp(ShimProDir.listFiles());
		 // The old list is cleared only after the directory check, so a missing shim folder leaves
		 // the previous list in place.
		 mShimProgramList.clear();
 		 for (int i = 0; i < tempFile.length; i++)
		 {
      	      if(isShimProCanPlay(tempFile[i].getName()))
        	  {
        		  File[] fileList = tempFile[i].listFiles();
  				  for (int k = 0; k < fileList.length; k++)
  				  {
  					if (fileList[k].toString().contains("scene") && fileList[k].isDirectory())
  					{
  						String scene = fileList[k].getName();
  						PlayProgramProperty pro = new PlayProgramProperty();
  						pro.setName(tempFile[i].getName());
  						pro.setScenename(new StringBuilder(tempFile[i].getName()).append("/").append(scene).toString());
  						pro.setStayTime(0);
  						mShimProgramList.add(pro);
 					    }		
  				 }
        	  }
		  }
	}
	/**
	 * Fills each shim entry's stay time from its scene property file. A missing or unparsable file
	 * marks progStop and asks the activity to exit, leaving the remaining entries at 0.
	 */
	public void ParseShimProStayTime()
	{
		XmlParse xmlParser = new XmlParse();	
		try 
		{	
			for(int i = 0; i < mShimProgramList.size(); i++)
			{
				String pro = new StringBuilder(String.valueOf(TVAd_MainActivity.getShimPath())).append("/")
                                                                                .append(getShimProScene(i)).toString();
				String projectPath = new StringBuilder(pro).append("/")
                                                           .append(ProgramProperty.Name).toString();
				InputStream is =  new FileInputStream(new File(projectPath));
		        ProgramProperty property = xmlParser.ProgramPropertyXmlParse(is);
		        is.close();
		        
		        if(property == null)
		        {
		            ShowProgramActivity.progStop = true;
					if(ShowProgramActivity.getInstance() != null)
					{
						 
						   ShowProgramActivity.getInstance().exitShowProgramActivity();
						  
					}
					return;
		        }
			    // A non-numeric stay time throws NumberFormatException, which neither catch block
			    // here handles.
			    int itg = Integer.parseInt(property.getStayTime());
				mShimProgramList.get(i).setStayTime(itg);
               
			}
		} 
		catch (FileNotFoundException e)
		{
            ShowProgramActivity.progStop = true;
			if(ShowProgramActivity.getInstance() != null)
			{
				   ShowProgramActivity.getInstance().exitShowProgramActivity();
				  
			}
			e.printStackTrace();
		} catch (IOException e) {
		
            ShowProgramActivity.progStop = true;
			if(ShowProgramActivity.getInstance() != null)
			{
				   ShowProgramActivity.getInstance().exitShowProgramActivity();
				  
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills each main entry's stay time from the projectproperty.xml of its scene folder, chosen
	 * by type character. An entry whose file parses to null keeps 0 and switches after about a
	 * second. A missing file stops playback as in the shim version.
	 */
	public void ParseStayTime()
	{
		XmlParse xmlParser = new XmlParse();	
		String projectPath = null;
		try 
		{	
			for(int i = 0; i < mProgramList.size(); i++)
			{
				if(getProAcroadingToProgramList(i).charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro )
				{
					projectPath = TVAd_MainActivity.getEmergentPath();
				}
				else if(getProAcroadingToProgramList(i).charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro )
				{
					projectPath = TVAd_MainActivity.getOnlyOwnPath();	
				}
				else if(getProAcroadingToProgramList(i).charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro )
				{
					projectPath = TVAd_MainActivity.getNormalPath();
				}
				else if(getProAcroadingToProgramList(i).charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfPlan )
				{
					projectPath = TVAd_MainActivity.getPlanPath();
				}
				String proDirName = "";
				proDirName = getProSceneAcroadingToProgramList(i);
				// An unmatched type character leaves projectPath null, and String.valueOf turns it
				// into "null", so the open fails with FileNotFoundException.
				String propertyProPath = new StringBuilder(String.valueOf(projectPath)).append("/").append(proDirName).append("/").append(propertyProName).toString();
				InputStream is =  new FileInputStream(new File(propertyProPath));
			    ProgramProperty property;
			    try {
			    	property = xmlParser.ProgramPropertyXmlParse(is);
			    } finally {
			    	is.close();
			    }
			    if(property == null)
			    {
			    	xmlParser = new XmlParse();
			    	continue;
			    }
 
		        int itg = Integer.parseInt(property.getStayTime());
			    mProgramList.get(i).setStayTime(itg);
				projectPath = null;
			}
		} 
		catch (FileNotFoundException e)
		{
            ShowProgramActivity.progStop = true;
			if(ShowProgramActivity.getInstance() != null)
			{
				   ShowProgramActivity.getInstance().exitShowProgramActivity();
				  
			}
			e.printStackTrace();
		} catch (IOException e) {
			
            ShowProgramActivity.progStop = true;
			if(ShowProgramActivity.getInstance() != null)
			{
				   ShowProgramActivity.getInstance().exitShowProgramActivity();
				  
			}
			e.printStackTrace();
		}
	}
	/**
	 * Resets the state both threads read: loop flags on, mSecond 0, both indexes 0 and no video
	 * marked as running. hasNEOProgram and hasShimProgram call it after filling their list.
	 */
	private void PlayProgramInit()
	{
		mStartThread = true;
		mStartShowProgram = true;
		clearSecond();
		setCurProgIndex(0);
		setCurShimProgramIndex(0);
		VideoStatus.getInstance().resetHasVideoCurrently();
	}
	
    /**
     * Prefixes the folder chosen by the type character, including the shim folder. Example: a
     * scene key "X/scene1" under the normal type gives normal path + "/X/scene1". An unmatched
     * type gives "/" + fileName.
     */
    public String getFullPathFromFileName(String fileName)
    {
  	  String path = new String("");
  		if(fileName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro )
  		{
  		      path = TVAd_MainActivity.getEmergentPath();
  		}   	
  		else if(fileName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro )
  		{
  		      path = TVAd_MainActivity.getOnlyOwnPath();
  		}   	
  		else if(fileName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro )
  		{
  		      path = TVAd_MainActivity.getNormalPath();
  		}
  		else if(fileName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfSPro )
  		{
  		      path = TVAd_MainActivity.getShimPath();
  		}
  		else if(fileName.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfPlan )
		{
             path = TVAd_MainActivity.getPlanPath();
		}   	
  		
	  return path  = new StringBuilder(String.valueOf(path)).append("/").append(fileName).toString();	
  	
    }
    
    /**
     * Returns the program folder without the scene part. For plan programs, only the text before
     * the first "/" is used. An unmatched type character returns "".
     */
    public String getProjectRootPath(String programname)
    {
    	String tmp = "";
    	String path = "";
  		if(programname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro )
  		{
            path = TVAd_MainActivity.getEmergentPath();
            path = new StringBuilder(String.valueOf(path)).append("/").append(programname).toString();
  		}   	
  		else if(programname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro )
  		{
            path = TVAd_MainActivity.getOnlyOwnPath();
            path = new StringBuilder(String.valueOf(path)).append("/").append(programname).toString();
  		}   	
  		else if(programname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro )
  		{
            path = TVAd_MainActivity.getNormalPath();
            path = new StringBuilder(String.valueOf(path)).append("/").append(programname).toString();
  		}
  		else if(programname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfSPro )
  		{
            path = TVAd_MainActivity.getShimPath();
            path = new StringBuilder(String.valueOf(path)).append("/").append(programname).toString();
  		}
  		else if(programname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfPlan )
		{
    		path = TVAd_MainActivity.getPlanPath();
    		if(programname.contains("/"))
    		{
    			tmp = programname.split("/")[0];
    		}
    		else
    		  tmp = programname;	
            path = new StringBuilder(String.valueOf(path)).append("/").append(tmp).toString();
		}       		
        return path;
    }
    
	public String getCurrentPlayingProgram()
	{
	    // The stored value is a program/scene key; ProFolderUtil.getProName derives the program
	    // part from it.
	    String pro = ProFolderUtil.getProName(mCurrentPlayingProgram);
		return pro;
	}
	
	public String getCurrentPlayingProgramNoSceneName()
	{
		return mCurrentPlayingProgramNoSceneName;
	}
	
	/**
	 * Requires InitProgramMemoryHandler to have run, since the message goes to
	 * mProgramMemoryHandler.
	 */
	public void SentProgramMemoryHandlerMsg(int MsgType) {
		Message msgSend = new Message();
		msgSend.what = MsgType;
		msgSend.arg1 = 0;
		mProgramMemoryHandler.sendMessage(msgSend);
	}
    
	/**
	 * Records the current main-list scene key in memory, then asks the handler thread to persist
	 * it. An out-of-range index skips the update but still triggers a save.
	 */
	public void saveCurrProgram() {
		if (mProgramList.size() > 0 && getCurProgIndex() < mProgramList.size())
		{
			mLastProMemory.setCurProName(mProgramList.get(getCurProgIndex()).getScenename());
		}
		SentProgramMemoryHandlerMsg(UPDATCURRENTPROGRAM);
	}

	/**
	 * Display is always posted, never run on the calling worker thread, so
	 * InitVideoEnvironmentPath runs on handlerPost's thread.
	 */
	public void startShowProgram() {
		handlerPost.post(runnableHtml);
	}
	
	private void waitForProgramThread()
	{
		try {
			Thread.sleep(ProgramThreadPeriod);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only clears flags, so both threads end on their next loop check after their current sleep;
	 * nothing waits for them to finish.
	 */
	public void CancelTask() {
		clearSecond();
		mStartThread = false;
		mStartShowProgram = false;
		iscountThreadExist = false; 
	}
	/**
	 * Jumps to an entry that is due to start now, even mid-stay, and leaves shim mode. The jump
	 * happens only when the detected index differs from the last one applied, so a start window
	 * lasting several checks triggers a single jump.
	 */
	private void detectProgramPlayNow()
	{
		int index = detectProgramJustPlayNow(mProgramList.size(), NoProgramButHasShim);
		if(index >= 0)
		{
			if(OldIndexOfProDetect != index)
			{
				NoProgramButHasShim = false;
				setCurProgIndex(index);
				OldIndexOfProDetect = index;
				clearSecond();
				startShowProgram();
			}
		}
	}
	/**
	 * Index into videoProperty.videoName of the video now playing, reset to 0 by setVideoPostion.
	 */
	public int getCurrentVideoIndex()
	{
		return currentVideoIndex;
	}
	public void setCurrentVideoIndex(int currentVideoIndex)
	{
		this.currentVideoIndex = currentVideoIndex;
	}
	public int getCurrentMp3Index() {
		return currentMp3Index;
	}
	public void setCurrentMp3Index(int currentMp3Index) {
		this.currentMp3Index = currentMp3Index;
	}
	
}
