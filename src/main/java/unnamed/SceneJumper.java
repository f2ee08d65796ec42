package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.welrolia.BaseApplication;
import com.jaldeza.playerlib.OnTouchBroadcastReceiver;
import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.CountDownTask;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Turns jump and playback commands into calls on a PlayerActions target and manages the screen
 * helper's scene stack and countdowns. A jump looks up a scene by address in the current program
 * and shows it. scheduleScene then either pops the stack down to a scene already in it or attaches
 * a countdown that returns to the previous scene. App and fake scenes are built here and started
 * the same way. Building an instance registers a touch broadcast receiver on the application.
 */
public class SceneJumper {
    private final BroadcastReceiver touchReceiver = new OnTouchBroadcastReceiver();
    private final PlayerActions actions;
    private final String screenName;

    /**
     * actions must not be null, and each instance registers the receiver once here.
     */
    public SceneJumper(@NonNull PlayerActions actions, String screenName) {
        this.actions = actions;
        this.screenName = screenName;
        registerReceiver();
    }

    /**
     * 跳转至场景
     */
    public void jumpToScene(String address, long stayTime) {
        // A missing address or a component that is not a scene raises an exception that is caught
        // and printed, so nothing is shown in that case.
        ProgramComponent program = ProgramPlayManager.getInstance().getCurrentProgram();
        Component scene = ComponentSearch.findByAddress(program, address);
        try {
            if (scene == null) {
                throw new NoSuchElementException("can not find the jump scene: " + address);
            } else if (scene instanceof SceneComponent) {
                actions.showScene((SceneComponent) scene);
                scheduleScene((SceneComponent) scene, stayTime);
            } else {
                throw new ClassCastException("component is not a SceneComponent");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转至场景
     */
    public void jumpToSceneWithBack(String address, long stayTime, boolean showBackButton) {
        // The back-button flag is set on the program's own scene object, so it stays on that scene
        // for later shows as well.
        ProgramComponent program = ProgramPlayManager.getInstance().getCurrentProgram();
        Component scene = ComponentSearch.findByAddress(program, address);
        try {
            if (scene == null) {
                throw new NoSuchElementException("can not find the jump scene: " + address);
            } else if (scene instanceof SceneComponent) {
                ((SceneComponent) scene).setShowBackButton(showBackButton);
                actions.showScene((SceneComponent) scene);
                scheduleScene((SceneComponent) scene, stayTime);
            } else {
                throw new ClassCastException("component is not a SceneComponent");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放其它节目
     */
    public void jumpToProgram(String name) {
        actions.jumpToProgram(name);
    }

    /**
     * 重定向到本场景media播放
     */
    public void forwardMediaFull(String httpHls,
                                 String httpRates,
                                 String httpHlsV2,
                                 String rtspHls,
                                 String rtmpV,
                                 int position, int avRel,
                                 boolean avInfinite) {
        // The arguments pass unchanged, in the same order, to PlayerActions.playMediaFull; the
        // other forward methods pass through in the same way.
        actions.playMediaFull(httpHls, httpRates, httpHlsV2, rtspHls, rtmpV, position, avRel, avInfinite);
    }

    /**
     * 重定向到本场景source播放
     */
    public void forwardSourceFull(int x, int y, int width,
                                  int height,
                                  String url,
                                  int position, int avRel,
                                  boolean scaling) {
        actions.playSourceFull(x, y, width, height, url, position, avRel, scaling);
    }

    /**
     * 重置本场景media播放
     */
    public void forwardReset(String name) {
        actions.resetMedia(name);
    }

    /**
     * 重定向到本场景source播放
     */
    public void forwardSourceBrief(int x, int y, int width,
                                   int height,
                                   String url,
                                   int position,
                                   boolean scaling) {
        actions.playSourceBrief(x, y, width, height, url, position, scaling);
    }


    /**
     * 重定向到本场景media播放
     */
    public void forwardMediaBrief(String httpHls,
                                  String httpRates,
                                  String httpHlsV2,
                                  String rtspHls,
                                  String rtmpV,
                                  int position,
                                  boolean scaling) {
        actions.playMediaBrief(httpHls, httpRates, httpHlsV2, rtspHls, rtmpV, position, scaling);
    }

    /**
     * 图片或元素 prepare操作
     */
    public void forwardPrepare() {
        actions.prepareMedia();
    }

    /**
     * 重回上个场景
     */
    private void returnToPrevious() {
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen == null) return;
        SceneComponent scene = whichScreen.getScreenHelper().getCurrentScene();
        if (scene != null) {
            actions.showScene(scene);
        } else {
            throw new IllegalStateException("the stack's data is wrong");
        }
    }

    /**
     * 暂停media并隐藏播放器
     */
    public void forwardRestart() {
        actions.restartMedia();
    }

    /**
     * 图片或元素 pause操作
     */
    public void forwardPause() {
        actions.pauseMedia();
    }

    /**
     * 图片或元素 play操作
     */
    public void forwardResume() {
        actions.resumeMedia();
    }

    /**
     * 跳转与启动应用
     */
    public void openAppScene(String packageName, int pageLimit, int timeLimit) {
        // The app is launched before any stack work. A zero page limit or time limit makes the
        // stay Integer.MAX_VALUE; for example, pageLimit 3 with timeLimit 0 still gives MAX_VALUE.
        // The synthetic scene is tagged "app", takes the package name as its address and
        // force-stops the app when its countdown ends. It is started after resetTimer.
        actions.launchActivity(packageName);
        if (pageLimit == 0 || timeLimit == 0) {
            timeLimit = Integer.MAX_VALUE;
        }

        final SceneComponent scene = new SceneComponent();
        scene.setTag("app");
        CountDownTask task = ComponentSearch.createCountDownTask(timeLimit,
                () -> launchApp(packageName));
        scene.setAddress(packageName);
        scene.setCountDownTask(task);
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen == null) return;
        whichScreen.getScreenHelper().resetTimer();
        whichScreen.getScreenHelper().startScene(scene);
    }

    /**
     * 应用停留结束，出栈并停止该应用
     * @param packageName 包名
     */
    private void launchApp(String packageName) {
        // Force-stops the package only while the helper reports a current scene, and throws
        // otherwise.
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen == null) return;
        SceneComponent scene = whichScreen.getScreenHelper().getCurrentScene();
        if (scene == null) {
            throw new IllegalStateException("the stack's data is wrong");
        } else {
            ApkUtils.forceStopApp(BaseApplication.instance, packageName);
        }
    }

    /**
     * 跳转到指定的scene，忽略program
     * @param address scene地址
     * @param stayTime 停留时间
     */
    public void openFakeScene(String address, long stayTime, boolean showBackButton) {
        // The scene is not looked up in any program. Its parent is the helper's current scene,
        // which is what SceneController's back button jumps to.
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen == null) return;
        SceneComponent scene = new SceneComponent();
        SceneComponent parentScene = whichScreen.getScreenHelper().getCurrentScene();
        if (parentScene != null) scene.setParent(parentScene);

        scene.setTag("fake");
        scene.setAddress(address);
        scene.setShowBackButton(showBackButton);
        actions.showScene(scene);
        scheduleScene(scene, stayTime);
    }

    /**
     * 调度场景
     * @param scene 场景
     * @param stayTime 停留时间
     */
    private void scheduleScene(SceneComponent scene, long stayTime) {
        WhichScreen whichScreen = WhichScreen.valueOf(screenName);
        if (whichScreen == null) return;
        LinkedBlockingDeque<SceneComponent> deque = whichScreen.getScreenHelper().getSceneQueue();
        // If the scene is already stacked, entries are polled from the head until the scene is at
        // the head, then the timer is unpaused and no new countdown is attached. For example, a
        // head-first [C, B, A] jumping to A removes C and B. The contains check guarantees the
        // loop ends.
        if (deque.contains(scene)) {
            // 移除该场景之上的场景
            while (true) {
                assert deque.peek() != null;
                if (deque.peek().equals(scene)) {
                    whichScreen.getScreenHelper().setTimerPaused(false);
                    return;
                }
                deque.poll();
            }
        }

        // A new scene gets a countdown of stayTime that calls returnToPrevious, and is then
        // started on the helper.
        final CountDownTask task = ComponentSearch.createCountDownTask(stayTime, () -> returnToPrevious());
        scene.setCountDownTask(task);
        whichScreen.getScreenHelper().startScene(scene);
    }

    public void forwardVideos(SceneProperty.Videos info) {
        actions.playVideos(info);

    }

    public void forwardSelectIndex(int index) {
        actions.selectIndex(index);
    }

    /**
     * 注册触摸广播接收器
     */
    private void registerReceiver() {
        // Listens for three broadcast actions, and the touch receiver handles each of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xbh.intent.action.start_ltvmanageservice");
        intentFilter.addAction("xbh.intent.action.touch");
        intentFilter.addAction("xbh.event.USER_ACTION");
        // Other apps send these actions, so from Android 13 on the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.instance.registerReceiver(touchReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            BaseApplication.instance.registerReceiver(touchReceiver, intentFilter);
        }
    }
}
