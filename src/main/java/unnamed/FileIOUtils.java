package unnamed;

import java.io.File;

/**
 * File helpers for the stores: large download contents kept beside the database, and the move of
 * the database folder to external storage. They hand on to FileUtils and MessageDbManager.
 */
public class FileIOUtils {

    public static String readFileToString(String path) {
        return MessageDbManager.readFileToString(path);
    }

    public static boolean writeFileFromString(File file, String content) {
        if (!FileUtils.createNewFile(file.getPath())) {
            return false;
        }
        FileUtils.writeStringToFile(content, file.getPath());
        return true;
    }

    /** Copies a folder with everything in it. */
    public static boolean copy(File src, File dest) {
        return FileUtils.copyFolder(src.getPath(), dest.getPath()) == 1;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        FileUtils.deleteTree(file);
        return !file.exists();
    }
}
