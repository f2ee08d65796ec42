/*
 * Shows the same login form as the cloud variant, with an extra IP field, and saves the name,
 * organization id, IP and storage path into the main activity's record before relaunching the app.
 * onCreate runs initStoragePath, initWidget and initData in that order, and only when the main
 * activity instance exists, because the spinner and preselection depend on the two index-aligned
 * path lists. The OK handler validates three fields, messages the main activity, writes the
 * record, closes the tab host and schedules a relaunch two seconds out. Unlike the cloud variant,
 * the path is read from the spinner's current position at click time.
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

public class CompanyLoginActivity extends Activity {

	/**
	 * Mode strings for setipSettingMode; currentSwitchMode here is never reassigned, so HAND_MODE
	 * is what gets saved.
	 */
	public static final String AUTO_MODE = "auto_mode", HAND_MODE = "hand_mode";

	private static String TAG = "CompanyLoginActivity";
	private Context mContext = null;

	private EditText devicename_edt = null, organame_edt = null, ip_edt = null;

	private Spinner path_spinner = null;
	private Button ok_button = null, cancle_button = null;
	/**
	 * Kept index-aligned: mDirPath holds real paths and UIDirPath holds the spinner labels at the
	 * same positions.
	 */
	private ArrayList<String> mDirPath, UIDirPath;
	private String currentDirPath = null;
	private String currentSwitchMode = HAND_MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companylogin);
		// The context is the main activity's static instance; when it is null, the widgets, lists
		// and listeners are all left unset.
		this.mContext = TVAd_MainActivity.getInstance();
		Log.d(TAG, "companyactivity oncreate");
		if (mContext != null) {
			initStoragePath();
			initWidget();
			initData();
		}
	}

	/**
	 * A path containing "sd" or "udisk" is labelled exstorage with a counter (-1, -2, ...), and
	 * any other path gets the instorage label. Both lists stay empty when getExtendStorage returns
	 * null or nothing.
	 */
	private void initStoragePath() {

		mDirPath = new ArrayList<String>();
		UIDirPath = new ArrayList<String>();
		GetAllStorage mstorage = new GetAllStorage();
		ArrayList<String> allStorages = mstorage.getExtendStorage(mContext);
		if (allStorages != null && allStorages.size() > 0) {
			int j = 1;
			int i = 1;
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
	 * Invokes StorageManager.getVolumeState(String) through reflection; on any exception it prints
	 * the trace and returns the empty string.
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


	public void initWidget() {
		devicename_edt = (EditText) findViewById(R.id.company_device_name);
		devicename_edt.setFilters(new InputFilter[] { InputFilterTool
				.getInstance() });
		organame_edt = (EditText) findViewById(R.id.company_organization_et);
		ip_edt = (EditText) findViewById(R.id.company_ip_et);

		path_spinner = (Spinner) findViewById(R.id.company_mSpinnerPath);
		ok_button = (Button) findViewById(R.id.company_pppoedialog_ok_btn);
		cancle_button = (Button) findViewById(R.id.company_pppoedialog_cancle_btn);
		// Without any storage path, the spinner stays empty and getSelectedItemPosition reports no
		// valid index at save time.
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
			// The selected view is recolored gray, and its label text is kept in currentDirPath.
			TextView selectedView = (TextView) view;
			selectedView.setTextColor(Color.GRAY);

			currentDirPath = selectedView.getText().toString();
		}

		public void onNothingSelected(AdapterView<?> adapterview) {
		}
	};

	/**
	 * Rejects, with a toast, an empty name or one containing '*'.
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

	/**
	 * Only an empty organization id is rejected.
	 */
	private Boolean isOrgaidOk(String orgaid) {
		Boolean letver = true;
		if (orgaid.equals("")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_id,
					Toast.LENGTH_SHORT).show();
			return !letver;
		}

		return letver;
	}

	/**
	 * Unlike the cloud form, this only rejects an empty IP; any non-empty text such as "abc"
	 * passes.
	 */
	private boolean IsIpOk(String IP) {
		Boolean letver = true;

		if (IP.equals("")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_ip,
					Toast.LENGTH_SHORT).show();
			return !letver;
		}

		return letver;
	}

	/**
	 * Fills all three fields from the record and preselects the spinner entry matching the stored
	 * path, with the last match winning if paths repeat.
	 */
	private void initData() {
		ip_edt.setText(TVAd_MainActivity.getInstance().mDBstru.getIp());
		devicename_edt.setText(TVAd_MainActivity.getInstance().mDBstru
				.getName());
		organame_edt.setText(TVAd_MainActivity.getInstance().mDBstru
				.getDevOrgaid());
		for (int index = 0; index < mDirPath.size(); index++) {
			if (TVAd_MainActivity.getInstance().mDBstru.getPath().equals(
					mDirPath.get(index))) {
				path_spinner.setSelection(index);
			}
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return super.onTouchEvent(paramMotionEvent);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.company_pppoedialog_ok_btn: {
				String devnameString = devicename_edt.getText().toString()
						.trim();
				// Validation runs name, then organization id, then IP; the first failure toasts
				// and leaves the record untouched.
				if (!isDevNameOk(devnameString))
					break;

				String organame = organame_edt.getText().toString().trim();
				if (!isOrgaidOk(organame)) {
					break;
				}

				String IP = ip_edt.getText().toString().trim();
				if (!IsIpOk(IP)) {
					break;
				}

				// An organization id of exactly "0001" sends message 45, and any other id sends
				// message 44; each branch then writes the bind flag through DBManager.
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
					dbManager.updateIsBind(0);
				}

				// The record is filled before message 60 and before setDirPath reads the path back
				// from it.
				TVAd_MainActivity.getInstance().mDBstru.setIp(IP);
				TVAd_MainActivity.getInstance().mDBstru.setName(devnameString);
				TVAd_MainActivity.getInstance().mDBstru.setDevOrgaid(organame);
				// The selected position maps back to the real path through the aligned lists.
				int pathIndex = path_spinner.getSelectedItemPosition();
				if (pathIndex >= 0 && pathIndex < mDirPath.size()) {
					TVAd_MainActivity.getInstance().mDBstru
							.setPath(mDirPath.get(pathIndex));
					TVAd_MainActivity.getInstance().mDBstru
							.setPathIndex(pathIndex);
				}
				// Always saves currentSwitchMode, which stays HAND_MODE in this class.
				TVAd_MainActivity.getInstance().mDBstru
						.setipSettingMode(currentSwitchMode);
				TVAd_MainActivity.getInstance().SendMsgToMainAcitvity(
						60);

				// Uses the record's path, which is either the new selection or the earlier value
				// when no valid position was selected.
				TVAd_MainActivity.setDirPath(TVAd_MainActivity.getInstance().mDBstru.getPath());
				TVAd_MainActivity.getInstance().createFileDir();
				

				// The tab host is closed before the restart is scheduled.
				ServerSettingTabHostActivity.getInstance().finish();
				
				
				Toast.makeText(mContext.getApplicationContext(),
						R.string.restart_string,     Toast.LENGTH_SHORT).show();
			
				// Waits 1000 ms, then sets an RTC alarm 1000 ms ahead to launch the main activity
				// and exits the app. FLAG_CANCEL_CURRENT drops any earlier pending intent of the
				// same kind.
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
			case R.id.company_pppoedialog_cancle_btn:

			{
				
				 // Cancel writes nothing and closes the tab host only if an instance exists.
				 if (ServerSettingTabHostActivity.getInstance() != null){
				    	ServerSettingTabHostActivity.getInstance().finish();
				 }
			}
			break;

			}

		}
	};
}
