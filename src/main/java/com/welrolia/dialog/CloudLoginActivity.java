/*
 * Shows a form for device name and organization id, plus a storage location picked from a spinner.
 * It fills the form from the record held by the main activity's instance and, on confirmation,
 * writes the values back and relaunches the app. onCreate builds two index-aligned lists (real
 * paths and display labels) first, because initWidget binds the spinner to the labels and initData
 * selects the stored path by position. The selection listener records the chosen position, which
 * the OK handler uses to pick the real path before it messages the main activity, closes the tab
 * host and schedules the relaunch.
 */
package com.welrolia.dialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolia.Storage.GetAllStorage;
import com.welrolia.adver.R;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBManager;
import com.welrolia.tools.InputFilterTool;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CloudLoginActivity extends Activity {

	
	/**
	 * Mode strings passed to setipSettingMode; currentSwitchMode is never reassigned in this
	 * class, so the saved mode is HAND_MODE.
	 */
	public static final String 	AUTO_MODE = "auto_mode", HAND_MODE = "hand_mode";
	
	private static String 	TAG = "CloudLoginActivity";
	private Context			mContext = null;
	

	private EditText 		devicename_edt = null, organame_edt = null;
	
	private Spinner			path_spinner = null;
	private Button ok_button = null,cancle_button=null;
	/**
	 * Filled together so one index names the same storage in both: mDirPath holds the real path
	 * and UIDirPath holds the label the spinner shows.
	 */
	private ArrayList<String>  mDirPath, UIDirPath;
	private String currentDirPath = null;
	/**
	 * -1 means no spinner position has been reported yet; the OK handler then keeps the stored
	 * path unchanged.
	 */
	private int currentPathIndex = -1;
	private String currentSwitchMode = HAND_MODE;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudlogin);
		// The context comes from the main activity's static instance; if that is null, no init
		// step runs and the buttons get no listener.
		this.mContext = TVAd_MainActivity.getInstance();
		Log.d(TAG, "cloudloginactivity oncreate");
		if (mContext != null) {
			initStoragePath();
			initWidget();
			initData();
		}
	}

    
	/**
	 * Each path from getExtendStorage is appended to mDirPath with a label: a path containing "sd"
	 * or "udisk" gets the exstorage text plus a running counter, and any other path gets the
	 * instorage text. For example, [internal, a "udisk" path, an "sd" path] gives [instorage,
	 * exstorage-1, exstorage-2]. A null or empty result leaves both lists empty.
	 */
	private void initStoragePath() {

		mDirPath = new ArrayList<String>();
		UIDirPath = new ArrayList<String>();
		GetAllStorage mstorage = new GetAllStorage();
		ArrayList<String> allStorages = mstorage.getExtendStorage(mContext);
		if (allStorages != null && allStorages.size() > 0) {
			int j = 1;
			int i =1;
			for (String newPath : allStorages) {
				mDirPath.add(newPath);
				if (newPath.contains("sd") || newPath.contains("udisk")) {
					UIDirPath.add(mContext.getString(R.string.exstorage)+"-"+i);
					i++;
				} else {
					UIDirPath.add(mContext.getString(R.string.instorage));
					j++;
				}
			}

		}
	}
	
	/**
	 * Looks up getVolumeState(String) on StorageManager by reflection and invokes it for the given
	 * path. Any exception is printed and the empty string is returned.
	 */
	public String getStorageState(String path){
		String state = "";
		try {
			StorageManager sm = (StorageManager) mContext
					.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumeStateMethod = StorageManager.class.getMethod(
					"getVolumeState", new Class[]{String.class});
			state = (String) getVolumeStateMethod.invoke(sm, path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
		
	}


	
	public void initWidget() 
	{
		devicename_edt 		= (EditText)findViewById(R.id.cloud_device_name);
		// The input filter limits what can be typed; isDevNameOk still rejects an empty name or
		// one with '*'.
		devicename_edt.setFilters(new InputFilter[] { InputFilterTool.getInstance() });
		organame_edt 		= (EditText)findViewById(R.id.cloud_organization_et);

		path_spinner		= (Spinner)findViewById(R.id.cloud_mSpinnerPath);
		ok_button 			= (Button)findViewById(R.id.cloud_pppoedialog_ok_btn);
		cancle_button 		= (Button)findViewById(R.id.cloud_pppoedialog_cancle_btn);
		
		// With no storage found, the spinner gets no adapter or listener, so currentPathIndex
		// stays -1.
		if (!UIDirPath.isEmpty()) {
			
			ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_spinner_item, UIDirPath);
			arrayadapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			path_spinner.setAdapter(arrayadapter);
			path_spinner.getOnItemSelectedListener();
			path_spinner.setOnItemSelectedListener(sellistener);
		}
		
		ok_button.setOnClickListener(myOnClickListener);
		cancle_button.setOnClickListener(myOnClickListener);
	}	
	
	private AdapterView.OnItemSelectedListener sellistener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The simple_spinner_item layout is a TextView, so the cast holds for views built by
			// this adapter; the selected text is turned gray.
			TextView selectedView = (TextView) view;
			selectedView.setTextColor(Color.GRAY);

			// Keeps the visible label, and the position that gives the path.
			currentDirPath = selectedView.getText().toString();
			currentPathIndex = position;
		}

		public void onNothingSelected(AdapterView<?> adapterview) {
		}
	};

	/**
	 * Returns false after a toast for an empty name or one containing '*'; for example "tv*1"
	 * shows illegal_name and fails.
	 */
	private Boolean isDevNameOk(String devName) {
		Boolean letver = true;
		if (devName.equals("")) {
			Toast.makeText(mContext.getApplicationContext(),
					R.string.empty_name, Toast.LENGTH_SHORT).show();
			return !letver;
		} else if (devName.contains("*")) {
			Toast.makeText(mContext.getApplicationContext(),
					R.string.illegal_name, Toast.LENGTH_SHORT).show();
			return !letver;
		}

		return letver;
	}

	
	private boolean IsIpOk(String IP) {
		Boolean letver = true;
		String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(0|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(0|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])$";

		if (IP.equals("")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_ip,
					Toast.LENGTH_SHORT).show();
		} else if (IP.matches(regex)) {
			return letver;
		} else {
			Toast.makeText(mContext.getApplicationContext(), R.string.err_ip,
					Toast.LENGTH_SHORT).show();
		}

		return !letver;
	}
	
	
	/**
	 * Only emptiness is rejected; any other text is accepted as the organization id.
	 */
	private Boolean isOrgaIdOk(String orgaid) {
		Boolean letver = true;
		if (orgaid.equals("")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_id,
					Toast.LENGTH_SHORT).show();
			return !letver;
		} 
		return letver;
	}
	
	
	/**
	 * Preselects the entry whose real path equals the stored path. The loop does not break, so
	 * with duplicates the last match wins, and setSelection makes the listener record that index.
	 */
	private void initData(){
		devicename_edt.setText(TVAd_MainActivity.getInstance().mDBstru.getName());
		organame_edt.setText(TVAd_MainActivity.getInstance().mDBstru.getDevOrgaid());
		for (int index = 0; index < mDirPath.size(); index++){
			if (TVAd_MainActivity.getInstance().mDBstru.getPath().equals(mDirPath.get(index))){
				path_spinner.setSelection(index);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) 
	{
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) 
	{
		return super.onTouchEvent(paramMotionEvent);
	}
	
	
    protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Log.d(TAG, "button click");
			switch (v.getId()) {
			case R.id.cloud_pppoedialog_ok_btn: {

				String devnameString = devicename_edt.getText().toString()
						.trim();
				// Checks run name first, then id; a failure shows its toast and breaks out before
				// anything is saved.
				if (!isDevNameOk(devnameString))
					break;
				
				String organame = organame_edt.getText().toString().trim();
				if (!isOrgaIdOk(organame)) {
					break;
				}

				
				// An id of exactly "0001" sends message 45 and writes bind flag 0; any other id
				// sends message 44 and writes bind flag 1.
				if ("0001".equals(organame)) {
					Message undomsg = new Message();
					undomsg.what = 45;
					TVAd_MainActivity.getMsgHandle().sendMessage(undomsg);
					DBManager dbManager = new DBManager(mContext);
					dbManager.updateIsBind(0);

				} else {
					Message bindmsg = new Message();
					bindmsg.what = 44;
					TVAd_MainActivity.getMsgHandle().sendMessage(bindmsg);
					DBManager dbManager = new DBManager(mContext);
					dbManager.updateIsBind(1);

				}


				// This form has no IP field, so the stored IP is reset to empty.
				TVAd_MainActivity.getInstance().mDBstru.setIp("");
				
				TVAd_MainActivity.getInstance().mDBstru
						.setName(devnameString);
				 TVAd_MainActivity.getInstance().mDBstru
				 .setDevOrgaid(organame);
				// The path is only replaced when a position inside mDirPath was selected;
				// otherwise the previous path is kept.
				if (currentPathIndex >= 0 && currentPathIndex < mDirPath.size()) {
					TVAd_MainActivity.getInstance().mDBstru
							.setPath(mDirPath.get(currentPathIndex));
					TVAd_MainActivity.getInstance().mDBstru
							.setPathIndex(currentPathIndex);
				}
				TVAd_MainActivity.getInstance().mDBstru
						.setipSettingMode(currentSwitchMode);
				// Runs after every field of the record is set, so the main activity sees the new
				// values.
				TVAd_MainActivity.getInstance().SendMsgToMainAcitvity(
						60);
				

				

				// Reads the path back from the record, which is either the new selection or the
				// earlier value, and the directory is created from it.
				TVAd_MainActivity.setDirPath(TVAd_MainActivity.getInstance().mDBstru.getPath());
				TVAd_MainActivity.getInstance().createFileDir();
				
			    ServerSettingTabHostActivity.getInstance().finish();
				
				Toast.makeText(mContext.getApplicationContext(),
						R.string.restart_string, Toast.LENGTH_SHORT).show();
				
				 // After a 1000 ms delay, an alarm set 1000 ms ahead relaunches the main activity
				 // and the app exits, so relaunch comes about two seconds after the click.
				 // FLAG_CANCEL_CURRENT replaces any earlier pending intent of the same kind. The
				 // mContext check skips the relaunch if the context is gone.
				 Handler handler = new Handler();  
				 handler.postDelayed(new Runnable() {  
				         @Override  
				         public void run() {  
				        if (mContext != null) {
				 		        Intent i = new Intent(mContext, TVAd_MainActivity.class);    
				 		        PendingIntent restartIntent = PendingIntent.getActivity(    
				 		                mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);    
				 		        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);    
				 		        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用    
				 		       TVAd_MainActivity.ExitApp();
				 		   }  
				    }  
				 }, 1000);  
				
			}
			break;
			case R.id.cloud_pppoedialog_cancle_btn:

			{
				 // Cancel saves nothing and only closes the tab host when one exists.
				 if (ServerSettingTabHostActivity.getInstance() != null){
				    	ServerSettingTabHostActivity.getInstance().finish();
				 }
			

			}
			break;

			}

		}
	};
}
