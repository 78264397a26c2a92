/*
 * Robolectric tests for achievement tracking. Each test starts from TestSupport.reset() and a
 * fully set-up MenuActivity, records page visits through AchievementManager and may connect the
 * shared Play Games client. It then checks the local SharedData flags, the states the Games API
 * reports, the seal animation in GameActivity and the achievements screen opened from the menu.
 * Sign-in matters throughout: progress reaches the service only while connected, and connecting
 * pulls the service's state back into local data.
 */
package com.mivivik.lost;

import static com.mivivik.lost.TestSupport.find;
import static com.mivivik.lost.TestSupport.idle;
import static com.mivivik.lost.TestSupport.raw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.mivivik.lost.Achievement.AchievementData;
import com.mivivik.lost.Achievement.AchievementManager;
import com.mivivik.lost.Achievement.AchievementManager.AchievementId;
import com.mivivik.lost.Achievement.AchievementType;
import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.Utils.SharedData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/**
 * Achievement progress, the seals in the game and the achievements screen, signed in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    private MenuActivity menu;

    /**
     * reset runs before the menu is built, so the menu's onCreate and onStart see only what reset
     * leaves.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * What the Play Games stand-in holds, by id.
     */
    private static Map<String, Achievement> service() {
        // The map is returned right after setResultCallback, so callers see achievements only if
        // the callback has already run by then; the assertions after each call depend on that.
        Map<String, Achievement> held = new HashMap<>();
        Games.Achievements.load(GooglePlayActivity.getGoogleAPIClient(), true).setResultCallback(result -> {
            for (Achievement achievement : result.getAchievements()) {
                held.put(achievement.getAchievementId(), achievement);
            }
        });
        return held;
    }

    private static boolean visited(int page) {
        // Each visited page is a boolean in the Achievements group, keyed by its number as text,
        // e.g. page 94 under "94"; a page never visited reads as false.
        return SharedData.getBoolean(Integer.toString(page), false, "Achievements");
    }

    private View openAchievements() {
        // Clicks the menu's Achievements button and lets 100 ms pass for the fragment swap; the
        // same container then holds the achievements screen.
        find(menu.findViewById(R.id.MenuFragmentContainer), "Achievements").performClick();
        idle(100);
        return menu.findViewById(R.id.MenuFragmentContainer);
    }

    private static int shown(View root, int imageViewId) {
        // This is the resource id the ImageView's drawable was created from, so tests can compare
        // it with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    private static void fling(View view, float dx, float dy) {
        // Sends down, move and up events from (300,300) over 40 ms, with the move at the halfway
        // point; dx and dy are the total travel, e.g. dx -200 ends at x 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    /**
     * Two visits to page 94 count once, and while signed out nothing reaches the service. After
     * connecting, one visit to 307 unlocks Death1 and Coward and gives SevenDeaths 1 step.
     * HalfPages shows 2 steps, one for each distinct page visited, and Death2 is never touched.
     */
    @Test
    public void firstVisitsCountAndSignedInVisitsReachTheService() {
        AchievementManager.visitPage(94);
        AchievementManager.visitPage(94);
        assertTrue(visited(94));
        assertEquals(1, AchievementManager.getVisitedPagesCount());
        assertTrue(service().isEmpty());

        GooglePlayActivity.connectGoogleApiClient(null);
        AchievementManager.visitPage(307);

        Map<String, Achievement> service = service();
        assertEquals(Achievement.STATE_UNLOCKED, service.get(AchievementId.Death1).getState());
        assertEquals(Achievement.STATE_UNLOCKED, service.get(AchievementId.Coward).getState());
        assertEquals(1, service.get(AchievementId.SevenDeaths).getCurrentSteps());
        assertEquals(2, service.get(AchievementId.HalfPages).getCurrentSteps());
        assertNull(service.get(AchievementId.Death2));
    }

    /**
     * Page 1 is visited locally, and then the service is given progress made elsewhere. Connecting
     * raises the local visited count to the service's 40 and marks page 330 visited but not page
     * 342. The id the game doesn't list leaves every checked value alone.
     */
    @Test
    public void signingInPullsTheServiceStateBack() {
        AchievementManager.visitPage(1);
        // Progress made on another device.
        Games.Achievements.setSteps(GooglePlayActivity.getGoogleAPIClient(), AchievementId.AllPages, 40);
        Games.Achievements.unlockImmediate(GooglePlayActivity.getGoogleAPIClient(), AchievementId.SunkenMystery);
        // One that this version of the game doesn't list.
        Games.Achievements.unlockImmediate(GooglePlayActivity.getGoogleAPIClient(), "CgkIyMO4_vsLEAIQGA");

        GooglePlayActivity.connectGoogleApiClient(null);

        assertEquals(40, AchievementManager.getVisitedPagesCount());
        assertTrue(visited(330));
        assertFalse(visited(342));
    }

    @Test
    public void theServiceNeverLowersTheVisitedCount() throws Exception {
        GooglePlayActivity.connectGoogleApiClient(null);
        Games.Achievements.setSteps(GooglePlayActivity.getGoogleAPIClient(), AchievementId.AllPages, 40);
        // downloadAchievementData is private, so reflection runs it directly against a service at
        // 40 steps. A local count of 50 stays 50 and a count of 30 rises to 40, so the larger of
        // the two values wins.
        Method download = AchievementManager.class.getDeclaredMethod("downloadAchievementData");
        download.setAccessible(true);

        AchievementManager.setVisitedPagesCount(50);
        download.invoke(null);
        assertEquals(50, AchievementManager.getVisitedPagesCount());

        AchievementManager.setVisitedPagesCount(30);
        download.invoke(null);
        assertEquals(40, AchievementManager.getVisitedPagesCount());
    }

    /**
     * The earlier signed-out visit to page 252 already counts toward the seal. Climbing the stairs
     * from the page-4 save opens unlock_seal_2 and hides FrameContent while it plays. After 2000
     * more ms the content is visible again, showing the end page's button.
     */
    @Test
    public void aPageThatBreaksASealPlaysItsAnimationWhileSignedIn() throws Exception {
        // A seal page visited while signed out plays nothing; this is the second seal.
        AchievementManager.visitPage(252);
        GooglePlayActivity.connectGoogleApiClient(null);
        TestSupport.saveAt(menu, 4);
        List<DataSource> opened = TestSupport.playableMedia(2000);
        GameActivity game = TestSupport.play(menu);

        find(game.findViewById(R.id.pageContainer), "Climb the stairs").performClick();
        idle(1100);
        assertTrue(opened.contains(raw(R.raw.unlock_seal_2)));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.FrameContent).getVisibility());

        idle(2000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.FrameContent).getVisibility());
        assertNotNull(find(game.findViewById(R.id.pageContainer), "Back to the menu"));
    }

    /**
     * Signed out, the book shows unlocked_book_0 and five seals even though 307 and 252 were
     * visited. After connecting, the same visits show unlocked_book_2 and three seals, so broken
     * seals show only while signed in. The dot indicator stays hidden while the book is closed.
     */
    @Test
    public void theClosedBookShowsItsSeals() {
        List<DataSource> opened = TestSupport.playableMedia(1000);
        AchievementManager.visitPage(307);
        AchievementManager.visitPage(252);

        View screen = openAchievements();
        assertEquals(R.drawable.unlocked_book_0, shown(screen, R.id.BookContent));
        assertEquals("A closed book. Five seals lock it.", screen.findViewById(R.id.BookContent).getContentDescription());
        assertTrue(opened.contains(raw(R.raw.closed_book_animation)));
        // Back returns to the menu so that openAchievements can find its button again.
        menu.onBackPressed();
        idle(100);

        GooglePlayActivity.connectGoogleApiClient(null);
        screen = openAchievements();
        assertEquals(R.drawable.unlocked_book_2, shown(screen, R.id.BookContent));
        assertEquals("A closed book. Three seals lock it.", screen.findViewById(R.id.BookContent).getContentDescription());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.DotIndicatorContainer).getVisibility());
    }

    /**
     * Six visits, then connecting, open the book: open_book_animation plays, the dots show, and
     * drawing 1 is current with dot 1 at alpha 1 and the others at 0.5. A 40 px fling and a mostly
     * vertical one leave the drawing in place. A 200 px left fling turns to the locked drawing 2,
     * and a 200 px right fling turns back.
     */
    @Test
    public void fiveSealsOpenTheBookOfDrawingsTurnedByAFling() {
        List<DataSource> opened = TestSupport.playableMedia(1000);
        for (int page : new int[]{307, 252, 254, 258, 272, 329}) {
            AchievementManager.visitPage(page);
        }
        GooglePlayActivity.connectGoogleApiClient(null);

        View screen = openAchievements();
        View frame = screen.findViewById(R.id.FramePage);
        assertTrue(opened.contains(raw(R.raw.open_book_animation)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.DotIndicatorContainer).getVisibility());
        assertEquals(R.drawable.drawing_01, shown(screen, R.id.BookDrawing));
        assertEquals(1f, screen.findViewById(R.id.dot1).getAlpha(), 0f);
        assertEquals(0.5f, screen.findViewById(R.id.dot10).getAlpha(), 0f);

        fling(frame, -40, 0);
        fling(frame, -150, -300);
        assertEquals(R.drawable.drawing_01, shown(screen, R.id.BookDrawing));

        fling(frame, -200, 20);
        assertEquals(R.drawable.drawing_locked, shown(screen, R.id.BookDrawing));
        assertEquals("Locked drawing 2", screen.findViewById(R.id.BookDrawing).getContentDescription());
        assertEquals(0.5f, screen.findViewById(R.id.dot1).getAlpha(), 0f);
        assertEquals(1f, screen.findViewById(R.id.dot2).getAlpha(), 0f);

        fling(frame, 200, 0);
        assertEquals(R.drawable.drawing_01, shown(screen, R.id.BookDrawing));

        menu.onBackPressed();
        idle(100);
        assertNotNull(find(screen, "Settings"));
    }

    /**
     * AchievementData rules read the visited flags: MatchOne holds after either listed page, and
     * MatchAll holds after both, with pagesScored counting the visited ones. MatchPagesCount
     * compares the count it is given with 3. getPage returns -1 for any index outside the list,
     * e.g. index 2 of two pages or index 0 of none.
     */
    @Test
    public void achievementRulesReadTheVisitedPages() {
        AchievementData all = new AchievementData("all", AchievementType.MatchAll, new int[]{5, 6});
        AchievementData one = new AchievementData("one", AchievementType.MatchOne, new int[]{5, 6});
        AchievementData count = new AchievementData("count", AchievementType.MatchPagesCount, new int[]{}, 3);

        assertFalse(one.completed());
        AchievementManager.visitPage(6);
        assertTrue(one.completed());
        assertFalse(all.completed());
        assertEquals(1, all.pagesScored());
        AchievementManager.visitPage(5);
        assertTrue(all.completed());
        assertEquals(2, all.pagesScored());

        assertFalse(count.completed(2));
        assertTrue(count.completed(3));

        assertEquals(6, all.getPage(1));
        assertEquals(-1, all.getPage(2));
        assertEquals(-1, all.getPage(-1));
        assertEquals(-1, count.getPage(0));
    }
}
