/*
 * Maps a folder name to its storage root in DataCenterManager by the letter at a fixed position,
 * and builds the full path from that root.
 */
package unnamed;

public class ProFolderUtil {
    private static String TAG = "ProFolderUtil";

    /**
     * Names longer than 17 characters are classified by the character at index 15: N, E, S, P or D
     * pick the normal, emergent, shim, plan or dual root. Null names, shorter names and any other
     * letter fall back to getOnlyOwnPath.
     */
    public static String resolveFolderPath(String folderName) {
        if (folderName != null && folderName.length() > 17) {
            if (folderName.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_N) {
                return DataCenterManager.getInstance().getNormalPath();
            } else if (folderName.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_E) {
                return DataCenterManager.getInstance().getEmergentPath();
            } else if (folderName.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_S) {
                return DataCenterManager.getInstance().getShimPath();
            } else if (folderName.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_P) {
                return DataCenterManager.getInstance().getPlanPath();
            } else if (folderName.charAt(ProFolderConstants.TYPE_INDEX) == ProFolderConstants.CHAR_D) {
                return DataCenterManager.getInstance().getDualPath();
            }
        }

        return DataCenterManager.getInstance().getOnlyOwnPath();
    }

    /**
     * Joins the root, "/" and the name. A null name yields the own-path root followed by "/null",
     * since StringBuilder appends null as text.
     */
    public static String buildFolderPath(String folderName) {
        StringBuilder path = new StringBuilder();
        path.append(resolveFolderPath(folderName)).append("/").append(folderName);
        return path.toString();
    }

}
