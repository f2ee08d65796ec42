/*
 * Downloads all resource files of one program, described by a stored queue row. startDownload
 * first rejects any resource path outside the program directory, then marks the row as
 * downloading. For each file it reuses a matching local copy, moves in a verified copy with the
 * same MD5, or queues a request with DownloadManager2. A shared listener counts finished files and
 * sums bytes per request, and it forwards progress, completion, cancel or error to the
 * DownloadCallback set by setListener. The cancelled and complete flags tell DownloadManager
 * whether this task still counts as running.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrolia.httpdownloadfile.download.entity.DownloadError;
import com.welrolia.httpdownloadfile.download.entity.ProgramEntity;
import com.welrolia.local.utils.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask2 {
    private final String tag = DownloadTask2.class.getSimpleName();
    private final ProgramEntity programEntity;
    private final DownloadEntry taskEntity;
    private final double totalSize;
    /**
     * Starts at the resource count and is decremented once per finished file, whether it was
     * downloaded, reused or moved; completion is reported when it reaches zero.
     */
    private int remainingCount;
    /**
     * Latest byte count per request tag, so repeated progress for one file replaces its value
     * instead of adding to it.
     */
    private final Map<String, Long> downloadedBytes = new HashMap<>();
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final AtomicBoolean allComplete = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadCallback listener;

    public DownloadTask2(DownloadEntry taskEntity) {
        this.taskEntity = taskEntity;
        // Parses the stored JSON into the program description.
        this.totalSize = taskEntity.getTotalSize();

        Gson gson = new Gson();
        programEntity = gson.fromJson(taskEntity.content, ProgramEntity.class);

        remainingCount = 0;
        if (programEntity.getResource() != null) {
            remainingCount = programEntity.getResource().size();
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled.getAndSet(cancelled);
    }

    public boolean isAllComplete() {
        boolean complete = this.allComplete.get();
        LogUtils.debug(tag, "----_----getIsAllComplete : " + complete + "----_----");
        return complete;
    }

    public boolean isCancelled() {
        boolean cancel = this.cancelled.get();
        LogUtils.debug(tag, "----_----getIsCancel : " + cancel + "----_----");
        return cancel;
    }

    public String getProgramName() {
        return this.programEntity.getProgramname();
    }

    /**
     * Returns early if cancelled or if there are no resources, and stops at any cancel check
     * between steps.
     */
    public void startDownload() {
        if (isCancelled()) {
            return;
        }

        Md5CheckHelper md5CheckHelper = new Md5CheckHelper();

        if (programEntity == null || programEntity.getResource() == null || programEntity.getResource().isEmpty()) {
            LogUtils.error(tag, "mProgramEntity == null || mProgramEntity.getResource().isEmpty()");
            return;
        }

        // Every path is checked before any file or row is touched, so one bad position fails the
        // whole program.
        for (ProgramEntity.ResourceBean res : this.programEntity.getResource()) {
            if (!isInsideProgramDir(res, this.programEntity)) {
                LogUtils.error(tag, "resource position outside program dir: " + res.getPosition());
                DownloadError error = new DownloadError();
                error.setErrorPath(res.getPosition());
                error.setErrorMessage("resource position outside program dir");
                // The failure is posted rather than called directly, so the listener gets it on
                // the main thread after startDownload returns.
                mainHandler.post(() -> fail(error));
                return;
            }
        }

        if (isCancelled()) {
            return;
        }

        // The row is marked downloadingState, so a later scan in DownloadManager resumes this
        // program before any pending ones.
        recordDownloadingState(taskEntity);

        List<DownloadRequest> tasks = new ArrayList<>(16);
        for (ProgramEntity.ResourceBean res : this.programEntity.getResource()) {
            if (isCancelled()) {
                return;
            }

            final String dstPath = resolveLocalPath(res, this.programEntity);
            String md5 = res.getMd5();

            DownloadRequest task = buildTask(this.programEntity, res, dstPath);
            File dstFile = new File(dstPath);

            // A file already in place with the expected MD5 is counted as finished with its
            // current size and is not downloaded again.
            if (dstFile.exists() && TextUtils.equals(md5, Md5Utils.computeMd5(dstFile))) {
                this.mainHandler.post(() -> {
                    reportExistingFile(task, dstPath);
                });
                continue;
            }

            // An empty result means no verified copy with this MD5 exists, so the file must be
            // downloaded.
            String srcPath = md5CheckHelper.getVerifiedPath(md5);
            if (srcPath.isEmpty()) {
                tasks.add(task);
            } else if (moveFile(srcPath, dstPath)) {
                this.mainHandler.post(() -> {
                    reportRecoveredFile(task, dstPath);
                });
            } else {
                // When the move fails, any partly written destination is deleted before the file
                // is downloaded again.
                File trash = new File(dstPath);
                if (trash.exists()) {
                    LogUtils.error(tag, "-_-_-_- delete file " + trash.getAbsolutePath() + "-_-_-_-");
                    trash.delete();
                }
                tasks.add(task);
            }
        }

        // When every file was reused or moved, nothing is queued and completion comes only from
        // the posted reports.
        if (!tasks.isEmpty()) {
            DownloadManager2.getInstance().enqueue(tasks, progressListener);
        }
    }

    private void reportExistingFile(DownloadRequest task, String dstPath) {
        long fileSize = new File(dstPath).length();
        this.progressListener.onComplete(task, fileSize);
    }

    private void reportRecoveredFile(DownloadRequest task, String dstPath) {
        long fileSize = new File(dstPath).length();
        this.progressListener.onComplete(task, fileSize);
    }

    /**
     * Compares canonical paths, so segments such as .. are resolved first. The separator is added
     * to the base so that a sibling such as /p/show2/a.png is not taken as inside /p/show.
     */
    private boolean isInsideProgramDir(ProgramEntity.ResourceBean res, ProgramEntity mProgramEntity) {
        try {
            String base = new File(PathUtils.getProgramDir(mProgramEntity.getProgramname())).getCanonicalPath();
            String target = new File(resolveLocalPath(res, mProgramEntity)).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private String resolveLocalPath(ProgramEntity.ResourceBean res, ProgramEntity mProgramEntity) {
        String fileDir = resolveDirectory(res, mProgramEntity);
        String fileName = resolveFileName(res);
        return fileDir + File.separator + fileName;
    }

    private String resolveDirectory(ProgramEntity.ResourceBean res, ProgramEntity mProgramEntity) {
        String resPath = res.getPosition();
        // With position /img/a.png and program directory D, this gives D/img; a position with no
        // slash makes substring(0, -1) throw.
        String fileDir = PathUtils.getProgramDir(mProgramEntity.getProgramname()) + resPath.substring(0, resPath.lastIndexOf('/'));
        return fileDir;
    }

    private String resolveFileName(ProgramEntity.ResourceBean res) {
        String resName = res.getPosition();
        String fileName = resName.substring(resName.lastIndexOf('/') + 1);
        return fileName;
    }

    private DownloadRequest buildTask(ProgramEntity mProgramEntity, ProgramEntity.ResourceBean res, String localPath) {
        DownloadRequest task = new DownloadRequest(localPath, 0L);
        task.setPaths(res.getUrl(), resolveDirectory(res, mProgramEntity), resolveFileName(res));
        task.setExtra(mProgramEntity);
        return task;
    }

    /**
     * Returns true without moving when source and destination are the same path. Otherwise it
     * replaces any existing destination and creates its parent directory first.
     */
    private boolean moveFile(String src, String dst) {
        LogUtils.warn(tag, "From: " + src + " To: " + dst);
        if (TextUtils.equals(src, dst)) {
            return true;
        }
        File to = new File(dst);
        if (to.exists()) {
            to.delete();
        }
        PathUtils.createParentDir(dst);
        return PathUtils.moveFile(src, dst);
    }

    /**
     * One listener is shared by every request of this task and by the posted reports for reused
     * and moved files.
     */
    private final DownloadCallbackAdapter progressListener = new DownloadCallbackAdapter() {

        @Override
        @MainThread
        public void onProgress(DownloadRequest task, long bytesWritten) {
            LogUtils.warn(tag, task.getFilePath() + " soFarBytes: " + bytesWritten);
            downloadedBytes.put(task.getTag(), Long.valueOf(bytesWritten));
            if (listener != null) {
                listener.onProgress(programEntity, sumDownloadedBytes(), totalSize);
            }
        }

        @Override
        @MainThread
        public void onComplete(DownloadRequest task, long bytesWritten) {
            // Decremented before the listener check, so the count stays right even when no
            // listener is set.
            remainingCount--;

            downloadedBytes.put(task.getTag(), Long.valueOf(bytesWritten));
            if (listener != null) {
                if (remainingCount == 0) {
                    // The flag is set before the callback, so isDownloading is already false when
                    // DownloadManager schedules its next scan.
                    allComplete.getAndSet(true);
                    listener.onComplete(programEntity);
                } else {
                    listener.onProgress(programEntity, sumDownloadedBytes(), totalSize);
                }
            }
            LogUtils.warn(tag, task.getFilePath() + " download completed is "
                    + programEntity.getResource().size() + " pName : " + programEntity.getProgramname());

            // An APK that is not upgradable gets no install and no message; a missing or
            // unreadable APK, or a failed install, sends code 702.
            String ext = FileUtils.getFileExtension(task.getFilePath());
            if (!"apk".equalsIgnoreCase(ext)) {
                return;
            }
            File f = new File(task.getFilePath());
            if (!f.exists() || ApkUtils.getApkPackageName(App.instance, task.getFilePath()) == null) {
                FeedbackManager.getInstance().sendMessage(programEntity.getProgramname(), "702");
                return;
            }
            if (ApkUtils.isApkUpgradable(App.instance, f.getAbsolutePath())) {
                boolean result = PlatformManager.getInstance().installApp(f.getAbsolutePath());
                if (!result) {
                    FeedbackManager.getInstance().sendMessage(programEntity.getProgramname(), "702");
                }
            }
        }

        @Override
        @MainThread
        public void onFail(DownloadRequest task, DownloadError2 e) {
            LogUtils.warn(tag, task.getFilePath() + "download completed is " + e.getMessage());
            DownloadError error = new DownloadError();
            error.setException(e.getException());
            error.setErrorPath(task.getFilePath());
            error.setErrorMessage(e.getMessage());
            fail(error);
        }

        @Override
        @MainThread
        public void onCancel(DownloadRequest task) {
            super.onCancel(task);
            if (listener != null) {
                // Marking the task complete on cancel makes isDownloading false.
                allComplete.getAndSet(true);
                listener.onCancel(programEntity);
            }
        }
    };

    /** Ends the task and reports the error to its listener. */
    private void fail(DownloadError error) {
        // Setting cancelled first makes isDownloading false and stops a running startDownload loop
        // at its next check.
        setCancelled(true);
        DownloadManager2.getInstance().stopAll();

        if (listener != null) {
            allComplete.getAndSet(true);
            listener.onError(error, programEntity);
        }
    }

    /**
     * Sums the latest count of each request; with 300 bytes for one tag and 200 for another, this
     * gives 500.
     */
    private long sumDownloadedBytes() {
        long sum = 0;
        for (Map.Entry<String, Long> entry : downloadedBytes.entrySet()) {
            sum += entry.getValue();
        }
        return sum;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }


    private void recordDownloadingState(DownloadEntry mDownloadEntry) {
        // Uses its own DAO and replaces the stored row by matching the original entry.
        DownloadDao dao = DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);

        DownloadEntry downloadEntry = new DownloadEntry();
        downloadEntry.program = mDownloadEntry.program;
        downloadEntry.total = mDownloadEntry.total;
        downloadEntry.content = mDownloadEntry.content;
        downloadEntry.state = "downloadingState";

        dao.update(mDownloadEntry, downloadEntry);
    }

}
