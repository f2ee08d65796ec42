/*
 * Tracks one ProgressDialog in a static field and replaces any earlier one on each show.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog - helper
 */

public class ProgressDialogHelper {
    private static ProgressDialog progressDialog;

    /**
     * msgId is a string resource id; title is plain text.
     */
    public static void show(Context context, int msgId, String title, boolean cancelable) {
        if (progressDialog == null) {
            createDialog(context, context.getResources().getString(msgId), title, cancelable);
        } else {
            dismiss();
            createDialog(context, context.getResources().getString(msgId), title, cancelable);
        }
    }

    private static void createDialog(Context context, String msg, String title, boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setTitle(title);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * The field is cleared only when the dialog was showing, so a dialog already closed another
     * way stays referenced until the next show replaces it.
     */
    public static void dismiss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
