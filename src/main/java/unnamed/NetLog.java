/*
 * Each public level method checks enabled, builds "tag: message", prefixes "[threadName]" and
 * passes the line to a private printer, which checks enabled again before calling the matching
 * android.util.Log method. For example, thread "main", tag "Http" and message "ok" log
 * "[main]Http: ok". The return value of Log, or -1 when disabled, is dropped by the public
 * methods.
 */
package unnamed;

import android.util.Log;

/**
 * Logcat wrapper under the tag "Jaldeza-Net" that puts the current thread name in front of each
 * line. Setting enabled to false silences every level.
 */
public class NetLog {
    /**
     * Read on every call and never cached, so changing it affects the next log call.
     */
    public static boolean enabled = true;

    private static int printVerbose(String message) {
        return enabled ? Log.v("Jaldeza-Net", message) : -1;
    }

    private static int printInfo(String message) {
        return enabled ? Log.i("Jaldeza-Net", message) : -1;
    }

    private static int printWarn(String message) {
        return enabled ? Log.w("Jaldeza-Net", message) : -1;
    }

    private static int printDebug(String message) {
        return enabled ? Log.d("Jaldeza-Net", message) : -1;
    }

    private static int printError(String message) {
        return enabled ? Log.e("Jaldeza-Net", message) : -1;
    }

    public static void error(String tag, String message) {
        if (enabled) {
            printError(prefixThreadName(joinMessage(tag, message)));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            printWarn(prefixThreadName(joinMessage(tag, message)));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            printDebug(prefixThreadName(joinMessage(tag, message)));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            printInfo(prefixThreadName(joinMessage(tag, message)));
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            printVerbose(prefixThreadName(joinMessage(tag, message)));
        }
    }

    private static String joinMessage(String tag, String message) {
        // Only ": " separates tag and message; a null tag would make the StringBuilder constructor
        // throw.
        return new StringBuilder(tag).append(": ").append(message).toString();
    }

    private static String prefixThreadName(String message) {
        String threadName = Thread.currentThread().getName();
        // No space follows the bracket, so the thread name runs directly into the tag.
        return "[" + threadName + "]" + message;
    }
}
