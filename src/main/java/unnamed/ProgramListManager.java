/*
 * Keeps the in-memory program list for each root directory and feeds it to a ProgramScheduler. The
 * public load, add, delete and refresh calls only post work to one background HandlerThread, so
 * those changes run one at a time in posting order. Their callbacks are posted back to the main
 * looper. Each change updates programMap, then the scheduler, and then writes a global setting: 1
 * when the root has programs, -1 otherwise. Lookups such as getProgramList, getNextProgram and
 * getProgramsByKeyWord read the shared map directly on the calling thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welrolia.BaseApplication;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.ProgramProperty;
import com.jaldeza.playerlib.controller.util.PlayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgramListManager {

    /**
     * Double-checked lazy singleton; volatile makes the fully constructed instance visible to
     * other threads.
     */
    private static volatile ProgramListManager instance;
    /**
     * Bound to the "ProList Maintain" thread started in the constructor. Posted load, add, delete
     * and refresh tasks run serially on it.
     */
    private final Handler workHandler;
    /**
     * Callbacks to callers go through this handler, so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ProgramScheduler programTree;

    /**
     * Maps a root path to its program list. Every list stored here is a CopyOnWriteArrayList, so
     * iterating while another thread edits it does not throw ConcurrentModificationException. The
     * synchronized wrapper guards single map operations only.
     */
    private volatile Map<String, List<ProgramComponent>> programMap = Collections.synchronizedMap(new HashMap<>());

    private ProgramListManager() {
        HandlerThread worker = new HandlerThread("ProList Maintain");
        worker.start();
        workHandler = new Handler(worker.getLooper());
        programTree = new ProgramScheduler();
    }

    public static ProgramListManager getInstance() {
        if (instance == null) {
            synchronized (ProgramListManager.class) {
                if (instance == null) {
                    instance = new ProgramListManager();
                }
            }
        }
        return instance;
    }

    public List<ProgramComponent> getProgramList(String rootPath) {
        // An unknown root yields an immutable empty list instead of null. A known root returns the
        // cached list itself, so later in-place adds and deletes show through it.
        if (programMap == null || programMap.get(rootPath) == null) {
            return Collections.emptyList();
        }
        return programMap.get(rootPath);
    }

    public ProgramComponent findProgram(String programName) {
        return programTree.findProgramByName(programName);
    }

    public List<ProgramComponent> getProgramsByKeyWord(String keyword) {
        List<ProgramComponent> result = new ArrayList<>();
        // Snapshot of the lists, taken under the synchronized map's lock, so the loop below never
        // iterates the shared map itself.
        Collection<List<ProgramComponent>> values = new ArrayList<>(programMap.values());
        for (List<ProgramComponent> programs : values) {
            if (programs != null && !programs.isEmpty()) {
                for (ProgramComponent program : programs) {
                    // Plans carry a PlanProperty and never match. Programs without a property
                    // never match either.
                    if (program.getProperty() instanceof ProgramProperty
                            && TextUtils.equals(((ProgramProperty) program.getProperty()).getKeyWord(), keyword)) {
                        result.add(program);
                    }
                }
            }
        }
        return result;
    }

    public void loadProgramList(String rootNodePath, boolean forceRefresh, @NonNull CreateCallBack callBack) {
        // Returns at once; the load runs on the worker thread and callBack runs later on the main
        // thread.
        workHandler.post(() -> doLoadProgramList(rootNodePath, callBack, forceRefresh));
    }

    private void doLoadProgramList(String rootNodePath, CreateCallBack callBack, boolean forceRefresh) {
        //校验节目目录
        if (!PlayUtils.isNormalProjectDir(rootNodePath)) {
            mainHandler.post(() -> notifyEmpty(callBack));
            return;
        }
        //加载节目
        if (programMap.isEmpty() || forceRefresh) {
            generateProgramList(rootNodePath);
        }
        programTree.setPrograms(programMap.get(rootNodePath));
        //获得下一个节目
        ProgramComponent nextProgram = programTree.getNextPlayProgram();
        //回调列表和下一个节目
        mainHandler.post(() -> notifyLoaded(callBack, rootNodePath, nextProgram));
        updatePlayListSetting(rootNodePath, programMap);
    }

    private static void notifyEmpty(CreateCallBack callback) {
        callback.createCallBack(null, null);
    }

    private void notifyLoaded(CreateCallBack callBack, String rootNodePath, ProgramComponent nextProgram) {
        callBack.createCallBack(programMap.get(rootNodePath), nextProgram);
    }

    public ProgramComponent getCurrentProgram() {
        return programTree.getNextPlayProgram();
    }

    /**
     * Finds currentProgram with equals and steps back one, wrapping to the last entry. Example:
     * with size 3, index 0 gives 2 and index 2 gives 1. Returns null when the program is absent,
     * including for an unknown root.
     */
    public ProgramComponent getPreviousProgram(String rootNodePath, ProgramComponent currentProgram) {
        List<ProgramComponent> programList = getProgramList(rootNodePath);
        int index = programList.indexOf(currentProgram);
        if (index == -1) {
            return null;
        }
        int preIndex = --index;
        if (preIndex < 0) {
            preIndex = programList.size() - 1;
        }
        return programList.get(preIndex);
    }

    /**
     * Mirror of getPreviousProgram: with size 3, index 2 wraps to 0, and a one-element list
     * returns that same element.
     */
    public ProgramComponent getNextProgram(String rootNodePath, ProgramComponent currentProgram) {
        List<ProgramComponent> programList = getProgramList(rootNodePath);
        int index = programList.indexOf(currentProgram);
        if (index == -1) {
            return null;
        }
        ++index;
        if (index > programList.size() - 1) {
            index = 0;
        }
        return programList.get(index);
    }

    public void addProgram(String rootNodePath, String fileName, UpdateCallBack callBack) {
        workHandler.post(() -> doAddProgram(rootNodePath, fileName, callBack));
    }

    private void doAddProgram(String rootNodePath, String fileName, UpdateCallBack callBack) {
        Logger.debug("rootPath is " + rootNodePath + " ,programName is " + fileName);
        // A rejected directory, or a file that cannot be loaded, returns silently and the update
        // callback is never called.
        if (!PlayUtils.isNormalProjectDir(rootNodePath)) {
            return;
        }
        //加载节目
        ProgramComponent newProgram = loadProgram(rootNodePath, fileName);
        if (newProgram == null) {
            return;
        }
        //更新节目列表缓存
        List<ProgramComponent> programsCache = programMap.get(rootNodePath);
        if (programsCache == null) {
            // First program for this root: a new list is registered before the insert.
            programsCache = new CopyOnWriteArrayList<>();
            programMap.put(rootNodePath, programsCache);
        }
        // An entry whose name shares the new program's suffix is replaced at its position;
        // otherwise the program is appended. Every cached program's play time is then reset to 0.
        replaceOrAppend(newProgram, programsCache);
        //清除当前节目时长记录
        for (ProgramComponent program : programsCache) {
            //刷新节目列表时,重置CurrentTime,保证重新计算
            program.setPlayTime(0);
        }
        //发布更新通知
        programTree.updateProgram(newProgram);
        //回调节目名
        mainHandler.post(() -> notifyUpdated(callBack, fileName));
        // The global setting is written after the callback is posted, so the two can happen in
        // either order.
        updatePlayListSetting(rootNodePath, programMap);
    }

    private static void notifyUpdated(UpdateCallBack callBack, String fileName) {
        if (callBack != null) {
            callBack.updateCallBack(fileName);
        }
    }

    public void deleteProgram(String rootNodePath, String fileName, UpdateCallBack callBack) {
        workHandler.post(() -> doDeleteProgram(rootNodePath, fileName, callBack));
    }

    private void doDeleteProgram(String rootNodePath, String fileName, UpdateCallBack callBack) {
        Logger.debug("rootPath is " + rootNodePath + " ,programName is " + fileName);
        // Same directory check as add: a rejected root gets no callback.
        if (!PlayUtils.isNormalProjectDir(rootNodePath)) {
            return;
        }
        List<ProgramComponent> programsCache = programMap.get(rootNodePath);
        // A delete on an uncached root still registers an empty list, so the setting below writes
        // -1.
        if (programsCache == null) {
            programsCache = new CopyOnWriteArrayList<>();
            programMap.put(rootNodePath, programsCache);
        }
        ProgramComponent oldProject = null;
        //全部删除
        boolean isAll = fileName == null || fileName.isEmpty();
        if (!isAll) {
            Iterator<ProgramComponent> iterator = programsCache.iterator();
            while (iterator.hasNext()) {
                ProgramComponent nextCache = iterator.next();
                //找到对应的项目
                if (TextUtils.equals(fileName, nextCache.getName())) {
                    // Removing through the list instead of the iterator works because a
                    // CopyOnWriteArrayList iterator walks a snapshot. Every entry with this name
                    // is matched, and oldProject ends as the last match.
                    programsCache.remove(nextCache);
                    oldProject = nextCache;
                }
            }
        } else {
            programsCache.clear();
            PlayerMemoryStore.getInstance().clearAll();
        }
        // oldProject is null when nothing matched or everything was deleted, and the scheduler
        // receives it together with isAll.
        programTree.removeProgram(oldProject, isAll);
        //回调节目名
        mainHandler.post(() -> notifyDeleted(callBack, fileName));
        updatePlayListSetting(rootNodePath, programMap);
    }

    private static void notifyDeleted(UpdateCallBack callBack, String fileName) {
        if (callBack != null) {
            callBack.updateCallBack(fileName);
        }
    }

    /**
     * 刷新节目列表:
     * 重新加载节目列表并重新安排播放定时
     */
    public void refreshProgramList(String rootNodePath) {
        workHandler.post(() -> doRefresh(rootNodePath));
    }

    /**
     * Unlike loadProgramList, refresh always rereads the disk, has no directory check and no
     * callback, and ends by rescheduling the next interrupt.
     */
    private void doRefresh(String rootNodePath) {
        generateProgramList(rootNodePath);
        programTree.setPrograms(programMap.get(rootNodePath));
        updatePlayListSetting(rootNodePath, programMap);
        programTree.scheduleNextInterrupt();
    }

    @Nullable
    public ProgramComponent loadProgram(String rootNodePath, String fileName) {
        // A null or empty name returns null before touching the disk.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        //创建当前节目
        ProgramLoader programLoader = new ProgramLoader();
        String projectType = PlayUtils.parseProjectType(fileName);
        // The path is rootNodePath, separator, the type folder from
        // PlayUtils.parseProjectType(fileName), separator, fileName. For example, root /a and file
        // f give /a/<type>/f.
        String programPath = rootNodePath.concat(File.separator)
                .concat(projectType).concat(File.separator)
                .concat(fileName);
        File programFile = new File(programPath);
        if (!programFile.exists()) {
            Logger.error("programFile not exists : " + fileName + " ,rootPath " + rootNodePath);
            return null;
        }
        // The parse result is returned as is; a null here makes doAddProgram stop without updating
        // anything.
        return programLoader.parseProgramFile(programFile);
    }

    /**
     * 节目加载完成,并且处理播放定时任务
     */
    public void clearCache() {
        //处理节目轮播
        programTree.scheduleNextInterrupt();
    }

    /**
     * 按根路径重新生成节目列表,为空时清空缓存
     */
    private void generateProgramList(String rootNodePath) {
        Logger.debug("start generateProgramListByPath");
        ProgramLoader programLoader = new ProgramLoader();
        //加载节目列表
        List<ProgramComponent> programs = programLoader.loadPrograms(rootNodePath);
        // An empty or failed load clears the cache for every root, not only this one, plus all
        // PlayerMemoryStore entries. getProgramList then returns an empty list, and the setting
        // writes -1.
        if (programs == null || programs.isEmpty()) {
            programMap.clear();
            PlayerMemoryStore.getInstance().clearAll();
            return;
        }
        // Stored as a fresh CopyOnWriteArrayList copy that replaces the previous list object, so
        // references callers held to the old list stop changing.
        programMap.put(rootNodePath, new CopyOnWriteArrayList<>(programs));
        Logger.debug("end generateProgramListByPath");
    }

    /**
     * 更新播放列表信息
     *
     * @param rootNode 根路径
     */
    private void updatePlayListSetting(String rootNode, Map<String, List<ProgramComponent>> programs) {
        //更新节目列表的配置
        writePlayListSetting(rootNode, programs);
    }

    /**
     * 写入播放列表的信息
     */
    private void writePlayListSetting(String rootNode, Map<String, List<ProgramComponent>> programs) {
        // A failure writing the global setting, such as a missing permission, is printed and
        // ignored, and the list update still completes.
        try {
            List<ProgramComponent> components = programs.get(rootNode);
            if (components != null && !components.isEmpty()) {
                // 1 marks a non-empty list for this root; -1 marks an empty or missing one.
                Settings.Global.putInt(BaseApplication.appContext.getContentResolver(), "source_play_list_1002", 1);
            } else {
                Settings.Global.putInt(BaseApplication.appContext.getContentResolver(), "source_play_list_1002", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param newProject 新项目
     * @param cacheList  对应的节目列表
     */
    private void replaceOrAppend(ProgramComponent newProject, List<ProgramComponent> cacheList) {
        // Scans in order and stops at the first suffix match, so at most one entry is replaced.
        // Example: with entries [x, y] and a new program matching y, slot 1 is overwritten.
        int foundIndex = -1;
        for (int i = 0; i < cacheList.size(); i++) {
            //同名
            ProgramComponent current = cacheList.get(i);
            boolean sameSuffix = PlayUtils.isSameSuffix(current.getName(), newProject.getName());
            if (sameSuffix) {
                foundIndex = i;
                break;
            }
        }
        //新项目
        if (foundIndex >= 0) {
            cacheList.set(foundIndex, newProject);
        } else {
            cacheList.add(newProject);
        }
    }

    /**
     * Receives the file name passed to add or delete, not a name read from the loaded program.
     */
    public interface UpdateCallBack {
        void updateCallBack(String fileName);
    }

    /**
     * Both arguments are null when the root directory is rejected. Otherwise the list can still be
     * null for a root that has no cached entry.
     */
    public interface CreateCallBack {
        void createCallBack(@Nullable List<ProgramComponent> programList, @Nullable ProgramComponent nextProgram);
    }
}
