package com.welrolia.adver.honghe.password;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the customer's dialogs: a plain dialog in the given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
