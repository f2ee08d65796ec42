/*
 * Component that holds two ordered child lists, first and second, each appended to in call order.
 */
package com.jaldeza.playerlib.bean;

import java.util.ArrayList;
import java.util.List;

public class ComponentGroup extends Component {
    private final List<Component> mFirstComponentList = new ArrayList<>();
    private final List<Component> mSecondChildrenList = new ArrayList<>();

    /**
     * Returns the live list, so callers' edits change the group.
     */
    public List<Component> getFirstChildren() {
        return mFirstComponentList;
    }

    public List<Component> getSecondChildren() {
        return mSecondChildrenList;
    }

    /**
     * Does not set the child's parent; callers that rely on getParent must call setParent
     * themselves.
     */
    public void addFirstChild(Component component) {
        this.mFirstComponentList.add(component);
    }

    public void addSecondChild(Component component) {
        this.mSecondChildrenList.add(component);
    }
}
