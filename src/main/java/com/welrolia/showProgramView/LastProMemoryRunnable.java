/*
 * Copies the last-program memory held by ProcessPlayProgram into the database, opening a new
 * DBManager for each save and closing it afterwards.
 */
package com.welrolia.showProgramView;

import android.content.Context;
import android.util.Log;

import com.welrolia.db.DBManager;
import com.welrolia.db.DataBaseLastProMemory;

public class LastProMemoryRunnable {

	private Context mContext;
	
	private String TAG = "LastProMemoryRunnable";
	
	public LastProMemoryRunnable(Context context)
	{
		mContext = context;
	}
	/**
	 * Holds this object's lock, so saves through the same instance run one at a time; a null
	 * memory is only logged and nothing is written.
	 */
	synchronized public void saveToDB()
	{
		
		DataBaseLastProMemory tempLastProMemory = ProcessPlayProgram.getInstance().getLastProMemory();
		if(tempLastProMemory == null)
		{
			Log.e(TAG, "error :  ProcessPlayProgram.getInstance().GetLastProMemory() = null   ");
		}
		else
		{
			DBManager dbm = new DBManager(mContext);
			dbm.updateAllLastMemory(tempLastProMemory);
			dbm.closeDB();
		}
	}	
}
