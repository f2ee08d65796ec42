/*
 * Keeps the current list of playable programs, sorted newest first by create time. Each
 * setPrograms, updateProgram or removeProgram call builds a new list and swaps in the whole
 * volatile reference, so readers walk a list that no one changes under them. getNextPlayProgram
 * filters that list by time windows and cancellations, then picks by priority group.
 * scheduleNextInterrupt works out how soon the next E or O time range starts. It then registers a
 * countdown with CountDownManager that calls playCurrent when it ends.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;

import com.jaldeza.playerlib.bean.PlanComponent;
import com.jaldeza.playerlib.bean.PlanProperty;
import com.jaldeza.playerlib.bean.PlayerMemoryBean;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.ProgramProperty;
import com.jaldeza.playerlib.controller.CountDownTask;
import com.jaldeza.playerlib.controller.util.PlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目调度器
 */
public class ProgramScheduler {

    /**
     * Always replaced, never changed in place; writers copy it, edit the copy and assign it back.
     */
    private volatile List<ProgramComponent> programs = new ArrayList<>();

    /**
     * Exact name match; null for an empty name, an empty list or no match.
     */
    public ProgramComponent findProgramByName(String programName) {
        if (programs == null || programs.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(programName)) {
            return null;
        }

        for (ProgramComponent program : programs) {
            if (TextUtils.equals(program.getName(), programName)) {
                return program;
            }
        }

        return null;
    }

    public ProgramComponent getNextPlayProgram() {

        if (programs == null || programs.isEmpty()) {
            return null;
        }

        // Groups are keyed by getIntType(), except memorized E programs, which go under key 3.
        SparseArray<List<ProgramComponent>> map = new SparseArray<>();

        List<ProgramComponent> canPlayPrograms = new ArrayList<>();

        for (ProgramComponent program : programs) {
            // The casts rely on isPlayable having already checked the property class before a
            // program entered the list.
            if (TextUtils.equals(program.getType(), "P")) {
                if (!isPlanInTimeRange((PlanProperty) program.getProperty())) {
                    continue;
                }
            } else {
                if (!hasPlayableTime((ProgramProperty) program.getProperty())) {
                    continue;
                }
            }

            // Programs whose names ProgramPlayManager has recorded as cancelled are never
            // candidates.
            if (ProgramPlayManager.getInstance().isRecorded(program.getName())) {
                LogUtils.debug(program.getName() + " had be canceled");
                continue;
            }

            LogUtils.debug(program.getName() + " is in Time, can by play");

            canPlayPrograms.add(program);

            /*
             *
             * 分类
             * */
            if (TextUtils.equals(program.getType(), "E") &&
                    PlayerMemoryStore.getInstance().isMemorized(program)) {
                if (map.get(3) == null) {
                    map.put(3, new ArrayList<>());
                }
                map.get(3).add(program);
            } else {
                if (map.get(program.getIntType()) == null) {
                    map.put(program.getIntType(), new ArrayList<>());
                }
                map.get(program.getIntType()).add(program);
            }
        }

        if (canPlayPrograms.isEmpty()) {
            LogUtils.debug("no match time program can play");
            return null;
        }

        // Priority order: group 0, group 1, the remembered program, group 2, group 3, group 4.
        // Within a group, the first element after sorting wins.
        if (prepareSortedGroup(map.get(0))) {
            return map.get(0).get(0);
        }

        if (prepareSortedGroup(map.get(1))) {
            return map.get(1).get(0);
        }

        // The remembered name is looked up among all candidates, whatever their group, but only
        // after groups 0 and 1 are empty.
        PlayerMemoryBean memoryBean = PlayerMemoryStore.getInstance().getMemory();
        if (memoryBean != null) {
            for (ProgramComponent component : canPlayPrograms) {
                if (TextUtils.equals(component.getName(), memoryBean.getFindProgramName())) {
                    return component;
                }
            }
        }

        if (prepareSortedGroup(map.get(2))) {
            return map.get(2).get(0);
        }

        if (prepareSortedGroup(map.get(3))) {
            return map.get(3).get(0);
        }

        // Candidates with any group key outside 0 to 4 are never returned, so the method can
        // return null even when some are in time.
        if (prepareSortedGroup(map.get(4))) {
            return map.get(4).get(0);
        }

        /* no program to play */

        return null;
    }

    public void scheduleNextInterrupt() {
        if (programs == null || programs.isEmpty()) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        // -1 means no upcoming or active range has been found for that type.
        long eProgramInterruptTime = -1;
        long oProgramInterruptTime = -1;

        for (ProgramComponent program : programs) {
            if (ProgramPlayManager.getInstance().isRecorded(program.getName())) {
                LogUtils.debug(program.getName() + " had be canceled");
                continue;
            }

            if (TextUtils.equals(program.getType(), "E")) {
                // For E programs, ranges the memory store reports as already played are skipped.
                eProgramInterruptTime = computeProgramInterruptTime(eProgramInterruptTime,
                        currentTime, (ProgramProperty) program.getProperty(), true, program.getName());
                LogUtils.debug("eProgramInterruptTime: " + eProgramInterruptTime);
            }

            if (TextUtils.equals(program.getType(), "O")) {
                oProgramInterruptTime = computeProgramInterruptTime(oProgramInterruptTime,
                        currentTime, (ProgramProperty) program.getProperty(), false, program.getName());
                LogUtils.debug("oProgramInterruptTime: " + oProgramInterruptTime);
            }
        }

        // Example: E gives -1 and O gives 5000, so the next interrupt is 5000 ms away.
        long nextInterruptTime = minPositiveTime(eProgramInterruptTime, oProgramInterruptTime);

        LogUtils.debug("nextInterruptTime", "" + nextInterruptTime);

        // Example: 90500 ms becomes 90500/1000+1 = 91 seconds, and a range already running (0 ms)
        // becomes 1 second. Each call adds a new task; this method removes none.
        if (nextInterruptTime >= 0) {
            CountDownTask task = new CountDownTask(nextInterruptTime / 1000 + 1, CountDownTask.TASK_STATE.RUN,
                    ProgramScheduler::onCountDownFinished);

            CountDownManager.getInstance().addTask(task);
        }
    }

    /**
     * CountDownManager posts this runnable, so it runs on the main thread.
     */
    private static void onCountDownFinished() {
        ProgramPlayManager.getInstance().playCurrent();
    }

    /**
     * A null or empty input leaves an empty list; otherwise only playable programs are kept,
     * sorted newest first.
     */
    public void setPrograms(List<ProgramComponent> insertedPrograms) {
        List<ProgramComponent> canPlay = new ArrayList<>();
        if (insertedPrograms != null && !insertedPrograms.isEmpty()) {
            for (ProgramComponent program : insertedPrograms) {
                if (!isPlayable(program)) {
                    continue;
                }

                canPlay.add(program);
            }

            PlayUtils.sortByCreateTimeDesc(canPlay);

            programs = canPlay;
        } else {
            programs = canPlay;
        }
    }

    /**
     * 更新已安插的节目
     *
     * @param component 节目
     */
    public void updateProgram(ProgramComponent component) {
        if (component == null) {
            return;
        }

        // Edits a copy so that readers of the current list never see a partial change.
        List<ProgramComponent> tempPrograms = new ArrayList<>(programs);

        int delIndex = -1;
        for (int i = 0; i < tempPrograms.size(); i++) {
            // Only the first entry that PlayUtils.isSameSuffix matches by name is replaced.
            if (PlayUtils.isSameSuffix(tempPrograms.get(i).getName(), component.getName())) {
                delIndex = i;
                break;
            }
        }

        if (delIndex >= 0) {
            tempPrograms.remove(delIndex);
        }

        // An unplayable update still removes the old entry, so the program leaves the schedule.
        if (isPlayable(component)) {
            tempPrograms.add(component);
        }

        PlayUtils.sortByCreateTimeDesc(tempPrograms);

        programs = tempPrograms;
    }

    /**
     * 移除已安插的节目
     *
     * @param component     节目
     * @param delAllPrograms 是否删除所有节目
     */
    public void removeProgram(ProgramComponent component, boolean delAllPrograms) {
        // Clearing everything ignores the component argument, even if it is null.
        if (delAllPrograms) {
            programs = new ArrayList<>();
            return;
        }

        if (component == null) {
            LogUtils.error("refreshTodayScheduleForDel but programComponent is null");
            return;
        }

        List<ProgramComponent> tempPrograms = new ArrayList<>(programs);

        // Removal uses equals, and the list is replaced only if something was actually removed.
        if (tempPrograms.remove(component)) {
            PlayUtils.sortByCreateTimeDesc(tempPrograms);
            programs = tempPrograms;
        }
    }

    /* -----------------------helper--------------------*/
    private long minPositiveTime(long currentTime, long otherTime) {

        // Negative values mean none. Example: (3000, 5000) gives 3000, (-1, 5000) gives 5000 and
        // (-1, -1) gives -1.
        if (currentTime < 0 && otherTime < 0) {
            return -1;
        } else if (currentTime < 0) {
            return otherTime;
        } else if (otherTime < 0) {
            return currentTime;
        } else {
            return Math.min(otherTime, currentTime);
        }
    }

    /**
     * Folds every play time of every cycle into oldTime. An empty play time list, an empty play
     * time set or a null play time ends the walk early and returns the result so far.
     */
    private long computeProgramInterruptTime(long oldTime, long currentTime, ProgramProperty property, boolean isEmergent, String programName) {
        if (property.getCycle() == null || property.getCycle().isEmpty()) {
            return oldTime;
        }

        for (ProgramProperty.Cycle cycle : property.getCycle()) {

            if (cycle.getPlayTimeList() == null || cycle.getPlayTimeList().isEmpty()) {
                return oldTime;
            }

            for (ProgramProperty.Cycle.PlayTimeList playTimeList : cycle.getPlayTimeList()) {
                if (playTimeList.getPlayTime() == null || playTimeList.getPlayTime().isEmpty()) {
                    return oldTime;
                }

                for (ProgramProperty.Cycle.PlayTimeList.PlayTime playTime : playTimeList.getPlayTime()) {
                    if (playTime == null) {
                        return oldTime;
                    }

                    if (isEmergent) {
                        if (PlayerMemoryStore.getInstance()
                                .hasPlayedInRange(programName,
                                        playTime.getBeginDate(),
                                        playTime.getBeginTime(),
                                        playTime.getEndTime())) {
                            continue;
                        }
                    }

                    // Only ranges whose begin date is today can set the interrupt time.
                    if (!TimeUtils2.isDateToday(playTime.getBeginDate())) {
                        continue;
                    }

                    oldTime = computeRangeInterruptTime(oldTime, currentTime, playTime.getBeginTime(), playTime.getEndTime());
                }
            }
        }

        return oldTime;

    }

    /**
     * Here currentTime holds the running result and playerTime holds now. A future begin gives the
     * gap to it, kept smaller than a non-negative running result. A range in progress gives 0, and
     * a range already over keeps the running result. The returned value replaces the running result.
     */
    private long computeRangeInterruptTime(long currentTime, long playerTime, String beginTime, String endTime) {

        // Example: now 1,000,000 and begin 1,300,000 give 300,000 when the running result is -1,
        // but 120,000 when it is already 120,000.
        long intervalTime = 0;

        long playTime = TimeUtils2.toTimestamp(beginTime);

        if (playTime > playerTime) {
            if (currentTime < 0) {
                intervalTime = playTime - playerTime;
            } else {
                intervalTime = Math.min(playTime - playerTime, currentTime);
            }

        } else if (TimeUtils2.toTimestamp(endTime) > playerTime) {
            /* 执行计算出来的intervalTime */
        } else {
            intervalTime = currentTime;
        }

        return intervalTime;
    }

    /**
     * Type P is checked as a plan; every other type is checked as a normal program.
     */
    private boolean isPlayable(ProgramComponent component) {
        if (TextUtils.equals(component.getType(), "P")) {
            return isPlanPlayable(component);
        }

        if (!isNormalProgramPlayable(component)) {
            return false;
        }

        return true;
    }

    /**
     * Needs a ProgramProperty. ProgramSceneLoader sets one only when its cycle list is non-empty,
     * so hasPlayableCycle can iterate it.
     */
    private boolean isNormalProgramPlayable(ProgramComponent component) {
        if (component == null) {
            return false;
        }

        if (component.getProperty() == null) {
            return false;
        }

        if (!(component.getProperty() instanceof ProgramProperty)) {
            return false;
        }

        ProgramProperty property = (ProgramProperty) component.getProperty();

        return hasPlayableCycle(property);
    }

    /**
     * True when some cycle's date range covers now and it has either no play time lists, or a list
     * whose first play time is null, missing or dated today. Later play times in a list are not
     * checked.
     */
    private boolean hasPlayableCycle(ProgramProperty property) {

        boolean playable = false;
        for (ProgramProperty.Cycle cycle : property.getCycle()) {
            if (TimeUtils2.isNowInDateRange(cycle.getStartTime(), cycle.getDueTime())) {

                if (cycle.getPlayTimeList() == null || cycle.getPlayTimeList().isEmpty()) {
                    playable = true;
                    break;
                }

                for (ProgramProperty.Cycle.PlayTimeList playTimeList : cycle.getPlayTimeList()) {
                    if (playTimeList.getPlayTime() != null && !playTimeList.getPlayTime().isEmpty()) {
                        ProgramProperty.Cycle.PlayTimeList.PlayTime playTime = playTimeList.getPlayTime().get(0);
                        if (playTime != null) {
                            if (!TimeUtils2.isDateToday(playTime.getBeginDate())) {
                                continue;
                            }
                        }
                    }

                    playable = true;
                    break;
                }
            }

        }

        return playable;
    }

    /**
     * Only a PlanComponent carrying a PlanProperty can qualify.
     */
    private boolean isPlanPlayable(ProgramComponent component) {

        if (!(component instanceof PlanComponent)) {
            return false;
        }

        PlanComponent planComponent = (PlanComponent) component;

        if (planComponent.getProperty() == null) {
            return false;
        }

        if (!(planComponent.getProperty() instanceof PlanProperty)) {
            return false;
        }

        PlanProperty planProperty = (PlanProperty) planComponent.getProperty();

        return hasPlayableWeek(planProperty);
    }

    private boolean hasPlayableWeek(PlanProperty property) {

        boolean playable = false;

        // True when some cycle covers today's date and its comma-separated weeks contain today's
        // day number, for example "1,3,5".
        for (PlanProperty.Cycle cycle : property.getCycleList()) {
            if (TimeUtils2.isNowInDateRange(cycle.getTimeList().getStartDate(), cycle.getTimeList().getEndDate())) {

                String weeks = cycle.getTimeList().getWeeks();

                if (weeks == null) {
                    continue;
                }

                String[] weekArray = weeks.split(",");

                // A string of just commas, such as ",", splits into an empty array and is skipped.
                if (weekArray.length <= 0) {
                    continue;
                }

                for (String s : weekArray) {
                    // A non-numeric or space-padded entry makes Integer.parseInt throw, and the
                    // exception reaches the caller.
                    if (TimeUtils2.isDayOfWeek(Integer.parseInt(s))) {
                        playable = true;
                        break;
                    }
                }
            }
        }

        return playable;
    }

    private boolean prepareSortedGroup(List<ProgramComponent> components) {
        if (components != null && components.size() > 0) {

            /* sort the group */
            PlayUtils.sortByPlayTime(components);

            // The sort changes the group list in place. If the last play time exceeds the first by
            // more than 1, every count is reset to 0; for example, first 0 and last 2 trigger a
            // reset.
            if (components.get(components.size() - 1).getPlayTime() - components.get(0).getPlayTime() > 1) {
                for (ProgramComponent component : components) {
                    component.setPlayTime(0);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * True when some cycle has no play time lists, or has a list with no play times or with a play
     * time active now. Cycle date ranges are not checked here.
     */
    private boolean hasPlayableTime(ProgramProperty property) {
        boolean playable = false;
        for (ProgramProperty.Cycle cycle : property.getCycle()) {

            if (cycle.getPlayTimeList() == null || cycle.getPlayTimeList().isEmpty()) {
                playable = true;

                break;
            }

            for (ProgramProperty.Cycle.PlayTimeList playTimeList : cycle.getPlayTimeList()) {
                if (playTimeList.getPlayTime() == null || playTimeList.getPlayTime().isEmpty()) {
                    playable = true;
                    break;
                }

                if (TimeUtils2.isAnyPlayTimeActive(playTimeList.getPlayTime())) {
                    playable = true;
                    break;
                }
            }

            if (playable) {
                break;
            }
        }

        return playable;
    }

    private boolean isPlanInTimeRange(PlanProperty planProperty) {

        // A plan with no play time list, or an empty one, is never in range.
        if (planProperty.getPlayTimeList() == null) {
            return false;
        }

        if (planProperty.getPlayTimeList().getPlayTime() == null || planProperty.getPlayTimeList().getPlayTime().isEmpty()) {
            return false;
        }

        /* 满足任何一个播放时段且时间在播放时间内，返回true*/
        for (PlanProperty.PlayTimeList.PlayTime playTime : planProperty.getPlayTimeList().getPlayTime()) {
            if (TimeUtils2.isNowInTimeRange(playTime.getBeginTime(), playTime.getEndTime())) {
                return true;
            }
        }

        return false;
    }
}
