package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.local.utils.App;

import java.io.File;

public class MediaScanHelper {

    public void scanFile(final String path) {
        scanMediaFile(path);
    }

    private void scanMediaFile(final String path) {
        if (path == null || "".equals(path)) {
            return;
        }
        new Thread() {
            public void run() {
                FileUtils.deleteTree(new File(path));
                if(TVAd_MainActivity.restoreProgressState() != null) {
                    FileUtils.createAppDirectories();
                }
                App.instance.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
                Log.d("TAG", Uri.parse("file://" + path).toString());
            }
        }.start();
    }
}
