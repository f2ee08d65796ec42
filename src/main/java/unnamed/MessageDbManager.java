/*
 * Stores and reads back several message queues in the single SQLite database that
 * AdverDatabaseHelper hands to the constructor. The queues are saved scrolling messages, time
 * capture strings, a settings name, a resend queue that ages by accumulated login time, a to-do
 * queue whose large payloads spill to files, and terminal messages with resend counters. Instance
 * methods that touch the database are synchronized on the manager, except refreshSendTime and
 * cleanSendTimes, so calls through one manager never interleave. Oversized to-do content goes
 * through fileInFilesDir and writeStringToFile on insert and comes back through readFileToString
 * on query. Per-day send counters are handled by PlaysData.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welrolia.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MessageDbManager {
    private String TAG = "DBManager";
    /**
     * Set once in the constructor and used by every query below; refreshSendTime and
     * cleanSendTimes check it for null before use.
     */
    private SQLiteDatabase db;

    public MessageDbManager(Context context) {
        // Assigning under the instance monitor means later synchronized methods on this manager
        // see the assigned handle.
        synchronized (this) {
            this.db = AdverDatabaseHelper.getDatabase(context);
        }
    }

    public synchronized void close2() {
    }

    /**
     * A null message is ignored. No existing row is checked first, so saving the same messageid
     * twice leaves two rows.
     */
    public synchronized void saveScrollMessage(MessageProperty mp) {
        if (mp != null) {
            ContentValues values = new ContentValues();
            values.put("type", mp.getMessageType());
            values.put("messageid", mp.getMessageId());
            values.put("messagename", mp.getMessageName());
            values.put("starttime", mp.getStartTime());
            values.put("endtime", mp.getEndTime());
            values.put("position", mp.getPosition());
            values.put("rollspeed", mp.getRollSpeed());
            values.put("fontstyle", "");
            values.put("fontcolor", mp.getFontColor());
            values.put("fontbgcolor", mp.getFontBgColor());
            values.put("fontsize", mp.getFontSize());
            values.put("bgsize", mp.getBgSize());
            values.put("durtime", mp.getDurTime());
            values.put("bold", mp.getBold());
            values.put("text", mp.getText());
            values.put("screen", mp.getScreen());
            this.db.insert("SaveMessage", null, values);
        }
    }

    public synchronized void clearSaveMessages() {
        this.db.delete("SaveMessage", null, null);
    }

    /**
     * Columns are looked up by name, so their order in SaveMessage does not matter. durtime is
     * read as a long and the other numeric fields as ints. An empty table gives an empty list,
     * never null.
     */
    public synchronized ArrayList<MessageProperty> queryAllScrollMessages() {
        ArrayList<MessageProperty> mps;
        mps = new ArrayList<>();
        Cursor cursor = this.db.query("SaveMessage", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            MessageProperty mp = new MessageProperty();
            mp.setMessageType(cursor.getString(cursor.getColumnIndex("type")));
            mp.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
            mp.setMessageName(cursor.getString(cursor.getColumnIndex("messagename")));
            mp.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
            mp.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
            mp.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            mp.setRollSpeed(cursor.getInt(cursor.getColumnIndex("rollspeed")));
            mp.setFontColor(cursor.getInt(cursor.getColumnIndex("fontcolor")));
            mp.setFontBgColor(cursor.getInt(cursor.getColumnIndex("fontbgcolor")));
            mp.setFontSize(cursor.getInt(cursor.getColumnIndex("fontsize")));
            mp.setBgSize(cursor.getInt(cursor.getColumnIndex("bgsize")));
            mp.setDurTime(cursor.getLong(cursor.getColumnIndex("durtime")));
            mp.setBold(cursor.getInt(cursor.getColumnIndex("bold")));
            mp.setText(cursor.getString(cursor.getColumnIndex("text")));
            mp.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
            mps.add(mp);
        }
        cursor.close();
        return mps;
    }

    @Nullable
    public synchronized MessageProperty queryScrollMessageById(String id) {
        MessageProperty mp = null;
        Cursor cursor = this.db.query("SaveMessage", null, "messageid = ?", new String[]{id}, null, null, null);
        while (cursor.moveToNext()) {
            mp = new MessageProperty();
            mp.setMessageType(cursor.getString(cursor.getColumnIndex("type")));
            mp.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
            mp.setMessageName(cursor.getString(cursor.getColumnIndex("messagename")));
            mp.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
            mp.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
            mp.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            mp.setRollSpeed(cursor.getInt(cursor.getColumnIndex("rollspeed")));
            mp.setFontColor(cursor.getInt(cursor.getColumnIndex("fontcolor")));
            mp.setFontBgColor(cursor.getInt(cursor.getColumnIndex("fontbgcolor")));
            mp.setFontSize(cursor.getInt(cursor.getColumnIndex("fontsize")));
            mp.setBgSize(cursor.getInt(cursor.getColumnIndex("bgsize")));
            mp.setDurTime(cursor.getLong(cursor.getColumnIndex("durtime")));
            mp.setBold(cursor.getInt(cursor.getColumnIndex("bold")));
            mp.setText(cursor.getString(cursor.getColumnIndex("text")));
            mp.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
        }
        cursor.close();
        return mp;
    }

    /**
     * A null id is ignored instead of being passed as a selection argument.
     */
    public synchronized void deleteScrollMessageById(String id) {
        if (id != null) {
            this.db.delete("SaveMessage", "messageid = ?", new String[]{id});
        }
    }

    public synchronized void clearTimeCaptures() {
        this.db.delete("timecapture", null, null);
    }

    /**
     * Each entry becomes its own row through a positional insert, which needs timecapture to have
     * exactly one column. A null element is stored as the text "null", because
     * String.valueOf(Object) turns null into that string.
     */
    public synchronized void insertTimeCaptures(String[] times) {
        if (times != null) {
            if (times.length > 0) {
                for (int i = 0; i < times.length; i++) {
                    this.db.execSQL("insert into timecapture values(?)", new Object[]{String.valueOf(times[i])});
                }
            }
        }
    }

    /**
     * Returns null rather than an empty array when the table has no rows, so callers must check
     * for null. The array is sized from getCount before the cursor is walked.
     */
    public synchronized String[] queryTimeCaptures() {
        String[] times = null;
        int i = 0;
        Cursor cursor = this.db.query("timecapture", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            times = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                times[i] = cursor.getString(cursor.getColumnIndex("time"));
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return times;
    }

    /**
     * Only the row with _id 1 is updated. If that row does not exist, nothing is written and no
     * error is raised.
     */
    public synchronized void updateSettingName(String name) {
        if (name != null) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            this.db.update("settings", values, "_id = ?", new String[]{"1"});
        }
    }

    /**
     * The caller owns the returned cursor and must close it. An empty result is closed here and
     * reported as null, so a non-null cursor always has at least one row.
     */
    public synchronized Cursor queryScrollMessageBriefs() {
        Cursor c = db.query("SaveMessage", new String[]{"messageid", "text", "position"}, null, null, null, null, null);
        if (c == null || c.getCount() <= 0) {
            if (c != null) {
                c.close();
            }
            return null;
        }
        return c;
    }

    /**
     * Every new entry starts with login_duration 0, and addResendLoginDuration later raises it. A
     * null or empty id is ignored.
     */
    public synchronized void insertResendMsg(String msgId) {
        if (msgId != null && !msgId.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("msg_id", msgId);
            values.put("login_duration", 0);
            this.db.insert("server_resend_msg", null, values);
        }
    }

    public synchronized void clearResendMsgs() {
        this.db.delete("server_resend_msg", null, null);
    }

    /**
     * Removing the table's sqlite_sequence row resets its AUTOINCREMENT counter. After
     * clearResendMsgs, the next insert gets _id 1 again.
     */
    public synchronized void resetResendMsgSequence() {
        this.db.delete("sqlite_sequence", "name=?", new String[]{"server_resend_msg"});
    }

    /**
     * A max below 50 returns an empty list without touching the table. When the count does not
     * exceed max, the list is also empty. Only after a trim does it hold the ids that remain.
     */
    public synchronized List<String> trimResendMsgs(int max) {
        List<String> retainMsgIds = new ArrayList<>();
        if (max < 50) {
            return retainMsgIds;
        }
        Cursor c = null;
        Cursor c2 = null;
        try {
            c = this.db.rawQuery("select count(*) from server_resend_msg", null);
            if (c.moveToFirst()) {
                int count = c.getInt(0);
                // Example: with max 200 and 230 rows, trimCount is 230 - 200 + 50 = 80, so 150
                // rows remain and their ids are returned.
                if (count > max) {
                    // Drop the oldest entries so that 50 fewer than max remain
                    int trimCount = (count - max) + 50;
                    // Ordering by _id ascending removes the entries inserted earliest. The limit
                    // is bound as a string parameter.
                    this.db.execSQL("delete from server_resend_msg where _id in (select _id from server_resend_msg order by _id asc limit ?)", new String[]{String.valueOf(trimCount)});
                    c2 = this.db.rawQuery("select msg_id from server_resend_msg", null);
                    while (c2.moveToNext()) {
                        retainMsgIds.add(c2.getString(0));
                    }
                    if (c2 != null) {
                        c2.close();
                    }
                    if (c != null) {
                        c.close();
                    }
                    return retainMsgIds;
                }
            }
            if (c != null) {
                c.close();
            }
            return retainMsgIds;
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            return retainMsgIds;
        } finally {
            if (c2 != null) {
                c2.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns every msg_id in the resend table. After an exception the list may be empty or
     * partial.
     */
    public synchronized List<String> queryResendMsgIds() {
        List<String> retainMsgIds = new ArrayList<>();
        Cursor c = null;
        try {
            c = this.db.rawQuery("select msg_id from server_resend_msg", null);
            while (c.moveToNext()) {
                retainMsgIds.add(c.getString(0));
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return retainMsgIds;
    }

    public synchronized void addResendLoginDuration(int seconds) {
        // Adds the seconds to every row, so all pending entries age together.
        this.db.execSQL("update server_resend_msg set login_duration=login_duration+?", new String[]{String.valueOf(seconds)});
    }

    /**
     * Selects and then deletes the rows whose login_duration is strictly greater than the
     * threshold, using the same condition. Example: with durations 30, 60 and 90 and seconds 60,
     * only the id of the 90 row is returned and removed, and the 60 row stays.
     */
    public synchronized List<String> pollResendMsgIds(int seconds) {
        List<String> retainMsgIds;
        retainMsgIds = new ArrayList<>();
        Cursor c = null;
        try {
            c = this.db.rawQuery("select msg_id from server_resend_msg where login_duration>?", new String[]{String.valueOf(seconds)});
            while (c.moveToNext()) {
                retainMsgIds.add(c.getString(0));
            }
            this.db.execSQL("delete from server_resend_msg where login_duration>?", new String[]{String.valueOf(seconds)});
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return retainMsgIds;
    }

    /**
     * A null id, a type of 0 or less, or null content is ignored. Only type 21 can spill to a
     * file, and the length test counts characters, not bytes.
     */
    public synchronized void insertMsgTodo(String msgId, int msgType, String msgContent) {
        if (msgId != null) {
            if (msgType > 0 && msgContent != null) {
                String content;
                ContentValues values = new ContentValues();
                values.put("msg_id", msgId);
                values.put("msg_type", msgType);
                if (msgType == 21) {
                    // Content over 1 MB is written to a file and only its path is stored
                    File file = msgContent.length() > 1048576 ? fileInFilesDir(msgId) : null;
                    // fileInFilesDir returns null when the id would resolve outside the files
                    // directory. In that case the full content is stored in the row instead.
                    if (file != null) {
                        String path = file.getPath();
                        LogUtils.warn(TAG, "content.length() > 1 * 1024 * 1024 path is " + path);
                        writeStringToFile(file, msgContent);
                        content = file.getAbsolutePath();
                    } else {
                        content = msgContent;
                    }
                } else {
                    content = msgContent;
                }
                values.put("msg_content", content);
                this.db.insert("msg_todo", null, values);
            }
        }
    }

    /**
     * Builds a file named after the given name inside the app files directory and returns it only
     * if its canonical path lies strictly under that directory. Canonical paths resolve ".."
     * segments, so a name like "../x" yields null. Appending the separator stops a sibling
     * directory whose name merely starts with the same text from passing.
     */
    private static File fileInFilesDir(String name) {
        File base = BaseApplication.instance.getFilesDir();
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the file rather than appending and uses the platform default charset. IO errors
     * are printed and swallowed, so the caller cannot tell whether the write succeeded.
     */
    public static void writeStringToFile(File file, String string) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, false);
            writer.write(string);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A negative type is ignored, but type 0 is accepted here even though insertMsgTodo never
     * stores it.
     */
    public synchronized void deleteMsgTodoByType(int msgType) {
        if (msgType >= 0) {
            this.db.execSQL("delete from msg_todo where msg_type=?", new String[]{String.valueOf(msgType)});
        }
    }

    public synchronized void deleteMsgTodoById(long id) {
        this.db.execSQL("delete from msg_todo where _id=?", new String[]{String.valueOf(id)});
    }

    /**
     * String.valueOf turns a null id into the text "null", which is then matched literally. Any
     * query failure reports false.
     */
    public synchronized boolean hasMsgTodo(String msgId) {
        boolean hasTodo = false;
        Cursor c = null;
        try {
            c = this.db.rawQuery("select * from msg_todo where msg_id=?", new String[]{String.valueOf(msgId)});
            if (c.moveToFirst()) {
                hasTodo = true;
                if (c != null) {
                    c.close();
                }
            } else if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return hasTodo;
    }

    /**
     * Returns the to-do with the smallest _id without deleting it; callers remove it with
     * deleteMsgTodoById using getId. Returns null when the table is empty or the query fails.
     */
    public synchronized MsgTodo queryOldestMsgTodo() {
        MsgTodo msgTodo = null;
        Cursor c = null;
        Cursor cSelect = null;
        try {
            // SQLite fills the bare columns next to min() from the row that holds the minimum, so
            // one row describes the oldest entry.
            c = this.db.rawQuery("select min(_id), msg_id, msg_type, msg_content from msg_todo", null);
            cSelect = this.db.rawQuery("select * from msg_todo", null);
            // On an empty table the min() query still yields one row of nulls, so the separate row
            // count is what detects emptiness.
            if (!(cSelect.getCount() == 0 || !c.moveToFirst())) {
                msgTodo = new MsgTodo();
                msgTodo.setId(c.getLong(0));
                msgTodo.setMsgId(c.getString(1));
                msgTodo.setMsgType(c.getInt(2));
                String content = c.getString(3);
                LogUtils.debug(TAG, "queryMsgTodoMostOld content " + content);
                // Content stored as a file path is read back from the files directory
                if (content.startsWith("/data/")) {
                    File file = fileInFilesDir(msgTodo.getMsgId());
                    msgTodo.setContent(file != null ? readFileToString(file.getPath()) : "");
                } else {
                    msgTodo.setContent(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (cSelect != null) {
                cSelect.close();
            }
        }
        return msgTodo;
    }

    /**
     * readLine strips line terminators and nothing is appended between lines, so a file holding
     * "a\nb" comes back as "ab". A missing or unreadable file yields "" or whatever was read
     * before the error.
     */
    public static String readFileToString(String file) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public synchronized void clearMsgTodos() {
        this.db.delete("msg_todo", null, null);
    }

    /**
     * Resets the to-do AUTOINCREMENT counter in the same way resetResendMsgSequence does for the
     * resend table.
     */
    public synchronized void resetMsgTodoSequence() {
        this.db.delete("sqlite_sequence", "name=?", new String[]{"msg_todo"});
    }

    /**
     * A null id, a negative type, or a negative resend count is ignored. Null content is accepted.
     */
    public synchronized void insertTerminalMsg(String msgId, int msgType, int resendTimes, String content) {
        if (msgId != null) {
            if (msgType >= 0 && resendTimes >= 0) {
                ContentValues values = new ContentValues();
                values.put("msg_id", msgId);
                values.put("msg_type", msgType);
                values.put("resend_times", resendTimes);
                values.put("msg_content", content);
                this.db.insert("terminal_msg", null, values);
            }
        }
    }

    /**
     * When the first row for the id has type 69, play statistics are cleared and reset before the
     * row is deleted. The delete runs even if the lookup threw an exception.
     */
    public synchronized void removeTerminalMsg(String msgId) {
        if (msgId != null) {
            Cursor c = null;
            try {
                c = this.db.rawQuery("select msg_type from terminal_msg where msg_id=?", new String[]{msgId});
                if (c.moveToFirst() && c.getInt(0) == 69) {
                    PlayStatisticsHelper helper = new PlayStatisticsHelper();
                    helper.clearStatistics();
                    helper.resetStatistics();
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (c != null) {
                    c.close();
                }
            } catch (Throwable th) {
                if (c != null) {
                    c.close();
                }
                throw th;
            }
            this.db.execSQL("delete from terminal_msg where msg_id=?", new String[]{msgId});
        }
    }

    public synchronized void deleteTerminalMsgByType(int msgType) {
        if (msgType > 0) {
            this.db.execSQL("delete from terminal_msg where msg_type=?", new String[]{String.valueOf(msgType)});
        }
    }

    /**
     * Reads columns 1 to 4 of select * by position, so the terminal_msg column order must stay
     * fixed; position 3 is copied into the response status. Returns null if the query itself
     * fails, and otherwise a possibly empty list.
     */
    public synchronized List<CmdResponse> queryTerminalMsgs() {
        List<CmdResponse> responses = null;
        Cursor c = null;
        try {
            c = this.db.rawQuery("select * from terminal_msg", null);
            responses = new ArrayList<>();
            while (c.moveToNext()) {
                CmdResponse response = new CmdResponse();
                response.setId(c.getString(1));
                response.setType(c.getInt(2));
                response.setStatus(c.getInt(3));
                response.setContent(c.getString(4));
                responses.add(response);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return responses;
    }

    public synchronized void clearTerminalMsgs() {
        this.db.delete("terminal_msg", null, null);
    }

    /**
     * Resets the terminal message AUTOINCREMENT counter, so after clearTerminalMsgs the next
     * insert gets _id 1.
     */
    public synchronized void resetTerminalMsgSequence() {
        this.db.delete("sqlite_sequence", "name=?", new String[]{"terminal_msg"});
    }

    public synchronized void deleteTerminalMsgByResendTimes(int maxResendTimes) {
        // Removes every message whose count has reached the limit, inclusive. Example: a limit of
        // 3 removes rows with counts of 3 or more.
        this.db.execSQL("delete from terminal_msg where resend_times>=?", new String[]{String.valueOf(maxResendTimes)});
    }

    /**
     * Reads the first matching count, adds addTimes and writes the sum to every row with that id,
     * but only when the sum is positive. Example: 2 + 1 writes 3, while 0 + 0 leaves the row
     * untouched. A null addTimes fails on unboxing and the exception is caught.
     */
    public synchronized void increaseResendTimes(String msgId, Integer addTimes) {
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery("select resend_times from terminal_msg where msg_id=?", new String[]{msgId});
            if (cursor.moveToFirst()) {
                int times = cursor.getInt(0) + addTimes;
                if (times > 0) {
                    this.db.execSQL("update terminal_msg set resend_times=? where msg_id=?", new Object[]{Integer.valueOf(times), msgId});
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Not synchronized, unlike the other database methods. The day key is today's epoch-day
     * number. A positive result from getTimes updates the existing record, -1 inserts a new one,
     * and any other value only logs.
     */
    public void refreshSendTime(String msgGuid) {
        if (db != null) {
            long todayEpochDays = TimeUtils.epochDays();
            int rec = PlaysData.getTimes(db, msgGuid, todayEpochDays);
            if (rec > 0) {
                PlaysData.updateTimes(db, msgGuid, todayEpochDays, rec);
            } else if (rec == -1) {
                PlaysData.insertTimes(db, msgGuid, todayEpochDays);
            } else {
                Log.d(TAG, ">0 and != -1");
            }
        }
    }

    /**
     * Not synchronized. It only delegates to PlaysData when the database handle is non-null.
     */
    public void cleanSendTimes() {
        if (db != null) {
            PlaysData.deleteOldRecords(db);
        }
    }
}
