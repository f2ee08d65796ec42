/*
 * Asks the user to confirm or cancel in a two-button dialog whose width is a share of the screen
 * width. A click on either button notifies the listener set through setOnStatusListener, if one is
 * set, and then dismisses. Dismissing also hides the soft keyboard when a text view holds focus.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welrolia.adver.R;

public class FourKProgramDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnButtonListener statusListener;

    public FourKProgramDialog(Context context) {
        super(context, R.style.MyPasswordDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_4k_program, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For a 1920-pixel landscape screen, 1920 * 0.429 = 823.68, which is truncated to 823
            // pixels. Portrait uses 0.763. The height stays match-parent.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.429);
        } else {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.763);
        }
        setContentView(view, layoutParams);
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.cancle_button).setOnClickListener(this);
        findViewById(R.id.sure_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_button) {
            if (statusListener != null)
                statusListener.onCancel();
        } else if (id == R.id.sure_button) {
            if (statusListener != null)
                statusListener.onSure();
        }
        // Runs after either button's callback, so the dialog closes whether or not a listener is
        // set.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view still has a window
        // token to pass.
        View focusView = getCurrentFocus();
        if (focusView instanceof TextView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void setOnStatusListener(OnButtonListener listener) {
        this.statusListener = listener;
    }

    public interface OnButtonListener {
        void onSure();

        void onCancel();
    }

}
