/*
 * Shows a storage space notice that back and outside touches cannot cancel. It closes itself after
 * a countdown run on the main looper.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrolia.adver.R;

public class StorageSpaceHintDialog extends Dialog {
    private final Context context;
    private Handler handler;
    /**
     * Seconds left. It drops by one per tick and is never reset, so a second show starts from
     * whatever value remains.
     */
    private int countdown = 3;

    public StorageSpaceHintDialog(Context context) {
        super(context, R.style.MyPasswordDialog);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_storage_space_hint, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.429);
        } else {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.763);
        }
        setContentView(view, layoutParams);
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts after super.show, so the first tick comes one second after the
        // dialog appears.
        startCountdown();
    }

    private void startCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 3, the ticks at 1 s and 2 s leave 2 and then 1. The third tick reaches
            // 0 and dismisses; until then the task re-posts itself.
            countdown--;
            Logger.log("mCountNum " + countdown);
            if (countdown <= 0) {
                // The isShowing check skips dismiss when the dialog is already closed.
                if (StorageSpaceHintDialog.this != null && StorageSpaceHintDialog.this.isShowing()) {
                    StorageSpaceHintDialog.this.dismiss();
                }
            } else {
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

}
