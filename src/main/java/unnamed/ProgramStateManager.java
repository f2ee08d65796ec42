/*
 * Compares program names against download records to decide what to keep, replace or delete. A
 * name's first 14 characters are read as a numeric timestamp, and the text after its first 15
 * characters is its identity. Two names with equal suffixes are versions of one program, and the
 * larger timestamp is the newer one. Records are fetched by state through DownloadDatabase;
 * superseded ones lose their record or their DownloadManager entry, plus their file. The class
 * also writes and checks per-program configuration files, keeping writes inside the program
 * directory.
 */
package unnamed;

import android.text.TextUtils;

import com.welrolia.httpdownloadfile.download.entity.ProgramEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProgramStateManager {

    private final String TAG = ProgramStateManager.class.getSimpleName();

    public static ProgramStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final ProgramStateManager INSTANCE = new ProgramStateManager();
    }

    /**
     * Returns the text after the first count characters, or the input itself, null included, when
     * it is not longer than count; for example "abc" with 15 stays "abc". The result is logged as
     * a warning.
     */
    public String stripPrefix(String str, int count){
        String result = str;
        if (str != null && !TextUtils.isEmpty(str) && str.length() > count) {
            result = str.substring(count);
        }
        LogUtils.warn(TAG, "" + result);
        return result;
    }

    /**
     * Returns the first "sState" record of another version of program (its suffix matches, its
     * name differs), or null.
     */
    public DownloadEntry findDownloadRecord(String program) {
        List<DownloadEntry> entries = queryByState("sState");
        String programPrefix = stripPrefix(program, 15) ;
        if (entries != null && entries.size() > 0) {
            for (DownloadEntry one : entries) {
                if (!TextUtils.equals(program, one.program)
                        && stripPrefix(one.program, 15).equals(programPrefix)) return one;
            }
        }
        return null;
    }

    /**
     * 根据状态查询实体类
     */
    private List<DownloadEntry> queryByState(String state) {
        // A null or empty state leaves the example's state unset.
        DownloadEntry example = new DownloadEntry();
        if (state != null && !state.isEmpty())
            example.state = state;

        return DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class).findByExample(example);
    }

    /**
     * Returns true when no "downloadingState" record shares the suffix. Only the first matching
     * record decides: if program is newer, that task is removed from DownloadManager, its file is
     * deleted and true is returned; otherwise false.
     */
    public boolean removeDownloadingTask(String program) {
        List<DownloadEntry> entries = queryByState("downloadingState");
        if (entries == null || entries.isEmpty()) {
            return true;
        }
        String programPrefix = stripPrefix(program, 15);
        for (DownloadEntry one : entries) {
            if (!stripPrefix(one.program, 15).equals(programPrefix)) continue;
            // match
            if (isNewer(program, one.program)) {
                DownloadManager.getInstance().removeProgram(one.program);
                deleteFile(one);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean removePendingTask(String program) {
        List<DownloadEntry> entries = queryByState("eState");
        List<DownloadEntry> temp = queryByState("pendingState");
        if (entries != null) {
            // Records in eState are checked before those in pendingState.
            entries.addAll(temp);
        } else {
            entries = temp;
        }
        if (entries == null || entries.isEmpty()) {
            return true;
        }
        String programPrefix = stripPrefix(program, 15);
        for (DownloadEntry one : entries) {
            // An eState record with exactly this name is moved to pendingState and false is
            // returned, so the task is kept. Otherwise the first record with the same suffix
            // decides as in removeDownloadingTask, except that its database record is deleted
            // instead of its DownloadManager entry.
            if (TextUtils.equals(program, one.program) && TextUtils.equals(one.state, "eState")) {
                changeState(one, "pendingState");
                return false;
            }
            if (!stripPrefix(one.program, 15).equals(programPrefix)) continue;
            // match
            if (isNewer(program, one.program)) {
                DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class)
                        .deleteByProgram(one.program);
                deleteFile(one);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a copy with the new state, carrying over content, program and total, and passes both
     * the old and the new entry to the DAO update.
     */
    private static void changeState(DownloadEntry entry, String state) {
        DownloadEntry result = new DownloadEntry();
        result.state = state;
        result.content = entry.content;
        result.program = entry.program;
        result.total = entry.total;
        DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class)
                .update(entry,result);
    }

    /**
     * 如果完全一样，返回0
     * 如果更新的更新，返回1
     * 如果旧的更新，返回-1
     */
    public int checkState(String program) {
        List<DownloadEntry> entries = queryByState("sState");
        if (entries == null || entries.isEmpty()) {
            return 1;
        }
        String programPrefix = stripPrefix(program, 15);
        for (DownloadEntry one : entries) {
            if (TextUtils.equals(program, one.program)) {
                return 0;
            }
            // Equal suffixes with equal timestamps but different names count as older and give -1.
            if (!stripPrefix(one.program, 15).equals(programPrefix)) continue;
            // match
            if (isNewer(program, one.program)) {
                return 1;
            } else {
                return -1;
            }
        }

        return 1;
    }

    /**
     * Only a strictly greater timestamp counts as newer; a name whose timestamp cannot be read
     * counts as 0, so any positive timestamp beats it.
     */
    private boolean isNewer(String program, String oldProgram) {
        long currentProTimeStamp = getTimeStampFromProgram(program);
        long dbProTimeStamp = getTimeStampFromProgram(oldProgram);
        LogUtils.debug(TAG, "currentProTimeStamp is " + currentProTimeStamp +
                " dbProTimeStamp is " + dbProTimeStamp);
        return currentProTimeStamp > dbProTimeStamp;
    }


    /**
     * 通过节目名称获取它的时间戳
     */
    private long getTimeStampFromProgram(final String program) {
        // For example, "12345678901234xyz" gives 12345678901234; a name shorter than 14
        // characters, or whose first 14 do not parse as a long, gives 0.
        final int MIN_LENGTH = 14;
        long result = 0;
        if (TextUtils.isEmpty(program) || program.length() < MIN_LENGTH)
            return result;

        String timeStampString = program.substring(0, MIN_LENGTH);
        try {
            result = Long.parseLong(timeStampString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The file is the program directory plus a separator plus the program name.
     */
    private void deleteFile(DownloadEntry record) {
        File file = new File(PathUtils.getProgramDir(record.program) + File.separator + record.program);
        PathUtils.deleteFile(file);
    }

    /**
     * 配置文件写入
     */
    public void writeConfigFiles(List<ProgramEntity.ConfigurationBean> configFiles, String programName) {
        // Each position is joined to the program directory, with a separator added only when the
        // position lacks a leading one.
        for (ProgramEntity.ConfigurationBean configRecord : configFiles) {
            String configPosition = configRecord.getPosition();
            String parentPath = PathUtils.getProgramDir(programName);
            String writePath = "";
            if (configPosition.startsWith(File.separator)) {
                writePath = parentPath + configPosition;
            } else {
                writePath = parentPath + File.separator + configPosition;
            }
            // Positions that resolve outside the directory, such as "../x", are logged and
            // skipped.
            if (!isInsideDir(parentPath, writePath)) {
                LogUtils.error(writePath + " is outside of program dir");
                continue;
            }
            // Content is written only when createNewFile returns true, so a config file reported
            // as existing keeps its contents.
            boolean newConfig = FileUtils.createNewFile(writePath);
            if (newConfig) {
                FileUtils.writeStringToFile(configRecord.getContent(), writePath);
            }
        }
    }

    /**
     * Both paths are canonicalized, and the target must start with the base plus a separator, so
     * "/a/bc" is not inside "/a/b" and the base itself does not count. An empty parent means the
     * root directory; an IOException gives false.
     */
    private static boolean isInsideDir(String parentPath, String path) {
        try {
            String base = new File(TextUtils.isEmpty(parentPath) ? File.separator : parentPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true at the first config whose file is missing or empty, and false for an empty
     * list. Positions are joined as in writeConfigFiles but are not checked against the directory.
     */
    public boolean hasMissingConfigFile(List<ProgramEntity.ConfigurationBean> configFiles, String programName) {
        for (ProgramEntity.ConfigurationBean configRecord : configFiles) {
            String configPosition = configRecord.getPosition();
            String parentPath = PathUtils.getProgramDir(programName);
            String writePath = "";
            if (configPosition.startsWith(File.separator)) {
                writePath = parentPath + configPosition;
            } else {
                writePath = parentPath + File.separator + configPosition;
            }
            File configFile = new File(writePath);

            if (!configFile.exists()) {
                LogUtils.error(writePath + " file not exit");
                return true;
            }

            if (configFile.length() <= 0) {
                LogUtils.error(writePath + " file is empty");
                return true;
            }
        }
        return false;
    }
}
