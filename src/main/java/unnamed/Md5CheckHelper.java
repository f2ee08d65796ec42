/*
 * Index from resource MD5 to file path, built once at construction from download records with
 * state "sState". Each record's JSON content is parsed into a ProgramEntity, and every resource
 * maps to the program directory plus its position. getVerifiedPath then returns the stored path,
 * first rechecking the file for entries not marked as coming from "sState".
 */
package unnamed;

import com.google.gson.Gson;
import com.welrolia.httpdownloadfile.download.entity.ProgramEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Md5CheckHelper {

    private final Map<String, Md5Entry> entries;

    public Md5CheckHelper() {
        entries = new HashMap<>();
        fillMap();
    }

    private void fillMap() {
        LogUtils.info("MD5CheckHelper", "+_= fill map start =_+");
        DownloadDao dao = DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
        DownloadEntry example = new DownloadEntry();
        example.state = "sState";
        List<DownloadEntry> entities = dao.findByExample(example);
        Gson gson;
        for (DownloadEntry entry : entities) {
            LogUtils.info("MD5CheckHelper", "entity name is " + entry.program);
            gson = new Gson();
            ProgramEntity detail = gson.fromJson(entry.content, ProgramEntity.class);

            if (detail == null) {
                continue;
            }

            List<ProgramEntity.ResourceBean> resources = detail.getResource();
            if (resources == null) continue;
            for (ProgramEntity.ResourceBean res : resources) {
                putEntry(PathUtils.getProgramDir(detail.getProgramname()) + res.getPosition(), res.getMd5(), entry.state);
            }
        }
        LogUtils.info("MD5CheckHelper", "=_+ fill map end +_= ");
    }

    /**
     * Type 1 marks "sState" records, whose path is returned without a check; any other state gets
     * 0. A repeated MD5 keeps the last path put.
     */
    private void putEntry(String path, String md5, String state) {
        Md5Entry entry = new Md5Entry();
        entry.path = path;
        if ("sState".equals(state)) {
            entry.type = 1;
        } else {
            entry.type = 0;
        }
        entries.put(md5, entry);
    }

    /**
     * Returns "" for an unknown hash, and for a type 0 entry whose file is missing or hashes
     * differently; a type 0 file edited after download therefore yields "".
     */
    public String getVerifiedPath(String md5) {
        Md5Entry entry = entries.get(md5);
        if (entry == null) {
            return "";
        }
        if (entry.type == 0) {
            File file = new File(entry.path);
            if (!file.exists()) {
                return "";
            }
            String fileMd5 = Md5Utils.computeMd5(file);
            if (!md5.equals(fileMd5)) {
                return "";
            }
        }
        return entry.path;
    }

    static class Md5Entry {
        String path;
        int type;

        private Md5Entry() {
        }
    }
}
