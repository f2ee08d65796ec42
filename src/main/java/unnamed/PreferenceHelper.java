/*
 * Writes single values to, and reads strings from, Android SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static SharedPreferences pref;

    /**
     * Always writes to the file named localplayinterval and picks the typed put by runtime class.
     * Other objects are stored as toString text, and a null object throws NullPointerException
     * there. commit writes synchronously.
     */
    public static void putPreference(Context context, String key, Object object, int mode) {
        SharedPreferences preferences = context.getSharedPreferences("localplayinterval", mode);
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        editor.commit();
    }

    /**
     * Unlike putPreference, the file name comes from the caller; getString throws
     * ClassCastException if the key holds a non-string value.
     */
    public static String getPreference(Context context, String name, int mode, String key, String defValue) {
        pref = context.getSharedPreferences(name, mode);
        return pref.getString(key, defValue);
    }
}
