/*
 * Checks the current local time against schedule entries such as weekday names, HH:mm time windows
 * and yyyyMMdd date ranges, by formatting now into a number and comparing it with numbers stripped
 * from the schedule strings. It also turns a time of day into today's epoch milliseconds and maps
 * Calendar weekdays to names and a Monday-based index. Each call reads the clock and default time
 * zone afresh.
 */
package unnamed;

import android.text.TextUtils;

import com.jaldeza.playerlib.bean.ProgramProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtils2 {

    public static boolean isAnyPlayTimeActive(List<ProgramProperty.Cycle.PlayTimeList.PlayTime> playTimes) {
        for (ProgramProperty.Cycle.PlayTimeList.PlayTime currentTime : playTimes) {
            // A null entry counts as an unrestricted slot and returns true at once.
            if (currentTime == null) {
                return true;
            }
            // 如果有一个日期不在范围内，则返回false。
            if (!isDateToday(currentTime.getBeginDate())) {
                return false;
            }
            // 在时间范围中，可以进行返回。
            if (isNowInTimeRange(currentTime.getBeginTime(), currentTime.getEndTime())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNowInTimeRange(String beginTime, String endTime) {
        // 时间字符串默认是：17:45:00 这种格式，需要消灭掉:
        String start = beginTime.contains(":") ? beginTime.substring(0, 5) : "00:00";
        String end = endTime.contains(":") ? endTime.substring(0, 5) : "00:00";
        // Both bounds are inclusive, e.g. 0900 to 1745 holds at 17:45 but not at 17:46.
        return isInRange(start, end, "HHmm", ":");
    }

    public static boolean isNowInDateRange(String beginTime, String endTime) {
        // Expects yyyy-MM-dd style strings; dashes are removed and the digits compared as yyyyMMdd
        // numbers.
        return isInRange(beginTime, endTime, "yyyyMMdd", "-");
    }

    private static boolean isInRange(String beginTime, String endTime, String format, String split) {
        int now = getFormattedTime(format);
        int beginTimeNum = Integer.parseInt(beginTime.replace(split, ""));
        int endTimeNum = Integer.parseInt(endTime.replace(split, ""));
        if (now <= endTimeNum && now >= beginTimeNum) {
            return true;
        }
        return false;
    }

    public static int getFormattedTime(String format) {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String nowTime = sdf.format(dt);
        return Integer.parseInt(nowTime);
    }

    public static long toTimestamp(String time){
        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1;
        int day = calender.get(Calendar.DAY_OF_MONTH);
        // Month and day are not zero-padded, which the yyyy-MM-dd parser below still accepts.
        String timeToStamp = "" + year + "-" + month + "-" + day + " " + normalizeTime(time);
        LogUtils.error("rightNowTime", "timeToStamp is: "+timeToStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        // Stays -1 when parsing fails, so callers get -1 rather than an exception.
        long stamp = -1;
        try{
            date = sdf.parse(timeToStamp);
            stamp = date.getTime();
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return stamp;
    }

    private static String normalizeTime(String time) {
        String[] itemArray = time.split(":");
        String result = "00:00:00";
        // "08:30" gains ":00", a three-part time is kept, and any other part count, such as "8",
        // gives midnight "00:00:00".
        if (itemArray == null || itemArray.length <= 0) {
            return result;
        } else if (itemArray.length == 2) {
            result = time.concat(":00");
        } else if(itemArray.length == 3) {
            result = time;
        }
        return result;
    }

    public static String formatNow(String format) {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(dt);
    }

    /**
     * 判断给定的星期名是否为今天，为空时视为匹配。
     * @param dayOfWeek 星期的英文名
     * @return bool
     */
    public static boolean isDateToday(String dayOfWeek) {
        if (TextUtils.isEmpty(dayOfWeek)) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives 0 for Sunday, which falls to
        // getDayName's default, and 1 to 6 for Monday to Saturday.
        String today = getDayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        return TextUtils.equals(dayOfWeek.toLowerCase(), today.toLowerCase());
    }

    public static boolean isDayOfWeek(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        return dayOfWeek == toWeekIndex(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 将Calendar的星期（周日为1）转换为周一为1、周日为7的数字。
     * @param dayIndex Calendar.DAY_OF_WEEK的值
     * @return 周一为1，周日为7
     */
    private static int toWeekIndex(int dayIndex) {
        int index = dayIndex - 1;
        // Sunday arrives as 1, becomes 0 and is remapped to 7; Saturday 7 becomes 6.
        if (index == 0) {
            return 7;
        }
        return index;
    }

    /**
     * 获取星期几
     * @param dayIndex 为1表示周一，为7表示周日。
     * @return 星期数字对应的英文。
     */
    private static String getDayName(int dayIndex) {
        String dayName;
        switch (dayIndex) {
            case 1:
                dayName = "Monday";
                break;
            case 2:
                dayName = "Tuesday";
                break;
            case 3:
                dayName = "Wednesday";
                break;
            case 4:
                dayName = "Thursday";
                break;
            case 5:
                dayName = "Friday";
                break;
            case 6:
                dayName = "Saturday";
                break;
            // Any value outside 1 to 6, including 0, yields Sunday.
            default:
                dayName = "Sunday";
                break;
        }
        return dayName;
    }

}
