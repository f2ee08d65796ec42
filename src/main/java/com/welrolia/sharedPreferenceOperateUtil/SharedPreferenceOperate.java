/*
 * Reads a password mode and a password from a preference file that belongs to another installed
 * package, reaching it through a package context, and stores string and int values in this app's
 * own private "location" preference file. The single instance is built lazily with double-checked
 * locking. No method uses instance state, so each call opens the preferences again from the
 * Context it is given. Both setters commit synchronously.
 */
package com.welrolia.sharedPreferenceOperateUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SharedPreferenceOperate
{
    /**
     * Built lazily by getInstance and stays null until the first call.
     */
    private static SharedPreferenceOperate mInstance = null;

    /**
     * Preference file read through the other package's context; it holds the password mode and
     * password keys.
     */
    private static final String sharefile_name = "local_interval.pro";
    private static final String PWD_MODE = "password_mode";
    private static final String PWD      = "password";

	private static final String TAG = "SharedPreferenceOperate";

	private static final String package_name="com.jaldeza.system.settings";
	
	private static final String sharefile_name2 = "location"; //保存 sharePreference 的名字
	
		/**
		 * Key names for callers to pass to getString, setString, getInt and setInt; nothing in
		 * this class reads them itself.
		 */
		public static final String address         = "address";
		public static final String schoolid        = "hongheschoolid";
		public static final String ixueid          = "hongheixueid";
		public static final String serverschoolid  = "serverschoolid";
		public static final String lontitude       = "lontitude";
		public static final String latitude        = "latitude";
		public static final String isserverposition = "serverset";
	    public static final String SP_TERMINAL_TYPE = "SP_TERMINAL_TYPE";

	public static SharedPreferenceOperate getInstance()
	{
		// The outer test skips the lock once the instance exists; the inner test stops a thread
		// that waited on the lock from building a second one.
		if(mInstance == null){
			synchronized (SharedPreferenceOperate.class) 
			{
				if(mInstance == null)
				{
					try {
						mInstance = new SharedPreferenceOperate();
					} catch (Exception e) {
						
					}
				}
			}
		}
		return mInstance;
	}
	
	public int getPasswordMode(Context context)
	{
		int result = 0;
		try
		{
			// Throws NameNotFoundException when the package is not installed, in which case the
			// default result of 0 is returned.
			Context targetContext = context.createPackageContext(package_name, Context.CONTEXT_IGNORE_SECURITY);
			if(targetContext != null)
			{	
		        SharedPreferences pref = targetContext.getSharedPreferences(sharefile_name, Context.MODE_WORLD_READABLE+Context.MODE_WORLD_WRITEABLE+Context.MODE_MULTI_PROCESS);
		        // Only a stored "0" or a missing key gives 0; any other stored value, such as "2",
		        // gives 1.
		        if( pref.getString(PWD_MODE, "0" ).equals("0") )
		        {
		        	result = 0;
		        }
		        else
		        {
		        	result = 1;
		        }
			}
		}
		catch (PackageManager.NameNotFoundException e) 
		{					
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String getPassword(Context context)
	{
		String result = null;
		try 
		{
			Context targetContext = context.createPackageContext(package_name, Context.CONTEXT_IGNORE_SECURITY);
			if(targetContext != null)
			{	
		        SharedPreferences pref = targetContext.getSharedPreferences(sharefile_name, Context.MODE_WORLD_READABLE+Context.MODE_WORLD_WRITEABLE+Context.MODE_MULTI_PROCESS);
		        // Stays null when the key is absent or the package is not found.
		        result = pref.getString(PWD, null);
			}
		}
		catch (PackageManager.NameNotFoundException e) 
		{					
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 *功能：通过key值在SharedPreference中存取string类型的值
	 */
	public String getString(Context context, String key) 
	{
		// An unset key returns "", never null.
		String result = "";
		SharedPreferences pref = context.getSharedPreferences(sharefile_name2, Context.MODE_PRIVATE);
		result = pref.getString(key, "");
		return result;
	}
	public void setString(Context context, String key, String value) 
	{
		SharedPreferences pref = context.getSharedPreferences(sharefile_name2, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit blocks until the write is done, so a getString straight after sees the new value.
		editor.commit();
	}
	
	/**
	 *功能：通过key值在SharedPreference中存取int类型的值
	 */
	public int getInt(Context context, String key) 
	{
		// The default is 1, not 0, so a key that was never set reads as 1.
		int result = 1;
		SharedPreferences pref = context.getSharedPreferences(sharefile_name2, Context.MODE_PRIVATE);
		result = pref.getInt(key, 1);
		return result;
	}
	public void setInt(Context context, String key, int value) 
	{
		SharedPreferences pref = context.getSharedPreferences(sharefile_name2, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
