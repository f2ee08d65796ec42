package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class DownloadDaoTest {

    @Before
    public void setUp() {
        DataTestSupport.restart();
    }

    @Test
    public void entriesRoundTripByState() {
        DownloadDao dao = SettingDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
        DownloadEntry entry = new DownloadEntry();
        entry.program = "20240101120000NN_a";
        entry.content = "{}";
        entry.total = "42";
        entry.state = "pendingState";
        dao.insert(entry);

        DownloadEntry done = new DownloadEntry();
        done.state = "sState";
        DownloadEntry byName = new DownloadEntry();
        byName.program = entry.program;
        assertEquals(1, dao.update(byName, done));

        DataTestSupport.restart();
        dao = SettingDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
        assertEquals(0, dao.findByProgram("pendingState").size());
        List<DownloadEntry> found = dao.findByProgram("sState");
        assertEquals(1, found.size());
        assertEquals(42, found.get(0).getTotalSize());
        assertEquals("{}", found.get(0).content);
        assertEquals(1, dao.deleteByProgram(entry.program));
        assertEquals(0, dao.findByProgram("sState").size());
    }
}
