/*
 * Callback for scene changes, carrying the new SceneComponent and a flag.
 */
package unnamed;

import com.jaldeza.playerlib.bean.SceneComponent;

public interface SceneListener {

    void onSceneChanged(SceneComponent sceneComponent, boolean flag);
}
