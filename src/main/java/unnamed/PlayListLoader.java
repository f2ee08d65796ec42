/*
 * Reads the scroll messages from MessageDbManager and keeps those whose start-to-end time window
 * contains the current time, through one shared instance. Call loadPlayablePrograms before
 * getPlayablePrograms: the list is null until the first load, and each later load replaces it.
 */
package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PlayListLoader 
{
	private static final String TAG = "PlayListLoader";
	private static PlayListLoader mInstance = null;

	private static Context mContext = null;
	private ArrayList<MessageProperty> messagelist = null;
	private ArrayList<MessageProperty> messageplaylist = null;
	/**
	 * Only the context from the first call is stored; contexts passed in later calls are ignored.
	 */
	public static PlayListLoader getInstance(Context context) 
	{
		if (mInstance == null) 
		{
			mInstance = new PlayListLoader();
			mContext = context;
		}
		return mInstance;
	}
	
	public void loadPlayablePrograms() 
	{
		long currTime = System.currentTimeMillis();
		long startTime = 0;
		long endTime = 0;
		MessageDbManager dbm = new MessageDbManager(mContext);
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
			messagelist = dbm.queryAllScrollMessages();
			if (messagelist != null && messagelist.size() > 0)
			{
				for (int i = 0; i < messagelist.size(); i++) 
				{
					// Times must match this pattern and are read in the default time zone; a
					// message with an unparsable start or end time is skipped.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						startTime = df.parse(messagelist.get(i).getStartTime()).getTime();
						endTime = df.parse(messagelist.get(i).getEndTime()).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
						continue;
					}
					// Both bounds are inclusive, so a message ending at 12:00:00 still plays at
					// exactly 12:00:00.
					if (currTime >= startTime && currTime <= endTime) 
					{
						messageplaylist.add(messagelist.get(i));
					}
				}
			}
		}
	}
	public ArrayList<MessageProperty> getPlayablePrograms()
	{
		return messageplaylist;
	}
}
