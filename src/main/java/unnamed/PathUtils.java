package unnamed;

import java.io.File;

/**
 * Program folders and file moves for the download queue. A program's folder lies under the
 * storage folder of its type (the letter at index 15 of its name, see ProFolderUtil).
 */
public class PathUtils {

    public static String getProgramDir(String programName) {
        return ProFolderUtil.resolveFolderPath(programName);
    }

    public static String getDirPath(String programName) {
        return getProgramDir(programName);
    }

    public static void deleteFile(File file) {
        FileUtils.deleteTree(file);
    }

    public static void delete(File file) {
        deleteFile(file);
    }

    public static void createParentDir(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static boolean moveFile(String src, String dst) {
        return new File(src).renameTo(new File(dst));
    }
}
