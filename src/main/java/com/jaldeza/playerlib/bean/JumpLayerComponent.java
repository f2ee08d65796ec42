/*
 * Scene component tagged as a jump layer; unlike ChildSceneComponent, it leaves the back button
 * setting alone.
 */
package com.jaldeza.playerlib.bean;

import java.util.ArrayList;
import java.util.List;

public class JumpLayerComponent extends SceneComponent {

    public JumpLayerComponent() {
    }

    /**
     * Returns a fresh empty list on every call, so no children are ever exposed.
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
        return PlayerConstant.JUMP_SCENE_TAG;
    }
}
