/*
 * Queues program downloads in a local database and runs them one at a time. addProgram parses a
 * program JSON, checks its state and free space, stores it as pending and triggers a scan on a
 * single-thread executor. The scan starts the first stored entry in downloading, then pending,
 * then failed state as a DownloadTask2. Task callbacks send throttled progress and speed to the
 * server and EventBus, and mark the entry as failed or done. On success the program is registered
 * with PlayModuleManager and the queue is scanned again. currentTask tells isDownloading and the
 * remove methods what is running.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.bean.NoEnoughStorageMsg;
import com.welrolia.httpdownloadfile.download.entity.DownloadError;
import com.welrolia.httpdownloadfile.download.entity.ProgramEntity;
import com.welrolia.local.utils.App;
import com.welrolia.server.entity.DownloadProgressEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class DownloadManager {
    /**
     * Holder class: the instance, and with it the DownloadManager2 and database setup in the
     * constructor, is created on the first getInstance call.
     */
    static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * A single thread makes download-start scans run one after another, so two scans cannot both
     * see no running task and start two downloads. It is static and is replaced after shutdownNow,
     * because a shut-down executor rejects every later task.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private final String tag = "DownloadManager";
    /**
     * Used only as the minimum number of milliseconds between two progress reports, and as the
     * three-second divisor for the first speed sample.
     */
    private final int retryDelayMs = 3000;

    /**
     * Holds one row per queued program, with state set to pendingState, downloadingState, eState
     * or sState.
     */
    private final DownloadDao taskStore;
    private DownloadTask2 currentTask;

    /**
     * Uptime of the last progress report; 0 means none has been sent yet, so the first report
     * always passes the interval check. It is not reset when a new task starts.
     */
    private long lastUpdateTime = 0L;

    /**
     * Both fields use -1 to mean no speed sample has been taken for the current task yet.
     */
    private long lastSampleTime = -1L;
    private double lastFileSize = -1.0;

    private DownloadManager() {
        DownloadManager2.getInstance().init(App.instance.getApplicationContext());
        // DownloadManager2 gets enqueueDownload as its retry starter, so any retry it triggers
        // goes through the same single-thread scan.
        DownloadManager2.getInstance().addRetryStarter(this::enqueueDownload);
        taskStore = DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
    }


    /**
     * Deletes one program's queue rows and files, and cancels the download if that program is the
     * one running.
     */
    public synchronized void removeProgram(String programName) {
        String runningName = "";
        if (isDownloading()) {
            DownloadTask2 task = currentTask;
            runningName = task.getProgramName();
        }

        LogUtils.debug(tag, new StringBuilder().append("downloading program name is ")
                .append(runningName.isEmpty() ? "none" : runningName)
                .append(" remove program name is ").append(programName).toString());

        // Rows are deleted before cancelling, so the scan queued by later callbacks cannot pick
        // this program up again.
        taskStore.deleteByProgram(programName);

        if (TextUtils.equals(programName, runningName)) {
            // Interrupts the scan thread and drops scans that have not started; the executor is
            // rebuilt below so enqueueDownload keeps working.
            executor.shutdownNow();
            if (currentTask != null) {
                currentTask.setCancelled(true);
            }

            // Reports code 707 for the program whose download was stopped.
            FeedbackManager.getInstance().sendTypedMessage(runningName, String.valueOf(707));
            DownloadManager2.getInstance().stopAll();
            executor = Executors.newSingleThreadExecutor();
        }

        PlayModuleManager.getInstance().deleteProgram(DataCenterManager.getInstance().getDirPath(), new String[]{programName});
    }

    public synchronized void removeAllPrograms() {
        LogUtils.debug(tag, "removeAllProgramTask");

        // Only a running program is told it was stopped; the queue rows of all other programs are
        // cleared without a message.
        if (isDownloading()) {
            DownloadTask2 task = currentTask;
            String programName = task.getProgramName();
            FeedbackManager.getInstance().sendTypedMessage(programName, String.valueOf(707));
        }

        executor.shutdownNow();
        if (currentTask != null) {
            currentTask.setCancelled(true);
        }

        DownloadManager2.getInstance().stopAll();
        taskStore.clear();

        PlayModuleManager.getInstance().deleteProgram(DataCenterManager.getInstance().getDirPath(), new String[]{""});
        // Recreated last so no scan can start before the queue has been cleared.
        executor = Executors.newSingleThreadExecutor();
    }

    public boolean isDownloading() {
        // False when no task exists or the task was cancelled or finished. The task's error and
        // cancel paths also set its complete flag, so a failed or cancelled task stops counting as
        // running.
        boolean active = currentTask != null && !currentTask.isCancelled() && !currentTask.isAllComplete();
        return active;
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Entry point for a new program description; an empty string is ignored.
     */
    public void addProgram(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ProgramEntity entity = new Gson().fromJson(json, ProgramEntity.class);

        FeedbackManager.getInstance().sendDownloadMessage(entity.getProgramname());
        // Code 704 is sent to the new program when a different program is already downloading.
        if (isDownloading() && !entity.getProgramname().equals(this.currentTask.getProgramName())) {
            FeedbackManager.getInstance().sendTypedMessage(entity.getProgramname(), String.valueOf(704));
        }
        // The non-short-circuit & makes both removals run even when the first returns false; the
        // program is handled only if both return true.
        if (ProgramStateManager.getInstance().removeDownloadingTask(entity.getProgramname())
                & ProgramStateManager.getInstance().removePendingTask(entity.getProgramname())) {
            int state = ProgramStateManager.getInstance().checkState(entity.getProgramname());
            // State 1 queues the program as new, state 0 reports it as already complete, and any
            // other value is logged as outdated.
            if (state == 1) {
                // The download is refused only when the flavor enables the check and
                // hasEnoughStorage returns true, which it does when free space is smaller than the
                // size. In that case code 601 and a NoEnoughStorageMsg are sent and no scan is
                // scheduled.
                if (new FlavorConfig().isStorageCheckEnabled() && hasEnoughStorage(entity.getTotalsize())) {
                    FeedbackManager.getInstance().sendTypedMessage(entity.getProgramname(), String.valueOf(601));
                    EventBus.getDefault().post(new NoEnoughStorageMsg());
                    return;
                }
                ProgramStateManager.getInstance().writeConfigFiles(entity.getConfiguration(), entity.getProgramname());
                addToStoreToPendingState(entity.getProgramname(), String.valueOf(entity.getTotalsize()), json);
            } else if (state == 0) {
                sendCompleteToServer(entity.getProgramname());
            } else {
                LogUtils.error(tag, "the program " + entity.getProgramname() + " has outdated");
            }
        } else {
            LogUtils.error(tag, "the program " + entity.getProgramname() + " has outdated");
        }
        // Reached on every path except the storage refusal, so even an outdated or finished
        // program triggers a scan of what is queued.
        enqueueDownload();
    }

    /**
     * Returns true when the settings path has less free space than totalSize2. For example, 500 MB
     * free against a 700 MB program gives true. It returns false when the path is empty or any
     * exception is thrown, so the download goes ahead.
     */
    private boolean hasEnoughStorage(long totalSize2) {
        try {
            String dbPath = DataCenterManager.getInstance().getSettings().getPath();
            if (!TextUtils.isEmpty(dbPath)) {
                long freeSpce = new File(dbPath).getFreeSpace() , totalSize = totalSize2;
                LogUtils.debug(new StringBuilder().append("dbPath is ").append(dbPath).append(" freeSpace is ").append(freeSpce)
                        .append(" totalSize: ").append(totalSize).toString());
                return freeSpce < totalSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public void enqueueDownload() {
        scheduleDownload(false);
    }

    /**
     * Any failure to submit, including a rejected task after shutdownNow, is only logged, so the
     * scan is lost until the next call.
     */
    private void scheduleDownload(boolean ignoreError) {
        try {
            executor.execute(() -> runDownload(ignoreError));
        } catch (RejectedExecutionException e) {
            LogUtils.error(tag, "Executor has shut down");
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void runDownload(boolean ignoreError) {
        enqueueNext(ignoreError);
    }

    /**
     * Does nothing while a task is running; the finish and error callbacks schedule the next scan.
     * Interrupted downloads come first, then pending ones, and failed ones last.
     */
    private void enqueueNext(boolean ignoreError) {
        if (!isDownloading()) {
            if (startTaskByState("downloadingState")) {
                LogUtils.debug(tag, "enqueueDownloadTask downloadingState");
            } else if (startTaskByState("pendingState")) {
                LogUtils.debug(tag, "enqueueDownloadTask pendingState");
            } else if (ignoreError) {
                LogUtils.debug(tag, "ignoreError and no task enqueueDownload");
            } else {
                if (startTaskByState("eState")) {
                    LogUtils.debug(tag, "enqueueDownloadTask failedState");
                } else {
                    LogUtils.debug(tag, "no task enqueueDownload");
                }
            }
        }
    }

    /**
     * Starts the first stored entry with the given state and returns true, or returns false when
     * none exists or its content is empty.
     */
    private boolean startTaskByState(String state) {
        DownloadEntry entry = new DownloadEntry();
        entry.state = state;

        List<DownloadEntry> list = taskStore.findByExample(entry);
        LogUtils.error(tag, "enqueueDownloadTask state is : " + state);
        if (list == null || list.size() <= 0) {
            return false;
        }
        LogUtils.error(tag, "enqueueDownloadTask " + state + " size is : " + list.size());
        final DownloadEntry preparingEntity = list.get(0);
        if (preparingEntity == null || preparingEntity.content == null || preparingEntity.content.isEmpty()) {
            LogUtils.error(tag, "data fatal error, fetch data from sql is null");
            return false;
        }
        LogUtils.debug(tag, "readyDownloadEntity " + preparingEntity.program + " : " + preparingEntity.state + " : " + preparingEntity.total);
        // reset speed sampling
        lastSampleTime = -1L;
        lastFileSize = -1.0;

        currentTask = new DownloadTask2(preparingEntity);
        currentTask.setListener(new DownloadCallback() {
            // A task can fail more than once, for example for several files; this flag makes only
            // the first failure schedule a new scan.
            private boolean errorReported = false;
            @Override
            public void onProgress(ProgramEntity programEntity, long downloadedBytes, double totalSize) {
                DownloadManager.this.onProgress(downloadedBytes, totalSize, programEntity.getProgramname());
            }

            @Override
            public void onComplete(ProgramEntity programEntity) {
                // The config check runs on a background executor, and the finishing steps are then
                // posted back to the main thread.
                runOnBackground(programEntity, () -> finishProgram(programEntity));
            }

            private void finishProgram(ProgramEntity programEntity) {
                onProgramDone(programEntity.getProgramname());
                sendCompleteToServer(programEntity.getProgramname());
                scheduleSync();
            }

            @Override
            public void onError(DownloadError e, ProgramEntity programEntity) {
                // Marks the entry as eState and reports the error; the sticky event with state 2
                // lets late subscribers see the failure.
                updateErrorData(e, programEntity.getProgramname());
                EventBus.getDefault().postSticky(new DownloadProgressEvent("", "", 2));
                if (!errorReported) {
                    errorReported = true;
                    LogUtils.debug(tag, "check pending state when error");
                    scheduleDownload(true);
                }
            }

            @Override
            public void onCancel(ProgramEntity programEntity) {
                // Only a sticky event with state 3 is posted; no new scan is scheduled here.
                EventBus.getDefault().postSticky(new DownloadProgressEvent("", "", 3));
            }
        });
        currentTask.startDownload();
        return true;
    }

    private void runOnBackground(ProgramEntity entity, Runnable finishTask) {
        AsyncSingleExecutorHandler.executor.execute(() -> ensureConfigThenPost(entity, finishTask));
    }

    /**
     * The finally block posts finishTask even when the config check or write throws, so a
     * completed download is always finished.
     */
    private static void ensureConfigThenPost(ProgramEntity entity, Runnable finishTask) {
        try {
            if (ProgramStateManager.getInstance().hasMissingConfigFile(entity.getConfiguration(), entity.getProgramname())) {
                ProgramStateManager.getInstance().writeConfigFiles(entity.getConfiguration(), entity.getProgramname());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            new Handler(Looper.getMainLooper()).post(finishTask);
        }
    }

    private void scheduleSync() {
        AsyncSingleExecutorHandler.executor.execute(this::syncData);
    }

    private void syncData() {
        LogUtils.debug(tag, "sync" + TraceUtils.trace("sync").toString());
    }

    /**
     * Copies each row of the program with only the state changed, because the DAO updates by
     * matching the old row against a new one.
     */
    private void updateState(String state, String programName) {
        DownloadEntry srcEntity = new DownloadEntry();
        srcEntity.program = programName;

        List<DownloadEntry> list = taskStore.findByExample(srcEntity);
        if (list == null || list.size() <= 0) {
            return;
        }
        for (DownloadEntry entry : list) {
            // Rows are checked again by exact program name before they are changed.
            if (entry.program.equals(programName)) {
                DownloadEntry dstEntity = new DownloadEntry();
                dstEntity.program = entry.program;
                dstEntity.content = entry.content;
                dstEntity.total = entry.total;
                dstEntity.state = state;

                taskStore.update(entry, dstEntity);
            }
        }
    }

    /**
     * PlayModuleManager calls back with updateSuccessData once it has added the program, so the
     * next scan starts only after registration.
     */
    private void onProgramDone(String programName) {
        LogUtils.debug(programName);
        PlayModuleManager.getInstance().addProgram(DataCenterManager.getInstance().getDirPath(), programName, () -> {
            updateSuccessData(programName);
        });
    }

    /**
     * Removes the stored record and files returned by findDownloadRecord, marks the program as
     * sState, starts check task 1 and then scans for the next download.
     */
    private void updateSuccessData(String programName) {
        String program = deleteOldFile(programName);
        if(!TextUtils.isEmpty(program)) {
            LogUtils.debug("updateSuccessData delete oldFile: " + program);
        }
        updateState("sState", programName);
        TVAd_MainActivity.restoreProgressState().startCheckTask(1);
        enqueueDownload();
    }

    /**
     * Enforces at least 3000 ms between reports. With the last report at 10000 ms of uptime, a
     * call at 12500 gives 2500 and returns false; a call at 13000 gives 3000 and returns true.
     */
    private boolean isIntervalSatisfied() {
        if (this.lastUpdateTime > 0) {
            long interval = SystemClock.uptimeMillis() - this.lastUpdateTime;
            LogUtils.debug(tag, "isSatisfyInterval interval is" + interval);
            if (interval < (long) this.retryDelayMs) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both reports share one throttle, so the server gets percent and speed together at most once
     * every three seconds.
     */
    private void onProgress(double fileSize, double totalSize, String programName) {
        if (isIntervalSatisfied()) {
            this.lastUpdateTime = SystemClock.uptimeMillis();
            sendPercentToServer(fileSize, totalSize, programName);
            sendSpeedToServer(fileSize, totalSize, programName);
        }
    }

    /**
     * The same completion is sent in both the old status format and the new JSON progress format.
     */
    private void sendCompleteToServer(String programName) {
        sendCompleteToServerOld(programName);
        sendCompleteToServerNew(programName);
    }

    private void sendSpeedToServer(double fileSize, double totalSize, String programName) {
        int speed = 0;
        if (this.lastSampleTime < 0) {//第一次计算下载速率时使用
            // First sample of a task: the bytes so far are spread over three seconds. For 307200
            // bytes this gives 300 KB / 3 = 100, stored as 10000 and shown as 100.0KB/S.
            speed = (int) (((fileSize / 1024.0d) / 3) * 100);
        } else {
            long sampleTime = SystemClock.uptimeMillis();
            double diff = fileSize - this.lastFileSize;
            // A negative difference, for example when a file is counted again from zero, is turned
            // into its absolute value.
            if (diff < 0.0d) {
                diff = Math.abs(diff);
            }
            // Elapsed time is truncated to whole seconds, and the throttle keeps it at 3 or more.
            // For example, 3072000 new bytes over 3500 ms give 3000 KB / 3 = 1000, shown as
            // 1000.0KB/S. The factor 100 keeps two decimals through the int cast.
            speed = (int) (((diff / 1024.0d) / ((sampleTime - this.lastSampleTime) / 1000L)) * 100);
        }

        float speedTmp = speed / 100.0f;
        if (speedTmp < 0) {
            speedTmp = 0;
        }
        this.lastFileSize = fileSize;
        this.lastSampleTime = SystemClock.uptimeMillis();


        // Percent is kept in hundredths: 1234 of 10000 bytes gives 1234, shown as 12.34.
        int percent = (int) ((fileSize / totalSize) * 100.0d * 100.0d);

        float tmp = percent / 100.0f;
        // Capped at 99.99, so this method passes false for completion and posts state 0; full
        // completion comes from sendCompleteToServerNew.
        if (tmp >= 100.0f) {
            tmp = 99.99f;
        }

        String mSpeed = speedTmp + "KB/S";
        Map map = new HashMap();
        map.put("pro", String.valueOf(tmp));
        map.put("name", programName);
        map.put("speed", mSpeed);
        String speedDate = new Gson().toJson(map);

        FeedbackManager.getInstance().sendProgressToServer(speedDate, tmp == 100.0f);
        EventBus.getDefault().postSticky(new DownloadProgressEvent(mSpeed, String.valueOf(tmp), tmp == 100.0f ? 1 : 0));
    }

    private void sendPercentToServer(double fileSize, double totalSize, String programName) {
        // Whole percent for the old format: 1234 of 10000 bytes gives 12, sent as 12*name and
        // capped at 99.
        int percent = (int) ((fileSize / totalSize) * 100.0d);
        if (percent >= 100) {
            percent = 99;
        }
        LogUtils.warn(tag, new StringBuilder().append("download handler update progress fileSize is : ")
                .append(fileSize).append(" ").append(" totalSize").append(" is : ")
                .append(totalSize).append(" percent is: ").append(percent).toString());
        String p = percent + "*" + programName;
        FeedbackManager.getInstance().sendStatus(p, percent == 100);
    }

    private void sendCompleteToServerNew(String programName) {
        LogUtils.info(tag, "sendCompleteToServerNew : " + programName);
        Map map = new HashMap();
        map.put("pro", "100");
        map.put("name", programName);
        map.put("speed", "0KB/S");
        // Sends a fixed 100 percent at 0KB/S, with the completion flag set and sticky state 1.
        String speedDate = new Gson().toJson(map);
        FeedbackManager.getInstance().sendProgressToServer(speedDate, true);
        EventBus.getDefault().postSticky(new DownloadProgressEvent("0KB/S", "100", 1));
    }

    private void sendCompleteToServerOld(String programName) {
        LogUtils.info(tag, "sendCompleteToServerOld : " + programName);
        // Old status format, with the percent and the name joined by an asterisk.
        String p = "100*" + programName;
        FeedbackManager.getInstance().sendStatus(p, true);
    }

    /**
     * Returns the name of the deleted record, or an empty string when findDownloadRecord finds
     * none. It deletes the program's file under its program directory and the record's row.
     */
    private String deleteOldFile(String programName) {
        DownloadEntry entry = ProgramStateManager.getInstance().findDownloadRecord(programName);
        LogUtils.error(new StringBuilder().append("deleteFile:").append(entry != null).toString());
        if (entry != null) {
            LogUtils.error("deleteFile:" + PathUtils.getProgramDir(entry.program) + File.separator + entry.program);
            PathUtils.deleteFile(new File(PathUtils.getProgramDir(entry.program) + File.separator + entry.program));
            taskStore.delete(entry);
            return entry.program;
        }
        return "";
    }

    private void updateErrorData(DownloadError errorCode, String programName) {
        LogUtils.error("updateErrorData");
        updateState("eState", programName);
        FeedbackManager.getInstance().sendDownloadError(programName, errorCode);
    }

    /**
     * New rows always start in pendingState, with the raw JSON kept so a later scan can rebuild
     * the task from it.
     */
    private void addToStoreToPendingState(String programName, String totalSize, String message) {
        DownloadEntry entity = new DownloadEntry();
        entity.state = "pendingState";
        entity.program = programName;
        entity.content = message;
        entity.total = totalSize;

        this.taskStore.insert(entity);
    }

}
