/*
 * Builds one day's hour-by-hour program schedule and serializes it through XmlParse.
 * createAppointScheduleFile parses projectproperty.xml in each folder returned by
 * FileUtils.getSpecifiedOrderOENFiles. It picks the first cycle whose date range contains the
 * requested date, marks every hour touched by that cycle's play times in a per-program 24-column
 * grid, and records the exact begin and end strings in a ProgramPlayTimeInDay. It then joins the
 * program names for each hour, fills empty hours with shim folders, fetches the power-on and
 * power-off times from the activity's service, and writes both the hourly schedule and the
 * per-program time list. Thumbnail folders are registered with ThumbnailUtil along the way for
 * later copying.
 */
package com.welrolia.programManagement;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.xmlParse.ProgramPlayTimeInDay;
import com.welrolia.xmlParse.ProgramProperty;
import com.welrolia.xmlParse.XmlParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class AppointScheduleUtil {
	private String TAG = AppointScheduleUtil.class.getSimpleName();
	private Context mContext;
	/**
	 * Array of days of week.
	 */
	private String[] weekOfDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	
	/**
	 * Grows with each qualifying program and is never cleared by this class, so a second call on
	 * the same instance serializes the earlier entries again.
	 */
	private  ArrayList<ProgramPlayTimeInDay> mProgramTimeList = new ArrayList<>();
	
	/**
	 * Replaced for each folder whose property file opens; it is added to mProgramTimeList only
	 * when the program's cycle covers the date.
	 */
	private ProgramPlayTimeInDay programPlayTime = null;

	/**
	 * Both power lists are replaced wholesale by Init_TurnOnData_TurnOffData_From_DB before they
	 * are read.
	 */
	private ArrayList<String> powerOn_time = new ArrayList<String>();

	private ArrayList<String> powerOff_time = new ArrayList<String>();

	public AppointScheduleUtil(Context context) {
		mContext = context;
	}

	//yyyy-MM-dd  //create   appoint_schedule  of one day 
	public void createAppointScheduleFile(String Date /*yyyy-MM-dd*/,
			String Path, String FileName,String shimDir,File oDir,File eDir,File nDir) {
		// The lock is per instance, so it only orders calls made on the same AppointScheduleUtil.
		synchronized(this) {
		String TempPath = Path + "/" + FileName;
		File TempFile = new File(TempPath);
		
		// The old schedule file is removed first; if the folder list below is null, the method
		// returns with no file written.
		FileUtils.deleteExistingFile(TempFile);
		File[] OENFiles = FileUtils.getSpecifiedOrderOENFiles(mContext);
			//判断 ONEPROGRAMMANDS 的个数
		int OENproNum = FileUtils.getFolderNumberFromFiles(OENFiles);
		// Row r, column h equal to 1 means the r-th qualifying program plays during hour h;
		// arrayPro[r] holds that program's folder name.
		int[][] array = new int[OENproNum][24];// [个数][24]
		String[] arrayPro = new String[OENproNum];

		// SizeOfArray advances only for programs whose cycle covers the date. A rejected folder's
		// name written into arrayPro[SizeOfArray] is therefore overwritten by the next folder.
		int SizeOfArray = 0; // 计数array数组有多少行 每天的节目
		String[] project = new String[24]; // 字符保存每天24小时播放的节目
		// Each hour starts as "" so that names can be concatenated and an empty hour can be
		// detected by an equality test.
		project[0] = "";
		project[1] = "";
		project[2] = "";
		project[3] = "";
		project[4] = "";
		project[5] = "";
		project[6] = "";
		project[7] = "";
		project[8] = "";
		project[9] = "";
		project[10] = "";
		project[11] = "";
		project[12] = "";
		project[13] = "";
		project[14] = "";
		project[15] = "";
		project[16] = "";
		project[17] = "";
		project[18] = "";
		project[19] = "";
		project[20] = "";
		project[21] = "";
		project[22] = "";
		project[23] = "";

		XmlParse xmlParser = new XmlParse();
		ProgramProperty property = new ProgramProperty();

		//遍历所有的one to everyone文件夹 获取projectproperty.xml文件并解析
		if(OENFiles ==null){
			Log.e(TAG, "createAppointScheduleFile():    if(OENFiles == null){  ");
			return;
		}
		for (File curProFile : OENFiles) {
			if (curProFile.isDirectory()) {

				InputStream inputProSta;
				try {
					// A folder without a readable projectproperty.xml is skipped before any row is
					// used.
					inputProSta = new FileInputStream(curProFile + "/" + "projectproperty.xml");
				
				property = xmlParser.ProgramPropertyXmlParse(inputProSta);
				arrayPro[SizeOfArray] = curProFile.getName();// 赋予节目名
				programPlayTime = new ProgramPlayTimeInDay();
				programPlayTime.setmProgramname(curProFile.getName());
				try {
					inputProSta.close();
				} catch (IOException e1) {
					Log.e(TAG, "IOException --- projectproperty.xml ");
					e1.printStackTrace();
				}
				}catch (FileNotFoundException e) {
					Log.e(TAG, "FileNotFoundException --- projectproperty.xml ");
					e.printStackTrace();
					continue;
				}

				if(property == null) continue;
				// Removing the dashes from "yyyy-MM-dd" leaves an 8-digit yyyyMMdd integer that
				// orders the same way as the calendar, so cycle ranges can be compared numerically
				// and inclusively.
				int ConditionDate = Integer.parseInt(Date.replace("-", ""));
				
				Boolean CurProgramMeetConditionDate = false;
				int CycIndex = -1;
					// The first cycle whose range contains the date wins, and its list position
					// becomes CycIndex.
					for (int i = 0; i < property.mCycleList.size(); i++)  {
					int startTime = Integer.parseInt(property.mCycleList.get(i).getStartTime().replace("-", ""));
					int endTime = Integer.parseInt(property.mCycleList.get(i).getDueTime().replace("-", ""));

					if (ConditionDate <= endTime && ConditionDate >= startTime ) {
						// 如果当前节目在当天播放
						//判断 DWT循环节目所处期数
						CycIndex = i;
						CurProgramMeetConditionDate = true;
						break;
					}
					}
					
					// A program with no covering cycle adds no row and no time entry.
					if(CurProgramMeetConditionDate){
						for (int i = 0; i < property.mPlayTimeList.size(); i++) {
							//如果DWT循环 且期数不同则跳过
							int TempCycleIndex=-1;
							// CycIndex is set whenever this block runs, so entries whose parsed
							// cycle index differs from the chosen cycle are always skipped.
							if(CycIndex != -1){
								TempCycleIndex=Integer.parseInt(property.mPlayTimeList.get(i).getCycleIndex());
								if(CycIndex != TempCycleIndex)continue;
							}
							
							// Type "1" entries apply on every day of the cycle. Type "0" entries
							// apply only when their begin date names the weekday of Date. Any
							// other type marks nothing.
							if (property.getType().equals("1")) {
								////generate thumbnails
								ThumbnailUtil.getInstance(mContext).addTheDirOfThumbnail(curProFile);
								String s = property.mPlayTimeList.get(i).getBeginTime();
								// Hours come from the first two characters of "HH:mm". For begin
								// "08:30" and end "10:15", BeginTime is 8 and EndTime becomes 11
								// because of the 15 minutes, marking hours 8, 9 and 10; an end of
								// "10:00" marks only hours 8 and 9.
								int BeginTime = Integer.parseInt(s.substring(0, 2));
								s = property.mPlayTimeList.get(i).getEndTime();
								programPlayTime.getmBeginTime().add(
										property.mPlayTimeList.get(i).getBeginTime());
								programPlayTime.getmEndTime().add(
										property.mPlayTimeList.get(i).getEndTime());
								int Min = Integer.parseInt(s.substring(3, 5));
								int EndTime = Integer.parseInt(s.substring(0, 2));
								if (Min > 0)
									EndTime++;
								int k;
								for (k = BeginTime; k < EndTime; k++) {
									array[SizeOfArray][k] = 1;
								}
							} else if (property.getType().equals("0")) {
								int curYear = Integer.parseInt(Date.substring(0, 4));
								int curMonth = Integer.parseInt(Date.substring(5, 7));
								int curDay = Integer.parseInt(Date.substring(8));
								// The java.sql.Date constructor takes the year minus 1900 and a
								// zero-based month, which is why both offsets are applied.
								String curWeek = getWeekOfDate(new Date(curYear - 1900, curMonth - 1, curDay));

								////generate thumbnails
								ThumbnailUtil.getInstance(mContext).addTheDirOfThumbnail(curProFile);
								if (property.mPlayTimeList.get(i).getBeginDate().equals(curWeek)) {
									
									String s = property.mPlayTimeList.get(i).getBeginTime();
									int BeginTime = Integer.parseInt(s.substring(0, 2));
									s = property.mPlayTimeList.get(i).getEndTime();
									programPlayTime.getmBeginTime().add(
											property.mPlayTimeList.get(i).getBeginTime());
									programPlayTime.getmEndTime().add(
											property.mPlayTimeList.get(i).getEndTime());
									int Min = Integer.parseInt(s.substring(3, 5));
									int EndTime = Integer.parseInt(s.substring(0, 2));
									if (Min > 0)
										EndTime++;
									int k;
									for (k = BeginTime; k < EndTime; k++) {
										array[SizeOfArray][k] = 1;
									}
								}
							} 
						}
						// Added once per qualifying program, even when none of its entries
						// matched, in which case its time lists stay empty.
						mProgramTimeList.add(programPlayTime);
						SizeOfArray++;
					}
			}
		}

		// Each hour lists its programs with a trailing "*"; for example, programs A and B in hour
		// 9 give "A*B*".
		for (int k = 0; k < 24; k++) {
			int j;
			for (j = 0; j < SizeOfArray; j++) {
				if (array[j][k] == 1) {
					project[k] += arrayPro[j] + "*";
				}
			}
			// Only hours with no program are filled from the shim folders for this date, and each
			// shim's thumbnail folder is registered too.
			if (NoProgramInTheCurrentPeriod(project[k])) {
				//播放插片节目
				Log.e(TAG, "  NoProgramInTheCurrentPeriod !!  ");
				if (FileUtils.ExitsShimPro(TVAd_MainActivity.getShimPath())) {
					
					ArrayList<File> ArrayShim =  FileUtils.oneHourOfArrayShimPro(shimDir, Date);
					if(ArrayShim != null ){
						for (j = 0; j < ArrayShim.size(); j++) {
							project[k] += ArrayShim.get(j).getName();
							//generate thumbnails
							ThumbnailUtil.getInstance(mContext).addTheDirOfThumbnail(ArrayShim.get(j));
							
						}
					}
				}
			}
		}
		
		// These slices depend on Date being exactly "yyyy-MM-dd".
		String Year = Date.substring(0, 4);
		String Month = Date.substring(5, 7);
		String Day = Date.substring(8, 10);

		// 取出存放的内容(定时开关机)
		Init_TurnOnData_TurnOffData_From_DB();
		String StrpowerOn_time = getStartTime(powerOn_time);
		String StrpowerOff_time = getEndTime(powerOff_time);
		// 序列化
		xmlParser.SerializeAppointSchedule(project, Year, Month, Day, Path,
				StrpowerOn_time, StrpowerOff_time, FileName);

		// Writes the per-program begin and end times into the same Path as the hourly schedule.
		xmlParser.serializeProgramPlayTimeInDay(Path,mProgramTimeList);
		}
	}

	/**
	 * A null date means today. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
	 * subtracting one indexes weekOfDays directly.
	 */
	public String getWeekOfDate(Date date) {
		int w;
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		w = calendar.get(Calendar.DAY_OF_WEEK) - 1;//先减去一 再进行对比
		if (w < 0) {
			w = 0;
		}
		return weekOfDays[w];
	}

	private Boolean NoProgramInTheCurrentPeriod(
			String ProgramInTheCurrentPeriod) {
		if (ProgramInTheCurrentPeriod.equals(""))
			return true;
		return false;
	}

	private void Init_TurnOnData_TurnOffData_From_DB() {


		// The lists are cleared first, so if a service call throws, that list stays empty and the
		// defaults below are used.
		if (powerOn_time != null)
			powerOn_time.clear();
		if (powerOff_time != null)
			powerOff_time.clear();

		try {
			powerOff_time = (ArrayList<String>) TVAd_MainActivity.getInstance().mService.GetPownOffData();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		try {
			powerOn_time = (ArrayList<String>) TVAd_MainActivity.getInstance().mService.GetPownOnData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Joins the times with "*" and no trailing separator; for example, ["07:00","13:00"] gives
	 * "07:00*13:00", and an empty list gives "00:00".
	 */
	private String getStartTime(ArrayList<String> powerOn_time) {
		String StartTime = "";
		if (powerOn_time.size() == 0) {
			StartTime = "00:00";
		} else {

			for (int i = 0; i < powerOn_time.size(); i++) {
				if (i != powerOn_time.size() - 1) {
					StartTime += powerOn_time.get(i) + "*";
				} else {
					StartTime += powerOn_time.get(i);
				}
			}
		}
		return StartTime;
	}

	/**
	 * Same joining as getStartTime, but an empty list gives "24:00", so no power times means the
	 * whole day.
	 */
	private String getEndTime(ArrayList<String> powerOff_time) {
		String EndTime = "";
		if (powerOff_time.size() == 0) {
			EndTime = "24:00";
		} else {

			for (int i = 0; i < powerOff_time.size(); i++) {
				if (i != powerOff_time.size() - 1) {
					EndTime += powerOff_time.get(i) + "*";
				} else {
					EndTime += powerOff_time.get(i);
				}
			}
		}
		return EndTime;
	}
}
