/*
 * Keeps a stack of scenes in a deque whose head is the top. Scenes are pushed and popped there,
 * and only the top scene's countdown advances. Each tickTopTask call takes one from the top
 * countdown and tells listeners. Once the countdown is already at zero, the scene is removed and
 * its runnable is posted to the main thread. A remaining time equal to Integer.MAX_VALUE means the
 * countdown is paused. Scenes tagged "pause" or "app" can be pushed over the current scene and
 * popped again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.controller.CountDownTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class SceneStack {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /* stack*/
    private final LinkedBlockingDeque<SceneComponent> stack = new LinkedBlockingDeque<>();

    /**
     * Synchronized, so listeners can be added or removed from other threads.
     */
    private final List<SceneStackListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public void exitToHome() {
        SceneComponent sceneComponent = peekTop();
        // An "app" scene on top blocks the pause scene from being pushed.
        if (sceneComponent != null && "app".equals(sceneComponent.getTag())) {
            LogUtils.debug("jump out of show program activity because of app program");
            return;
        }

        /*加入暂停节目*/
        push(ComponentSearch.createPauseComponent());
    }

    public void pauseTopTask(boolean stackNeedKeep) {
        // With stackNeedKeep, a stack of one scene or none is left alone, so the only remaining
        // scene is never reset.
        if (stackNeedKeep) {
            if (stack.size() <= 1) {
                return;
            }
        }

        Component topComponent = stack.peek();

        if (topComponent == null) {
            return;
        }

        CountDownTask topComponentCountDownTask = topComponent.getCountDownTask();

        if (topComponentCountDownTask != null) {
            topComponentCountDownTask.reset();
        }
    }

    public void addListener(SceneStackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SceneStackListener listener) {
        listeners.remove(listener);
    }

    public void clearStack() {
        stack.clear();
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Clears only the scenes; listeners stay registered.
     */
    public void reset() {
        clearStack();
    }

    /**
     * 退出暂停节目
     */
    public void popPausedScenes() {
        // Pops consecutive "pause" or "app" scenes from the top. It stops at an empty stack, at a
        // scene without a countdown task or at any other tag. Example: pause, app, normal from top
        // down pops two.
        while (true) {
            SceneComponent sceneComponent = stack.peek();

            if (sceneComponent == null) {
                return;
            }

            if (sceneComponent.getCountDownTask() == null) {
                return;
            }

            if ("pause".equals(sceneComponent.getTag()) || "app".equals(sceneComponent.getTag())) {
                stack.pop();
            } else {
                return;
            }
        }
    }

    public SceneComponent peekTop() {
        return stack.peek();
    }

    /**
     * Pushes at the head, so peekTop returns this scene next.
     */
    public void push(SceneComponent component) {
        stack.push(component);
        LogUtils.warn(stack.size() + " put stack index : " + component.getAddress());
    }

    public long getTopRemainingSeconds() {

        Component topComponent = stack.peek();

        if (topComponent == null) {
            LogUtils.warn("executeStackTopCountTask : " + (topComponent == null));
            // An empty stack reports Integer.MAX_VALUE, the same value tickTopTask treats as
            // paused.
            return 2147483647L;
        }

        CountDownTask topComponentCountDownTask = topComponent.getCountDownTask();

        long sceneLastTimeSeconds = 2147483647L;

        if (topComponentCountDownTask != null) {
            sceneLastTimeSeconds = topComponentCountDownTask.getRemainingTime();
        }

        LogUtils.info("sceneLastTimeSeconds is " + sceneLastTimeSeconds);

        return sceneLastTimeSeconds;
    }

    /**
     * Returns the live deque, so changes made by callers change this stack.
     */
    public LinkedBlockingDeque<SceneComponent> getStack() {
        return stack;
    }

    /**
     * Example: remaining 2 becomes 1 and then 0, with listeners told each time. The third call
     * finds 0, removes the scene and posts its runnable.
     */
    public void tickTopTask() {
        Component topComponent = stack.peek();

        if (topComponent == null) {
            LogUtils.warn("executeStackTopCountTask : " + (topComponent == null));
            return;
        }

        CountDownTask topComponentCountDownTask = topComponent.getCountDownTask();

        if (topComponentCountDownTask != null) {
            if (topComponentCountDownTask.getRemainingTime() == 2147483647L) {
                LogUtils.debug("Stack pause countDown");
                return;
            }

            /* 减一 -> 0 */
            if (topComponentCountDownTask.getRemainingTime() <= 0) {
                LogUtils.verbose("executeStackTopCountTask1: " + topComponentCountDownTask.getRemainingTime() + " index : " + topComponent.getAddress());

                // The scene is removed before its runnable is posted, so the runnable sees the
                // next scene as top.
                stack.poll();
                handler.post(topComponentCountDownTask.getTask());
                return;
            }

            topComponentCountDownTask.setRemainingTime(topComponentCountDownTask.getRemainingTime() - 1);

            for (SceneStackListener listener : listeners) {
                listener.onTick(topComponentCountDownTask.getTotalTime(), topComponentCountDownTask.getRemainingTime());
            }
        }
    }

    /**
     * onTick receives the value after the decrement; it is not called on the finishing tick or
     * while paused.
     */
    public interface SceneStackListener {
        void onTick(long totalTime, long remainingTime);
    }
}
