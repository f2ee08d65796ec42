package unnamed;

import java.io.File;

/**
 * Folder size for the USB import: FileUtils.getFolderSize, with 0 when the folder cannot be
 * listed.
 */
public class FolderSizeUtils {

    public static long getFolderSize(File file) {
        try {
            return FileUtils.getFolderSize(file);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
