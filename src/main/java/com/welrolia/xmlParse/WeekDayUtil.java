/*
 * Lists the days in a date range that fall on chosen weekdays, which callers number Monday=1 to
 * Sunday=7. weekForNum translates each one to Calendar numbering and joins the results into a
 * digit string. getDates walks the range one day at a time, keeping each day whose Calendar
 * weekday digit appears in that string.
 */
package com.welrolia.xmlParse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekDayUtil {
	/**
	 * Example: 1 (Monday) maps to Calendar.MONDAY = 2, and 7 (Sunday) maps to Calendar.SUNDAY = 1.
	 */
	private static Map<Integer, Integer> weekNumberMap = new HashMap<>();

	static {
		weekNumberMap.put(1, 2);
		weekNumberMap.put(2, 3);
		weekNumberMap.put(3, 4);
		weekNumberMap.put(4, 5);
		weekNumberMap.put(5, 6);
		weekNumberMap.put(6, 7);
		weekNumberMap.put(7, 1);
	}

	public static List<String> getDates(String dateFrom, String dateEnd, List<Integer> weekDays) {
		long perDayMilSec = 24 * 60 * 60 * 1000;
		List<String> dateList = new ArrayList<>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strWeekNumber = weekForNum(weekDays);
		try {
			// Starting one day early lets the loop's first increment land on dateFrom itself. The
			// end test compares strings, so dateEnd must use the same yyyy-MM-dd form; kept days
			// are returned as yyyyMMdd.
			long from = sdf.parse(dateFrom).getTime() - perDayMilSec;
			String tmpTo = sdf.format(from);
			while (true) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(sdf.parse(tmpTo));
				cal.add(Calendar.DAY_OF_MONTH, 1);
				Date tmpDate = cal.getTime();
				tmpTo = sdf.format(tmpDate);

				if (tmpTo.compareTo(dateEnd) > 0)
					break;
				Integer dayForWeek = dayForWeek(tmpDate);

				if (strWeekNumber.contains(dayForWeek.toString())) {
					dateList.add(tmpTo.replace("-", ""));
				}
			}
		} catch (ParseException e) {
			// On a parse failure, the days collected so far are returned.
			e.printStackTrace();
		}
		return dateList;

	}

	public static Integer dayForWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static String weekForNum(List<Integer> weekDays) {
		String weekNumber = "";
		for (Integer weekDay : weekDays) {
			weekNumber += getWeekNum(weekDay).toString();
		}
		return weekNumber;
	}

	public static Integer getWeekNum(int strWeek) {
		return weekNumberMap.get(strWeek);
	}
}
