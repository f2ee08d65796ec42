package unnamed;

/**
 * The same log as LogUtils; log(message) writes at debug level.
 */
public class Logger extends LogUtils {
    public static void log(String message) {
        debug(message);
    }
}
