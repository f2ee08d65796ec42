/*
 * Loads and memoizes the program property parsed from the property file inside a folder, keyed by
 * the folder's absolute path.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ProFileCache {

    private static final Map<String, Object> objectCache = new HashMap<String, Object>();

    private static final Map<String, ProgramProperty2> fileCache = new HashMap<String, ProgramProperty2>();


    /**
     * Returns the cached value when present, and once a value is cached later calls don't touch
     * the file. Returns null when the file is missing or parsing yields null; such results aren't
     * cached, so the next call tries again.
     */
    public static ProgramProperty2 readCacheFile(File file) {
        ProgramProperty2 programProperty = fileCache.get(file.getAbsolutePath());
        if (programProperty != null) {
            return programProperty;
        }

        String path = file.getAbsolutePath() + "/" + ProgramProperty2.PROPERTY_FILE_NAME;

        if (!new File(path).exists()) {
            return null;
        }

        InputStream inputStream = null;
        try {
            // A stream opened here is closed in the finally block on every path. The
            // FileNotFoundException catch covers the file disappearing after the exists check.
            inputStream = new FileInputStream(path);
            programProperty = new ScheduleXmlParser().parseProgramProperty(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (programProperty != null) {
            fileCache.put(file.getAbsolutePath(), programProperty);
        }

        return programProperty;
    }
}
