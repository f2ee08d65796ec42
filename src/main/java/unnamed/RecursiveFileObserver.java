/*
 * Watches a directory tree for create, delete, move and modify events and reports large changes in
 * free space. startWatching walks the tree once and creates one SubdirectoryObserver per
 * directory, skipping any named "databases". Each of those passes its events, with a full path, to
 * this object's onEvent. onEvent starts a HandlerThread on first use, watches any newly created
 * subtree, and schedules one StorageChangeReporter run three seconds later. The reporter compares
 * the current free bytes under the root with the stored baseline; past the threshold it sends the
 * used percent through ApmManager and saves the new baseline in DataCenterManager.
 */
package unnamed;

import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.welrolia.server.entity.ApmSettingEntity;

import java.io.File;
import java.util.Map;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {

    private final String watchPath;
    private final int eventMask;

    /**
     * Keyed by directory path. Null means not watching, which is how startWatching and
     * stopWatching detect repeated calls.
     */
    private Map<String, SubdirectoryObserver> subObservers;

    /**
     * Created lazily by the first onEvent and torn down in stopWatching; a later event after that
     * builds a new one.
     */
    private Handler handler = null;
    private StorageChangeReporter reportRunnable;
    private final int reportThreshold;
    /**
     * Free bytes at the last report. It is seeded at construction and changes only when a report
     * is sent.
     */
    private long lastAvailableSize;

    private RecursiveFileObserver(String path, int mask) {
        super(path, mask);

        watchPath = path;
        eventMask = mask;

        reportThreshold = readReportThreshold();
        LogUtils.debug("mStorageChangeReportThreshold: " + reportThreshold);
    }

    public RecursiveFileObserver(String path) {
        this(path, FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.MODIFY);

        // The baseline is seeded after the delegated constructor so that watchPath is already set.
        lastAvailableSize = loadInitialAvailableSize();
        LogUtils.debug("mLastAvailableStorage: " + lastAvailableSize);
    }

    @Override
    public void startWatching() {
        if (subObservers != null) {
            return;
        }
        subObservers = new ArrayMap<>();

        // The walk is depth-first with an explicit stack. Each popped directory gets its observer
        // before its children are listed, so a directory whose listFiles returns null is still
        // watched but not descended.
        Stack<String> pathStack = new Stack<>();
        pathStack.push(watchPath);
        while (!pathStack.isEmpty()) {
            String parent = pathStack.pop();
            subObservers.put(parent, new SubdirectoryObserver(parent, eventMask));

            File parentFile = new File(parent);
            File[] files = parentFile.listFiles();
            if (files == null) {
                continue;
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    if (".".equals(child.getName()) || "..".equals(child.getName())
                            || "databases".equals(child.getName())
                    ) {
                        // skip dot entries and database folders
                        continue;
                    }
                    pathStack.push(child.getAbsolutePath());
                }
            }
        }

        // The outer observer never calls super.startWatching, so the root is watched through its
        // own SubdirectoryObserver. All observers start only after the walk ends.
        for (String path : subObservers.keySet()) {
            subObservers.get(path).startWatching();
        }
    }

    @Override
    public void stopWatching() {
        if (handler != null) {
            // Pending messages are removed first, so a scheduled report is dropped rather than
            // run. Quitting the looper ends the HandlerThread.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
            reportRunnable = null;
        }

        if (subObservers == null) {
            return;
        }
        for (String path : subObservers.keySet()) {
            subObservers.get(path).stopWatching();
        }
        subObservers.clear();
        subObservers = null;
    }

    @Override
    public void onEvent(int event, String path) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("FileObserverHandler");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    StorageChangeReporter reporter = reportRunnable;
                    if (reporter != null) {
                        reporter.run();
                    }
                }
            };
        }

        String info = null;
        // Masking keeps only the low event bits, so flag bits set alongside an event, such as the
        // one marking a directory, do not stop it from matching its case.
        switch (event & 0x00000FFF) {
            case FileObserver.ACCESS:
                info = "ACCESS: ";
                break;
            case FileObserver.ATTRIB:
                info = "ATTRIB: ";
                break;
            case FileObserver.CLOSE_NOWRITE:
                info = "CLOSE_NOWRITE: ";
                break;
            case FileObserver.CLOSE_WRITE:
                info = "CLOSE_WRITE: ";
                break;
            case FileObserver.CREATE:
                info = "CREATE: ";
                // For a plain file, watchSubdirectories returns at once; for a directory it
                // watches the whole new subtree.
                watchSubdirectories(path);
                break;
            case FileObserver.DELETE:
                info = "DELETE: ";
                break;
            case FileObserver.DELETE_SELF:
                info = "DELETE_SELF: ";
                break;
            case FileObserver.MODIFY:
                info = "MODIFY: ";
                break;
            case FileObserver.MOVED_FROM:
                info = "MOVED_FROM: ";
                break;
            case FileObserver.MOVED_TO:
                info = "MOVED_TO: ";
                break;
            case FileObserver.MOVE_SELF:
                info = "MOVE_SELF: ";
                break;
            case FileObserver.OPEN:
                info = "OPEN: ";
                break;
            default:
                info = "default: event is " + event + ", path is ";
        }

        // One reporter is reused and each event overwrites its message, so a run logs only the
        // latest event.
        if (reportRunnable == null) {
            reportRunnable = new StorageChangeReporter();
        }
        reportRunnable.setMessage(info + path);
        // hasMessages(1) keeps at most one message pending, so a burst of events causes one size
        // check three seconds after its first event.
        if (handler != null && (!handler.hasMessages(1))) {
            // delay 3s
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    private long loadInitialAvailableSize() {
        // A positive value saved by an earlier report through setSyncServerTime becomes the
        // baseline; zero or a negative value falls back to reading the current free bytes.
        long storageSize = DataCenterManager.getInstance().getSyncServerTime();
        if (storageSize > 0) {
            return storageSize;
        }
        return StorageSizeUtil.getAvailableSize(watchPath);
    }

    private int readReportThreshold() {
        // A system property can override the threshold. When it is empty, unset or not an integer,
        // the default is 83886080 bytes, which is 80 × 1024 × 1024.
        String thresholdInSP = SystemPropertyUtils.getSystemProperty("xbh.storage_change.threshold", "");
        if (!TextUtils.isEmpty(thresholdInSP)) {
            try {
                return Integer.parseInt(thresholdInSP);
            } catch (Exception e) {
                e.printStackTrace();
                return 83886080;
            }
        }
        return 83886080;
    }

    private void watchSubdirectories(String parent) {
        File parentFile = new File(parent);
        if (!parentFile.isDirectory()) {
            return;
        }

        Stack<String> pathStack = new Stack<>();
        pathStack.push(parent);
        while (!pathStack.isEmpty()) {
            parent = pathStack.pop();

            // A directory created again at a watched path replaces its earlier watcher.
            SubdirectoryObserver previous = subObservers.get(parent);
            if (previous != null) {
                previous.stopWatching();
            }

            // Unlike in startWatching, each observer starts at once here, because the rest of the
            // tree is already live.
            SubdirectoryObserver observer = new SubdirectoryObserver(parent, eventMask);
            observer.startWatching();
            subObservers.put(parent, observer);

            File parentFile2 = new File(parent);
            File[] files = parentFile2.listFiles();
            if (files == null) {
                continue;
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    if (".".equals(child.getName()) || "..".equals(child.getName())
                            || "databases".equals(child.getName())
                    ) {
                        // skip dot entries and database folders
                        continue;
                    }
                    pathStack.push(child.getAbsolutePath());
                }
            }
        }
    }

    class StorageChangeReporter implements Runnable {

        private String message;

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            LogUtils.debug(message);

            // Runs on the handler thread. After construction, lastAvailableSize is read and
            // written only here.
            long currentAvailableSize = StorageSizeUtil.getAvailableSize(watchPath);
            // Example with the default threshold: a drop from 500 000 000 to 410 000 000 free
            // bytes, a difference of 90 000 000, triggers a report. A 50 000 000 change does not,
            // and it leaves the baseline unchanged, so small changes accumulate until one check
            // crosses the threshold.
            if (Math.abs(currentAvailableSize - lastAvailableSize) > reportThreshold) {
                ApmSettingEntity settingEntity = new ApmSettingEntity();
                settingEntity.setStorageUsedPercent(StorageInfo.getInstance().getUsedPercent());
                String settingStr = new Gson().toJson(settingEntity);
                ApmManager.getInstance().sendMessage(74, settingStr);

                lastAvailableSize = currentAvailableSize;
                DataCenterManager.getInstance().setSyncServerTime(lastAvailableSize);
            }
        }
    }

    class SubdirectoryObserver extends FileObserver {

        String observedPath;

        public SubdirectoryObserver(String path, int mask) {
            super(path, mask);

            observedPath = path;
        }

        @Override
        public void onEvent(int event, String childPath) {
            if (childPath != null) {
                // childPath is relative to the watched directory. Events with a null path are
                // dropped.
                String fullPath = observedPath + "/" + childPath;
                RecursiveFileObserver.this.onEvent(event, fullPath);
            }
        }

    }
}
