package com.welrolia.local.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import unnamed.DataCenterManager;

/**
 * The images of a USB stick's UProgram folder, shown in turn as the main screen opens local play.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayActivityTest {
    @Rule
    public TemporaryFolder usb = new TemporaryFolder();

    @Test
    public void stepsToTheNextFileAtItsIntervalAndResumesWhereItStopped() throws Exception {
        File folder = usb.newFolder("UProgram");
        for (String name : new String[]{"a.jpg", "b.png", "c.jpg"}) {
            try (FileWriter writer = new FileWriter(new File(folder, name))) {
                writer.write("image");
            }
        }
        DataCenterManager.getInstance().setUsbPath(usb.getRoot().getPath());
        DataCenterManager.getInstance().setLocalPlayInterval(400);

        ActivityController<LocalPlayActivity> first = Robolectric.buildActivity(LocalPlayActivity.class).setup();
        long a = waitForFile(first.get(), 0);
        long b = waitForFile(first.get(), 1);
        assertTrue("shown after " + (b - a) + " ms", b - a >= 350);
        first.pause().stop().destroy();

        ActivityController<LocalPlayActivity> second = Robolectric.buildActivity(LocalPlayActivity.class).setup();
        assertEquals(1, firstShown(second.get()));
        second.pause().stop().destroy();
    }

    @Test
    public void withoutAStickPathTheScreenClosesAtOnce() {
        DataCenterManager.getInstance().setUsbPath("");

        ActivityController<LocalPlayActivity> play = Robolectric.buildActivity(LocalPlayActivity.class).setup();
        assertTrue(play.get().isFinishing());
        play.destroy();
    }

    /** Runs the main looper until the file at index is on screen, and returns when that was. */
    private static long waitForFile(LocalPlayActivity activity, int index) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shownIndex(activity) == index) {
                return System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("file " + index + " was not shown; shown: " + shownIndex(activity));
    }

    /** The index of the first file that the activity puts on screen. */
    private static int firstShown(LocalPlayActivity activity) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shownIndex(activity) >= 0) {
                return shownIndex(activity);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing was shown");
    }

    private static int shownIndex(LocalPlayActivity activity) throws ReflectiveOperationException {
        Field field = LocalPlayActivity.class.getDeclaredField("currentIndex");
        field.setAccessible(true);
        return field.getInt(activity);
    }
}
