/*
 * Modal settings dialog for the server IP, device name, organisation account, location, two
 * cloud-classroom IDs and the storage path; it saves them and restarts the server connection. The
 * constructor builds the storage lists, binds the widgets, then fills them from
 * TVAd_MainActivity's mDBstru and shared preferences, in that order. Pressing OK validates the
 * name, account and IP, then writes preferences, mDBstru and the bind flag. It then dismisses the
 * dialog and resets or creates NetService. A static hasShowing flag stops a second instance from
 * building or showing while one is open.
 */
package com.welrolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.welrolia.server.NetService;
import unnamed.NetUtils;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class FtpSettingDialog extends Dialog {
	
	private static final String TAG = FtpSettingDialog.class.getSimpleName();
	/**
	 * Shared by all instances: set in show and cleared in dismiss. While it is true, a new
	 * instance's constructor skips inflating and filling, and show does nothing.
	 */
	private static boolean hasShowing = false;
	
	private Context mContext = null;
	private View mView = null;
	private TextView device_title = null;
	private EditText  ip_et = null;
	private EditText  device_name = null;
	private EditText  account_et = null;
	private EditText  ixueclassID_et = null;
	private EditText schoolID_et = null;
	private EditText  device_locaton = null;//使用sp存储在本地
	private Spinner mSpinnerPath = null;
	private Button pppoedialog_ok_btn = null;
	private Button pppoedialog_cancle_btn = null;
	
	/**
	 * Parallel to UIDirPath: index i in both lists refers to the same storage volume, which is how
	 * a spinner label is mapped back to a full path on OK.
	 */
	private ArrayList<String> mDirPath = null; //存储设备完整路径的集合
	/**
	 * Spinner labels, built in the same order as mDirPath.
	 */
	private ArrayList<String> UIDirPath = null; //存储UI上显示的外置存储路径，
	/**
	 * Holds the label, not the path. It stays null until the spinner reports a selection; while it
	 * is null, OK leaves the stored path unchanged.
	 */
	private String currentDirPath=null; //记录spinner上选择的外置存储的名字
	
	
	public FtpSettingDialog(Context context, int theme) {
		super(context, theme);
		// When another dialog is showing, everything here is skipped, so all widget fields of this
		// instance stay null.
		if(!hasShowing){
			mContext = context;
			mView = getLayoutInflater().inflate(R.layout.serv_settings_dialog, null);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(mView, params);
			setCancelable(false);
			if(mContext != null){
				// Order matters: initWidget builds the spinner adapter from UIDirPath and initData
				// selects an index in mDirPath, so both lists must exist first.
				initStoragePath();
				initWidget();
				initData();
			}
		}
	}
	
	/**
	 * Fills mDirPath and UIDirPath in step from GetAllStorage. The path equal to
	 * Environment.getExternalStorageDirectory gets the internal-storage label; every other path
	 * gets the external-storage label plus a counter starting at 1. Example: paths [primary,
	 * /mnt/a, /mnt/b] give labels [instorage, exstorage-1, exstorage-2]. A null or empty result
	 * leaves both lists empty.
	 */
	private void initStoragePath(){
		mDirPath = new ArrayList<String>();
		UIDirPath = new ArrayList<String>();
		ArrayList<String> storageArray = new GetAllStorage().getExtendStorage(mContext);
		if(storageArray!=null && storageArray.size() > 0){
			int ip=1;
			for(Iterator<String> item = storageArray.iterator();item.hasNext();){
				String dirPath = item.next();
				mDirPath.add(dirPath);
				if(dirPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
					UIDirPath.add(mContext.getString(R.string.instorage));
				}else if(!dirPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
					UIDirPath.add(mContext.getString(R.string.exstorage)+ "-" + (ip));
					ip++;
				}
			}
		} 
	}
	/*
	 * 获取存储设备的挂载状态
	 */
	public String getStorageState(String storagePath){
		// Returned unchanged when the reflective call to getVolumeState fails, so callers get an
		// empty string instead of an exception.
		String path = "";
		try {
			StorageManager  sm = (StorageManager)mContext.getSystemService(Context.STORAGE_SERVICE);
	           //getVolumeState 方法是隐藏方法
	          
	          Method  getVolumeStateMethod = StorageManager.class.getMethod("getVolumeState", String.class);
	            //获取存储设备的状态，如:"mounted"代表已挂载状态
	          path = (String)getVolumeStateMethod.invoke(sm, storagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Looks up widgets in the content view set in the constructor, so it must run after
	 * setContentView.
	 */
	public void initWidget(){
		device_title = (TextView) findViewById(R.id.mydialog_title);
		//网络连接情况的设置
		if(NetService.getInstant() != null && NetService.clientSocket!=null){
			// The title reports registered only when NetService has an instance and its static
			// clientSocket is non-null; otherwise the network-exception text is appended.
			device_title.setText(mContext.getText(R.string.app_setting) + "" +mContext.getText(R.string.server_has_register));
		}else{
			device_title.setText(mContext.getText(R.string.app_setting) + "" +mContext.getText(R.string.network_exception));
		}
		
		device_name = (EditText) findViewById(R.id.device_name);
		device_locaton= (EditText) findViewById(R.id.device_location_edt);
		account_et = (EditText) findViewById(R.id.account_organize_ed);
		//云课堂的参数在sp中获取
		ixueclassID_et = (EditText) findViewById(R.id.honghe_ixueclassid_ed);
		schoolID_et = (EditText) findViewById(R.id.honghe_schoolid_ed);
		
		ip_et = (EditText) findViewById(R.id.ip_et);
		mSpinnerPath = (Spinner) findViewById(R.id.mSpinnerPath);
		pppoedialog_ok_btn = (Button) findViewById(R.id.pppoedialog_ok_btn);
		pppoedialog_cancle_btn = (Button) findViewById(R.id.pppoedialog_cancle_btn);
		
		//spinner的相关设置
		if(!UIDirPath.isEmpty()){
			// Without storage paths the spinner gets no adapter and no listener, so currentDirPath
			// stays null.
			ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, UIDirPath);
			arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerPath.setAdapter(arrayadapter);
			mSpinnerPath.getOnItemSelectedListener();
			mSpinnerPath.setOnItemSelectedListener(sellistener);
		}
		pppoedialog_ok_btn.setOnClickListener(myOnClickListener);
		pppoedialog_cancle_btn.setOnClickListener(myOnClickListener);
	}
	
	/**
	 * Records the selected row's label and turns its text black. The row view is cast to TextView,
	 * which matches android.R.layout.simple_spinner_item.
	 */
	private AdapterView.OnItemSelectedListener  sellistener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) {
			TextView mtext = (TextView) arg1;
			mtext.setTextColor(Color.BLACK);
			currentDirPath=mtext.getText().toString();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
	/**
	 * Fills the fields from mDBstru and preferences. An empty stored name falls back to
	 * NetUtils.getLocalMacAddress and an empty account to "0001"; the location and both IDs come
	 * straight from their preference keys.
	 */
	private void initData(){
		
		//服务器IP的初始化
		if(TVAd_MainActivity.getInstance().mDBstru.getIp().equals("")){
			ip_et.setText("");
		}else{
			ip_et.setText(TVAd_MainActivity.getInstance().mDBstru.getIp());
		}
		//设备位置的初始化
		device_locaton.setText(SharedPreferenceOperate.getInstance().getString(mContext, "address"));
		//设备名称的初始化
		if(TVAd_MainActivity.getInstance().mDBstru.getName().equals("")){
			device_name.setText(NetUtils.getLocalMacAddress());
		}else{
			device_name.setText(TVAd_MainActivity.getInstance().mDBstru.getName());
		}
		//账号的初始化
		if(TVAd_MainActivity.getInstance().mDBstru.getDevOrgaid().equals("")){
			account_et.setText("0001");
		}else{
			account_et.setText(TVAd_MainActivity.getInstance().mDBstru.getDevOrgaid());
		}
		//ixueclassid初始化
		ixueclassID_et.setText(SharedPreferenceOperate.getInstance().getString(mContext, "hongheixueid"));
		//schoolid初始化
		schoolID_et.setText(SharedPreferenceOperate.getInstance().getString(mContext, "hongheschoolid"));
		//external device path
		for(int index=0;index<mDirPath.size();index++){
			// Selects the spinner row whose full path equals the stored path; if none matches, the
			// spinner keeps its first row.
			if(TVAd_MainActivity.getInstance().mDBstru.getPath().equals(mDirPath.get(index))){
				mSpinnerPath.setSelection(index);
			}
		}
	}
	
	/**
	 * 设备名称检测
	 */
	private Boolean isDevNameOk(String str){
		Boolean sureNew = null;
		// Rejects an empty name or one containing '*', with a short toast. Callers pass trimmed
		// text, so a whitespace-only name counts as empty.
		if (str.equals("")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_name, 0).show();
			sureNew = false;
		}else if (str.contains("*")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.illegal_name, 0).show();
			sureNew = false;
		} else {
			sureNew = true;
		}
		return sureNew;
	}
	
	/**
	 * 账号检测
	 */
	private Boolean isOrgaidOk(String str){
		Boolean sureNew = null;
		// Only emptiness is checked; any non-empty account passes.
		if (str.equals("")) {
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_id, 0).show();
			sureNew = false;
		} else {
			sureNew = true;
		}
		return sureNew;
	}
	/*
	 * IP地址检测
	 */
	private boolean IsIpOk(String IpAddress){
		boolean ipOK = false;
		// Only emptiness is checked; the text is not parsed as an address.
		if(IpAddress.equals("")){
			Toast.makeText(mContext.getApplicationContext(), R.string.empty_ip, 0).show();
		}else{
			ipOK = true;
		}
		return ipOK;
	}
	
	
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// OK runs the three checks in order and returns on the first failure, so nothing is
			// saved or dismissed until name, account and IP all pass.
			switch (arg0.getId()) {
			case R.id.pppoedialog_ok_btn:
				//设备名称检测
				String name = device_name.getText().toString().trim();
				if(!isDevNameOk(name)) return;
				//账号检测以及相关参数的设置
				String orgaid = account_et.getText().toString().trim();
				if(!isOrgaidOk(orgaid)) return;
				//Ip检测
				String ip = ip_et.getText().toString().trim();
				if(!IsIpOk(ip)) return;
				//根据账号通知主界面并更新绑定状态
				if("0001".equals(orgaid)){
					// The account "0001", which is also the initData default, sets the bind flag
					// to 0 and sends message 45; any other account sets it to 1 and sends 44.
					Message msg = new Message();
					msg.what = 45;
					TVAd_MainActivity.getMsgHandle().sendMessage(msg);
					new DBManager(mContext).updateIsBind(0);
				}else{
					Message msg = new Message();
					msg.what = 44;
					TVAd_MainActivity.getMsgHandle().sendMessage(msg);
					new DBManager(mContext).updateIsBind(1);
				}
				
				// Location and both IDs are saved without validation, so empty strings are stored
				// as given.
				String mlocation = device_locaton.getText().toString().trim();
				SharedPreferenceOperate.getInstance().setString(mContext, "address", mlocation);
				
				String hongheid = ixueclassID_et.getText().toString().trim();
				SharedPreferenceOperate.getInstance().setString(mContext, "hongheixueid",hongheid);
				String schid = schoolID_et.getText().toString().trim();
				SharedPreferenceOperate.getInstance().setString(mContext, "hongheschoolid", schid);
				//保存有关路径的操作
				TVAd_MainActivity.getInstance().mDBstru.setIp(ip);
				TVAd_MainActivity.getInstance().mDBstru.setName(name);
				TVAd_MainActivity.getInstance().mDBstru.setDevOrgaid(orgaid);
				//路径的保存方式：路径完整名称+下标
				int pathIndex = UIDirPath.indexOf(currentDirPath);
				// Maps the label back to its full path through the shared index. For example,
				// label exstorage-2 at index 2 stores mDirPath.get(2) and pathIndex 2; a label not
				// in the list keeps the previous path.
				if(pathIndex >= 0){
					TVAd_MainActivity.getInstance().mDBstru.setPath(mDirPath.get(pathIndex));
					TVAd_MainActivity.getInstance().mDBstru.setPathIndex(pathIndex);
				}
				TVAd_MainActivity.getInstance().SendMsgToMainAcitvity(60);
				
				// Reads the path back from mDBstru after the update above, so the main activity
				// gets the new path or the unchanged old one before creating its directory.
				TVAd_MainActivity.setDirPath(TVAd_MainActivity.getInstance().mDBstru.getPath());
			    TVAd_MainActivity.getInstance().createFileDir();
				//关闭当前窗体
				dismiss();
				// An existing service reloads its data and then closes its socket with a reconnect
				// reason; otherwise a new service is constructed and setCaptureTiming is called on
				// it.
				if(NetService.getInstant()!=null){
					//重新初始化NetService的数据
					NetService.getInstant().InitData();
					//关闭当前的Socket以重连服务器
					NetService.getInstant().CloseSocket("reconnect server");
				}else{
					//NetService实例为null时新建一个
					NetService NetInstence = new NetService(mContext);
					NetInstence.setCaptureTiming();
				}
				break;
			case R.id.pppoedialog_cancle_btn:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void show() {
		// Only a show made while no dialog of this class is open takes effect.
		if(!hasShowing){
			hasShowing = true;
			super.show();
		}
	}
	
	@Override
	public void dismiss() {
		// Cleared on every dismiss, on both the OK and cancel paths, so a later dialog can build
		// and show.
		hasShowing = false;
		super.dismiss();
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//点击其他地方隐藏软键盘
		if(getCurrentFocus() != null){
			// When a view has focus, the touch only hides the soft keyboard and returns that
			// call's result instead of passing the event to the dialog.
			InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}else{
			return super.onTouchEvent(event);
		}
	}
	
}
