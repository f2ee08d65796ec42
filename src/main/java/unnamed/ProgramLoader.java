/*
 * Builds ProgramComponents from program folders on disk. It accepts only names that the download
 * table lists. Six fixed subfolders of the root are scanned. Each accepted name is split into
 * timestamp, type letter and short name, and the registered handler for the type then reads the
 * folder contents. Names with the wrong shape or an unregistered type are dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.jaldeza.playerlib.bean.PlanComponent;
import com.jaldeza.playerlib.bean.ProgramComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgramLoader {

    /**
     * The result lists programs in this subfolder order.
     */
    private final String[] projectTypes = {"EmergentProject", "OnlyOwnProject", "NormalProject", "ShimProject",
            "DualProject", "PlanProject"};

    public List<ProgramComponent> loadPrograms(String absolutePath) {

        List<ProgramComponent> programComponents = new ArrayList<>();

        // Programs present on disk but absent from these download entries are never loaded.
        List<DownloadEntry> downloadEntries = SettingDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class).findByProgram("sState");

        List<String> allowedNames = new ArrayList<>();

        for (DownloadEntry entry : downloadEntries) {
            allowedNames.add(entry.program);
        }

        for (String projectType : projectTypes) {
            programComponents.addAll(scanDirectory(absolutePath + File.separator + projectType, allowedNames));
        }

        return programComponents;
    }

    /**
     * A missing path, or one that is not a directory, yields an empty list.
     */
    private List<ProgramComponent> scanDirectory(String filePath, List<String> allowedNames) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            return Collections.emptyList();
        }
        if (!dir.isDirectory()) {
            return Collections.emptyList();
        }

        final List<ProgramComponent> programComponents = new ArrayList<>();

        // The filter compares only the bare entry name with the allowed list.
        String[] programs = dir.list((file, s) -> isAllowedName(allowedNames, file, s));

        // File.list returns null on an I/O error; that case gives an empty result.
        if (programs != null) {
            for (String program : programs) {
                ProgramComponent programComponent = parseProgramFile(new File(dir, program));
                if (programComponent != null) {
                    programComponents.add(programComponent);
                }
            }
        }
        return programComponents;
    }

    private static boolean isAllowedName(List allowedNames, File file, String s) {
        return allowedNames.contains(s);
    }

    public ProgramComponent parseProgramFile(File programFile) {
        /* 建立节目时间树 */
        String fileName = programFile.getName();
        // Example: "123_E_lobby" gives timestamp "123", type "E" and short name "lobby". "1_E_a_b"
        // gives four parts and "1_E_" gives two, because split drops trailing empty strings, so
        // both return null.
        String[] array = fileName.split("_");
        if (array.length != 3) {
            return null;
        }
        String timestamp = array[0];
        String intType = array[1];
        String shortName = array[2];

        ProgramComponent component;

        // Plans need a PlanComponent, because the scheduler later accepts type P only when it is
        // that class.
        if (TextUtils.equals(intType, "P")) {
            LogUtils.debug("isPlan");
            component = new PlanComponent();
        } else {
            component = new ProgramComponent();
        }

        component.setName(fileName);
        component.setAddress(programFile.getAbsolutePath());
        component.setPlayTime(0);
        component.setParent(null);
        component.setType(intType);
        component.setCreateTime(timestamp);
        component.setShortName(shortName);

        // The type must be one registered in ProgramHandlerRegistry. Otherwise handler is null and
        // the file is skipped.
        ProgramHandler handler = ProgramHandlerRegistry.getHandler(intType);
        if (handler == null) {
            return null;
        }
        // The component is returned even if the handler logged an error and left its property
        // unset; the scheduler then rejects it as unplayable.
        handler.loadProgram(component);

        return component;
    }
}
