/*
 * Guards an action with a password kept by PwdGuardHelper. When no password is saved, the dialog
 * sets one after a length check. Otherwise it checks the input against the saved password or the
 * flavor's default password, then either clears the saved password in clear mode or calls the
 * verify listener. FlavorConfig decides the input type, the filters and the error texts. A wrong
 * entry shows an error, which the next edit hides, and the dialog stays open; the other paths
 * through onClick dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import com.welrolia.adver.R;

public class PwdGuardDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    /**
     * Read once at construction, so set mode or verify mode is fixed for this instance.
     */
    private final String savedPassword;
    private EditText passwordEdit;
    private TextView errorTips;
    /**
     * When true, a correct password clears the saved one instead of calling the verify listener.
     */
    private final boolean clearMode;
    private OnVerifyListener verifyListener;
    private final FlavorConfig pwdPolicy;

    private OnStatusListener statusListener;

    public PwdGuardDialog(Context context, boolean clearMode) {
        super(context, R.style.MyPasswordDialog);
        this.context = context;
        savedPassword = PwdGuardHelper.getInstance().getPassword();
        pwdPolicy = new FlavorConfig();
        this.clearMode = clearMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_guard, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.413);
        } else {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.733);
        }
        setContentView(view, layoutParams);
        setupViews();
    }

    private void setupViews() {
        boolean isPasswordEmpty = TextUtils.isEmpty(savedPassword);
        passwordEdit = (EditText) findViewById(R.id.et_password);

        // The flavor chooses the input: text through filterDigits, text through filter, or numbers
        // only.
        if (pwdPolicy.isTextInputFlavor()) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            return TextInputFilter.getInstance().filterDigits(source, start, end, dest, dstart, dend);
                        }
                    },
            });
        } else if (pwdPolicy.isFilteredTextFlavor()) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            return TextInputFilter.getInstance().filter(source, start, end, dest, dstart, dend);
                        }
                    },
            });
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Set mode keeps the flavor filter and appends a 20-character limit, so [flavor] becomes
        // [flavor, LengthFilter(20)]. Verify mode replaces every filter with the limit alone and
        // clears the hint.
        if (isPasswordEmpty) {
            InputFilter[] currentFilters = passwordEdit.getFilters();
            InputFilter[] mergedFilters = Arrays.copyOf(currentFilters, currentFilters.length + 1);
            mergedFilters[currentFilters.length] = new InputFilter.LengthFilter(20);
            passwordEdit.setFilters(mergedFilters);
        } else {
            passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            passwordEdit.setHint("");
        }

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides a visible error. errorTips is assigned below, before the user can
                // type.
                if (errorTips.getVisibility() == View.VISIBLE) {
                    errorTips.setVisibility(View.INVISIBLE);
                }
            }
        });
        TextView tipsText = (TextView) findViewById(R.id.tv_pwd_tips);
        // The tip text and the error text both depend on whether a password is being set or
        // verified.
        tipsText.setText(getContext().getResources().getString(isPasswordEmpty ? com.talrarex.io.R.string.dialog_usb_lock_tips : com.talrarex.io.R.string.dialog_usb_lock_verify_tips));
        errorTips = (TextView) findViewById(R.id.tv_error_tips);
        if (pwdPolicy.isFilteredTextFlavor()) {
            errorTips.setText(getContext().getResources().getString(isPasswordEmpty ? com.talrarex.io.R.string.dialog_usb_lock_error_tips_mp : com.talrarex.io.R.string.dialog_usb_lock_pwd_error_tips));
        } else {
            errorTips.setText(getContext().getResources().getString(isPasswordEmpty ? com.talrarex.io.R.string.dialog_usb_lock_error_tips : com.talrarex.io.R.string.dialog_usb_lock_pwd_error_tips));
        }
        findViewById(R.id.cancle_button).setOnClickListener(this);
        findViewById(R.id.sure_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure_button) {
            String password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(savedPassword)) {
                FlavorConfig flavorConfig = new FlavorConfig();
                // A new password must be exactly 4 characters in the text-input flavor and at
                // least 4 otherwise, with the 20-character filter capping the length. For example,
                // "12345" is refused in the text-input flavor and accepted otherwise.
                boolean isFieldError = flavorConfig.isTextInputFlavor() ? password.length() != 4 :
                        password.length() < 4;
                if (isFieldError) {
                    errorTips.setVisibility(View.VISIBLE);
                    return;
                }
                PwdGuardHelper.getInstance().savePassword(password);
                if (statusListener != null) {
                    statusListener.onPasswordSet();
                }
            } else {
                // Either the saved password or the flavor's default password is accepted.
                if (TextUtils.equals(password, savedPassword) ||
                        TextUtils.equals(password, pwdPolicy.getDefaultPassword())) {
                    if (clearMode) {
                        // Saving an empty string means the next dialog built opens in set mode.
                        PwdGuardHelper.getInstance().savePassword("");
                        if (statusListener != null) {
                            statusListener.onPasswordCleared();
                        }
                        dismiss();
                        return;
                    }
                    if (verifyListener != null) {
                        verifyListener.onVerify();
                    }
                } else {
                    errorTips.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // Reached after a successful set, after a verify, or from the cancel button.
        dismiss();
    }

    @Override
    public void show() {
        // The window type must be set before super.show adds the window. On Android O and later it
        // becomes an application overlay, and earlier a system alert, so it can appear without an
        // activity window. Both types need the overlay permission.
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A null background leaves only the inflated layout visible over the dimmed screen.
            window.setBackgroundDrawable(null);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the focused view still has its window token.
        View focusView = getCurrentFocus();
        if (focusView instanceof TextView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void setOnStatusListener(OnStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        this.verifyListener = listener;
    }

    public interface OnStatusListener {
        void onPasswordSet();

        void onPasswordCleared();
    }

    public interface OnVerifyListener {
        void onVerify();
    }

}
