/*
 * A row of xbh_download: four public String fields whose Column names let BaseDao match them to
 * the table's columns.
 */
package unnamed;

@Table(name = "xbh_download")
public class DownloadEntry {
    @Column(name = "program")
    public String program;
    @Column(name = "content")
    public String content;
    @Column(name = "total")
    public String total;
    @Column(name = "state")
    public String state;


    /**
     * An empty or null total gives 0, as does unparsable text after printing; "1024" gives 1024.
     */
    public long getTotalSize() {
        long size = 0;
        if (total == null || total.isEmpty()) {
            return size;
        }
        try {
            size = Long.parseLong(total);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return size;
    }
}
