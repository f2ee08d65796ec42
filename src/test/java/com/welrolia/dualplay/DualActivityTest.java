package com.welrolia.dualplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import unnamed.DataCenterManager;
import unnamed.LocalFileScanner;

/**
 * Dual programs under DualProject, loaded as the main screen does before it opens dual play.
 */
@RunWith(RobolectricTestRunner.class)
public class DualActivityTest {

    @Test
    public void playsEachProgramForTheLongerOfItsATimeAndBTime() throws IOException {
        File one = program("20240101000000_D_one", 10, 15);
        File two = program("20240102000000_D_two", 20, 5);
        LocalFileScanner.loadProjectSources(0);
        LocalFileScanner.loadProjectSources(1);
        ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);

        DualActivity activity = Robolectric.buildActivity(DualActivity.class).setup().get();
        idle(Duration.ZERO);
        assertEquals(one.getPath(), playing(activity));
        idle(Duration.ofSeconds(14));
        assertEquals(one.getPath(), playing(activity));
        idle(Duration.ofSeconds(1));
        assertEquals(two.getPath(), playing(activity));
        idle(Duration.ofSeconds(19));
        assertEquals(two.getPath(), playing(activity));
        idle(Duration.ofSeconds(1));
        assertEquals(one.getPath(), playing(activity));
    }

    private static String playing(DualActivity activity) {
        return activity.dualProPlayer.getmDualProModel().getFilePath();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A program with one image on each side, shown for aSeconds on A and bSeconds on B. */
    private static File program(String name, int aSeconds, int bSeconds) throws IOException {
        File dir = new File(DataCenterManager.getInstance().getDualPath(), name);
        side(dir, "a", "scene1", "a.jpg", aSeconds);
        side(dir, "b", "scene2", "b.jpg", bSeconds);
        return dir;
    }

    private static void side(File program, String folder, String scene, String file, int seconds) throws IOException {
        new File(program, folder).mkdirs();
        new File(program, scene).mkdirs();
        write(new File(program, folder + "/" + file), "not an image");
        write(new File(program, scene + "/projectproperty.xml"), "<ProjectProperty><Mixed><MixedSrc>" + file
                + "</MixedSrc><MixedLong>" + seconds + "</MixedLong></Mixed></ProjectProperty>");
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
