/*
 * Response callback that streams an HTTP response body into a file and returns the file together
 * with its MD5. The body is copied in chunks of up to 1 MiB. Each chunk's size is posted to the
 * main-thread handler from HttpUtils, so onInProgress runs there after that chunk is written.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import okhttp3.Response;

public abstract class FileCallback extends ResponseCallback {

    private String destDir;
    private String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {

        return parseResponse(response);
    }


    public FileEntry parseResponse(Response response) throws Exception {

        return saveFile(response);
    }

    /**
     * Called from HttpUtils on OkHttp's callback thread. The file is opened in append mode, so
     * bytes already present are kept and the new body is added after them.
     */
    public FileEntry saveFile(Response response) throws IOException, NoSuchAlgorithmException {

        InputStream is = null;
        byte[] buf = new byte[1048576];
        File dir = new File(destDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        Log.i("NetService", "saveFile in " + file.getAbsolutePath());

        OutputStream os = null;

        try {
            is = new BufferedInputStream(response.body().byteStream());
            if (!dir.exists()) dir.mkdirs();
            os = new BufferedOutputStream(new FileOutputStream(file, true));
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                // 每次回调本次读取的字节数
                final long chunkLength = len;
                HttpUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        onInProgress(chunkLength);
                    }
                });
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure is rethrown after logging; the finally block still closes
            // both streams, and errors while closing are only printed.
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The hash covers the whole file, including any content written before this download.
        String md5Out = Md5Utils.computeMd5(file);

        return new FileEntry(file, md5Out);
    }

    /**
     * Declared abstract again, so each subclass must handle progress itself.
     */
    @Override
    public abstract void onInProgress(long length);

}
