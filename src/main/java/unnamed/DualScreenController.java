/*
 * Drives a second player shown on the first presentation display, and acts only when the current
 * program has second-screen children. attachScreen must run first: it creates the Presentation and
 * a ProgramPlayer for the SECOND screen, and with no presentation display the player stays unset.
 * playComponent then shows or hides the Presentation per program, and each playback control checks
 * isDualProgram on the program already playing before deferring to the base class. Scene-timer,
 * listener and sync hooks are overridden as no-ops.
 */
package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrolia.BaseApplication;
import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.R;
import com.jaldeza.playerlib.bean.Component;
import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.util.List;

/**
 * 副屏播放控制器，只在节目含有第二屏内容时生效。
 */
public class DualScreenController extends ScreenController {

    /**
     * Created by attachScreen, shown or hidden by playComponent, dismissed by releaseScreen.
     */
    private Presentation presentation;

    @Override
    public void attachScreen(ViewGroup root) {
        final Context context = root.getContext();
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] screens = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (screens.length == 0) {
            // 如果没有副屏，就无法进行展示。
            return;
        }

        // 前面使用过滤器，已确定副屏是PRESENTATION
        presentation = new Presentation(context, screens[0]);

        ViewGroup attachView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.root_view_2, null, false);
        presentation.setContentView(attachView);
        // The player renders into the view inflated inside the Presentation, not into root.
        screen = new ProgramPlayer(attachView, WhichScreen.SECOND.name());
    }

    @Override
    public void playComponent(final ProgramComponent program, boolean lockScene, boolean resetTime) {
        // 根据节目是否含有第二屏内容，显示或隐藏副屏。
        try {
            // Three outcomes: a dual program with a player shows the Presentation and plays; a
            // dual program without a player hides it, shows a toast and stops; a program without
            // second-screen content hides it and never reaches the player.
            if (isDualProgram(program)) {
                if (screen == null) {
                    if (presentation != null) {
                        presentation.hide();
                    }
                    Toast.makeText(BaseApplication.appContext, com.jaldeza.playerlib.R.string.dual_program_but_no_dual_screen, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (presentation != null && !presentation.isShowing()) {
                        presentation.show();
                    }
                }
            } else {
                if (presentation != null) {
                    presentation.hide();
                }
                return;
            }
        } catch (Resources.NotFoundException e) {
            // A missing toast string resource is only logged, and control still falls through to
            // setProgram below.
            e.printStackTrace();
        }

        if (screen != null) {
            // lockScene and resetTime are passed straight through as the player's second and third
            // arguments.
            screen.setProgram(program, lockScene, resetTime);
        }
    }

    @Override
    public void pauseScreen() {
        // Checks the program already on this player, so controls issued before a dual program is
        // set are ignored; the same guard is used by the overrides below.
        if (isDualProgram(getCurrentComponent())) {
            super.pauseScreen();
        }
    }

    @Override
    public void resumeScreen() {
        if (isDualProgram(getCurrentComponent())) {
            super.resumeScreen();
        }
    }

    @Override
    public void stopPlayback() {
        if (isDualProgram(getCurrentComponent())) {
            super.stopPlayback();
        }
    }

    @Override
    public void skipPlayback() {
        if (isDualProgram(getCurrentComponent())) {
            super.skipPlayback();
        }
    }

    @Override
    public void replayComponent() {
        if (isDualProgram(getCurrentComponent())) {
            super.replayComponent();
        }
    }

    @Override
    public void mute() {
        if (isDualProgram(getCurrentComponent())) {
            super.mute();
        }
    }

    @Override
    public void unmute() {
        if (isDualProgram(getCurrentComponent())) {
            super.unmute();
        }
    }

    @Override
    public void setVolume(int index, float val) {
        if (isDualProgram(getCurrentComponent())) {
            super.setVolume(index, val);
        }
    }

    @Override
    public List<Component> getFirstChildren(@NonNull ProgramComponent rootComponent) {
        // Scenes for this screen come from the program's second child list rather than the first.
        return rootComponent.getSecondChildren();
    }

    @Override
    public int sumStayTime(@NonNull ProgramComponent component) {
        List<Component> newRoot = component.getSecondChildren();
        // Returns 0 for a null or empty list; otherwise adds each scene's stay time, e.g. 10 + 15
        // = 25.
        if (newRoot == null || component.getSecondChildren().isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (Component scene : component.getSecondChildren()) {
            sum += scene.getStayTime();
        }
        return sum;
    }

    @Override
    public void pauseSync() {
        if (isDualProgram(getCurrentComponent())) {
            super.pauseSync();
        }
    }

    @Override
    public void resumeSync() {
        if (isDualProgram(getCurrentComponent())) {
            super.resumeSync();
        }
    }

    @Override
    public int getScreenWidth(Context context) {
        // Sizes come from the presentation display, which must exist or the lookup throws.
        return DisplayUtils.getPresentationWidth(context);
    }

    @Override
    public int getScreenHeight(Context context) {
        return DisplayUtils.getPresentationHeight(context);
    }

    public static boolean isDualProgram(ProgramComponent program) {
        // True only for a non-null program with a non-null, non-empty second child list.
        return  program != null && program.getSecondChildren() != null && !program.getSecondChildren().isEmpty();
    }

    @Override
    public Presentation getPresentation() {
        return presentation;
    }

    @Override
    public void releaseScreen() {
        // The player and scene timer are released first; the Presentation is dismissed after.
        super.releaseScreen();
        if (presentation != null) {
            presentation.dismiss();
        }
    }

    @Override
    public boolean isStarted() {
        // Always true, bypassing the base check on the scene timer's remaining time.
        return true;
    }
    /**
     * A no-op here, so the base startScene pushes the scene without restarting the countdown
     * manager's ticking.
     */
    @Override
    public void cancelPending() {}
    @Override
    public void setStartDelay(long timeCost) {
    }
    @Override
    public void setPlayListener(SceneListener listener) {}
    @Override
    public void setStateListener(CountListener listener) {}
    @Override
    public void setSceneListener(StatusListener listener) {}
    @Override
    public void setProgressListener(SyncListener listener) {}
    @Override
    public SyncPlayInfoEntity getSyncInfo() {
        return null;
    }
    @Override
    public void applySyncInfo(SyncPlayInfoEntity info, boolean updateTime) {}
    @Override
    public boolean isSyncing() {
        return false;
    }
    @Override
    public void resetSync() {}

}
