/*
 * Fills a program component from its folder. First the program property is read; a missing
 * property, or one with no cycle, stops loading. Next, each subfolder whose name contains "scene"
 * becomes a scene, added as a first-screen child. Scenes found in an optional "secondaryScreen"
 * subfolder become second-screen children. Inside each scene, entries named as child scenes or
 * jump layers become its children. A missing property or a non-numeric stay time skips just that
 * scene or child.
 */
package unnamed;

import android.text.TextUtils;

import com.jaldeza.playerlib.bean.ChildSceneComponent;
import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.JumpLayerComponent;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.ProgramProperty;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ProgramSceneLoader implements ProgramHandler {

    @Override
    public void loadProgram(ProgramComponent programComponent) {

        // Returning early leaves the property null, so ProgramScheduler.isPlayable rejects this
        // component.
        ProgramProperty property = PropertyReader.readProgramProperty(programComponent.getAddress());

        if (property == null
                || property.getCycle() == null
                || property.getCycle().size() <= 0) {
            LogUtils.error("no cycle: " + programComponent.getName());
            return;
        }

        programComponent.setProperty(property);

        // An empty or null stay time leaves the component's stay time unchanged.
        if (!TextUtils.isEmpty(property.getStayTime())) {
            // A stay time that is not a number is logged and ignored.
            try {
                programComponent.setStayTime(Integer.parseInt(property.getStayTime()));
            } catch (NumberFormatException e) {
                LogUtils.error("invalid stayTime: " + programComponent.getName());
            }
        }

        loadScreenScenes(programComponent, programComponent.getAddress(), WhichScreen.FIRST);

        // The match on "scene" is case-sensitive, so this "secondaryScreen" folder is not taken as
        // a first-screen scene.
        File secondScreenDir = new File(programComponent.getAddress() + File.separator + "secondaryScreen");
        if (secondScreenDir.exists()) {
            loadScreenScenes(programComponent, secondScreenDir.getAbsolutePath(), WhichScreen.SECOND);
        }

    }

    protected void loadScreenScenes(ProgramComponent programComponent, String address, WhichScreen whichScreen) {

        File file = new File(address);

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] sceneFiles = file.listFiles();

        if (sceneFiles == null) {
            LogUtils.error("no sceneFiles: " + programComponent.getName());
            return;
        }

        // The fixed-size list from Arrays.asList can still be sorted in place, and scenes are
        // added in the order sortFiles leaves it.
        List<File> files = Arrays.asList(sceneFiles);

        MediaFileUtils.sortFiles(files);

        for (File scenePath : files) {
            // A case-sensitive substring match, so names like "scene1" and "childrenscene" both
            // qualify.
            if (scenePath.getName().contains("scene")) {
                if (scenePath.isDirectory()) {
                    String abPath = scenePath.getAbsolutePath();

                    // A scene without a readable property is skipped silently.
                    SceneProperty sceneProperty = PropertyReader.readSceneProperty(abPath);
                    if (sceneProperty == null) {
                        continue;
                    }

                    SceneComponent sceneComponent = new SceneComponent();
                    sceneComponent.setParent(programComponent);
                    sceneComponent.setName(scenePath.getName());

                    // Each scene plays the index.html inside its own folder.
                    sceneComponent.setIndexAddressWithFile(abPath.concat(File.separator)
                            .concat("index.html"));

                    sceneComponent.setPlayTime(0);
                    // A null or non-numeric stay time skips this scene.
                    try {
                        sceneComponent.setStayTime(Integer.parseInt(sceneProperty.getStayTime()));
                    } catch (NumberFormatException e) {
                        LogUtils.error("invalid stayTime: " + abPath);
                        continue;
                    }

                    sceneComponent.setProperty(sceneProperty);

                    loadChildScenes(sceneComponent, abPath);

                    // loadProgram passes only FIRST or SECOND; any other value only logs.
                    if (whichScreen == WhichScreen.FIRST) {
                        programComponent.addFirstChild(sceneComponent);
                    } else if (whichScreen == WhichScreen.SECOND) {
                        programComponent.addSecondChild(sceneComponent);
                    } else {
                        LogUtils.error(whichScreen + " not support");
                    }
                }
            }

        }
    }

    /**
     * Unlike scenes, a null listing here is not logged, and the scene keeps no children.
     */
    private void loadChildScenes(SceneComponent sceneComponent, String address) {
        File dir = new File(address);

        File[] childrenSceneFiles = dir.listFiles();

        if (childrenSceneFiles == null) {
            return;
        }

        List<File> children = Arrays.asList(childrenSceneFiles);

        MediaFileUtils.sortFiles(children);

        Component component;
        for (File child : children) {
            // Reset every pass, so an entry matching neither name is skipped rather than reusing
            // the previous component.
            component = null;

            // The "childrenscene" test comes first, so a name containing both words becomes a
            // ChildSceneComponent.
            if (child.getName().contains("childrenscene")) {
                component = new ChildSceneComponent();
            } else if (child.getName().contains("jumpLayer")) {
                component = new JumpLayerComponent();
            }

            if (component != null) {
                String abPath = child.getAbsolutePath();

                SceneProperty property = PropertyReader.readSceneProperty(abPath);
                if (property == null) {
                    continue;
                }

                component.setName(child.getName());

                component.setIndexAddressWithFile(abPath.concat(File.separator)
                        .concat("index.html"));

                component.setParent(sceneComponent);
                component.setPlayTime(0);
                // As with scenes, a null or non-numeric stay time skips this child.
                try {
                    component.setStayTime(Integer.parseInt(property.getStayTime()));
                } catch (NumberFormatException e) {
                    LogUtils.error("invalid stayTime: " + abPath);
                    continue;
                }
                component.setProperty(property);

                // Children always go into the scene's first child list, whichever screen the scene
                // belongs to.
                sceneComponent.addFirstChild(component);
            }
        }
    }
}
