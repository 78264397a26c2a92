/*
 * Robolectric tests of app start. launch() checks that the package's launch intent names
 * MenuActivity and builds that activity from the intent. The tests check the menu's four buttons,
 * that the menu video and song were opened, and that Info replaces the menu until Back.
 */
package com.mivivik.lost;

import static com.mivivik.lost.TestSupport.find;
import static com.mivivik.lost.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

/**
 * Start: the launcher opens MenuActivity, the menu, and the info screen from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static MenuActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry points anywhere but MenuActivity, so the rest of the
        // test runs on the activity the launcher starts.
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsTheMenuOverItsVideoWithItsSong() {
        // The list is made before launch so that it collects every media source the menu opens
        // while starting.
        List<DataSource> opened = TestSupport.playableMedia(1000);
        MenuActivity menu = launch();

        View root = menu.findViewById(R.id.MenuFragmentContainer);
        for (String label : new String[]{"Play", "Achievements", "Settings", "Info"}) {
            assertNotNull(label, find(root, label));
        }
        assertTrue(opened.contains(TestSupport.raw(R.raw.menu_bg_animation)));
        assertTrue(opened.contains(TestSupport.raw(R.raw.menu_song)));
    }

    @Test
    public void infoShowsTheInfoTextAndBackReturnsToTheMenu() {
        MenuActivity menu = launch();
        View root = menu.findViewById(R.id.MenuFragmentContainer);

        find(root, "Info").performClick();
        idle(100);
        // The info text replaces the menu in the same container, so Settings is absent while it
        // shows, and FrameContent stays visible.
        assertNotNull(find(root, "Lost is a gamebook"));
        assertNull(find(root, "Settings"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.FrameContent).getVisibility());

        menu.onBackPressed();
        idle(100);
        assertNull(find(root, "Lost is a gamebook"));
        assertNotNull(find(root, "Settings"));
    }
}
