/*
 * Describes one download: source URL, target directory and filename, set together through the
 * chainable setPaths, plus a tag, a timestamp and an optional extra object.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;

/**
 * 下载任务Bean
 */

public class DownloadRequest {

    private String url = "";

    private String directory = "";

    private String filename = "";

    private String tag;

    private long timestamp;

    private Object extra = null;

    public DownloadRequest(String tag, long timestamp) {
        this.tag = tag;
        this.timestamp = timestamp;
    }


    public DownloadRequest setPaths(@NonNull String downloadUrl, @NonNull String path,
                                    @NonNull String name) {
        this.url = downloadUrl;
        this.directory = path;
        this.filename = name;
        return this;
    }

    /**
     * Joins directory and filename with the platform separator, so "/sdcard/dl" and "a.apk" give
     * "/sdcard/dl/a.apk". Both start empty, so before setPaths only the separator comes back.
     */
    public String getFilePath() {
        return directory + File.separator + filename;
    }

    public String getUrl() {
        return url;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFilename() {
        return filename;
    }

    public String getTag() {
        return tag;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
