package unnamed;

/**
 * Which commands still run while the terminal is locked (command 51): unlocking (52), locking
 * again (51), the batch settings that may unlock (74), and the sleep-state (19) and terminal-info
 * (36) queries.
 */
public class CmdRules {

    public static boolean isIgnored(int type) {
        return type == 19 || type == 36 || type == 51 || type == 52 || type == 74;
    }
}
