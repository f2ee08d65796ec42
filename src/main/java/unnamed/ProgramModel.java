/*
 * Holds one program directory together with the scene A and scene B files found under it, a time
 * for each file and each scene's summed time. The getters return the live lists, and PlayScheduler
 * appends to them directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来描述A,B场景节目
 */

public class ProgramModel {

    private long aTime = 0;                   // A场景播放时间
    private long bTime = 0;                   // B场景播放时间
    private List<String> aPaths = new ArrayList<>();
    private List<String> bPaths = new ArrayList<>();
    /**
     * Parallel to aPaths, so entry n is the time for path n; PlayScheduler also adds each entry to
     * aTime, and bCounts pairs with bPaths and bTime in the same way.
     */
    private List<Integer> aCounts = new ArrayList<>();
    private List<Integer> bCounts = new ArrayList<>();
    private String filePath;

    public List<Integer> getACounts() {
        return aCounts;
    }

    public List<Integer> getBCounts() {
        return bCounts;
    }

    public long getATime() {
        return aTime;
    }

    public void setATime(long pTime) {
        this.aTime = pTime;
    }
    public long getBTime() {
        return bTime;
    }

    public void setBTime(long pTime) {
        this.bTime = pTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<String> getAPaths() {
        return aPaths;
    }

    public List<String> getBPaths() {
        return bPaths;
    }
}
