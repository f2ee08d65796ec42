package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists program folders in play order: the dual (A/B) programs under the dual folder, and the
 * emergent/own and normal programs among the downloaded program names.
 */
public class ProjectListSorter {
    private static ProjectListSorter instance;

    public static ProjectListSorter getInstance() {
        if (instance == null) {
            instance = new ProjectListSorter();
        }
        return instance;
    }

    /**
     * The folders under the dual folder, oldest first by the time stamp that starts each name.
     */
    public ArrayList<File> getSortedProjectFiles() {
        ArrayList<File> projects = new ArrayList<File>();
        File[] folders = new File(DataCenterManager.getInstance().getDualPath()).listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : FileUtils.sortFilesAscending(folders)) {
                projects.add(folder);
            }
        }
        return projects;
    }

    /**
     * The folders of the emergent (E) and own (O) programs among the names.
     */
    public File[] filterProFiles(List<String> programNames) {
        return filterByType(programNames, ProFolderConstants.CHAR_E, ProFolderConstants.CHAR_O);
    }

    /**
     * The folders of the normal (N) programs among the names.
     */
    public File[] filterNproFiles(List<String> programNames) {
        return filterByType(programNames, ProFolderConstants.CHAR_N, ProFolderConstants.CHAR_N);
    }

    private File[] filterByType(List<String> programNames, char type1, char type2) {
        ArrayList<File> folders = new ArrayList<File>();
        for (String name : programNames) {
            if (name != null && name.length() > ProFolderConstants.MIN_LENGTH) {
                char type = name.charAt(ProFolderConstants.TYPE_INDEX);
                if (type == type1 || type == type2) {
                    folders.add(new File(ProFolderUtil.buildFolderPath(name)));
                }
            }
        }
        return folders.toArray(new File[0]);
    }
}
