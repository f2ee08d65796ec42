package unnamed;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    /**
     * Reads android.os.SystemProperties through reflection. Any failure, including a missing class
     * or method, returns def.
     */
    public static int getIntProperty(String key,  int def) {
        int result = def;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getInt = clazz.getMethod("getInt", String.class, int.class);
            result = (Integer) getInt.invoke(clazz, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSystemProperty(String key, String def){
        // A null default becomes the literal "null", so a failed lookup returns that string
        // instead of null.
        String result = null == def ? "null" : def;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getString = clazz.getMethod("get", String.class, String.class);
            result = (String) getString.invoke(clazz, key, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "true" and "1" read as true, "false" and "0" as false; anything else, or a failed lookup,
     * gives def.
     */
    public static boolean getSystemPropertyBoolean(String key, boolean def) {
        String value = getSystemProperty(key, "");
        if ("true".equals(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equals(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    /**
     * Writes android.os.SystemProperties through reflection. Only a system app may write most
     * keys; a refused write is logged and dropped.
     */
    public static void setSystemProperty(String key, String value) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method set = clazz.getMethod("set", String.class, String.class);
            set.invoke(clazz, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The board's chip is HiSilicon's 560, whose video goes through its gallery layer. */
    public static boolean isHisilicon560() {
        return getSystemProperty("ro.product.chip.type", "").contains("560");
    }
}
