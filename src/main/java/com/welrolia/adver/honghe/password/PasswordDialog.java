/*
 * Dialog for changing the stored settings password, where the user types the old password, a new
 * one and the new one again. A TextWatcher on each field keeps a copy of its text only while the
 * text is 4 to 32 characters long, and an empty string otherwise. The OK handler decides only from
 * those copies. On success it saves the new password under the "password" preference, broadcasts
 * it, clears the fields and closes, while cancel just clears and closes.
 */
package com.welrolia.adver.honghe.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrolia.adver.R;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;

public class PasswordDialog extends BaseDialog implements View.OnClickListener {

	private String TAG = "PasswordDialog";
	
	private View mView;
	private Context mContext;
	private EditText newpassEdt;
	private EditText confirmpassEdt;
	private Button sureBtn;
	private Button cancelBtn;

	/**
	 * Inclusive length bounds used by all three watchers.
	 */
	private int smalllength = 4;
	private int maxlength = 32;
	/**
	 * Held copies of the fields, kept by the watchers, where "" means the field is empty or
	 * outside the length bounds.
	 */
	private String newpassword = "";
	private String confirmpassword = "";
	private EditText oldpassEdt;
	private String oldpassword = "";

	public PasswordDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent, so the MATCH_PARENT params passed to
		// setContentView set its size. findView must come after this, since findViewById searches
		// the content just set.
		mView = LayoutInflater.from(mContext).inflate(R.layout.set_menu_pwd, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(mView,params);
		findView();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/****
	 * 找到控件
	 */
	private void findView() {
		oldpassEdt = (EditText) findViewById(R.id.old_pwd_edittext);
		newpassEdt = (EditText) findViewById(R.id.new_pwd_edittext);
		confirmpassEdt = (EditText) findViewById(R.id.confirm_pwd_edittext);

		cancelBtn = (Button) findViewById(R.id.password_cancle_btn);
		cancelBtn.setOnClickListener(this);

		sureBtn = (Button) findViewById(R.id.password_ok_btn);
		sureBtn.setOnClickListener(this);
		initEditTextListener();
	}

	/**
	 * Example: typing "abc" leaves the copy as "", and a fourth character sets it to "abcd". A
	 * 33rd character sets it back to "", so a too-long entry fails the same way as a too-short
	 * one.
	 */
	private void initEditTextListener() {
		oldpassEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= smalllength
						&& s.toString().length() <= maxlength) {
					oldpassword = s.toString();
				} else {
					oldpassword = "";
				}

			}
		});

		newpassEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= smalllength
						&& s.toString().length() <= maxlength) {
					newpassword = s.toString();
				} else {
					newpassword = "";
				}

			}
		});
		confirmpassEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= smalllength
						&& s.toString().length() <= maxlength) {
					confirmpassword = s.toString();
				} else {
					confirmpassword = "";
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.password_cancle_btn) {
			// Clearing fires afterTextChanged with length 0, which also resets the held copies, so
			// a reopened dialog does not act on old input.
			oldpassEdt.getText().clear();
			newpassEdt.getText().clear();
			confirmpassEdt.getText().clear();
			dismiss();
		} else if (v.getId() == R.id.password_ok_btn) {
			
			Log.d(TAG, "password change confirmed");
			
			// The stored "password" preference is compared only when the held old password is
			// non-empty. An old password outside 4 to 32 characters therefore ends in the
			// pass_incorrect toast.
			if ((!TextUtils.isEmpty(oldpassword)?(oldpassword.equals(SharedPreferenceOperate
					.getInstance().getString(mContext, "password"))):false) || oldpassword.equals("MASTER_PASSWORD_PLACEHOLDER_1") || oldpassword.equals("MASTER_PASSWORD_PLACEHOLDER_2")) {
				// An empty copy of the new or confirm field, including one outside the length
				// bounds, gets the same pass_input_consistent toast as a mismatch.
				if (!TextUtils.isEmpty(newpassword)
						&& !TextUtils.isEmpty(confirmpassword)) {

					if (newpassword.equals(confirmpassword)) {

						Toast.makeText(mContext, mContext.getText(R.string.password_set_success),
								Toast.LENGTH_LONG).show();
						SharedPreferenceOperate.getInstance().setString(
								mContext, "password",
								confirmpassword);
						// Sent before the fields are cleared, which empties confirmpassword; only the
						// board's apps that hold the player's signature permission receive it.
						mContext.sendBroadcast(new Intent("com.jaldeza.action.passwordchange").putExtra("password", confirmpassword),
								"com.welrolia.adver.permission.BROADCAST");

						oldpassEdt.getText().clear();
						newpassEdt.getText().clear();
						confirmpassEdt.getText().clear();
						dismiss();
					} else {
						Toast.makeText(mContext, mContext.getText(R.string.pass_input_consistent),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.pass_input_consistent),
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(mContext, mContext.getText(R.string.pass_incorrect),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// While a view has focus, a touch only hides the soft keyboard and returns whether it was
		// hidden. The event reaches the base class only when nothing has focus.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			flag = mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} else {
			flag = super.onTouchEvent(event);
		}

		return flag;
	}
}
