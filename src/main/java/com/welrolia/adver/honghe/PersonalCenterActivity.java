/*
 * Presents a login screen on which a user signs in with an account and password, with a card
 * reader broadcast, or with either, depending on the "userLoginMode" preference. Both paths end in
 * LoginAsyncTask. The click handler passes two RSA-encrypted strings and the card receiver passes
 * one card number, and the argument count decides which form fields are posted. The background
 * step posts the form to the URL stored under "userPermissionValidationInterface" and copies
 * fields of the JSON reply into shared preferences. It reports success only when a userId was
 * read, and on success the activity opens PersonalApplicationCenterActivity and finishes. The
 * receiver is registered in onResume and unregistered in onPause, so card swipes are handled only
 * while this screen is in the foreground.
 */
package com.welrolia.adver.honghe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;
import com.welrolia.adver.honghe.eventtracking.CtlClickClient;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的页面
 */
public class PersonalCenterActivity extends TVADBaseActivity implements
		View.OnClickListener {
	public static final String TAG = "PersonalCenterActivity";
	private ImageView exit_imageview;
	private Button login_button;
	private EditText account_edittext;
	private EditText password_editext;

	private LinearLayout accountlogin_linearlayout;
	private LinearLayout shuacard_linearlayout;

	// 刷卡用户的Layout
	private LinearLayout shuacard_login_linearlayout;

	/**
	 * Inflates the layout, wires the exit image and login button to onClick, then picks which
	 * layout groups show from "userLoginMode". "11" shows the account form and card area, "10"
	 * shows only the card-login group, and "01" shows only the account form; any other value,
	 * including a missing one, keeps the visibilities set in the XML.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter);

		account_edittext = (EditText) findViewById(R.id.personal_account_edittext);
		password_editext = (EditText) findViewById(R.id.personal_password_edittext);
		login_button = (Button) findViewById(R.id.personal_login);
		login_button.setOnClickListener(this);

		exit_imageview = (ImageView) findViewById(R.id.personalcenter_exit_imageview);
		exit_imageview.setOnClickListener(this);

		accountlogin_linearlayout = (LinearLayout) findViewById(R.id.accountlogin_linearlayout);
		shuacard_linearlayout = (LinearLayout) findViewById(R.id.shuacard_linearlayout);

		shuacard_login_linearlayout = (LinearLayout) findViewById(R.id.shuacard_login_linearlayout);

		if ("11".equals(SharedPreferenceOperate.getInstance().getString(this,
				"userLoginMode"))) {
			// 老额式的登录方式，既有刷卡登录也有密码登录
			accountlogin_linearlayout.setVisibility(View.VISIBLE);
			shuacard_linearlayout.setVisibility(View.VISIBLE);

			shuacard_login_linearlayout.setVisibility(View.GONE);

		} else if ("10".equals(SharedPreferenceOperate.getInstance().getString(
				this, "userLoginMode"))) {
			// 刷卡登录的方式(有刷卡图标就可以刷卡登录了)
			accountlogin_linearlayout.setVisibility(View.GONE);
			shuacard_linearlayout.setVisibility(View.GONE);

			shuacard_login_linearlayout.setVisibility(View.VISIBLE);
		} else if ("01".equals(SharedPreferenceOperate.getInstance().getString(
				this, "userLoginMode"))) {
			// 通过账号密码登录的方式(出现账号 密码的输入框)
			accountlogin_linearlayout.setVisibility(View.VISIBLE);
			shuacard_linearlayout.setVisibility(View.GONE);

			shuacard_login_linearlayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException, so both calls must stay in these matching callbacks.
		unregisterReceiver(cardreceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every return to the foreground, not only on first start, right before card
		// swipes start being accepted.
		sendBroadcast(new Intent("android.intent.action.hideassistant"));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.login");
		// The card reader's broadcast may come from another app, so from Android 13 on the receiver is registered as exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cardreceiver, intentFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(cardreceiver, intentFilter);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// 刷卡登录
	public BroadcastReceiver cardreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String receIntentAction;
			receIntentAction = intent.getAction();
			// The filter registers only this action, so the check matters only if more actions are
			// added to the filter later.
			if (receIntentAction.equals("android.intent.action.login")) {
				String number;
				number = intent.getStringExtra("cardnumber");
				Log.d(TAG, "number = " + number);

				// 老额式登录的刷卡登录
				if ("11".equals(SharedPreferenceOperate.getInstance().getString(
						context, "userLoginMode"))
						|| "10".equals(SharedPreferenceOperate.getInstance()
								.getString(context, "userLoginMode"))) {
					// Swipes are ignored in mode "01", and a missing extra or a number shorter
					// than 10 characters after trimming is dropped without a message; for example
					// " 123456789 " trims to 9 characters and starts no login.
					if (number != null && number.trim().length() >= 10) {
						 new LoginAsyncTask().execute(number);
					}
				}
			}
		}
	};

	/**
	 * The login button does nothing, with no message, when either field is empty or when the mode
	 * is "10" or unset.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.personalcenter_exit_imageview) {
			finish();
		} else if (v.getId() == R.id.personal_login) {
			// 通过账号密码登录
			String account = account_edittext.getText().toString();
			String password = password_editext.getText().toString();
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
				if ("11".equals(SharedPreferenceOperate.getInstance()
						.getString(this, "userLoginMode"))
						|| "01".equals(SharedPreferenceOperate.getInstance()
								.getString(this, "userLoginMode"))) {
					try {
						// Two arguments select the loginName/userPwd branch in doInBackground; if
						// encryption throws, the error is only logged and no task starts.
						new LoginAsyncTask().execute(RSAUtil.encryptString(account),RSAUtil.encryptString(password));
					} catch (Exception e) {
						Log.d(TAG, "exception  =" + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	
	/**
	 * 从网络上下载图片，本地已有的同名图片会先被删除
	 * 
	 * @param dir
	 *            图片的目录
	 * @param picname
	 *            图片的名字
	 * @param httpurl
	 *            图片的网络URL
	 */
	public void DownLoadImageFromServer(String dir, String picname,
			String httpurl) {
		
		// 先执行删除
		File file = new File(dir, picname);
		// The old file is removed before the request, so any failure below leaves no image under
		// this name at all.
		if (file != null && file.exists()) {
			file.delete();
		}
		
		URL url;
		InputStream input = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		boolean complete = false;
		try {
			url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			// Blocks the calling thread for the whole transfer; only a 200 reply writes a file,
			// and any other status leaves nothing on disk.
			if (conn.getResponseCode() == 200) {
				input = conn.getInputStream();
				fos = new FileOutputStream(new File(dir, picname));
				byte[] b = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				for (;;) {
					int len = input.read(b);
					if (len == -1)
						break;
					fos.write(b, 0, len);
				}
				fos.flush();
				// Set only after every byte was written and flushed, so an exception earlier
				// leaves it false.
				complete = true;
				if (input != null) {
					input.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			// A partial file from an IOException midway is removed here; after a non-200 reply the
			// delete finds no file and simply returns false.
			if (!complete) {
				new File(dir, picname).delete();
			}
		}
	}

	/**
	 * The Boolean result is true only when the server answered 200 and a non-empty userId was
	 * parsed from the reply.
	 */
	public class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {

		public static final String TAG = "LoginAsyncTask";

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread; the single-top flag reuses an existing instance of the
			// target activity when it is already on top.
			if (result) {
				// 登录成功，跳转到个人应用中心
				Intent intent = new Intent(PersonalCenterActivity.this,
						PersonalApplicationCenterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				// 添加一次个人中心登录的点中次数
				new Thread() {
					@Override
					public void run() {
						// The click count is sent from a plain thread so that addCount does not
						// run on the main thread.
						CtlClickClient.getInstance().addCount(
								PersonalCenterActivity.this,
								"personal_login_id01");
					}
				}.start();
			} else {
				// Covers every false result alike: a bad stored URL, a non-200 status, or a reply
				// without a usable userId.
				Toast.makeText(PersonalCenterActivity.this,
						getString(R.string.personal_login_fair),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// The stored value is the base endpoint; "?" is appended, but the form fields travel
			// in the POST body, not the query string.
			StringBuffer baseUrl = new StringBuffer(SharedPreferenceOperate
					.getInstance().getString(PersonalCenterActivity.this,
							"userPermissionValidationInterface"));
			StringBuffer data = new StringBuffer();
			URL url = null;
			try {
				url = new URL(baseUrl.toString() + "?");
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			// A missing or malformed preference ends the login here as a failure.
			if (url == null) {
				return false;
			}
			Log.d(TAG, "url = " + url.toString());
			// 建立连接
			HttpURLConnection httpConn = null;
			try {
				httpConn = (HttpURLConnection) url.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			
			 // For a card " 0012345678 " the body becomes
			 // "&cmd=user&userCard=0012345678&cmd_op=userLogin"; values are appended as given,
			 // without URL encoding.
			 data.append("&cmd=user");
			 // More than one argument means account login and exactly one means card login; with
			 // none, only the two cmd fields are sent.
			 if(params.length > 1){
				 data.append("&loginName=" + params[0]);
				 data.append("&userPwd=" + params[1]);
			 }else if(params.length == 1){
				 data.append("&userCard=" + params[0].trim());
			 }
			
			 data.append("&cmd_op=userLogin");
			 
			 Log.d(TAG, "paraStr = " + data);

			// 设置连接参数
			HttpURLConnection.setFollowRedirects(true);

			httpConn.setDoOutput(true);

			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setReadTimeout(30 * 1000);
			httpConn.setConnectTimeout(30 * 1000);
			try {
				httpConn.setRequestMethod("POST");
			} catch (ProtocolException e1) {
				e1.printStackTrace();
			}
			httpConn.setRequestProperty("Accept", "application/json");
			PrintWriter out = null;
			try {
				// Obtaining the output stream opens the connection, so the request properties
				// above must be set before this point.
				out = new PrintWriter(httpConn.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (out != null) {
				out.write(data.toString());
				out.flush();
				out.close();
			}

			// Stays 0 when getResponseCode throws, which falls through to the else branch and
			// returns false.
			int responeCode = 0;
			try {
				responeCode = httpConn.getResponseCode();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Log.d(TAG, "responeCode = " + responeCode);

			if (HttpURLConnection.HTTP_OK == responeCode) {
				Log.d(TAG, "http ok");

				BufferedReader in = null;
				String jsonresponse = "";
				boolean jsonresult = true;
				try {
					in = new BufferedReader(new InputStreamReader(
							httpConn.getInputStream(), "utf-8"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				StringBuilder builder = new StringBuilder();
				String line = new String();
				try {
					if (null != in) {
						while ((line = in.readLine()) != null) {
							builder.append(line);
						}
					}

					Log.d(TAG, "text = " + builder.toString());

					if (builder != null) {
						JSONObject jsonObject;
						String code;
						String type;
						JSONObject jsonresultobject;
						String userType;
						String uniqueId;
						String name;
						String icon;
						String className;
						String remark;

						jsonObject = new JSONObject(builder.toString());

						// The raw reply is saved before any field is checked, so it is stored even
						// when parsing later fails.
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "rsaResult",
								builder.toString());

						// getString throws JSONException for a missing key, which jumps to the
						// catch below with jsonresponse still empty, so the task returns false.
						code = jsonObject.getString("code");
						type = jsonObject.getString("type");
						Log.d(TAG, "code = " + code + " type = " + type);
						// 解析result出来
						if (jsonObject.isNull("result")) {
							jsonresult = false;
						}

						jsonresultobject = jsonObject.getJSONObject("result");
						// 用户的userId
						jsonresponse = jsonresultobject.getString("userId");
						Log.d(TAG, "userId = " + jsonresponse);
						// Each field is saved as soon as it is read. If a later key such as
						// "remark" is missing, the earlier fields stay saved, the exception is
						// caught, and the login still succeeds because userId was already set.
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "userId",
								jsonresponse);

						// 用户的type属性
						userType = jsonresultobject.getString("userType");
						Log.d(TAG, "userType = " + userType);
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "userType",
								userType);

						uniqueId = jsonresultobject.getString("uniqueId");
						Log.d(TAG, "uniqueId = " + uniqueId);
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "uniqueId",
								uniqueId);

						name = jsonresultobject.getString("name");
						Log.d(TAG, "name = " + name);
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "name", name);

						icon = jsonresultobject.getString("icon");
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "iconname", icon);
						Log.d(TAG, "icon = " + icon);

						className = jsonresultobject.getString("className");
						Log.d(TAG, "className = " + className);
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "className",
								className);

						remark = jsonresultobject.getString("remark");
						Log.d(TAG, "remark = " + remark);
						SharedPreferenceOperate.getInstance().setString(
								PersonalCenterActivity.this, "remark", remark);

					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (null != httpConn) {
					httpConn.disconnect();
				}

				Log.d(TAG, "jsonresult = " + jsonresult + " userId = "
						+ jsonresponse);
				// Success needs both a present result object and a non-empty userId; an empty
				// userId string from the server counts as failure.
				if (jsonresult && !TextUtils.isEmpty(jsonresponse)) {
					return true;
				} else {
					return false;
				}
			} else {
				if (null != httpConn) {
					httpConn.disconnect();
				}
				return false;
			}
		}

	}

}
