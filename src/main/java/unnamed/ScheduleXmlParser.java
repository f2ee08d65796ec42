/*
 * Reads and writes the XML files that describe a playback project, its messages and its daily
 * schedule, using Android's XmlPullParser and XmlSerializer. Both parse methods walk the
 * pull-parser events in one loop. They create the root object at its start tag, fill fields from
 * the text after each known leaf tag and skip unknown tags. The write methods open a file under
 * the given directory, truncating old contents, and emit a tag tree with the line separator
 * written as text between elements, then close the stream. Parse and I/O errors are printed and
 * swallowed, so callers get null from a parser or a partial file from a writer.
 */
package unnamed;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ScheduleXmlParser {

	private static String TAG = "XmlParse";

	/**
	 * Builds a ProgramProperty2 from a project property document, returning null when no
	 * ProjectProperty start tag appears or the parser throws. Nested objects are tracked in
	 * locals. A media item is created when its container tag opens and attached to p only when its
	 * time tag is read. A Cycle is added to cycleList at its end tag. A non-numeric value in a
	 * numeric tag throws NumberFormatException, which is not caught here and leaves the method.
	 */
	public ProgramProperty2 parseProgramProperty(InputStream is) {
		
		ProgramProperty2 instance = null;
		try {
			// 获取XmlPullParser解析器
			XmlPullParser parser = Xml.newPullParser();
			// The stream is decoded as UTF-8 and is not closed by this method, so the caller keeps
			// ownership of it.
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			
			ProgramProperty2 p = null;
			ProgramProperty2.Mp3Item mp3Item = null;
			ProgramProperty2.ImgItem imgItem = null;
			ProgramProperty2.VideoItem videoItem = null;
			ProgramProperty2.Cycle cycle = null;
			ProgramProperty2.Cycle.PlayTime playTime = null;
			
			// Each pass handles the current event and then advances once at the bottom; END_TAG
			// events matter only for Cycle and PlayTime.
			while (true) {
				// 推断当前事件是否为文件文档(document)的结束事件(保存,解析是否文档结束时用到)
				if (event == XmlPullParser.END_DOCUMENT) 
				{
					break;
				}
				
				if (event == XmlPullParser.START_TAG) {
					// A later ProjectProperty start tag replaces p, dropping everything gathered
					// before it.
					if (parser.getName().equals("ProjectProperty")) {
						p = new ProgramProperty2();
						
					} else if (parser.getName().equals("Type")) {
						// Leaf tags step once to their text event and read it, and the bottom
						// parser.next() then moves on to the matching end tag. The p guard means
						// tags seen before the root are read and discarded.
						parser.next();
						if(p != null){
							p.setType(parser.getText());
						}
						
					} else if (parser.getName().equals("StayTime")) {
						parser.next();
						if(p != null){
							p.setStayTime(parser.getText());
						}
						
					} else if (parser.getName().equals("ProjectWidth")) {
						parser.next();
						
						if(p != null){
							p.setProjectWidth(Integer.parseInt(parser.getText()));
						}
						
					} else if (parser.getName().equals("ProjectHeight")) {
						parser.next();
						if(p != null){
							p.setProjectHeight(Integer.parseInt(parser.getText()));
						}
					} else if (parser.getName().equals("AllSceneOneImgOrVideo")) {
						parser.next();
						if(p != null){
							p.setAllSceneOneImgOrVideo(Integer.parseInt(parser.getText()));
						}
					} else if (parser.getName().equals("ProjectName")) {
						parser.next();
						if(p != null){
							p.setProjectName(parser.getText());
						}
					} else if (parser.getName().equals("SyncPlay")) {
						parser.next();
						if(p != null){
							p.setSyncPlay(Integer.parseInt(parser.getText()));
						}
					} else if (parser.getName().equals("Mp3s")) {
						// Container tags step one event ahead and hand that event back to the
						// loop, so a first child tag is seen whether or not text, such as a line
						// break, sits between the container tag and that child.
						event = parser.next();
						if(p != null){
							// Created through p because Mp3Item is an inner class of
							// ProgramProperty2.
							mp3Item = p.new Mp3Item();
						}
						continue;
					} else if (parser.getName().equals("Mp3Name")) {
						parser.next();
						
						if(p != null){
							mp3Item.setName(parser.getText());
						}
						
					} else if (parser.getName().equals("Mp3Time")) {
						parser.next();
						
						if(p != null){
							mp3Item.setTime(parser.getText());
							// The item is attached only here, so an Mp3s block without an Mp3Time
							// tag leaves p's mp3 item unset.
							p.setMp3Item(mp3Item);
						}
						
					} else if (parser.getName().equals("Imgs")) {
						event = parser.next();
						
						if(p != null){
							imgItem = p.new ImgItem();
						}
						continue;
						
					} else if (parser.getName().equals("ImgName")) {
						parser.next();
						Log.e(TAG, "ProgramPropertyXmlParse: " + parser.getText());
						if(p != null){
							imgItem.setName(parser.getText());
						}
						
					} else if (parser.getName().equals("ImgTime")) {
						parser.next();
						
						if(p != null){
							imgItem.setTime(parser.getText());
							p.setImgItem(imgItem);
						}
						
					} else if (parser.getName().equals("Video")) {
						event = parser.next();
						if(p != null){
							videoItem = p.new VideoItem();
						}
						continue;
						
					} else if (parser.getName().equals("Name")) {
						parser.next();
						
						if(p != null){
							videoItem.setName(parser.getText());
						}
						
					} else if (parser.getName().equals("VideoTime")) {
						parser.next();
						
						if(p != null){
							videoItem.setTime(parser.getText());
							p.setVideoItem(videoItem);
						}
						
					} else if (parser.getName().equals("Cycle")) {
						event = parser.next();
						
						if(p != null){
							cycle = p.new Cycle();
						}
						continue;
					} else if (parser.getName().equals("StartTime")) {
						parser.next();
						
						if(cycle != null){
							cycle.setStartTime(parser.getText());
						}
					} 
					else if (parser.getName().equals("DueTime")) {
						parser.next();
						
						if(cycle != null){
							cycle.setDueTime(parser.getText());
						}
					} else if (parser.getName().equals("PlayTime")) {
						event = parser.next();
						
						if(cycle != null){
							// PlayTime is an inner class of Cycle, so it needs the open cycle;
							// outside a Cycle no PlayTime is created and its child tags are
							// ignored.
							playTime = cycle.new PlayTime();
						}
						continue;
					}else if (parser.getName().equals("BeginDate")) {
						parser.next();
						if(playTime != null){
							playTime.setBeginDate(parser.getText());
						}
					}else if (parser.getName().equals("CycleIndex")) {
						parser.next();
						if(playTime != null){
							playTime.setCycleIndex(parser.getText());
						}
					}else if (parser.getName().equals("BeginTime")) {
						parser.next();
						if(playTime != null){
							playTime.setBeginTime(parser.getText());
						}
					}else if (parser.getName().equals("EndTime")) {
						parser.next();
						if(playTime != null){
							playTime.setEndTime(parser.getText());
						}
					}

				} else if (event == XmlPullParser.END_TAG) {
					
					// Clearing the reference at the end tag keeps later StartTime and DueTime tags
					// from writing into a cycle already stored in the list.
					if (parser.getName().equals("Cycle")) {
						if(cycle != null){
							if(p != null){
								p.cycleList.add(cycle);
								cycle = null;
							}
						}
					}else if (parser.getName().equals("PlayTime")) {
						if(playTime != null){
							if(p != null){
								p.playTimeList.add(playTime);
								playTime = null;
							}
						}
					}
				}
				// 解析完成一项，继续解析下一项
				event = parser.next();
			}
			// instance is set only after END_DOCUMENT, so an exception midway returns null and
			// discards the partly filled object.
			instance = p;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return instance;
	}
	
	/**
	 * Writes a Schedules document that treats each index of schedule as a one-hour slot from
	 * midnight, each element holding project names joined by '*'. Example: schedule[3] = "A*B"
	 * gives StartTime 03:00:00, EndTime 04:00:00 and ProjectName elements A and B. Date is
	 * year/month/day exactly as passed, without padding.
	 */
	public void writeSchedule(String[] schedule, String year, String month, String day, String path, String startTime, String endTime, String fileName){
		
		FileOutputStream os = null;
		try {
			Log.e(TAG, "before create Schedule -- " + path + "/" + fileName);
			File f = new File(path, fileName);
			
			// The file is created only when absent; FileOutputStream below truncates an existing
			// one.
			if (!f.exists()) {
				f.createNewFile();
			}

			os = new FileOutputStream(f);
			// The platform line separator is written as text between elements so the output file
			// has one element per line.
			String line = System.getProperty("line.separator");
			XmlSerializer ser = Xml.newSerializer();

			ser.setOutput(os, "UTF-8");
			ser.startDocument("UTF-8", true);
			writeLine(ser,line);
			ser.startTag("", "Schedules");
			writeLine(ser,line);

			ser.startTag("", "Date");
			ser.text(year + "/" + month + "/" + day);
			ser.endTag("", "Date");
			
			writeLine(ser,line);

			ser.startTag(null, "TerminalStartTime");
			ser.text(startTime);
			ser.endTag(null, "TerminalStartTime");
			
			writeLine(ser,line);

			ser.startTag(null, "TerminalEndTime");
			ser.text(endTime);
			ser.endTag(null, "TerminalEndTime");

			writeLine(ser,line);
			String [] project = null;
			String projectName;
			String beginTimeForOneHour;
			String endTimeForOneHour;
			for(int i=0;i<schedule.length;i++)
			{
				ser.startTag("", "ScheduleItem");
				writeLine(ser,line);
				
				// Hours are zero-padded to two digits. The begin hour is i and the end hour is
				// i+1, so the two thresholds differ by one. With i = 9 this gives 09 and 10, with
				// i = 10 it gives 10 and 11, and slot 23 ends at 24:00:00.
				if(i > 9){
					beginTimeForOneHour = i + "";
				}
				else{
					beginTimeForOneHour = "0" + i;
				}
				if(i > 8){
					endTimeForOneHour = (i+1) + "";
				}
				else{
					endTimeForOneHour = "0" + (i+1);
				}
				ser.startTag("", "StartTime");
				ser.text(beginTimeForOneHour+":"+ "00:00");
				ser.endTag("", "StartTime");
				
				writeLine(ser,line);
				
				ser.startTag("", "EndTime");
				ser.text(endTimeForOneHour+":"+ "00:00");
				ser.endTag("", "EndTime");
				
				writeLine(ser,line);
				
				// split takes a regex, so the star is escaped. An empty entry still yields one
				// empty ProjectName element, while trailing empty pieces, such as the end of "A*",
				// are dropped.
				project = schedule[i].split("\\*");
				for(int j=0;j<project.length;j++)
				{
					projectName = project[j];
					ser.startTag("", "ProjectName");
					ser.text(projectName);
					ser.endTag("", "ProjectName");
					
					writeLine(ser,line);
				}
				ser.endTag("", "ScheduleItem");
				
				writeLine(ser,line);
			}
			ser.endTag("", "Schedules");
			// endDocument closes any open tags and flushes the serializer before the stream is
			// closed below.
			ser.endDocument();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// os stays null only when the failure came before the stream opened; otherwise it is
		// closed here even after an error.
		if (os == null) {
			return;
		}

		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 写回节目播放时间
	 * @param path
	 * @param projectTimeList
	 */
	public void  writeProgramTime(String path, ArrayList<ProjectTime> projectTimeList)
	{
        // Writes ProgramTime.xml under path, with one Project element per entry holding its name
        // and its begin and end times joined by '*'. endTimes is read at every index of
        // beginTimes, so it must be at least as long. A shorter list throws
        // IndexOutOfBoundsException, which is not caught here.
        FileOutputStream os = null;
        
		try {
			Log.e(TAG, "before create Schedule -- " + path + "/ProgramTime.xml");
			File f = new File(path, "ProgramTime.xml");

			if (!f.exists()) {
				f.createNewFile();
			}
			
			os = new FileOutputStream(f);
			String line = System.getProperty("line.separator");
			XmlSerializer ser = Xml.newSerializer();

			ser.setOutput(os, "UTF-8");
			ser.startDocument("UTF-8", true);
			writeLine(ser,line);
			ser.startTag("", "TimeList");
			writeLine(ser,line);

			String beginTime;
			String endTime;
			String concatBeginTime;
			String concatEndTime;
			for(int i=0;i<projectTimeList.size();i++)
			{
				ser.startTag("", "Project");
				writeLine(ser,line);
				
				ser.startTag("", "ProjectName");
				ser.text(projectTimeList.get(i).getProjectName());
				ser.endTag("", "ProjectName");
				
				writeLine(ser,line);
				
				concatBeginTime = "";
				concatEndTime = "";
				
				for(int j=0;j<projectTimeList.get(i).getBeginTimes().size();j++)
				{
					beginTime = projectTimeList.get(i).getBeginTimes().get(j);
					endTime = projectTimeList.get(i).getEndTimes().get(j);
					// Example: begin times 08:00 and 14:00 build "08:00*14:00*", and the trailing
					// star is trimmed below to give "08:00*14:00".
					concatBeginTime = concatBeginTime + beginTime + "*";
					concatEndTime = concatEndTime + endTime + "*";
				}
				
				//去掉最后一个*
				if(!concatBeginTime.equals("") && !concatEndTime.equals("") )
				{
					concatBeginTime = concatBeginTime.substring(0, concatBeginTime.length() - 1);
					
					concatEndTime = concatEndTime.substring(0, concatEndTime.length() - 1);
					
				    ser.startTag("", "BeginTime");
			        ser.text(concatBeginTime);
			        ser.endTag("", "BeginTime");
       
			        writeLine(ser,line);
       
			        ser.startTag("", "EndTime");
			        ser.text(concatEndTime);
			        ser.endTag("", "EndTime");
       
			        writeLine(ser,line);
				}
				
				ser.endTag("", "Project");
				writeLine(ser,line);
			}
			
			ser.endTag("", "TimeList");
			ser.endDocument();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (os == null) {
			return;
		}

		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Emits the separator as character content; an IOException is printed rather than passed up,
	 * so the caller goes on with the next tag.
	 */
	public static void writeLine(XmlSerializer ser, String line){
		try {
			ser.text(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}   

	//解析字幕信息
	public static MessageProperty parseMessageProperty(InputStream is) {
		// Builds one MessageProperty from its XML. It returns null for a null stream, when no
		// MessageProperty tag appears, or on a parser or I/O exception. Fields whose tags are
		// missing keep the constructor's reset defaults, such as screen 1.
		if(is == null) return null;
		MessageProperty instance = null;

		try {	
			// 获取XmlPullParser解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();

			MessageProperty msg= null;
			
			while (true) {
				// 推断当前事件是否为文件文档(document)的结束事件(保存,解析是否文档结束时用到)
				if (event == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (event == XmlPullParser.START_TAG) { //解析字幕属性的各项字段.
					
					if (parser.getName().equals("MessageProperty")) {
						
						msg = new MessageProperty();
						
					} else if (parser.getName().equals("MessageType")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setMessageType(parser.getText());
							
						}
						
					} else if (parser.getName().equals("MessageId")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setMessageId(parser.getText());
							
							Log.d(TAG,"messageId = " + parser.getText());
							
						}
						
					} else if (parser.getName().equals("MessageName")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setMessageName(parser.getText());
							
						}
						
					} else if (parser.getName().equals("StartTime")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setStartTime(parser.getText());
							
						}
						
					} else if (parser.getName().equals("EndTime")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setEndTime(parser.getText());
							
						}
						
					} else if (parser.getName().equals("Position")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setPosition(Integer.parseInt(parser.getText()));
							
						}
						
					} else if (parser.getName().equals("RollSpeed")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setRollSpeed(Integer.parseInt(parser.getText()));
							
						}
						
					} else if (parser.getName().equals("FontColor")) {
						
						parser.next();
						
						if (msg != null) {
							
							// Colours are hex text parsed as a long and then cast to int, keeping
							// the low 32 bits: "FFFF0000" becomes 0xFFFF0000, which is -65536 as
							// an int. Integer.parseInt with radix 16 would reject values above
							// Integer.MAX_VALUE, while Long accepts them.
							msg.setFontColor(0 + (int)Long.valueOf(parser.getText(), 16).longValue());
							
						}
						
					} else if (parser.getName().equals("FontBgColor")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setFontBgColor(0 + (int)Long.valueOf(parser.getText(), 16).longValue());
							
						}
						
					} else if (parser.getName().equals("FontSize")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setFontSize(Integer.parseInt(parser.getText()));
							
						}
						
					} else if (parser.getName().equals("BgSize")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setBgSize(Integer.parseInt(parser.getText()));
							
						}
						
					} else if (parser.getName().equals("DurTime")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setDurTime(Long.parseLong(parser.getText()));
							
						}
						
					} else if (parser.getName().equals("Bold")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setBold(Integer.parseInt(parser.getText()));
							
						}
						
					} else if (parser.getName().equals("Text")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setText(parser.getText());
							
						}
						
					} else if (parser.getName().equals("Screen")) {
						
						parser.next();
						
						if (msg != null) {
							
							msg.setScreen(Integer.parseInt(parser.getText()));
							
						}
						
					}

				} 
				
				// 解析完成一项，继续解析下一项
				event = parser.next();
			}
			// As in parseProgramProperty, a parsing exception skips this assignment and the partly
			// filled message is discarded.
			instance = msg;
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}

		return instance;
	}
	
}
