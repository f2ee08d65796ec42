/*
 * Turns an XmlDataOfTerminalMonitoring object into an XML report string, and can write a string to
 * a file. write emits a TerminalMonitoring root holding the current program, the start and end
 * time and three storage numbers. A Pro block follows, listing each program item's Name, Id and
 * StayTime. changeLine adds the system line separator as a text node after each element, so the
 * output has one element per line. One shared instance is handed out through getInstance.
 */
package com.welrolia.terminalMonitoring;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GenerateXml {
	private String TAG = "GenerateTerminalMonitoringXml";
	private static GenerateXml mGenerateTerminalMonitoringXml ;
	public static synchronized GenerateXml getInstance(){
		if(mGenerateTerminalMonitoringXml == null){
			mGenerateTerminalMonitoringXml = new GenerateXml();
		}
		return mGenerateTerminalMonitoringXml;
	}
	
	public String write(XmlDataOfTerminalMonitoring mTerminalMonitoring){
		// Stays as the four-letter text "null" if anything in the try block throws, including a
		// null mProItemList, so callers get that string instead of an exception.
		String Document = "null";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String enter = System.getProperty("line.separator");
		try {
			serializer.setOutput(writer);
			// Declares UTF-8 encoding and standalone="yes" in the XML header.
			serializer.startDocument("UTF-8", true);
			changeLine(serializer,enter);
			serializer.startTag(null, "TerminalMonitoring");
			changeLine(serializer,enter);
			
			serializer.startTag(null, "CurrentPro");
			serializer.text(mTerminalMonitoring.getCurrentPro());
			serializer.endTag(null, "CurrentPro");
			changeLine(serializer,enter);
			
			serializer.startTag(null, "TerminalStartTime");
			serializer.text(mTerminalMonitoring.getTerminalStartTime());
			serializer.endTag(null, "TerminalStartTime");
			changeLine(serializer,enter);
			
			serializer.startTag(null, "TerminalEndTime");
			serializer.text(mTerminalMonitoring.getTerminalEndTime());
			serializer.endTag(null, "TerminalEndTime");
			changeLine(serializer,enter);
			
			serializer.startTag(null, "TotalStorage");
			// Storage numbers become text through string concatenation, in their default decimal
			// form.
			serializer.text(mTerminalMonitoring.getTotalStorage()+"");
			serializer.endTag(null, "TotalStorage");
			changeLine(serializer,enter);
			
			serializer.startTag(null, "UsedStorage");
			serializer.text(mTerminalMonitoring.getUesedStorage()+"");
			serializer.endTag(null, "UsedStorage");
			changeLine(serializer,enter);
			
			serializer.startTag(null, "FreeStorage");
			serializer.text(mTerminalMonitoring.getFreeStorage()+"");
			serializer.endTag(null, "FreeStorage");
			changeLine(serializer,enter);
			
			// With an empty item list the whole Pro element is left out and only an error is
			// logged; the rest of the document is still produced.
			if(mTerminalMonitoring.mProItemList.size()>0){
				serializer.startTag(null, "Pro");
				changeLine(serializer,enter);
				
				for(XmlDataOfTerminalMonitoring.ProItemList proItemList : mTerminalMonitoring.mProItemList){
					serializer.startTag(null, "ProItemList");
					changeLine(serializer,enter);
					
					serializer.startTag(null, "Name");
					serializer.text(proItemList.getName());
					serializer.endTag(null, "Name");
					changeLine(serializer,enter);
					
					serializer.startTag(null, "Id");
					serializer.text(proItemList.getmId());
					serializer.endTag(null, "Id");
					changeLine(serializer,enter);
					
					serializer.startTag(null, "StayTime");
					serializer.text(proItemList.getStayTime());
					serializer.endTag(null, "StayTime");
					changeLine(serializer,enter);
					
					serializer.endTag(null, "ProItemList");
					changeLine(serializer,enter);
				}
				
				serializer.endTag(null, "Pro");
				changeLine(serializer,enter);
			}else{
				Log.e(TAG, "write(): no ProItemList !! ");
			}
			
			serializer.endTag(null, "TerminalMonitoring");
			changeLine(serializer,enter);
			
			serializer.endDocument();
			Document = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Document;
	}
	
	/**
	 * FileOutputStream opened without append replaces any earlier content. getBytes uses the
	 * platform default charset, and any failure is printed rather than thrown.
	 */
	public void WriteFileData(String fileName,String message){
		try{
			File file=new File(fileName);  
			if(!file.exists()){  
				file.createNewFile();
			} 
			FileOutputStream fout = new FileOutputStream(file);
			try{
				byte [] bytes = message.getBytes(); 
				fout.write(bytes);
			}finally{
				fout.close(); 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	} 
	
	/**
	 * An IOException here is printed and swallowed, so write goes on to the next element.
	 */
	public void changeLine(XmlSerializer serializer,String enter){
		try {
			serializer.text(enter);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

}
