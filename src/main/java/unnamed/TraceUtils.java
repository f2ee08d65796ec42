package unnamed;

/**
 * A marker for log lines that names the calling method and thread.
 */
public class TraceUtils {

    public static StringBuilder trace(String name) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        return new StringBuilder(" [").append(name).append("] ").append(caller)
                .append(" on ").append(Thread.currentThread().getName());
    }
}
