/*
 * Loads a plan directory into a program tree: reads the plan's property file, collects every
 * project name listed across its play times, and adds each matching subfolder as a first-screen
 * child ProgramComponent whose scenes are loaded by the inherited loadScreenScenes.
 */
package unnamed;

import com.jaldeza.playerlib.bean.PlanProperty;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class PlanFileLoader extends ProgramSceneLoader implements ProgramHandler {

    @Override
    public void loadProgram(ProgramComponent program) {
        String projectPath = program.getAddress();
        PlanProperty property = PropertyReader.readPlanProperty(projectPath);
        // Returns without changes when the property is unreadable or has no cycles or no play
        // times, leaving the program's property and children untouched.
        if (property == null || property.getCycleList() == null || property.getCycleList().isEmpty()) {
            return;
        }
        PlanProperty.PlayTimeList timeList = property.getPlayTimeList();
        if (timeList == null || timeList.getPlayTime() == null || timeList.getPlayTime().isEmpty()) {
            return;
        }
        // Names from all play times are merged; a name listed twice still yields one child, since
        // each folder entry is listed once.
        ArrayList<String> sequence = new ArrayList<>();
        for (PlanProperty.PlayTimeList.PlayTime playTime : property.getPlayTimeList().getPlayTime()) {
            sequence.addAll(playTime.getProjectName());
        }
        program.setProperty(property);
        addFileChildren(program, sequence);
    }

    private void addFileChildren(ProgramComponent parent, List<String> children) {
        String plan = parent.getAddress();
        File planFolder = new File(plan);
        FilenameFilter filter = (file, name) -> PlanFileLoader.isListedFile(children, file, name);
        // listFiles returns null when the path is not a readable directory; children follow
        // listing order, not the order in sequence.
        File[] projFolder = planFolder.listFiles(filter);
        if (projFolder == null) {
            return;
        }
        ProgramComponent proj;
        for (File childFile : projFolder) {
            proj = new ProgramComponent();
            proj.setAddress(childFile.getAbsolutePath());
            proj.setName(childFile.getName());
            proj.setProperty(null);
            proj.setParent(parent);
            proj.setType("N");
            proj.setPlayTime(0);
            proj.setStayTime(-1);
            proj.setCreateTime(parent.getCreateTime());
            String[] nameArray = childFile.getName().split("_");
            // A name with exactly one underscore gives the part after it as the short name, so
            // "01_lobby" becomes "lobby"; "lobby" or "a_b_c" give an empty short name.
            if (nameArray.length != 2) {
                proj.setShortName("");
            } else {
                proj.setShortName(nameArray[1]);
            }
            loadScreenScenes(proj, childFile.getAbsolutePath(), WhichScreen.FIRST);
            parent.addFirstChild(proj);
        }
    }

    /** child目录过滤器 */
    private static boolean isListedFile(List from, File parent, String now) {
        // Matches on the bare entry name only; the parent directory is ignored.
        return from.contains(now);
    }
}
