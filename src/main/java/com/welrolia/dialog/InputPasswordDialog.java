/*
 * Password prompt that reports the result through an InputPassInterface callback. Only the
 * three-argument constructor inflates the layout and wires the buttons; the other constructors
 * build a bare dialog.
 */
package com.welrolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrolia.adver.R;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;

/**
 * 密码对话框
 */
public class InputPasswordDialog extends Dialog {
	private String TAG = "InputPasswordDialog";
	private Context mContext = null;
	private View mView = null;
	private EditText mPassEditText = null;
	private String mPassword = null;
	private Button mSureButton = null;
	private Button mCancleButton = null;
	private View.OnClickListener mClickListener = null;
	private InputPassInterface mPasswordInterface = null;

	public InputPasswordDialog(Context context) {
		super(context);
	}

	public InputPasswordDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * passwordInterface must be non-null, since both buttons call it unconditionally.
	 */
	public InputPasswordDialog(Context context, InputPassInterface passwordInterface, int theme) {
		super(context, theme);
		mContext = context;
		mPasswordInterface = passwordInterface;
		mView = getLayoutInflater().inflate(R.layout.inputpassdialog, null);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mView, params);
		
		mPassEditText = (EditText) mView.findViewById(R.id.pwd_edittext);
		mSureButton = (Button) mView.findViewById(R.id.sure_button);
		mCancleButton = (Button) mView.findViewById(R.id.cancle_button);
		
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sure_button:
					mPassword = mPassEditText.getText().toString();
					//判断密码是否正确（sp中的密码或固定的系统密码）
					if (TextUtils.isEmpty(mPassword) || (!mPassword.equals(SharedPreferenceOperate.getInstance().getString(mContext, "password")) 
							&& !mPassword.equals("PLACEHOLDER_PASSWORD_1")&& !mPassword.equals("PLACEHOLDER_PASSWORD_2"))) {
						// Rejected when empty or when matching neither the stored "password"
						// preference nor either fixed string. After reporting false, the dialog
						// stays open with the field cleared.
						mPasswordInterface.getPassIsTrue(false);
						Toast.makeText(mContext, R.string.pass_warning, 0).show();
						mPassEditText.setText("");
					} else {
						// A match reports true and then closes the dialog.
						mPasswordInterface.getPassIsTrue(true);
						dismiss();
					}
					break;
				case R.id.cancle_button:
					// Cancel also reports false, so callers cannot tell a cancel from a wrong
					// entry.
					mPasswordInterface.getPassIsTrue(false);
					dismiss();
					break;
				default:
					break;
				}
				
			}
		};
		mSureButton.setOnClickListener(mClickListener);
		mCancleButton.setOnClickListener(mClickListener);
	}

}
