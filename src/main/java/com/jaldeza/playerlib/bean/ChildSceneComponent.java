/*
 * Scene component tagged as a child scene, with the back button turned off and no children
 * exposed.
 */
package com.jaldeza.playerlib.bean;

import java.util.ArrayList;
import java.util.List;

public class ChildSceneComponent extends SceneComponent {
    public ChildSceneComponent() {
        this.setShowBackButton(false);
    }

    /**
     * Each call returns a new empty list, so edits to the result are lost.
     */
    @Override
    public List<Component> getFirstChildren() {
        return new ArrayList<>();
    }

    @Override
    public List<Component> getSecondChildren() {
        return new ArrayList<>();
    }

    @Override
    public String getTag() {
        return PlayerConstant.CHILDREN_SCENE_TAG;
    }
}
