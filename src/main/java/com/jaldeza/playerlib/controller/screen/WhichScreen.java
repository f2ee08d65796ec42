/*
 * Names the two screens a scene can play on, and binds each to its own screen controller, created
 * once with the enum constant. FIRST passes time-tick listener registration on to its controller's
 * timer listeners and adds nothing to media paths. SECOND inserts "/secondaryScreen" into media
 * paths, which PlayUtils.generateAVPath puts between the program address and the media-type
 * folder.
 */
package com.jaldeza.playerlib.controller.screen;

import unnamed.DualScreenController;
import unnamed.SceneStack;
import unnamed.ScreenController;
import unnamed.SingleScreenController;

public enum WhichScreen {
    FIRST(new SingleScreenController()) {
        @Override
        public void addTimeTickListener(SceneStack.SceneStackListener listener) {
            getScreenHelper().addTimerListener(listener);
        }

        @Override
        public void removeTimeTickListener(SceneStack.SceneStackListener listener) {
            getScreenHelper().removeTimerListener(listener);
        }

        @Override
        public String getSceneAVPath() {
            return "";
        }
    },
    SECOND(new DualScreenController()) {
        // Registration is a no-op here, so listeners added through SECOND never get ticks from
        // this enum.
        @Override
        public void addTimeTickListener(SceneStack.SceneStackListener listener) {

        }

        @Override
        public String getSceneAVPath() {
            return "/"+"secondaryScreen";
        }

        @Override
        public void removeTimeTickListener(SceneStack.SceneStackListener listener) {

        }
    };

    WhichScreen(ScreenController screenController) {
        this.mScreenHelper = screenController;
    }

    private final ScreenController mScreenHelper;

    public ScreenController getScreenHelper(){
        return mScreenHelper;
    }

    public abstract void addTimeTickListener(SceneStack.SceneStackListener listener);

    public abstract void removeTimeTickListener(SceneStack.SceneStackListener listener);

    public abstract String getSceneAVPath();
}
