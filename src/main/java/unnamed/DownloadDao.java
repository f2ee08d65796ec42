/*
 * A DAO for xbh_download rows whose table schema matches the Column names of DownloadEntry.
 */
package unnamed;

import java.util.List;

public class DownloadDao extends BaseDao<DownloadEntry> {
    @Override
    public String createTableSql() {
        return "create table if not exists xbh_download(program TEXT,content TEXT,total TEXT," +
                "state CHAR(6))";
    }

    /**
     * The argument is matched against the state column, not program, so this returns every entry
     * in that state.
     */
    public List<DownloadEntry> findByProgram(String downloading) {
        DownloadEntry adverEntity = new DownloadEntry();
        adverEntity.state = downloading;
        return findByExample(adverEntity);
    }

    /**
     * Deletes rows by program and, through BaseDao.delete, also removes that program's content
     * file.
     */
    public int deleteByProgram(String programName) {
        DownloadEntry adverEntity = new DownloadEntry();
        adverEntity.program = programName;
        return delete(adverEntity);
    }
}
