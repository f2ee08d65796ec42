package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The terminal's data on disk (command 5, format).
 */
public class TerminalMonitorUtil {

    private static final TerminalMonitorUtil INSTANCE = new TerminalMonitorUtil();

    public static TerminalMonitorUtil getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Wipes the data folder and creates the program folders again, empty.
     */
    public void deleteTerminalData() {
        FileUtils.deleteTree(new File(DataCenterManager.getInstance().getDirPath()));
        FileUtils.createAppDirectories();
    }
}
