/*
 * Static helpers that count plays per program per day in plays_data, whose (program_name, date)
 * primary key keeps one counter row per pair. getTimes returns the stored count, -1 when no row
 * exists, or -2 for a rejected name or query error. Callers insert a first row with insertTimes,
 * or pass the current count to updateTimes, which stores it plus one. getOpenCloseTimes fetches
 * power on/off records for the month up to yesterday from the timing service and, when an
 * "openTime" preference is set, keeps only those turned on after it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrolia.bean.OpenAndColseTimeBean;
import com.welrolia.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PlaysData {
    /**
     * The CHECK constraint rejects negative counts, and the composite key makes a second insert
     * for the same program and date fail.
     */
    public static String createSql =
            "CREATE TABLE IF NOT EXISTS plays_data(program_name  TEXT," +
                    "  date INTEGER NOT NULL," +
                    " times INTEGER NOT NULL CHECK(times >= 0)," +
                    " PRIMARY KEY(program_name,date))";

    private static String queryTimesSql =
            "select times from plays_data where program_name=? and date=?";

    private static String queryAllSql = "select * from plays_data";

    private static List<OpenAndColseTimeBean> dayTimeList0 = new ArrayList<>();
    private static List<OpenAndColseTimeBean> dayTimeList5 = new ArrayList<>();
    public static List<OpenAndColseTimeBean> timeList = new ArrayList<>();
    public static String lastProgram = "";

    public static int getTimes(SQLiteDatabase db, String programName, long date) {

        // Names that are empty or 17 characters or shorter are rejected; the same guard is
        // repeated in updateTimes and insertTimes.
        if (TextUtils.isEmpty(programName) || programName.length() <= 17) {
            Log.d("PlaysData", "updatePlayData: program Name is nul");
            return -2;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryTimesSql, new String[]{programName, String.valueOf(date)});
            if (cursor != null && cursor.moveToFirst()) {
                // The primary key allows at most one matching row, so the first row holds the
                // whole count.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public static void updateTimes(SQLiteDatabase db, String programName, long date, int times) {
        if (TextUtils.isEmpty(programName) || programName.length() <= 17) {
            Log.d("PlaysData", "addTimes error");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("program_name", programName);
        values.put("date", date);
        // The stored count is the argument plus one, so getTimes returning 3 followed by
        // updateTimes(..., 3) writes 4; a missing row makes this change nothing.
        values.put("times", times + 1);
        db.update("plays_data", values, "program_name=? and date=?",
                new String[]{programName, String.valueOf(date)});
    }

    public static void insertTimes(SQLiteDatabase db, String programName, long date) {
        if (TextUtils.isEmpty(programName) || programName.length() <= 17) {
            Log.d("PlaysData", "insert error");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("program_name", programName);
        values.put("date", date);
        // Starts the counter at 1; if the row already exists the primary key makes the insert fail
        // instead of resetting the count.
        values.put("times", 1);
        db.insert("plays_data", null, values);
    }

    public static void deleteOldRecords(SQLiteDatabase db) {
        // Keeps only the rows whose date equals the current TimeUtils.epochDays() value, so older
        // days' counters are dropped.
        db.execSQL("delete from plays_data where date!=?",
                new String[]{String.valueOf(TimeUtils.epochDays())});
    }

    public static List<OpenAndColseTimeBean> getOpenCloseTimes() {
        if (timeList == null) {
            timeList = new ArrayList<>();
        }
        // The lists are static and shared, so each call empties the list returned by the previous
        // call even if a caller still holds it.
        timeList.clear();
        dayTimeList5.clear();
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -1); /*获取上一天的开关机时间*/
        String lastDaytime = format2.format(calendar.getTime());
        Log.d("OpenAndColseTime_MAIN", "yesterdayTime：" + lastDaytime);

        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        /*从上一天再往前推一个月*/
        calendar.add(Calendar.MONTH, -1);
        String monthFristTime = format3.format(calendar.getTime());
        Log.d("OpenAndColseTime_MAIN", "monthFristTime：" + monthFristTime);

        try {
            // The window runs from 00:00:00 on the day one month before yesterday to 23:59:59
            // yesterday, with both bounds sent as "yyyy-MM-dd HH:mm:ss" text.
            String openCloseJson = BaseApplication.application.getTimingService()
                    .queryOpenCloseTimes(monthFristTime + " 00:00:00",
                            lastDaytime + " 23:59:59");
            Gson gson = new Gson();
            timeList = gson.fromJson(openCloseJson, new TypeToken<List<OpenAndColseTimeBean>>() {
            }.getType());

        } catch (RemoteException e) {
            // On a remote failure timeList stays the empty list cleared above, so the method
            // returns null.
            e.printStackTrace();
        }
        if (timeList == null || timeList.size() < 1) {
            return null;
        }
        Log.d("OpenAndColseTime_MAIN", "dayTimeList1：" + timeList.toString());
        String OPEN_TIME = LocationPreferences.getLocationValue(BaseApplication.application.getApplicationContext(), "openTime");
        Log.d("OpenAndColseTime_MAIN", "OPEN_TIME：" + OPEN_TIME);

        SimpleDateFormat format = new SimpleDateFormat("c");
        if (!TextUtils.isEmpty(OPEN_TIME)) {
            int dayTimeList1size = timeList.size();
            for (int i = 0; i < dayTimeList1size; i++) {
                // The comparison is on plain strings, so it only follows time order when both
                // values use the same fixed-width format; entries equal to OPEN_TIME are excluded.
                if (timeList.get(i).getOnTime().compareTo(OPEN_TIME) > 0) {
                    Log.d("OpenAndColseTime_MAIN", "add：" + i);
                    dayTimeList5.add(timeList.get(i));
                }
            }
            Log.d("OpenAndColseTime_MAIN", "dayTimeList5：" + dayTimeList5.toString());
            return dayTimeList5;
        } else {
            Log.d("OpenAndColseTime_MAIN", "dayTimeList5-1：" + timeList.toString());
            // With no stored open time, every fetched record is returned unfiltered.
            return timeList;
        }

    }
}
