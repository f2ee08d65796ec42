/*
 * Shows toasts through App.context; the int overload first resolves a string resource id, and the
 * String overload shows the text as is.
 */
package unnamed;

import android.widget.Toast;

import com.welrolia.local.utils.App;

public class ToastHelper {

    public static void showToast(int text, int duration) {
        String message = App.context.getResources().getString(text);
        Toast.makeText(App.context, message, duration).show();
    }

    public static void showToast(String message, int duration) {
        Toast.makeText(App.context, message, duration).show();
    }
}
