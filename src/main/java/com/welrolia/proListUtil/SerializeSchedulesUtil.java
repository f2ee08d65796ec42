/*
 * Builds today's play schedule both as a Schedule.xml file and as the in-memory `schedules` object
 * that the three public writers share. createProListToday parses each program folder, keeps the
 * play-time entries whose cycle index equals the current cycle and whose weekday is either absent
 * or today's, and writes each one as a ScheduleItem while appending the same item to `schedules`.
 * addPlayPlanToSchedule appends play-plan items to that list only, without touching the file.
 * recreateProListToday then rewrites Schedule.xml from the whole list, so a file that includes
 * play-plan items needs the order create, add, recreate on the same instance.
 */
package com.welrolia.proListUtil;

import android.util.Log;
import android.util.Xml;

import com.welrolia.fileUtil.FileUtils;
import com.welrolia.tools.TimeUtil;
import com.welrolia.xmlParse.PlayPlanProgramProperty;
import com.welrolia.xmlParse.ProgramProperty;
import com.welrolia.xmlParse.Schedules;
import com.welrolia.xmlParse.XmlParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SerializeSchedulesUtil {
	
	private String TAG = SerializeSchedulesUtil.class.getSimpleName();
	private ArrayList<File> mProsToday;
	private ArrayList<File> mPlayPlanToday;
	/**
	 * createProListToday and recreateProListToday both write to this same name in their target
	 * directory, so the second call replaces the first file.
	 */
	private String fileName = "Schedule.xml";
	/**
	 * Accumulates items across calls; nothing in this class clears mScheduleItemList, so every
	 * item added by either method stays until the object is discarded.
	 */
	public Schedules schedules;

	/**
	 * Both lists are kept by reference. mProsToday must be non-null before createProListToday,
	 * which calls size() on it; playplanToday may be null, which addPlayPlanToSchedule checks for.
	 */
	public SerializeSchedulesUtil(ArrayList<File> ProsToday,ArrayList<File> playplanToday) {
		mProsToday = ProsToday;
		mPlayPlanToday = playplanToday;
		schedules= new Schedules();
	}

	/**
	 * 创建今天的 Schedule.xml 文件  create the Schedule.xml file of today's programs
	 * @param pathDir
	 */
	public void createProListToday(String pathDir) {
		// Any earlier Schedule.xml in pathDir is removed and an empty file is created before the
		// stream opens on it.
		File fileProList = new File(pathDir,fileName);
		FileUtils.deleteExistingFile(fileProList);
		FileUtils.createFileIfNotExist(fileProList);
		OutputStream os = null;
		try {
			os = new FileOutputStream(fileProList);
			String line_separator = System.getProperty("line.separator");
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(os, "UTF-8");
			xmlSerializer.startDocument("UTF-8", true);// start position
			XmlParse.changeLine(xmlSerializer, line_separator); // changeline
			xmlSerializer
					.startTag("", "Schedules");
			XmlParse.changeLine(xmlSerializer, line_separator);
			xmlSerializer.startTag("", "Date"); // Date

			// The date text in the file and the date stored in `schedules` come from this one
			// Calendar, so both read the same year/month/day.
			Calendar curTime=Calendar.getInstance();
			xmlSerializer.text(TimeUtil.getCurYear(curTime) + "/" + TimeUtil.getCurMonth(curTime) +  "/"
					+ TimeUtil.getCurDay(curTime));
			//Date
			schedules.setDate(TimeUtil.getCurYear(curTime) + "/" + TimeUtil.getCurMonth(curTime) +  "/"+ TimeUtil.getCurDay(curTime));

			xmlSerializer.endTag("", "Date"); // Date
			XmlParse.changeLine(xmlSerializer, line_separator);
			
			// This weekday string is compared below with each play-time entry's begin date, which
			// selects the entries that apply only on certain weekdays.
			String curWeek= TimeUtil.getWeekEN(Calendar.getInstance());
			//一个时间点 How many programs correspond to
			ProgramProperty property = null;
			for (int i = 0; i < mProsToday.size(); i++) {
				// A program whose property cannot be obtained is logged and skipped, so it gets no
				// ScheduleItem.
				property = ProListToday.getPropertyOfAppointedProgram(mProsToday.get(i));
				if(property == null) { 
					Log.e(TAG, "createProListToday : createProListToday :　analyse　property　err !! ");
					continue;
				}
				// 获取当前时间的循环索引  get the current cyclic  index 
				int index = XmlParse.getCurProCycIndex(property);
				// Play-time entries hold their cycle index as text, so the current index is
				// converted for a string comparison; for example, index 2 becomes "2" and matches
				// only entries whose cycle index is exactly "2".
				String presentIndex = String.valueOf(index);
				String cycleIndex;
				for(ProgramProperty.CycleList.PlayTimeList playtime : property.getPlayTimeList()){
					 cycleIndex = playtime.getCycleIndex();
					 if(cycleIndex.equals(presentIndex)){
						 // An entry with no begin date applies every day; otherwise the branch
						 // below keeps it only when its begin date equals today's weekday string.
						 // Both branches write the same element and store the same item.
						 if(playtime.getBeginDate() == null){
							
							 //Schedules , ScheduleItem .下面需要一个ScheduleItem子节点的Starttime
							 Schedules.ScheduleItem scheduleItem = schedules.new ScheduleItem();
						    
						    // Each matching play-time entry becomes its own ScheduleItem with
						    // exactly one ProjectName, which is the program folder's name.
						    xmlSerializer.startTag("",
									"ScheduleItem");
						    
							XmlParse.changeLine(xmlSerializer, line_separator);
							//开始时间 starttime
							String startTime=playtime.getBeginTime();
							scheduleItem.setStartTime(startTime);
							xmlSerializer.startTag("", "StartTime");
							xmlSerializer.text(startTime);
							xmlSerializer.endTag("", "StartTime");
							XmlParse.changeLine(xmlSerializer, line_separator);
						//结束时间 end time
							String endTime=playtime.getEndTime();
							scheduleItem.setEndTime(endTime);
							xmlSerializer.startTag("", "EndTime");
							xmlSerializer.text(endTime);
							xmlSerializer.endTag("", "EndTime");
							XmlParse.changeLine(xmlSerializer, line_separator);
					
							//节目名 propram  name
							scheduleItem.mProjectName.add(mProsToday.get(i).getName());
							
							xmlSerializer.startTag("", "ProjectName");
							
							xmlSerializer.text(mProsToday.get(i).getName());
							xmlSerializer.endTag("", "ProjectName");
							
							XmlParse.changeLine(xmlSerializer, line_separator);
							xmlSerializer
									.endTag("", "ScheduleItem"); // ScheduleItem
							XmlParse.changeLine(xmlSerializer, line_separator);
							// Stored so that recreateProListToday can write this item again later,
							// together with any play-plan items.
							schedules.mScheduleItemList.add(scheduleItem);
						 }else if(playtime.getBeginDate().equals(curWeek)){
							 //Schedules , ScheduleItem .下面需要一个ScheduleItem子节点的Starttime
							 Schedules.ScheduleItem scheduleItem = schedules.new ScheduleItem();
						    
						    // Same output as the branch above, reached only on the weekday named
						    // by the entry.
						    xmlSerializer.startTag("",
									"ScheduleItem");
						    
							XmlParse.changeLine(xmlSerializer, line_separator);
							//开始时间 starttime
							String startTime=playtime.getBeginTime();
							scheduleItem.setStartTime(startTime);
							xmlSerializer.startTag("", "StartTime");
							xmlSerializer.text(startTime);
							xmlSerializer.endTag("", "StartTime");
							XmlParse.changeLine(xmlSerializer, line_separator);
						//结束时间 end time
							String endTime=playtime.getEndTime();
							scheduleItem.setEndTime(endTime);
							xmlSerializer.startTag("", "EndTime");
							xmlSerializer.text(endTime);
							xmlSerializer.endTag("", "EndTime");
							XmlParse.changeLine(xmlSerializer, line_separator);
					
							//节目名 propram  name
							scheduleItem.mProjectName.add(mProsToday.get(i).getName());
							
							xmlSerializer.startTag("", "ProjectName");
							
							xmlSerializer.text(mProsToday.get(i).getName());
							xmlSerializer.endTag("", "ProjectName");
							
							XmlParse.changeLine(xmlSerializer, line_separator);
							xmlSerializer
									.endTag("", "ScheduleItem"); // ScheduleItem
							XmlParse.changeLine(xmlSerializer, line_separator);
							schedules.mScheduleItemList.add(scheduleItem);
						 }
					 }		 				
				}
			}								
			
			// When a caught exception stops the loop early, these closing tags are never written
			// and the file keeps only what was serialized so far; the finally block still closes
			// the stream.
			xmlSerializer.endTag("", "Schedules"); // Schedules
			xmlSerializer.endDocument(); // end of Doc
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "createProListToday: FileNotFoundException ");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, "createProListToday: IllegalArgumentException ");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e(TAG, "createProListToday: IllegalStateException ");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "createProListToday: IOException ");
		} finally {
			closeStream(os);
		}
	}
    //添加插播
	public void addPlayPlanToSchedule() {
		// With a null or empty play-plan list nothing is added and `schedules` is unchanged.
		if(mPlayPlanToday !=null && mPlayPlanToday.size() > 0) {	
			XmlParse xmlParse = new XmlParse();
			for (File playPlanDir : mPlayPlanToday ) {
				// A play-plan folder without a projectproperty.xml is skipped silently.
				File file = new File(playPlanDir.getAbsolutePath() + "/projectproperty.xml");
			    if (file.exists()) {
			    	File propertyXmlFile = new File(playPlanDir.getAbsolutePath() + "/projectproperty.xml");
			    	PlayPlanProgramProperty playPlanProgramProperty;
					// try-with-resources closes the input stream even when parsing throws.
					try (FileInputStream propertyStream = new FileInputStream(propertyXmlFile)) {
						
						playPlanProgramProperty = xmlParse.playPlanXmlParse(propertyStream);
				
			    	
						if (playPlanProgramProperty != null) {
							// One ScheduleItem is built for each time entry of the play plan,
							// carrying that entry's begin and end time.
							for (int i = 0; i < playPlanProgramProperty.getmTime().size(); i++) {
					    		Schedules.ScheduleItem scheduleItem = schedules.new ScheduleItem();
					    		scheduleItem.setStartTime(playPlanProgramProperty.getmTime().get(i).getmBeginTime());
					    		scheduleItem.setEndTime(playPlanProgramProperty.getmTime().get(i).getmEndTime());
					    		// Program names are prefixed with the play-plan folder name, so
					    		// one item can hold several ProjectName values.
					    		scheduleItem.mProjectName = programnameToPlayPlanProgram(playPlanDir.getName(), playPlanProgramProperty.getmTime().get(i).getmProgramList());
					    		// A null name list drops the item; these items live only in memory
					    		// until recreateProListToday writes them.
					    		if(scheduleItem.mProjectName != null){
									schedules.mScheduleItemList.add(scheduleItem);
					    		}
							}
				    	}
					} catch (IOException e) {
						e.printStackTrace();
					}			    
			    }
			}
		}
	}
 
	/**
	 * Rewrites Schedule.xml with a fresh current date and every item in `schedules`, in insertion
	 * order: items from createProListToday come first, then play-plan items, with no sorting or
	 * de-duplication.
	 */
	public void recreateProListToday(String dirpath) {

		File fileProList = new File(dirpath,fileName);
		FileUtils.deleteExistingFile(fileProList);
		FileUtils.createFileIfNotExist(fileProList);
		OutputStream os = null;
		try {
			os = new FileOutputStream(fileProList);
			String line_separator = System.getProperty("line.separator");
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(os, "UTF-8");
			xmlSerializer.startDocument("UTF-8", true);// start position
			XmlParse.changeLine(xmlSerializer, line_separator); // changeline 
			xmlSerializer
					.startTag("", "Schedules");
			XmlParse.changeLine(xmlSerializer, line_separator);
			xmlSerializer.startTag("", "Date"); 
			Calendar curTime=Calendar.getInstance();
			xmlSerializer.text(TimeUtil.getCurYear(curTime) + "/" + TimeUtil.getCurMonth(curTime) +  "/"
								+ TimeUtil.getCurDay(curTime));		
			//Date
			schedules.setDate(TimeUtil.getCurYear(curTime) + "/" + TimeUtil.getCurMonth(curTime) +  "/"+ TimeUtil.getCurDay(curTime));
			xmlSerializer.endTag("", "Date"); // Date
			XmlParse.changeLine(xmlSerializer, line_separator);
	
			
			for(int i = 0;i<schedules.mScheduleItemList.size();i++){
				
				xmlSerializer.startTag("", "ScheduleItem");
				 //ScheduleItem
			    XmlParse.changeLine(xmlSerializer, line_separator);
				String startTime = schedules.mScheduleItemList.get(i).getStartTime();
				xmlSerializer.startTag("", "StartTime");
				xmlSerializer.text(startTime);
				xmlSerializer.endTag("", "StartTime");
				XmlParse.changeLine(xmlSerializer, line_separator);
				
				String endTime = schedules.mScheduleItemList.get(i).getEndTime();
				xmlSerializer.startTag("", "EndTime");
				xmlSerializer.text(endTime);
				xmlSerializer.endTag("", "EndTime");
				XmlParse.changeLine(xmlSerializer, line_separator);

				// Writes one ProjectName element per stored name, so play-plan items produce
				// several elements while program items produce one.
				for(int j = 0;j<schedules.mScheduleItemList.get(i).mProjectName.size();j++){					
					xmlSerializer.startTag("", "ProjectName");
					xmlSerializer.text(schedules.mScheduleItemList.get(i).mProjectName.get(j));
					xmlSerializer.endTag("", "ProjectName");
					XmlParse.changeLine(xmlSerializer, line_separator);
				}
				xmlSerializer.endTag("", "ScheduleItem"); // ScheduleItem
				XmlParse.changeLine(xmlSerializer, line_separator);
			}					
			
			xmlSerializer.endTag("", "Schedules"); // Schedules
			xmlSerializer.endDocument(); // end of Doc
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			closeStream(os);
		}

	}

	/**
	 * `os` is still null when the FileOutputStream constructor failed, which is why it is checked
	 * before closing.
	 */
	private void closeStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins the folder name and each program name with the platform separator; for example,
	 * "PlanA" with ["p1","p2"] gives ["PlanA/p1","PlanA/p2"] on Android. It returns null if either
	 * argument is null and an empty list for an empty input list.
	 */
	public List<String> programnameToPlayPlanProgram(String filename,
			List<String> list) {
		if(filename != null && list != null){
			List<String> tempList = new ArrayList<>();
			for(int i =0; i<list.size(); i++){
				tempList.add(filename + File.separator + list.get(i));
			}
			return tempList;
		}
		return null;
	}

}
