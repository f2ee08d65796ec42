package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class DownloadDaoTest {
    private static final String PROGRAM = "20240101120000NN_a";

    @Before
    public void setUp() {
        DataTestSupport.restart();
    }

    private DownloadDao dao() {
        return DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
    }

    @Test
    public void entriesRoundTripByState() {
        DownloadEntry entry = new DownloadEntry();
        entry.program = PROGRAM;
        entry.content = "{}";
        entry.total = "42";
        entry.state = "pendingState";
        dao().insert(entry);

        DownloadEntry done = new DownloadEntry();
        done.state = "sState";
        DownloadEntry byName = new DownloadEntry();
        byName.program = PROGRAM;
        assertEquals(1, dao().update(byName, done));

        DataTestSupport.restart();
        assertEquals(0, dao().findByProgram("pendingState").size());
        List<DownloadEntry> found = dao().findByProgram("sState");
        assertEquals(1, found.size());
        assertEquals(42, found.get(0).getTotalSize());
        assertEquals("{}", found.get(0).content);
        assertEquals(1, dao().deleteByProgram(PROGRAM));
        assertEquals(0, dao().findByProgram("sState").size());
    }

    @Test
    public void oldDownloadTableIsMigrated() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getDir("program", Context.MODE_PRIVATE), "setting");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table tb_download(program text,content text,downloaded char(6),state char(6))");
        String done = "{\"programname\":\"20240101120000NN_done\",\"totalsize\":7,\"configuration\":[]}";
        String pending = "{\"programname\":\"" + PROGRAM + "\",\"totalsize\":42,"
                + "\"configuration\":[{\"position\":\"" + PROGRAM + "/config.xml\",\"content\":\"<a/>\"}]}";
        old.execSQL("insert into tb_download values(?,?,?,?)", new Object[]{"20240101120000NN_done", done, "1", "sState"});
        old.execSQL("insert into tb_download values(?,?,?,?)", new Object[]{PROGRAM, pending, "0", "pendingState"});
        old.setVersion(1);
        old.close();

        assertEquals("7", dao().findByProgram("sState").get(0).total);
        // the unfinished program is set up again in the background
        CountDownLatch moved = new CountDownLatch(1);
        AsyncSingleExecutorHandler.executor.execute(moved::countDown);
        assertTrue(moved.await(10, TimeUnit.SECONDS));
        assertEquals("42", dao().findByProgram("pendingState").get(0).total);
        assertTrue(new File(PathUtils.getProgramDir(PROGRAM), PROGRAM + "/config.xml").exists());
    }
}
