/*
 * Shows a personal-center HTML page from the local data directory in an X5 WebView, and gives it a
 * JSON string of the user's stored profile through a JavaScript bridge. Each onResume rebuilds
 * that string from SharedPreferences with setResult, then reloads the page, so the page reads data
 * gathered just before it loads. Script on the page fetches the string by calling getPersonalData
 * on the object registered as "personal". onStop wipes cookies, cache and history. onDestroy
 * releases the WebView and nulls the field, which is why the other lifecycle methods check it for
 * null.
 */
package com.welrolia.adver.honghe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import unnamed.DataCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PersonalApplicationCenterActivity extends TVADBaseActivity implements View.OnClickListener {
	public static String TAG = "Application";
	private WebView mX5webview = null;
	private Context mContext;
	/**
	 * JSON text handed to the page; it stays null until the first onResume calls setResult.
	 */
	private String result = null;

	private ImageView exitImageview;

	Handler handle = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		Log.d(TAG, "onCreate");

		setContentView(R.layout.personalapplication);

		mX5webview = (WebView) findViewById(R.id.x5webviewpersonal);
		exitImageview = (ImageView) findViewById(R.id.personalapplication_exit_imageview);
		exitImageview.setOnClickListener(this);

		// A fixed desktop-style user agent is set before any page is loaded.
		mX5webview
				.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24");
		mX5webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});

		mX5webview.getSettings().setJavaScriptEnabled(true);
		mX5webview.getSettings().setBuiltInZoomControls(true);
		mX5webview.getSettings().setSupportZoom(true);
		// With the cache bypassed, each onResume reload reads the page files again rather than
		// reusing an earlier copy.
		mX5webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mX5webview.getSettings().setDomStorageEnabled(true);
		mX5webview.getSettings().setDatabaseEnabled(true);
		mX5webview.getSettings().setPluginsEnabled(true);
		mX5webview.getSettings().setAllowFileAccess(true);
		mX5webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mX5webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mX5webview.getSettings().setAllowFileAccessFromFileURLs(true);
		mX5webview.getSettings().setAllowContentAccess(true);
		mX5webview.setInitialScale(100);

		// Registers this activity under the name "personal". Only methods marked
		// @JavascriptInterface, here getPersonalData, are meant to be called from page script.
		mX5webview.addJavascriptInterface(this, "personal");

		// Most overrides below only delegate to the superclass; the ones that add anything only
		// write to the log.
		mX5webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			public boolean shouldOverrideUrlLoading(WebView view,
													WebResourceRequest request) {
				return super.shouldOverrideUrlLoading(view, request);
			}

			public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
				super.onPageStarted(arg0, arg1, arg2);
				Log.d(TAG, "onPageFinished arg0 = " + arg0 + " arg1 = " + arg1 + " arg2 =" + arg2);
			}

			public void onPageFinished(WebView arg0, String arg1) {

				super.onPageFinished(arg0, arg1);
				Log.d(TAG, "onPageFinished arg1 = " + arg1);
			}

			public void onLoadResource(WebView arg0, String arg1) {
				super.onLoadResource(arg0, arg1);
			}

			@Override
			public void doUpdateVisitedHistory(WebView arg0, String arg1,
											   boolean arg2) {
				super.doUpdateVisitedHistory(arg0, arg1, arg2);
			}

			@Override
			public void onReceivedLoginRequest(WebView arg0, String arg1,
											   String arg2, String arg3) {
				super.onReceivedLoginRequest(arg0, arg1, arg2, arg3);
			}

			@Override
			public void onReceivedSslError(WebView arg0, SslErrorHandler arg1,
										   SslError arg2) {
				// 透过Logcat来看错误在哪里
				Log.d(TAG, "onReceivedSslError");
			}

			@Override
			public void onFormResubmission(WebView arg0, Message arg1,
										   Message arg2) {
				super.onFormResubmission(arg0, arg1, arg2);
			}

			@Override
			public void onScaleChanged(WebView arg0, float arg1, float arg2) {
				super.onScaleChanged(arg0, arg1, arg2);
			}

			@Override
			public void onReceivedError(WebView arg0, int arg1, String arg2,
										String arg3) {
				super.onReceivedError(arg0, arg1, arg2, arg3);
				Log.d(TAG, "onReceivedError " + arg0 + " arg1 = " + arg1 + " arg2 =" + arg2 + " arg3 = " + arg3);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView arg0,
												  HttpAuthHandler arg1, String arg2, String arg3) {
				super.onReceivedHttpAuthRequest(arg0, arg1, arg2, arg3);
			}

			@Override
			public void onUnhandledKeyEvent(WebView arg0, KeyEvent arg1) {
				super.onUnhandledKeyEvent(arg0, arg1);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView arg0,
															  WebResourceRequest arg1, Bundle arg2) {
				return super.shouldInterceptRequest(arg0, arg1, arg2);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView arg0,
															  WebResourceRequest arg1) {
				return super.shouldInterceptRequest(arg0, arg1);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView arg0,
															  String arg1) {
				return super.shouldInterceptRequest(arg0, arg1);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView arg0, KeyEvent arg1) {
				return super.shouldOverrideKeyEvent(arg0, arg1);
			}

			@Override
			public void onReceivedError(WebView arg0,
										WebResourceRequest arg1, WebResourceError arg2) {
				super.onReceivedError(arg0, arg1, arg2);
			}

			@Override
			public void onReceivedHttpError(WebView arg0,
											WebResourceRequest arg1, WebResourceResponse arg2) {
				super.onReceivedHttpError(arg0, arg1, arg2);
			}

			@Override
			public void onDetectedBlankScreen(String arg0, int arg1) {
				super.onDetectedBlankScreen(arg0, arg1);
			}

			@Override
			public void onTooManyRedirects(WebView arg0, Message arg1,
										   Message arg2) {
				super.onTooManyRedirects(arg0, arg1, arg2);
			}

			@Override
			public void onReceivedClientCertRequest(WebView arg0,
													ClientCertRequest arg1) {
				super.onReceivedClientCertRequest(arg0, arg1);
			}

		});

		// mContext is needed by setResult, which only runs from onResume, and onResume always
		// comes after onCreate.
		mContext = this;
	}

	/**
	 * Returns the string from the latest setResult call unchanged, or null if setResult has not
	 * run yet.
	 */
	@JavascriptInterface
	public String getPersonalData()
	{
		Log.d(TAG, "getPersonalData = " + result);
		return result;
	}

	/**
	 * Builds two layers: plain fields "organization" and "location", a nested "result" object of
	 * profile values, then several fields passed through RSAUtil.encryptString. An example shape
	 * is {"organization":…,"location":…,"result":{"userType":…,…},"classId":…,"schoolId":…}.
	 */
	public void setResult()
	{
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("organization", SharedPreferenceOperate.getInstance().getString(mContext, "className"));
			resultObj.put("location", SharedPreferenceOperate.getInstance().getString(mContext, "address"));
			Log.d(TAG, "keyPair = " + RSAUtil.getKeyPair());
			// This local shadows the field of the same name. The field is only written at the end
			// of the method, after this local is out of scope.
			JSONObject result = new JSONObject();
			result.put("userType", SharedPreferenceOperate.getInstance().getString(mContext, "userType"));
			result.put("userId", SharedPreferenceOperate.getInstance().getString(mContext, "userId"));
			result.put("uniqueId", SharedPreferenceOperate.getInstance().getString(mContext, "uniqueId"));
			result.put("name", SharedPreferenceOperate.getInstance().getString(mContext, "name"));
			result.put("icon", SharedPreferenceOperate.getInstance().getString(mContext, "iconname"));
			result.put("className", SharedPreferenceOperate.getInstance().getString(mContext, "className"));
			result.put("remark", SharedPreferenceOperate.getInstance().getString(mContext, "remark"));
			resultObj.put("result", result);

			// Any exception here, including a null from getString reaching equals, stops the
			// remaining encoded fields. Fields added before it are kept, and the string is still
			// produced.
			try {
				resultObj.put("classId", RSAUtil.encryptString(DataCenterManager.getInstance().getSettings().getName()));
				resultObj.put("classRoomId", RSAUtil.encryptString(SharedPreferenceOperate.getInstance().getString(mContext, "address")));
				resultObj.put("rsaResult", RSAUtil.encryptString(SharedPreferenceOperate.getInstance().getString(mContext, "rsaResult")));
				resultObj.put("class_validkey", RSAUtil.encryptString(SharedPreferenceOperate.getInstance().getString(mContext, "hongheixueid")));
				// schoolId comes from "hongheschoolid" unless that value is the empty string. If
				// it is empty, for example "", the value of "serverschoolid" is used instead.
				if (!SharedPreferenceOperate.getInstance().getString(mContext, "hongheschoolid").equals("")) {
					resultObj.put("schoolId", RSAUtil.encryptString(SharedPreferenceOperate.getInstance().getString(mContext, "hongheschoolid")));
				} else if (SharedPreferenceOperate.getInstance().getString(mContext, "hongheschoolid").equals("")) {
					resultObj.put("schoolId", RSAUtil.encryptString(SharedPreferenceOperate.getInstance().getString(mContext, "serverschoolid")));
				}
				resultObj.put("schoolName", RSAUtil.encryptString(SharedPreferenceOperate.getInstance().getString(mContext, "schoolName")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			Log.d(TAG, "exception = " + e.getMessage().toString());
			e.printStackTrace();
		}
		// Runs whether or not either catch fired, so after the first call the field is never null.
		// At worst it holds "{}".
		result = resultObj.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pauses the WebView's JavaScript timers while the screen is hidden; onResume resumes
		// them.
		if (mX5webview != null)
			mX5webview.pauseTimers();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		if (mX5webview != null) {
			// createInstance must come first, because the getInstance calls below need an existing
			// instance. Together with the cache and history clears, this means the reload in
			// onResume starts with no cookies, cached files or back history.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeSessionCookie();
			CookieSyncManager.getInstance().sync();
			CookieSyncManager.getInstance().startSync();
			mX5webview.clearCache(true);
			mX5webview.clearHistory();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mX5webview != null)
			mX5webview.resumeTimers();

		Log.d(TAG, "onResume");
		// The data is rebuilt before loadUrl, so the page's getPersonalData call sees the values
		// read on this resume.
		setResult();

		//隐藏小助手view
		Intent intent = new Intent("android.intent.action.hideassistant");
		sendBroadcast(intent);

		Log.d(TAG, " = " + "file://" + DataCenterManager.getInstance().getDirPath() + "/personalCenter/html/index.html");
		// If this file does not exist, nothing is loaded on this resume.
		File personalApplicationFile = new File( DataCenterManager.getInstance().getDirPath() + "/personalCenter/html/index.html" );

		// the web view may be gone once it has been destroyed
		if(mX5webview != null && personalApplicationFile.exists())
		{
			// Zoom was enabled in onCreate and is turned off here before every load.
			mX5webview.getSettings().setSupportZoom(false);
			mX5webview.getSettings().setBuiltInZoomControls(false);
			mX5webview.loadUrl("file://" + DataCenterManager.getInstance().getDirPath() + "/personalCenter/html/index.html");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (mX5webview != null) {
			// destroy frees the WebView. Nulling the field makes later lifecycle callbacks skip
			// their WebView calls.
			mX5webview.destroy();
			mX5webview = null;
		}
	}

	@Override
	public void onClick(View view) {

		if(view.getId() == R.id.personalapplication_exit_imageview)
		{
			// The screen is finished first. Then, if TVAd_MainActivity.restoreProgressState
			// returns an object, startCheckTask(0) is called on it; a null return skips that call.
			finish();
			if(TVAd_MainActivity.restoreProgressState() != null)
			{
				TVAd_MainActivity.restoreProgressState().startCheckTask(0);
			}
		}

	}
}
