/*
 * Searches a program tree breadth-first for the first component whose address or name contains a
 * given text, and builds a placeholder pause scene. Both searches start from the root itself, then
 * queue each ComponentGroup's first-screen children, so a shallower match beats a deeper one. The
 * pause scene carries a countdown that, if it ever ran out, would only log an error.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.ComponentGroup;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.controller.CountDownTask;

import java.util.ArrayDeque;

/**
 * 节目树的查找类
 */
public class ComponentSearch {

    /**
     * 根据地址查询{@link Component}
     * @param address 地址
     * @return 空或{@link Component}
     */
    @Nullable
    public static Component findByAddress(ProgramComponent rootComponent, String address) {
        if (rootComponent == null) {
            LogUtils.debug("root is Null");
            return null;
        }
        // Pages may name a scene with a prefix (scene/, scene-once/ or temp/) before its id.
        String sceneId = address.replaceFirst("^(scene|scene-once|temp)/", "");
        ArrayDeque<Component> scanList = new ArrayDeque<>();
        scanList.add(rootComponent);
        while (!scanList.isEmpty()) {
            Component parentComponent = scanList.remove();
            // Substring match, not equality: with sceneId "12", a component whose address contains
            // "123" also matches if it is reached first.
            if (parentComponent.getAddress().contains(sceneId)) {
                return parentComponent;
            }
            if (parentComponent instanceof ComponentGroup) {
                // Only first-screen children are queued, so second-screen children are never
                // searched.
                scanList.addAll(((ComponentGroup)parentComponent).getFirstChildren());
            }
        }
        return null;
    }

    /**
     * 根据名称查询{@link Component}
     * @param name 名称
     * @return 空或{@link Component}
     */
    @Nullable
    public static Component findByName(ProgramComponent rootComponent, String name) {
        if (rootComponent == null) {
            LogUtils.debug("root is Null");
            return null;
        }
        ArrayDeque<Component> scanList = new ArrayDeque<>();
        scanList.add(rootComponent);
        while (!scanList.isEmpty()) {
            Component parentComponent = scanList.remove();
            // Also a substring test, so an empty name matches the root immediately.
            if (parentComponent.getName().contains(name)) {
                return parentComponent;
            }
            if (parentComponent instanceof ComponentGroup) {
                scanList.addAll(((ComponentGroup)parentComponent).getFirstChildren());
            }
        }
        return null;
    }

    public static CountDownTask createCountDownTask(long millis, Runnable execution) {
        // New tasks are created already in the RUN state.
        return new CountDownTask(millis, CountDownTask.TASK_STATE.RUN, execution);
    }

    public static SceneComponent createPauseComponent() {
        SceneComponent component = new SceneComponent();
        component.setTag("pause");
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so this pause does not expire on its
        // own in normal use.
        CountDownTask pauseTask = createCountDownTask(Integer.MAX_VALUE, ComponentSearch::logPauseError);
        component.setAddress("Pause ShowProgram");
        component.setCountDownTask(pauseTask);
        return component;
    }


    private static void logPauseError() {
        LogUtils.error("fatal wrong : Fake Pause Component has executed");
    }

}
