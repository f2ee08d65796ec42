package com.welrolia.showProgramView;

import android.content.Context;

import com.welrolia.db.DBManager;
import com.welrolia.xmlParse.MessageProperty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ParseMessageList 
{
	private static final String TAG = "ParseMessageList";
	private static ParseMessageList mInstance = null;

	private static Context mContext = null;
	private ArrayList<MessageProperty> messagelist = null;
	private ArrayList<MessageProperty> messageplaylist = null;
	public static ParseMessageList getInstance(Context context) 
	{
		if (mInstance == null) 
		{
			mInstance = new ParseMessageList();
			mContext = context;
		}
		return mInstance;
	}
	
	public void parsePlayMessageList() 
	{
		long currTime = System.currentTimeMillis();
		long startTime = 0;
		long endTime = 0;
		DBManager dbm = new DBManager(mContext);
		if(dbm != null)
		{
			messageplaylist = new ArrayList<MessageProperty>();
			messagelist = new ArrayList<MessageProperty>();
			if (messagelist != null)
			{
				messagelist.clear();
			}
			if (messageplaylist != null)
			{
				messageplaylist.clear();
			}
			messagelist = dbm.querySaveMessage();
			if (messagelist != null && messagelist.size() > 0)
			{
				for (int i = 0; i < messagelist.size(); i++) 
				{
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						startTime = df.parse(messagelist.get(i).getStartTime()).getTime();
						endTime = df.parse(messagelist.get(i).getmEndTime()).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (currTime >= startTime && currTime <= endTime) 
					{
						messageplaylist.add(messagelist.get(i));
					}
				}
			}
		}
	}
	public ArrayList<MessageProperty> getPlayMessageList()
	{
		return messageplaylist;
	}
}
