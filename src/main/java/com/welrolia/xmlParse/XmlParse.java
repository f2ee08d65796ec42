/*
 * Converts between XML files and the player's model objects. Pull parsers build Videos,
 * ProgramProperty, Schedule, MessageProperty and PlayPlanProgramProperty objects from streams, and
 * XmlSerializer writers produce hourly schedule files and per-program time files. Each parser
 * follows one pattern: a root start tag creates the model, a child start tag calls next() to step
 * onto its text, and an end tag attaches a finished nested entry. An XmlPullParserException or
 * IOException makes the parser return null. The static time checks work on HHMM integers from
 * TimeStringToTimeInt and match a cycle index, of the kind getCurProCycIndex returns, against each
 * play entry's CycleIndex.
 */
package com.welrolia.xmlParse;

import android.util.Log;
import android.util.Xml;

import unnamed.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no instance state. Each parse or serialize call creates its own parser or serializer, so
 * calls never share parsing state.
 */
public class XmlParse {

	/**
	 * Tag for the Log.e and Log.d calls below.
	 */
	private static String TAG="XmlParse";
	
	/**
	 * Appends the unpadded lowercase hex of each UTF-16 char, so values of different widths run
	 * together. "AB" gives "4142", while the char with code 10 gives just "a". A null argument
	 * throws NullPointerException at chars.length().
	 */
	public static String toHexString(String chars) {//将字符串转为16进制

		String str = "";

		for (int i=0; i<chars.length(); i++) {

		int ch = (int) chars.charAt(i);

		String s4 = Integer.toHexString(ch);

		str = str + s4;

		}

		return str;

	}

	/**
	 * Returns the Videos object created by the last Videos, Mp3s or Source start tag, because each
	 * of those replaces Temp_Video with a fresh object and drops what was set before. Where a null
	 * check guards a setter, child values seen before such a tag are skipped. Non-numeric text
	 * makes parseInt or parseFloat throw NumberFormatException, which is not caught here and
	 * reaches the caller.
	 */
	public Videos VideoXmlParse(InputStream input)// 解析
	{
		Videos Temp_Video=null;
	    try {
			XmlPullParser pullParser = Xml.newPullParser();
			// The encoding is passed explicitly, so the stream is decoded as UTF-8.
			pullParser.setInput(input, "UTF-8"); // 为pullParser指定要解析的XML数据
			int eventType = pullParser.getEventType();
			// Each pass handles one event. A leaf branch has already advanced once to read its
			// text, so the next() at the bottom of the loop moves on to that element's end tag,
			// which no case here handles.
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT: 
					break;
				case XmlPullParser.START_TAG: 
					 if (pullParser.getName().equals("Videos")) { 
						 Temp_Video = new Videos();
					 } 
					else if (pullParser.getName().equals("Num")) {
						// For a leaf element, next() moves from the start tag to its text event so
						// getText() returns the value. For an empty element it lands on the end
						// tag, where getText() gives null and Integer.parseInt(null) throws
						// NumberFormatException.
						eventType = pullParser.next();
					 	if(Temp_Video!=null){
				 	    	Temp_Video.setNum(Integer.parseInt(pullParser.getText()));
						}    	
					 	break;    
					 }
					 else if (pullParser.getName().equals("XRate")) {
						 eventType = pullParser.next();
						 if(Temp_Video!=null){
							Temp_Video.setXPosRate(Float.parseFloat(pullParser.getText()));
					 	}
						break; 
					 }
					 else if (pullParser.getName().equals("YRate")) {
						eventType = pullParser.next();
						if(Temp_Video!=null){
							Temp_Video.setYPosRate(Float.parseFloat(pullParser.getText()));
						}    	
					 	break;
					 }
					 else if (pullParser.getName().equals("WidthRate")) {
						eventType = pullParser.next();
			    	    Temp_Video.setWidthRate(Float.parseFloat(pullParser.getText()));
						break; 
					 }
					 else if (pullParser.getName().equals("HeightRate")) {
						 eventType = pullParser.next();
						 if (Temp_Video != null) {
						   Temp_Video.setHeightRate(Float.parseFloat(pullParser.getText()));
						 }
						 break; 
					 }
					 else if (pullParser.getName().equals("X")) {
						eventType = pullParser.next();
						 if(Temp_Video!=null){
							Temp_Video.setXPos(Integer.parseInt(pullParser.getText()));
						}
						break; 
					 }
					 else if (pullParser.getName().equals("Y")) {
						eventType = pullParser.next();
						if(Temp_Video!=null){
							Temp_Video.setYPos(Integer.parseInt(pullParser.getText()));
						}    	
						break; 
					 }
					 else if (pullParser.getName().equals("Width")) {
						eventType = pullParser.next();
						Temp_Video.setWidth(Integer.parseInt(pullParser.getText()));
						break; 
					 }
					 else if (pullParser.getName().equals("Height")) {
						eventType = pullParser.next();
						if (Temp_Video != null) {
						   Temp_Video.setHeight(Integer.parseInt(pullParser.getText()));
						}    	
						break; 
	    		     }
					 else if (pullParser.getName().equals("ProjectWidth")) {
						 eventType = pullParser.next();
						 if(Temp_Video!=null){
							Temp_Video.setProjectWidth(Integer.parseInt(pullParser.getText()));
						}
						break; 
					 }
					 else if (pullParser.getName().equals("ProjectHeight")) {
						eventType = pullParser.next();
						 if(Temp_Video!=null){
							Temp_Video.setProjectHeight(Integer.parseInt(pullParser.getText()));
						}
						break; 
	    		     }
					 else if (pullParser.getName().equals("Name")) {
						eventType = pullParser.next();
						if (Temp_Video != null) {
						    // Names accumulate in document order, one per Name element. An empty
						    // Name element adds null to the list.
						    Temp_Video.videoName.add(pullParser.getText());
						}
					 	break; 
					 }
					 else if (pullParser.getName().equals("VideoTime")) {
						 eventType = pullParser.next();
						 // Only all-digit text is accepted, so "1500" is added as 1500L, while
						 // "-5", "1.5" or an empty element are skipped instead of throwing.
						 // VideoTime and Mp3Time both feed the same mTime list, in document order.
						 if (Temp_Video != null&&pullParser.getText()!=null&&pullParser.getText().matches("[0-9]+")) {
							 Temp_Video.mTime.add(Long.parseLong(pullParser.getText()));
						 }
						break; 
					 }
					 else if (pullParser.getName().equals("Mp3s")) {
					 	// An Mp3s tag starts a fresh Videos and discards any object built earlier
					 	// in the same document.
					 	Temp_Video = new Videos();
						break; 
					 }
					 else if (pullParser.getName().equals("Mp3Name")) {
						eventType = pullParser.next();
						if (Temp_Video != null) {
						    // Mp3Name values go to the separate mp3Name list, again one entry per
						    // element.
						    Temp_Video.mp3Name.add(pullParser.getText());
						}
					 	break; 
					 }
					 else if (pullParser.getName().equals("Mp3Time")) {
						eventType = pullParser.next();
						if (Temp_Video != null&&pullParser.getText()!=null&&pullParser.getText().matches("[0-9]+")) {
						    Temp_Video.mTime.add(Long.parseLong(pullParser.getText()));
						}
					 	break; 
					 }
					else if (pullParser.getName().equals("Source")) {
						// A Source tag also starts over with a new object and marks it as having a
						// source.
						Temp_Video = new Videos();
						if (Temp_Video != null) {
							 Temp_Video.setHasSource(true);
						}
						break; 
					}
					else if (pullParser.getName().equals("SourceType")) {
						eventType = pullParser.next();
						// The Source fields skip a null text but still throw NumberFormatException
						// on non-numeric text.
						if (Temp_Video != null&&pullParser.getText()!=null) {
							 Temp_Video.setmSourceType(Integer.parseInt(pullParser.getText()));
						}
						break; 
					}
					else if (pullParser.getName().equals("SourceX")) {
						eventType = pullParser.next();
						if (Temp_Video != null&&pullParser.getText()!=null) {
							 Temp_Video.setmSourceX(Integer.parseInt(pullParser.getText()));
						}
						break; 
					}
					else if (pullParser.getName().equals("SourceY")) {
						eventType = pullParser.next();
						if (Temp_Video != null&&pullParser.getText()!=null) {
							 Temp_Video.setmSourceY(Integer.parseInt(pullParser.getText()));
						}
						break; 
					}
					else if (pullParser.getName().equals("SourceWidth")) {
						eventType = pullParser.next();
						if (Temp_Video != null&&pullParser.getText()!=null) {
							Temp_Video.setmSourceWidth(Integer.parseInt(pullParser.getText()));
						}
						break; 
					}
					else if (pullParser.getName().equals("SourceHeight")) {
						eventType = pullParser.next();
						if (Temp_Video != null&&pullParser.getText()!=null) {
							Temp_Video.setmSourceHeight(Integer.parseInt(pullParser.getText()));
						}
						break; 
					}
				}
	        	eventType = pullParser.next();
	        }
	    }
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
			// A partly filled Videos is never returned after a parser or I/O error.
			Temp_Video = null;
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
			Temp_Video = null;
		}
	    return  Temp_Video;
	 }
	
	/**
	 * 解析节目属性XML文件
	 */
	public  ProgramProperty ProgramPropertyXmlParse(InputStream input)// 解析节目列表
	{
		// Three levels are tracked at once: the property, the open Cycle, and the open PlayTime.
		// Each level is created only while its parent is non-null, so a Cycle before
		// ProjectProperty, or a PlayTime outside an open Cycle, is ignored along with its
		// children.
		ProgramProperty 				Programproperty=null;
        ProgramProperty.CycleList 		CycleProgramList=null;
        ProgramProperty.CycleList.PlayTimeList PlayProgramList=null;
	    try 
	    {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(input, "UTF-8"); 
			int eventType = pullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
	    		     case XmlPullParser.START_DOCUMENT://文档开始
	    		    	 break;
	    		     case XmlPullParser.START_TAG://元素开始
	    		    		 // A second ProjectProperty start tag replaces the object and loses
	    		    		 // everything parsed before it.
	    		    		 if (pullParser.getName().equals("ProjectProperty")) 
	        		         { 
	    		    			 Programproperty = new ProgramProperty();
	        			     } 
	    		    		 else if (pullParser.getName().equals("Type")) 
	        		    	 {	
	    		    			 eventType = pullParser.next();
    	    			    	 if(Programproperty!=null)
    							 {
    	    						 // Type is stored as a raw string. The time checks later parse
    	    						 // it with Integer.valueOf, so it must be numeric for them.
    	    						 Programproperty.setType(pullParser.getText());
    							 }    	
	    					     break; 
						     }
						     else if (pullParser.getName().equals("StayTime")) 
	    					 {		    	    	
	    						 eventType = pullParser.next();
	    						 if(Programproperty!=null)
	    						 {
	    							 Programproperty.setStayTime(pullParser.getText());
	    						 }    	
	    						 break;    
	    					 }
	    					 else if (pullParser.getName().equals("ProjectWidth")) 
	    					 {	
	    						 eventType = pullParser.next();
	    					     if(Programproperty!=null)
	    						 {
	    							 Programproperty.setProjectWidth(Integer.parseInt(pullParser.getText()));
	    						 }    	
	    						 break;  
	    				     }
	    				     else if (pullParser.getName().equals("ProjectHeight")) 
	    				     {		    	    	
	    					     eventType = pullParser.next();
	    					     if(Programproperty!=null)
	    						 {
	    							 Programproperty.setProjectHeight(Integer.parseInt(pullParser.getText()));
	    						 }    	
	    						 break;  
	    				     }
	    				     else if (pullParser.getName().equals("ProjectName")) 
	    				     {		     	    	
	    				    	 eventType = pullParser.next();
	    				    	 if(Programproperty!=null)
	    						 {
	    				    		 Programproperty.setProjectName(pullParser.getText());
	    						 }    	
	    					     break; 
	    				     }
	    				     else if(pullParser.getName().equals("Cycle"))//周期信息
	    				     {		     	    	
	    				    	 eventType = pullParser.next();
	    				    	 if(Programproperty!=null)
	    						 {
	    				    		 // CycleList is an inner instance tied to Programproperty. It
	    				    		 // is added to mCycleList only when </Cycle> is reached.
	    				    		 CycleProgramList=Programproperty.new CycleList();
	    						 }    	
	    					     break;
	    				     }
	    				     else if (pullParser.getName().equals("StartTime")) 
	    				     {	
	    					     eventType = pullParser.next();
	    					     if(CycleProgramList!=null)
	    					     {
	    					    	 CycleProgramList.setStartTime(pullParser.getText());
	    					     }
	    					     break; 
	    				     }
	    				     else if (pullParser.getName().equals("DueTime")) 
	    				     {	    				    	 
	    				    	 eventType = pullParser.next();
	    				    	 if(CycleProgramList!=null)
	    				    	 {
	    				    		 CycleProgramList.setDueTime(pullParser.getText());
	    				    	 }
	    				    	 break; 
	    			         }
	   					     else if (pullParser.getName().equals("PlayTime")) //时间信息
	   					     {					        	    	
	   						     eventType = pullParser.next();
	   						     if(CycleProgramList!=null)
	   						     {
	   						    	 // PlayTimeList is created from the open cycle, but on
	   						    	 // </PlayTime> it is appended to the flat
	   						    	 // Programproperty.mPlayTimeList rather than to that cycle.
	   						    	 // Its only link back to a cycle is the CycleIndex text.
	   						    	 PlayProgramList=CycleProgramList.new PlayTimeList();
	   						     }    	
	   						     break; 
	   					     }
	   					     else if (pullParser.getName().equals("BeginDate")) 
	   					     {	
	   						     eventType = pullParser.next();
	   						     if(PlayProgramList!=null)
	   						     {
	   						     PlayProgramList.setBeginDate(pullParser.getText());
	   						     }
	   						     break; 
	   					     }
	   						 else if (pullParser.getName().equals("CycleIndex")) 
	   						 {	
	   							 eventType = pullParser.next();
	   							 if(PlayProgramList!=null)
	   							 {
	   							 // CycleIndex stays a string here. The CurrTimeIsRange methods
	   							 // parse it with Integer.parseInt and compare it to an index into
	   							 // mCycleList.
	   							 PlayProgramList.setCycleIndex(pullParser.getText());
	   							 }
	   							 break; 
	   						 }
	   						 else if (pullParser.getName().equals("BeginTime")) 
	   						 {	
	   							 eventType = pullParser.next();
	   							 if(PlayProgramList!=null)
	   							 {			 	    	
	   							 PlayProgramList.setBeginTime(pullParser.getText());
	   							 }
	   							 break; 
	   						 }
	   						 else if (pullParser.getName().equals("EndTime")) 
	   						 {	
	   							 eventType = pullParser.next();
	   							 if(PlayProgramList!=null)
	   							 {
	   							 PlayProgramList.setEndTime(pullParser.getText());
	   							 }
	   							 break; 
	   						 }
	    		    	 // Ends the START_TAG case for ProjectProperty and for unmatched tag
	    		    	 // names, which otherwise do nothing.
	    		    	 break;
	    		     case XmlPullParser.END_TAG:
	    		    	 // Closing tags commit the open entry and null its variable. Child tags
	    		    	 // that arrive before a new Cycle or PlayTime opens are then dropped
	    		    	 // instead of changing an entry already committed.
	    		    	 if (pullParser.getName().equals("Cycle")) 
	    		    	 {	    		    		 	    	
	    		    		if(CycleProgramList!=null&&Programproperty!=null)
	    		    		{
	    		    			Programproperty.mCycleList.add(CycleProgramList);
	    		    			CycleProgramList=null;
	    		    		}
	    		    		break; 
	    		    	 }
	    		    	 else if (pullParser.getName().equals("PlayTime")) 
	        		     {	
	        		    	 if(PlayProgramList!=null&&Programproperty!=null)
	        		    	 { 
	        		    	 Programproperty.mPlayTimeList.add(PlayProgramList);
	        		    	 PlayProgramList=null;
	        		    	 }
	    		    		 break; 
	    		    	 }
	    		     
	    		    	 break;
	    		     default:
	    		    	 break;
	    		}
	    	    // For leaf elements this steps past the text already read, so their end tags reach
	    	    // END_TAG and match neither name.
	    	    eventType = pullParser.next();

	    	}
	    }
	    catch (XmlPullParserException e) 
		{
			e.printStackTrace();
			// As in VideoXmlParse, a parser or I/O error returns null rather than a partial
			// property.
			Programproperty=null;
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
			Programproperty=null;
		}
	return Programproperty;	
	}
	
	/**
	 * 得到当前的Cycle下标
	 */
	public static int getCurProCycIndex(ProgramProperty property)
	{
		// Dates are compared as plain integers: the dashes are removed from StartTime and DueTime
		// and the rest is parsed. The order holds only if DateUtil.getTodayAsInt() uses the same
		// digit layout.
		int Current=DateUtil.getTodayAsInt();
		int CycIndex=-1;
		// Returns the first cycle whose range contains today, with both ends inclusive.
		// Overlapping cycles resolve to the lower index, and an empty list or no match gives -1. A
		// null property throws NullPointerException.
		for(int i=0; i<property.mCycleList.size();i++)
		{
			// A null date throws NullPointerException at replace, and digits that do not form an
			// int throw NumberFormatException. Neither is caught here.
			int   startTime=Integer.parseInt(property.mCycleList.get(i).getStartTime().replace("-", ""));
			int   endTime=Integer.parseInt(property.mCycleList.get(i).getDueTime().replace("-", ""));
			if(Current<=endTime&&Current>=startTime)
			{
				CycIndex=i;
				break;
			}
		}
		return CycIndex;
	}
	
	/**
	 * 时间加了冒数转为int后的数
	 */
	private static int TimeStringToTimeInt(String hourString)
	{
		 // Packs hours and minutes into one HHMM-style number: "08:30" gives 8*100+30 = 830 and
		 // "23:59" gives 2359, so integer order matches clock order within a day. A null string
		 // gives -1, which is below every real time.
		 if(hourString == null)
		 {
		    return -1;
		 }
		 // Anything after the second colon is ignored, so "08:30:15" also gives 830. Text without
		 // a colon throws ArrayIndexOutOfBoundsException at temp[1].
		 String temp[] = hourString.split(":");
		 int hour = Integer.valueOf(temp[0]);
		 int minute = Integer.valueOf(temp[1]);
		 return hour*100 + minute;
	}
	
	//这是立刻播放中
	public static boolean CurrTimeIsRangeInJustPlayNow(int CycIndex, ProgramProperty property,int currTime)
	{
		// Only play entries whose parsed CycleIndex equals CycIndex are considered, and the first
		// entry that passes returns true. A null property or no passing entry returns false.
		// currTime must use the same HHMM form, for example 14:05 as 1405.
		if(property!=null)
		{
			String curWeek=DateUtil.getWeekdayName(Calendar.getInstance());
			for(int i=0;i<property.mPlayTimeList.size();i++)
			{
				// A missing or non-numeric CycleIndex throws NumberFormatException and ends the
				// whole check.
				int TempCycleIndex=Integer.parseInt(property.mPlayTimeList.get(i).getCycleIndex());
				if(CycIndex == TempCycleIndex)
				{
					// Type 1 skips the weekday test. Any other Type requires BeginDate to equal
					// DateUtil.getWeekdayName for today. A non-numeric Type throws
					// NumberFormatException.
					if(Integer.valueOf(property.getType())!=1)//不是即时播放型节目
					{	
						if(curWeek.equals(property.mPlayTimeList.get(i).getBeginDate()))
						{
							String startTime = property.mPlayTimeList.get(i).getBeginTime();
							String endTime  = property.mPlayTimeList.get(i).getEndTime();
							
							// currTime must equal the begin time exactly. With BeginTime "09:00"
							// and EndTime "10:30", only 900 passes and 945 does not. The end test
							// fails only when the end is earlier than the start or missing (-1).
							if(currTime == TimeStringToTimeInt(startTime) && currTime <= TimeStringToTimeInt(endTime))
							{
								return true;
							}
						}
					}
					else
					{
						String startTime = property.mPlayTimeList.get(i).getBeginTime();
						String endTime  = property.mPlayTimeList.get(i).getEndTime();
						
						// Type 1 uses the same exact-start test, without any weekday condition.
						if(currTime == TimeStringToTimeInt(startTime) && currTime <= TimeStringToTimeInt(endTime))
						{
							return true;
						}
					}
				}
			}
		 }
		return false;
	}
    // 这是播放列表中可以播放的
	public static boolean CurrTimeIsRangeInCanPlay(int CycIndex, ProgramProperty property,int currTime)
	{
		// Selects entries by CycleIndex and applies the same Type and weekday rule as
		// CurrTimeIsRangeInJustPlayNow, but the time test is an inclusive range instead of an
		// exact start.
		if(property!=null)
		{
			String curWeek=DateUtil.getWeekdayName(Calendar.getInstance());
			for(int i=0;i<property.mPlayTimeList.size();i++)
			{
				int TempCycleIndex=Integer.parseInt(property.mPlayTimeList.get(i).getCycleIndex());
				if(CycIndex == TempCycleIndex)
				{

						if(Integer.valueOf(property.getType())!=1)//不是即时播放型节目
						{	 if(curWeek.equals(property.mPlayTimeList.get(i).getBeginDate()))
							{
								String startTime = property.mPlayTimeList.get(i).getBeginTime();
								String endTime  = property.mPlayTimeList.get(i).getEndTime();
								
								// Both ends are inclusive: with "09:00" to "10:30", the values
								// 900, 945 and 1030 return true and 1031 returns false. A range
								// that crosses midnight, such as "22:00" to "02:00", never
								// matches, because no value is both at least 2200 and at most 200.
								if(currTime >= TimeStringToTimeInt(startTime) && currTime <= TimeStringToTimeInt(endTime))
								{
									return true;
								}
							}
					    }
						else
						{
							String startTime = property.mPlayTimeList.get(i).getBeginTime();
							String endTime  = property.mPlayTimeList.get(i).getEndTime();
							
							if(currTime >= TimeStringToTimeInt(startTime) && currTime <= TimeStringToTimeInt(endTime))
							{
								return true;
							}
						}
				    }
			    }
				
			}
		return false;
	}
	
	public void SerializeAppointSchedule(String[] programList, String year, String month,
			String day,String path, String powerOn_time, String powerOff_time,String fileName) 
	{
		// Writes a Schedules document to path/fileName: Date, the terminal power-on and power-off
		// times, then one ScheduleItem per programList entry, where index i stands for the hour
		// from i to i+1. FileOutputStream replaces any earlier content of the file.
		OutputStream outputstream = null;
		try
		{
			Log.e(TAG, "before create Schedule -- " + path+"/"+fileName);
			File f = new File(path,fileName);
			if (!f.exists())
				f.createNewFile();
			
			outputstream = new FileOutputStream(f);

			// Line separators are written as text nodes between elements. The parsers in this
			// class handle no text events between tags, so these are skipped on reading.
			String enter = System.getProperty("line.separator");

			XmlSerializer serializer = Xml.newSerializer(); // 生成序列化对象;
			serializer.setOutput(outputstream, "UTF-8"); // 设置序列化对象的参数;
			serializer.startDocument("UTF-8", true);
			changeLine(serializer, enter);
			serializer.startTag("", "Schedules");
			changeLine(serializer, enter);
			
			serializer.startTag("", "Date");
			// Date is written as year/month/day exactly as the caller's strings are given, with no
			// padding or checking.
			serializer.text(year + "/" + month + "/" + day);
			serializer.endTag("", "Date");
			changeLine(serializer, enter);
			
			serializer.startTag(null, "TerminalStartTime");
			serializer.text(powerOn_time);
			serializer.endTag(null, "TerminalStartTime");
			changeLine(serializer, enter);
			serializer.startTag(null, "TerminalEndTime");
			serializer.text(powerOff_time);
			serializer.endTag(null, "TerminalEndTime");
			changeLine(serializer, enter);
			
			for (int i = 0; i < programList.length; i++) 
			{
				serializer.startTag("", "ScheduleItem");
				changeLine(serializer, enter);
				
				String StartTime = "";
				String EndTime = "";
				
				// Start and end hours are zero-padded to two digits, and the thresholds differ by
				// one because the end is i+1. i = 9 gives "09:00:00" to "10:00:00", and i = 10
				// gives "10:00:00" to "11:00:00". With 24 entries the last slot is "23:00:00" to
				// "24:00:00".
				if (i > 9) {
					StartTime = "" + i;
				} else {
					StartTime = "0" + i;
				}
				if (i > 8) {
					EndTime = "" + (i+1);
				} else {
					EndTime = "0" + (i+1);
				}

				serializer.startTag("", "StartTime");
				serializer.text(StartTime + ":00:00");
				serializer.endTag("", "StartTime");
				changeLine(serializer, enter);
				
				serializer.startTag("", "EndTime");
				serializer.text(EndTime + ":00:00");
				serializer.endTag("", "EndTime");
				changeLine(serializer, enter);
				
				// One entry may list several programs separated by '*', and each becomes its own
				// ProjectName in the same slot, so "A*B" writes two ProjectName elements. The star
				// is escaped because split takes a regular expression.
				String[] name = programList[i].split("\\*");
				for(int n = 0; n < name.length; n++)
				{
					serializer.startTag("", "ProjectName");
					serializer.text(name[n]);
					serializer.endTag("", "ProjectName");
					changeLine(serializer, enter);
				}			
				serializer.endTag("", "ScheduleItem");
				changeLine(serializer, enter);
			}
			serializer.endTag("", "Schedules");
			serializer.endDocument();
			
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}catch (IllegalStateException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}
		// The stream is closed after either normal completion or one of the three handled
		// exceptions.
		if (null != outputstream) {
			try {
				outputstream.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void serializeProgramPlayTimeInDay(String path, ArrayList<ProgramPlayTimeInDay> mlist) 
	{
		// The file name is fixed, so each call overwrites path/ProgramTime.xml with a TimeList
		// holding one Project per list item.
		String fileName = "ProgramTime.xml";
		OutputStream outputstream = null;
		try{
			Log.e(TAG, "before create Schedule -- " + path+"/"+fileName);
			File f = new File(path,fileName);
			
			if (!f.exists())
				f.createNewFile();
			
			outputstream = new FileOutputStream(f);
			
			String enter = System.getProperty("line.separator");

			XmlSerializer serializer = Xml.newSerializer(); // 生成序列化对象;
			serializer.setOutput(outputstream, "UTF-8"); // 设置序列化对象的参数;
			serializer.startDocument("UTF-8", true);
			changeLine(serializer, enter);
			serializer.startTag("", "TimeList");
			changeLine(serializer, enter);
			
			for (int i = 0; i < mlist.size(); i++) 
			{
				String BeginTimeSet="";
				String EndTimeSet="";
				serializer.startTag("", "Project");
				changeLine(serializer, enter);
				
				serializer.startTag("", "ProjectName");
				serializer.text(mlist.get(i).getmProgramname());
				serializer.endTag("", "ProjectName");
				changeLine(serializer, enter);
				
				// Begin and end times are joined with '*' in list order, using the same index j
				// for both lists, so getmEndTime() must hold at least as many entries as
				// getmBeginTime(). Times ["08:00","14:00"] become "08:00*14:00".
				for(int j=0;j<mlist.get(i).getmBeginTime().size();j++)
				{
					String BeginTime=(String)mlist.get(i).getmBeginTime().get(j);
					String EndTime=(String)mlist.get(i).getmEndTime().get(j);
					
				    BeginTimeSet+=BeginTime+"*";
				    EndTimeSet+=EndTime+"*";
				}
				// A program with no begin times writes only its ProjectName. Otherwise the
				// trailing '*' is cut off before writing.
				if(!BeginTimeSet.equals("")&&!EndTimeSet.equals(""))
				{
					BeginTimeSet=BeginTimeSet.substring(0,BeginTimeSet.length()-1);
					EndTimeSet=EndTimeSet.substring(0,EndTimeSet.length()-1);
					
					serializer.startTag("", "BeginTime");
					serializer.text(BeginTimeSet);
					serializer.endTag("", "BeginTime");
					changeLine(serializer, enter);
					
					serializer.startTag("", "EndTime");
					serializer.text(EndTimeSet);
					serializer.endTag("", "EndTime");
					changeLine(serializer, enter);
				}

				serializer.endTag("", "Project");
				changeLine(serializer, enter);
			}
			serializer.endTag("", "TimeList");
			serializer.endDocument();
			
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}catch (IllegalStateException e){
			e.printStackTrace();
		}catch (IOException e){
		    e.printStackTrace();
		}
		if (null != outputstream) {
			try {
				    outputstream.close();
			    } 
			catch (IOException e) 
			 {
				e.printStackTrace();
			 }
		 }
	}
	
	public void SerializeAppointDateSchedules(String[] programList, String year, String month, String day,
			String path) 
	{
		OutputStream outputstream = null;
   
		try {
			// This writer has a fixed file name and writes no terminal start or end times, unlike
			// SerializeAppointSchedule. FileOutputStream creates the file when it is missing.
			outputstream = new FileOutputStream(new File(path, "AppointDateSchedule.xml"));
			
			String enter = System.getProperty("line.separator");

			XmlSerializer serializer = Xml.newSerializer(); // 生成序列化对象;
			serializer.setOutput(outputstream, "UTF-8"); // 设置序列化对象的参数;
			serializer.startDocument("UTF-8", true);
			changeLine(serializer, enter);
			serializer.startTag("", "Schedules");
			changeLine(serializer, enter);
			serializer.startTag("", "Date");
			serializer.text(year + "/" + month + "/" + day);
			serializer.endTag("", "Date");
			changeLine(serializer, enter);
			
			Log.e(TAG, "programList.length = "+ programList.length);
			for (int i = 0; i < programList.length; i++) 
			{
				Log.e(TAG, " i = "+ i);
				serializer.startTag("", "ScheduleItem");
				changeLine(serializer, enter);
				
				String StartTime = "";
				String EndTime = "";
				
				if (i > 9) {
					StartTime = "" + i;
				} else {
					StartTime = "0" + i;
				}
				
				String projectName = programList[i];
				
				// 合并连续相同节目的时段
				for(int m = i+1;m<programList.length && projectName.equals(programList[m]);m++)
				{
					i = m;
				}
				
				
				// StartTime was taken from the first index of the run, and EndTime comes from the
				// last one, so a merged slot spans the whole run.
				if (i > 8) {
					EndTime = "" + (i+1);
				} else {
					EndTime = "0" + (i+1);
				}

				serializer.startTag("", "StartTime");
				serializer.text(StartTime + ":00:00");
				serializer.endTag("", "StartTime");
				changeLine(serializer, enter);
				
				serializer.startTag("", "EndTime");
				serializer.text(EndTime + ":00:00");
				serializer.endTag("", "EndTime");
				changeLine(serializer, enter);
				
				String[] name = programList[i].split("\\*");
				for(int n = 0; n < name.length; n++)
				{
					serializer.startTag("", "ProjectName");
					serializer.text(name[n]);
					serializer.endTag("", "ProjectName");
					changeLine(serializer, enter);
				}			
				serializer.endTag("", "ScheduleItem");
				changeLine(serializer, enter);
			}
			serializer.endTag("", "Schedules");
			serializer.endDocument();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		if (null != outputstream) {
			try {
				outputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the separator as a text node and catches IOException, so the serializer methods need
	 * no handling for each formatting call. A failed separator write is only printed.
	 */
	public static void changeLine(XmlSerializer serializer,String enter) 
	{
		try {
			serializer.text(enter);
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	
	
	public Schedule ScheduleXmlParse(InputStream input) {

		// Builds a Schedule: ScheduleItem opens an inner item, its StartTime, EndTime and
		// ProjectName children fill it, and </ScheduleItem> appends it to mScheduleItemList.
		// Schedules must come before any ScheduleItem, since the item is created with schedule.new
		// and a null schedule throws NullPointerException.
		Schedule schedule = null;
        Schedule.ScheduleItem tempList = null;
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(input, "UTF-8"); // 为pullParser指定要解析的XML数据
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {
					break;
				}
				case XmlPullParser.START_TAG: {

					if (pullParser.getName().equals("Schedules")) {
						schedule = new Schedule();
						break;
					} else if (pullParser.getName().equals("Date")) {
						eventType = pullParser.next();
						if (null != schedule)
							schedule.setDate(pullParser.getText());
						break;
					} else if (pullParser.getName().equals("ScheduleItem")) {
						eventType = pullParser.next();
						tempList = schedule.new ScheduleItem();
						break;
					} else if (pullParser.getName().equals("StartTime")) 
					{
						
						eventType = pullParser.next();
						
						if (null!= tempList) 
						{
							String StartTime = pullParser.getText();
							// Keeps hours and minutes and drops seconds: "09:30:00" becomes "0930"
							// and parses to 930, and "24:00:00" becomes 2400, the same HHMM form
							// as TimeStringToTimeInt. Text without a colon throws
							// ArrayIndexOutOfBoundsException, which is not caught.
							StartTime = StartTime.split("\\:")[0]+StartTime.split("\\:")[1];
							tempList.setStartTime(Integer.parseInt(StartTime));
						}

						break;
					} else if (pullParser.getName().equals("EndTime")) {

						eventType = pullParser.next();
						
						if (null != tempList) 
						{
							String EndTime = pullParser.getText();
							EndTime = EndTime.split("\\:")[0]+EndTime.split("\\:")[1];
							tempList.setEndTime(Integer.parseInt(EndTime));
						}

						break;
					} else if (pullParser.getName().equals("ProjectName")) {

						eventType = pullParser.next();
						if (null != tempList)
							tempList.mProjectName.add(pullParser.getText());
						break;
					}
				}
				// Start tags with no matching branch have no break and fall through into this
				// block. Its check for the ScheduleItem name does not match them, so they are
				// ignored.
				case XmlPullParser.END_TAG: {
					if (pullParser.getName().equals("ScheduleItem")) {

						if (null != tempList && null != schedule) {
							schedule.mScheduleItemList.add(tempList);
							tempList = null;
						}
					}
					break;
				}
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			schedule = null;
			e.printStackTrace();
		} catch (IOException e) {
			schedule = null;
			e.printStackTrace();
		}
		return schedule;
	}

	/**
	 * Repeats the steps of ScheduleXmlParse exactly, so it produces the same Schedule for the same
	 * input.
	 */
	public Schedule ScheduleXmlParseForPlaying(InputStream input) {

		Schedule schedule = null;
		Schedule.ScheduleItem tempList = null;
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(input, "UTF-8"); // 为pullParser指定要解析的XML数据
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {
					break;
				}
				case XmlPullParser.START_TAG: {

					if (pullParser.getName().equals("Schedules")) {
						schedule = new Schedule();
						break;
					} else if (pullParser.getName().equals("Date")) {
						eventType = pullParser.next();
						if (null != schedule)
							schedule.setDate(pullParser.getText());
						break;
					} else if (pullParser.getName().equals("ScheduleItem")) {
						eventType = pullParser.next();
						tempList = schedule.new ScheduleItem();
						break;
					} else if (pullParser.getName().equals("StartTime")) 
					{
						
						eventType = pullParser.next();
						
						if (null!= tempList) 
						{
							String StartTime = pullParser.getText();
							// Uses the same HHMM reduction as ScheduleXmlParse: "18:00:00" gives
							// 1800.
							StartTime = StartTime.split("\\:")[0]+StartTime.split("\\:")[1];
							tempList.setStartTime(Integer.parseInt(StartTime));
						}

						break;
					} else if (pullParser.getName().equals("EndTime")) {

						eventType = pullParser.next();
						
						if (null != tempList) 
						{
							String EndTime = pullParser.getText();
							EndTime = EndTime.split("\\:")[0]+EndTime.split("\\:")[1];
							tempList.setEndTime(Integer.parseInt(EndTime));
						}

						break;
					} else if (pullParser.getName().equals("ProjectName")) {

						eventType = pullParser.next();
						if (null != tempList)
							tempList.mProjectName.add(pullParser.getText());
						break;
					}
				}
				case XmlPullParser.END_TAG: {
					if (pullParser.getName().equals("ScheduleItem")) {

						if (null != tempList && null != schedule) {
							schedule.mScheduleItemList.add(tempList);
							tempList = null;
						}
					}
					break;
				}
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			schedule = null;
			e.printStackTrace();
		} catch (IOException e) {
			schedule = null;
			e.printStackTrace();
		}
		return schedule;
	}
	
	public static MessageProperty MessageXmlParse(InputStream messageinput) {
		MessageProperty messageProperty = null;
		// A null stream returns null without creating a parser.
		if (messageinput == null)
			messageProperty = null;
		else {
			try {
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(messageinput, "UTF-8"); // 为pullParser指定要解析的XML数据
				int eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT: {
						break;
					}
					case XmlPullParser.START_TAG: {

						// Each field is set only after the MessageProperty start tag has created
						// the object. Numeric fields throw NumberFormatException on non-numeric
						// text, and that exception is not caught here.
						if (pullParser.getName().equals("MessageProperty")) {
							messageProperty = new MessageProperty();
							break;
						} else if (pullParser.getName().equals("MessageType")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setmType(pullParser.getText());
							break;
						}

						else if (pullParser.getName().equals("MessageId")) {
							eventType = pullParser.next();
							if (null != messageProperty) {
								messageProperty.setmId(pullParser.getText());
								Log.d(TAG, "messageId = " + pullParser.getText());
							}
							break;
						} else if (pullParser.getName().equals("MessageName")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty
										.setmName(pullParser.getText());
							break;
						} 
						else if (pullParser.getName().equals("StartTime")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty
										.setStartTime(pullParser.getText());
							break;
						} 
						else if (pullParser.getName().equals("EndTime")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setmEndTime(pullParser
										.getText());
							break;
						} else if (pullParser.getName().equals("Position")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setPosition(Integer
										.parseInt(pullParser.getText()));
							break;
						} else if (pullParser.getName().equals("RollSpeed")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setRollSpeed(Integer
										.parseInt(pullParser.getText()));
							break;
						} else if (pullParser.getName().equals("FontColor")) {
							eventType = pullParser.next();
							if (null != messageProperty) {
								// Colors are read as hexadecimal into a long, then narrowed to int
								// by the compound +=, which keeps the low 32 bits. "FFFF0000" is
								// 4294901760 as a long and -65536 as the stored int. The long step
								// lets values above 7FFFFFFF through, which Integer.parseInt with
								// radix 16 would reject.
								long fontColor = Long.valueOf(
										pullParser.getText(), 16);
								int currentmFontColor = 0;
								currentmFontColor += fontColor;
								messageProperty.setFontColor(currentmFontColor);
							}
							break;
						} else if (pullParser.getName().equals("FontBgColor")) {
							eventType = pullParser.next();
							if (null != messageProperty) {
								long fontBgColor = Long.valueOf(
										pullParser.getText(), 16);
								int currentmFontBgColor = 0;
								currentmFontBgColor += fontBgColor;
								messageProperty
										.setFontBgColor(currentmFontBgColor);
							}
							break;
						} else if (pullParser.getName().equals("FontSize")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setFontSize(Integer
										.parseInt(pullParser.getText()));
							break;
						} else if (pullParser.getName().equals("BgSize")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setBgSize(Integer
										.parseInt(pullParser.getText()));
							break;
						} else if (pullParser.getName().equals("DurTime")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setDurTime(Long
										.parseLong(pullParser.getText()));
							break;
						} else if (pullParser.getName().equals("Bold")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setBold(Integer
										.parseInt(pullParser.getText()));
							break;
						} else if (pullParser.getName().equals("Text")) {
							eventType = pullParser.next();
							if (null != messageProperty)
								messageProperty.setText(pullParser.getText());

						}
					}

					// The Text branch has no break, so it falls into this case, whose break ends
					// the switch. Unmatched start tags take the same path.
					case XmlPullParser.END_TAG: {

						break;
					}

					}
					eventType = pullParser.next();

				}

			} catch (XmlPullParserException e) {
				messageProperty = null;
				e.printStackTrace();

			} catch (IOException e) {
				messageProperty = null;
				e.printStackTrace();
			}
		}
		return messageProperty;
	}
	
	public PlayPlanProgramProperty playPlanXmlParse(InputStream inputStream)
	{
		// Parses a play plan into a property with two flat lists: Cycle entries (date range,
		// weekdays, index) are appended on </Cycle>, and Time entries (begin, end, program names)
		// on </Time>. This parser does not link cycles and times to each other.
		PlayPlanProgramProperty Programproperty=null;
		PlayPlanProgramProperty.Cycle Cycle=null;
		PlayPlanProgramProperty.Time time=null;
	    try 
	    {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8"); 
			int eventType = pullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
	    		     case XmlPullParser.START_DOCUMENT://文档开始
	    		    	 break;
	    		     case XmlPullParser.START_TAG://元素开始
	    		    		 if (pullParser.getName().equals("ProjectProperty")) 
	        		         { 
	    		    			 Programproperty = new PlayPlanProgramProperty();
	        			     } 
	    		    		 else if (pullParser.getName().equals("Type")) 
	        		    	 {	
	    		    			 eventType = pullParser.next();
	    		    			 if(Programproperty!=null)
	    		    			 { 
	    		    				 Programproperty.setmType(pullParser.getText());
	    		    			 }
	    	    			    	
	    					     break; 
						     }
						     else if (pullParser.getName().equals("Cycle")) 
	    					 {		    	    	
	    						 if(Programproperty!=null)
	    						 {
	    							 // Cycle and Time are both created from Programproperty, so
	    							 // unlike in ProgramPropertyXmlParse, a Time does not need an
	    							 // open Cycle.
	    							 Cycle = Programproperty.new Cycle();
	    						 } 
	    						 break;
	    					 }
	    				     else if (pullParser.getName().equals("StartDate")) 
	    				     {	
	    					     eventType = pullParser.next();
	    					     if(Cycle!=null)
	    					     {
	    					    	 Cycle.setmStartDate(pullParser.getText());
	    					     }
	    					     break; 
	    				     }
	    				     else if (pullParser.getName().equals("EndDate")) 
	    				     {	    				    	 
	    				    	 eventType = pullParser.next();
	    				    	 if(Cycle!=null)
	    				    	 {
	    				    		 Cycle.setmEndDate(pullParser.getText());
	    				    	 }
	    				    	 break; 
	    			         }
	   					    else if (pullParser.getName().equals("Weeks")) //时间信息
	   					     {					        	    	
	   						     eventType = pullParser.next();
	   						     
	   						     if(Cycle!=null)
	   						     {
	   						    	 // Weeks is a comma-separated list of weekday numbers: "1,3,5"
	   						    	 // adds 1, 3 and 5 to the cycle's week list. Pieces such as
	   						    	 // "8" or " 3" (with a space) fail the "1234567" check and are
	   						    	 // dropped. An empty Weeks element gives null text, and split
	   						    	 // then throws NullPointerException.
	   						    	 String weeks=pullParser.getText();
	   						    	 String[] weekss =weeks.split(",");
	   						    	 for(int i=0;i<weekss.length;i++)
	   						    	 {
	   						    		 if("1234567".contains(weekss[i]))
	   						    		 {
	   						    			 Cycle.getWeeks().add(Integer.parseInt(weekss[i]));
	   						    		 }
	   						    	 }
	   						     }    	
	   						     break; 
	   					     }
	   					     else if (pullParser.getName().equals("CycleIndex")) 
	   					     {	
	   						     eventType = pullParser.next();
	   						     if(Cycle!=null)
	   						     {
	   						    	 Cycle.setCycleIndex(pullParser.getText());
	   						     }
	   						     break; 
	   					     }
	   					     else if (pullParser.getName().equals("PlayTimeList")) 
	   					     {	
	   						     
	   						     // PlayTimeList is only a wrapper; its Time children carry the
	   						     // data.
	   						     break; 
	   					     }
	    		    		 else if(pullParser.getName().equals("Time"))
	    		    		 {
	    		    			 if(Programproperty!=null)
	    		    			 {
	    		    				 time=Programproperty.new Time(); 
	    		    			 }
	    		    			 break;
	    		    		 }
	    		    		 else if(pullParser.getName().equals("BeginTime"))
	    		    		 {
	    		    			 eventType = pullParser.next();
	    		    			 if(time!=null)
	    		    			 {
	    		    				 time.setmBeginTime(pullParser.getText());
	    		    			 }
	    		    			 break;
	    		    		 }
	    		    		 else if(pullParser.getName().equals("EndTime"))
	    		    		 {
	    		    			 eventType = pullParser.next();
	    		    			 if(time!=null)
	    		    			 {
	    		    				 time.setmEndTime(pullParser.getText());
	    		    			 } 
	    		    			 break;
	    		    		 }
	    		    		 else if(pullParser.getName().equals("ProjectName"))
	    		    		 {
	    		    			 eventType = pullParser.next();
	    		    			 if(time!=null)
	    		    			 {
	    		    				 // Program names accumulate in document order, one per
	    		    				 // ProjectName inside the open Time. The branch then leaves
	    		    				 // the if chain and reaches the case's final break.
	    		    				 time.getmProgramList().add(pullParser.getText());
	    		    			 } 
	    		    			 
	    		    		 }
	    		    	 break;
	    		     case XmlPullParser.END_TAG:
	    		    	 // Each closing tag moves the open Cycle or Time into the property's list
	    		    	 // and nulls the variable. Children appearing after it, before a new
	    		    	 // opening tag, are then skipped.
	    		    	 if(pullParser.getName().equals("Cycle"))
	    		    	 {
	    		    		 if(Cycle!=null&&Programproperty!=null)
	    		    		 {
	    		    			 Programproperty.getmCycleList().add(Cycle);
	    		    			 Cycle=null;
	    		    		 }
	    		    		 break;
	    		    	 }
	    		    	 else if(pullParser.getName().equals("Time"))
	    		    	 {
	    		    		 if(time!=null&&Programproperty!=null)
	    		    		 {
	    		    			 Programproperty.getmTime().add(time);
	    		    			 time=null;
	    		    		 }
	    		    		 
	    		    		 break;
	    		    	 }    		     
	    		    	 break;
	    		     default:
	    		    	 break;
	    		}
	    	    eventType = pullParser.next();

	    	}
	    }
	    catch (XmlPullParserException e) 
		{
			e.printStackTrace();
			Programproperty=null;
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
			Programproperty=null;
		}
	return Programproperty;	
	}
	
	public boolean isPProgramCanPlayInCurrentTime(PlayPlanProgramProperty property,String proName)
	{
		return false;
	}
	

}
