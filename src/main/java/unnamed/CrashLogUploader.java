/*
 * Uploads saved crash logs from the Log folder under DataCenterManager's directory to a collector
 * over HTTP. uploadPendingLogs lists the folder and, when the listing is not null, starts a
 * background thread that reads each file and posts its text. The caller gets true as soon as that
 * thread starts, not when the uploads finish. postLog sends one form-style POST per file and hands
 * the file to FileUtils.renameAndDelete once a response line carries flag "success". Files whose
 * upload does not succeed stay on disk and are sent again on the next call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLogUploader {

    private final String logTag = "SendException";
    private Context context;

    public CrashLogUploader(Context context) {
        this.context = context;
    }

    public boolean uploadPendingLogs() {
        // A null listing starts nothing and returns false; a listing with no files still returns
        // true.
        File[] logFiles = FileUtils.listFilesOrNull(DataCenterManager.getInstance().getDirPath() + "/Log");
        if (logFiles != null) {
            uploadLogFiles(logFiles);
            return true;
        } else {
            return false;
        }
    }

    private void uploadLogFiles(final File[] files) {
        // Files are posted one after another, in listing order, on a new thread, so the network
        // I/O stays off the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < files.length; i++) {
                    StringBuffer buffer = FileUtils.readTextFile(files[i]);
                    // A null read result skips that file and leaves it on disk.
                    if (buffer != null) {
                        postLog(buffer, files[i]);
                    }
                }
            }
        }).start();
    }

    private void postLog(StringBuffer logContents, File file) {
        // The collector's host[:port] is a setting, so that runs and tests can point it at 127.0.0.1.
        String collector = SystemPropertyUtils.getSystemProperty("persist.xbh.crash_collector", "collector.example");
        // The query string after '?' stays empty; every parameter travels in the POST body written
        // below.
        StringBuffer urlBuffer = new StringBuffer("http://" + collector + "/lms-web/third/infoCollect?");
        StringBuffer paramsBuffer = new StringBuffer();

        URL url = null;
        try {
            url = new URL(urlBuffer.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // In the body, version holds the device id followed by "build_version:" and the build's
        // incremental string, and remarks holds the server address. Only info is URL-encoded.
        paramsBuffer.append("name=LTvAdver");
        paramsBuffer.append("&version=" + ApmManager.getInstance().getDeviceId() + "build_version:" + Build.VERSION.INCREMENTAL);
        paramsBuffer.append("&remarks=" + ApmManager.getInstance().getServerAddress());
        try {
            paramsBuffer.append("&info=" + URLEncoder.encode(logContents.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // setFollowRedirects is static, so it applies to every HttpURLConnection in the process,
        // not only this one.
        HttpURLConnection.setFollowRedirects(true);
        httpConnection.setDoOutput(true);
        httpConnection.setDoInput(true);
        httpConnection.setUseCaches(false);
        try {
            httpConnection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        httpConnection.setRequestProperty("Accept", "application/json");

        PrintWriter writer = null;
        try {
            // If the output stream cannot be opened, nothing is written, but the response code is
            // still requested below.
            writer = new PrintWriter(httpConnection.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (writer != null) {
            writer.write(paramsBuffer.toString());
            writer.flush();
            writer.close();
        }
        // responseCode stays 0 when reading it fails. That skips the response branch and keeps the
        // file for a later run.
        int responseCode = 0;
        try {
            responseCode = httpConnection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (HttpURLConnection.HTTP_OK == responseCode) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (reader != null) {
                String lineString = "";
                try {
                    // Each response line is parsed as its own JSON object. A line that is not
                    // JSON, or that lacks flag, throws JSONException and ends the loop without
                    // deleting the file.
                    while ((lineString = reader.readLine()) != null) {
                        JSONObject jsonObject = new JSONObject(lineString);
                        String flag = jsonObject.getString("flag");
                        if (flag.equals("success")) {
                            FileUtils.renameAndDelete(file);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (httpConnection != null) {
            httpConnection.disconnect();
        }
    }

}
