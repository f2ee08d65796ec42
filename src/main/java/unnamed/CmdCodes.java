package unnamed;

/**
 * How the terminal's own messages are kept for resending until the server confirms them.
 */
public class CmdCodes {

    /**
     * Progress and status feedback (22, 70): only the latest of a type is worth resending.
     */
    public static boolean isFeedbackCode(int type) {
        return type == 22 || type == 70;
    }

    /**
     * Results the server must not miss: download and app feedback (21, 34, 39) and play statistics
     * (69), whose confirmation clears the statistics.
     */
    public static boolean isCmdCode(int type) {
        return type == 21 || type == 34 || type == 39 || type == 69;
    }
}
