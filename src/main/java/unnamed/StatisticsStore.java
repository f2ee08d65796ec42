package unnamed;

import com.jaldeza.playerlib.bean.PlayerStatisticsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Counts program plays per day: the map's key is the day (yyyy-MM-dd), each bean holds a program
 * name and how many times it started that day.
 */
public class StatisticsStore {

    private final Map<String, List<PlayerStatisticsBean>> statistics = new HashMap<>();

    public synchronized void record(String programName) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        List<PlayerStatisticsBean> beans = statistics.get(day);
        if (beans == null) {
            beans = new ArrayList<>();
            statistics.put(day, beans);
        }
        for (PlayerStatisticsBean bean : beans) {
            if (bean.programName.equals(programName)) {
                bean.time++;
                return;
            }
        }
        PlayerStatisticsBean bean = new PlayerStatisticsBean();
        bean.programName = programName;
        bean.time = 1;
        beans.add(bean);
    }

    public synchronized Map<String, List<PlayerStatisticsBean>> getStatistics() {
        Map<String, List<PlayerStatisticsBean>> copy = new HashMap<>();
        for (Map.Entry<String, List<PlayerStatisticsBean>> entry : statistics.entrySet()) {
            List<PlayerStatisticsBean> beans = new ArrayList<>();
            for (PlayerStatisticsBean bean : entry.getValue()) {
                PlayerStatisticsBean beanCopy = new PlayerStatisticsBean();
                beanCopy.programName = bean.programName;
                beanCopy.time = bean.time;
                beans.add(beanCopy);
            }
            copy.put(entry.getKey(), beans);
        }
        return copy;
    }

    /** The server has the counts (its confirmation of play statistics): counting starts again. */
    public synchronized void clear() {
        statistics.clear();
    }
}
