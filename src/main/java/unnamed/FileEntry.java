/*
 * Pairs a file with a name; only the file has an accessor.
 */
package unnamed;

import java.io.File;

public class FileEntry {

    private File file;
    private String name;

    public FileEntry(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }
}
