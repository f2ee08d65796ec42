package unnamed;

import java.lang.reflect.Method;

public class SystemPropertiesUtil {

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

    public static String getStringProperty(String key, String def){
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
}
