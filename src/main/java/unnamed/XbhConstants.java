package unnamed;

/**
 * Constants of the vendor middleware function calls.
 */
public class XbhConstants {
    /** Unused integer arguments of a function call. */
    public static final int DEFAULT_ARG = 0;
}
