/*
 * Static helpers that read the device clock and default time zone through Calendar and
 * SimpleDateFormat. getTodayAsInt builds on the getYear, getMonth and getDay string getters, and
 * isToday compares a string against formatDate.
 */
package unnamed;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String formatDate(String format){
        Date date = new Date();//获得当前时间
        SimpleDateFormat sdf= new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 获取年
     */
    public static String getYear(Calendar date) {
        return String.valueOf(date.get(Calendar.YEAR));
    }

    /**
     * 获取月
     */
    public static String getMonth(Calendar date) {
        // Calendar months count from 0, so one is added. December gives "12" and January gives
        // "1", with no zero padding.
        return String.valueOf(date.get(Calendar.MONTH) + 1);
    }

    /**
     * 获取日
     */
    public static String getDay(Calendar date) {
        return String.valueOf(date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取星期
     */
    public static String getWeekdayName(Calendar date) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to an English
        // name.
        String week = String.valueOf(date.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "Sunday";
        } else if ("2".equals(week)) {
            week = "Monday";
        } else if ("3".equals(week)) {
            week = "Tuesday";
        } else if ("4".equals(week)) {
            week = "Wednesday";
        } else if ("5".equals(week)) {
            week = "Thursday";
        } else if ("6".equals(week)) {
            week = "Friday";
        } else if ("7".equals(week)) {
            week = "Saturday";
        }
        return week;
    }

    /**
     * 今天日期为int型 如：20171209
     */
    public static int getTodayAsInt(){
        Calendar calendar =  Calendar.getInstance();
        String months = getMonth(calendar);
        String days = getDay(calendar);
        String year = getYear(calendar);
        int intMonth = Integer.parseInt(months);
        // A single-digit month or day is padded so the string keeps the yyyyMMdd shape. For
        // example 2017, "12" and "9" become "20171209", which parses to 20171209.
        if (intMonth < 10){
            months = "0"+intMonth;
        }
        int intDay = Integer.parseInt(days);
        if (intDay < 10){
            days = "0"+intDay;
        }
        return Integer.parseInt(year+months+days);
    }

    //返回当前秒
    public static int getSecond(){
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        return second;
    }

    //返回当前分
    public static int getMinute(){
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.MINUTE);
        return second;
    }

    //返回当前时
    public static int getHour(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }


    //方法：判断日期是否早于30天前
    public static boolean isWithinLast30Days(String dateStr){
        //当前日期
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(new Date());
        curCalendar.add(Calendar.DATE, -30);
        //截至日期
        Timestamp endDate = new Timestamp(curCalendar.getTime().getTime());

        LogUtils.debug(endDate.getTime()+"----date : "+dateStr);
        // Timestamp.valueOf needs dateStr as yyyy-mm-dd so that the appended midnight forms a full
        // timestamp; any other shape throws IllegalArgumentException.
        Timestamp strDate = Timestamp.valueOf(dateStr+" 00:00:00");
        // True only when that day's midnight lies strictly before the cutoff. At noon on 31 March
        // the cutoff is noon on 1 March, so "2017-03-01" gives true and "2017-03-02" gives false.
        if (strDate.getTime() < endDate.getTime()){
            return true;
        }
        return false;
    }

    //判断某个时间是否是今天
    public static boolean isToday(String dateStr){
        LogUtils.debug("filterTodayDate : "+formatDate("yyyy-MM-dd")+"----"+dateStr);
        // The strings must match exactly, so "2017-12-9" never equals the padded "2017-12-09".
        if (TextUtils.equals(formatDate("yyyy-MM-dd"), dateStr)){
            return true;
        }
        return false;
    }
}
