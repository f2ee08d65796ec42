package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welrolia.db.SqliteProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class AdverDatabaseHelperTest {
    private static final String PROGRAM = "20240101120000NN_program";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DataTestSupport.restart();
    }

    @Test
    public void olderFilesOfTheOldHelperAreUpgraded() {
        for (int version : new int[]{13, 14}) {
            SQLiteDatabase old = SqliteProcess.getInstance(context);
            old.execSQL("insert into ctl_click_times values(20240101, 'x', 2)");
            old.setVersion(version);
            old.close();
            DataTestSupport.restart();

            SQLiteDatabase db = AdverDatabaseHelper.getDatabase(context);
            assertEquals(17, db.getVersion());
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "ctl_click_times"));
            MessageDbManager messages = new MessageDbManager(context);
            // msg_todo as v14 left it: the same msg_id may come twice
            messages.insertMsgTodo("a", 1, "x");
            messages.insertMsgTodo("a", 1, "x");
            assertEquals(2, DatabaseUtils.queryNumEntries(db, "msg_todo"));
            messages.insertTerminalMsg("a", 1, 0, "x");
            assertEquals(1, messages.queryTerminalMsgs().size());
            MessageProperty message = new MessageProperty();
            message.setScreen(1);
            messages.saveScrollMessage(message);
            assertEquals(1, messages.queryAllScrollMessages().get(0).getScreen());
            messages.refreshSendTime(PROGRAM);
            assertEquals(1, PlaysData.getTimes(db, PROGRAM, TimeUtils.epochDays()));
            db.close();
            DataTestSupport.restart();
            new File(context.getFilesDir(), "databases/adver.db").delete();
        }
    }

    @Test
    public void fileOpenedByBothHelpersOpensAgain() {
        SQLiteDatabase db = AdverDatabaseHelper.getDatabase(context);
        db.execSQL("insert into server_resend_msg(msg_id) values('a')");
        SQLiteDatabase old = SqliteProcess.getInstance(context);
        old.execSQL("insert into ctl_click_times values(20240101, 'x', 2)");
        old.close();
        db.close();
        DataTestSupport.restart();

        db = AdverDatabaseHelper.getDatabase(context);
        assertEquals(17, db.getVersion());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "server_resend_msg"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "ctl_click_times"));
    }
}
