/*
 * Sorts a raw List in place, with every element cast to File. Directories come before files.
 * Within the same kind, shorter names come first, and names of equal length are ordered by
 * String.compareTo.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaFileUtils {
    private static final String[] VIDEO_EXTENSIONS = new String[]{"mp4", "rmvb", "rm", "wmv", "avi", "3gp", "mkv",
            "MPEG", "MPE", "MPG", "ts", "M2V", "ISO", "TP", "VOB", "M4V", "flv", "MOV", "AVI", "OGM", "3G2", "M2TS",
            "MTS", "F4V", "PMP", "MVC", "ASF"};
    private static final String[] IMAGE_EXTENSIONS = new String[]{"jpg", "jpeg", "png", "bmp", "gif"};

    /**
     * Any element that is not a File causes a ClassCastException inside the comparator, and the
     * sort stops there.
     */
    public static void sortFiles(List files) {
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareFiles((File) arg0, (File) arg1);
            }

            public int compareFiles(File file, File file1) {
                // Two directories or two files fall through to the name comparison below.
                if (file.isDirectory() && file1.isFile())
                    return -1;
                if (file.isFile() && file1.isDirectory())
                    return 1;
                // Length first gives a numeric-looking order: "2.mp4" (5 chars) precedes "10.mp4"
                // (6), while "a1.mp4" and "a2.mp4" (same length) are compared character by
                // character.
                if (file.getName().length() == file1.getName().length())
                    return file.getName().compareTo(file1.getName());
                else
                    return file.getName().length() - file1.getName().length();
            }
        });
    }
}
