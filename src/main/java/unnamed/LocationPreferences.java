/*
 * Reads and writes string values in the private SharedPreferences file named location. The static
 * methods need only a Context, and the lazily made singleton holds no state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPreferences {

    private static LocationPreferences instance = null;

    public static LocationPreferences getInstance() {
        if (instance == null) {
            synchronized (LocationPreferences.class) {
                if (instance == null) {
                    // If construction throws, the exception is swallowed and getInstance returns
                    // null.
                    try {
                        instance = new LocationPreferences();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return instance;
    }

    public static String getLocationValue(Context context, String key) {
        String value = null;
        SharedPreferences preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);

        // Returns null for a key that was never stored.
        value = preferences.getString(key, null);
        return value;
    }

    public static void putLocationValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only once the write has finished.
        editor.commit();
    }
}
