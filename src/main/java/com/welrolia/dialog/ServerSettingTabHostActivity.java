/*
 * Activity group that shows two login tabs, each hosting an embedded activity: cloud login and
 * company login. onCreate sets the layout, records the static instance returned by getInstance,
 * and builds the tabs. The starting tab depends on whether a server IP is stored.
 */
package com.welrolia.dialog;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;

import com.welrolia.adver.R;
import com.welrolia.adver.TVAd_MainActivity;

public class ServerSettingTabHostActivity extends ActivityGroup {

	private static String TAG = ServerSettingTabHostActivity.class
			.getSimpleName();
	/**
	 * Set in onCreate; getInstance returns null before the first creation.
	 */
	private static ServerSettingTabHostActivity activityinstace = null;

	private TabHost mTabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serversetting);
		activityinstace = this;
		initTabs();
	}

	public void initTabs() {

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup with the local activity manager must come before addTab, because each tab's
		// content is given as an Intent.
		mTabHost.setup(this.getLocalActivityManager());

		mTabHost.addTab(mTabHost
				.newTabSpec("tabcloud")
				.setIndicator(getResources().getString(R.string.cloudelogin),
						null).setContent(new Intent(this, CloudLoginActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tabcompany")
				.setIndicator(getResources().getString(R.string.companylogin),
						null)
				.setContent(new Intent(this, CompanyLoginActivity.class)));
		//服务器ip为空时显示云登录的tab页面，否则显示企业登录的tab页面
		if(TVAd_MainActivity.getInstance().mDBstru.getIp().equals("")){
			// Tab indexes follow add order, 0 for cloud and 1 for company; an empty stored IP
			// opens the cloud tab.
			mTabHost.setCurrentTab(0);
		}else{
			mTabHost.setCurrentTab(1);
		}
		// The listener only logs the selected tab ID.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {    
			@Override
			public void onTabChanged(String tabID) {
				if(tabID.equals("tabcloud")){
					Log.d(TAG, "tabcloud");
				}else if(tabID.equals("tabcompany")){
					Log.d(TAG, "tabcompany");
				}
			}
		});
	}

	public static ServerSettingTabHostActivity getInstance() {
		return activityinstace;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
