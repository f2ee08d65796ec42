/*
 * Stand-in for the board vendor's system service "xbh_manager" (android.app.XbhManager), which
 * exists only in the vendor's firmware. The board itself is not rebuilt: shell commands run in the
 * host's shell, except "reboot", which is only printed (the host is not restarted); the serial
 * number is the system property ro.serialno; the permanent values are kept for as long as the
 * object lives; a silent install accepts an existing APK file. Register it with
 * Robolectric's ShadowApplication.setSystemService("xbh_manager", new XbhManager()).
 */
package android.app;

import android.os.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XbhManager {

    private final Map<String, String> permanentValues = new HashMap<>();

    public int getAPIVersion() {
        return 1;
    }

    public String executeCommand(String command) {
        if ("reboot".equals(command.trim())) {
            System.out.println("XbhManager: the board is asked to reboot");
            return "";
        }
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            process.waitFor();
            return out.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSerialNumber() {
        return SystemProperties.get("ro.serialno", "");
    }

    public String getPermanentValue(String key, String def) {
        String value = permanentValues.get(key);
        return value == null ? def : value;
    }

    /** Used by the middleware stand-in, which writes the same permanent store. */
    public void setPermanentValue(String key, String value) {
        permanentValues.put(key, value);
    }

    public boolean silentInstallApp(String path, boolean start) {
        return path != null && new File(path).isFile();
    }
}
