package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaldeza.playerlib.bean.PlayerMemoryBean;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.ProgramProperty;
import com.welrolia.BaseApplication;

import java.util.List;

/**
 * Playback memory that survives a restart: the program, scene index and video last played, and
 * the time each emergent (E) program last started, so that an E program plays once per time range
 * before it joins the normal rotation.
 */
public class PlayerMemoryStore {

    private static final String PREFS_NAME = "player_memory";
    private static final String KEY_MEMORY = "memory";
    /** Key prefix of an E program's last start time, in milliseconds. */
    private static final String KEY_PLAYED = "played_";

    private static volatile PlayerMemoryStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private volatile PlayerMemoryBean memory;

    private PlayerMemoryStore() {
        prefs = BaseApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        memory = gson.fromJson(prefs.getString(KEY_MEMORY, null), PlayerMemoryBean.class);
    }

    public static PlayerMemoryStore getInstance() {
        if (instance == null) {
            synchronized (PlayerMemoryStore.class) {
                if (instance == null) {
                    instance = new PlayerMemoryStore();
                }
            }
        }
        return instance;
    }

    /**
     * The last saved memory, or null when none is kept.
     */
    public PlayerMemoryBean getMemory() {
        return memory;
    }

    /**
     * Keeps and saves the memory; null forgets it.
     */
    public synchronized void setMemory(PlayerMemoryBean bean) {
        memory = bean;
        prefs.edit().putString(KEY_MEMORY, bean == null ? null : gson.toJson(bean)).apply();
    }

    /**
     * Records that an E program starts now.
     */
    public void saveProgram(ProgramComponent program) {
        prefs.edit().putLong(KEY_PLAYED + program.getName(), System.currentTimeMillis()).apply();
    }

    /**
     * True when the program last started today within beginTime..endTime (both HH:mm[:ss], the end
     * minute included) and beginDate (a weekday name, empty for any day) is today.
     */
    public boolean hasPlayedInRange(String programName, String beginDate, String beginTime, String endTime) {
        long played = prefs.getLong(KEY_PLAYED + programName, -1);
        if (played < 0 || !TimeUtils2.isDateToday(beginDate)) {
            return false;
        }
        return played >= TimeUtils2.toTimestamp(beginTime) && played < TimeUtils2.toTimestamp(endTime) + 60000;
    }

    /**
     * True when the program has already started in one of its play times that is running now.
     */
    public boolean isMemorized(ProgramComponent program) {
        if (!(program.getProperty() instanceof ProgramProperty)) {
            return false;
        }
        List<ProgramProperty.Cycle> cycles = ((ProgramProperty) program.getProperty()).getCycle();
        if (cycles == null) {
            return false;
        }
        for (ProgramProperty.Cycle cycle : cycles) {
            if (cycle.getPlayTimeList() == null) {
                continue;
            }
            for (ProgramProperty.Cycle.PlayTimeList list : cycle.getPlayTimeList()) {
                if (list.getPlayTime() == null) {
                    continue;
                }
                for (ProgramProperty.Cycle.PlayTimeList.PlayTime time : list.getPlayTime()) {
                    if (time != null && TimeUtils2.isDateToday(time.getBeginDate())
                            && TimeUtils2.isNowInTimeRange(time.getBeginTime(), time.getEndTime())
                            && hasPlayedInRange(program.getName(), time.getBeginDate(), time.getBeginTime(), time.getEndTime())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An E program that plays again in a range where it already started leaves the interrupt
     * schedule to be worked out anew, now without that range.
     */
    public boolean shouldClearCache(ProgramComponent program) {
        return isMemorized(program);
    }

    /**
     * Forgets the given programs; the playback memory goes too when it names one of them.
     */
    public synchronized void removePrograms(String... programNames) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : programNames) {
            editor.remove(KEY_PLAYED + name);
            if (memory != null && TextUtils.equals(memory.getFindProgramName(), name)) {
                memory = null;
                editor.remove(KEY_MEMORY);
            }
        }
        editor.apply();
    }

    public synchronized void clearAll() {
        memory = null;
        prefs.edit().clear().apply();
    }
}
