/*
 * Robolectric tests that play the Main book through the UI. Each test resets shared state, builds
 * a MenuActivity, starts GameActivity through TestSupport.play and taps path buttons by their
 * text, then reads the page container. The tests cover which paths show, item changes from paths
 * and page actions, chapter animations, saving on every page, the end page and the hidden debug
 * buttons.
 */
package com.mivivik.lost;

import static com.mivivik.lost.TestSupport.all;
import static com.mivivik.lost.TestSupport.find;
import static com.mivivik.lost.TestSupport.idle;
import static com.mivivik.lost.TestSupport.raw;
import static com.mivivik.lost.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.mivivik.lost.Gamebook.Book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing the book from the menu's Play button, as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * These are the serialize ids of two items in the Main book, read through quantity().
     */
    private static final int LANTERN = 1;
    private static final int STRENGTH = 2;

    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private GameActivity play() {
        return TestSupport.play(menu);
    }

    /**
     * The page text first, then the text of each path button.
     */
    private static List<String> page(GameActivity game) {
        return texts(game.findViewById(R.id.pageContainer));
    }

    /**
     * Clicks the button with that text, then waits 1100 ms so the page change has shown before the
     * test reads the page.
     */
    private static void tap(GameActivity game, String path) {
        find(game.findViewById(R.id.pageContainer), path).performClick();
        idle(1100);
    }

    private static int quantity(int item) {
        // This reads the book registered as Main, which is the book the running game changes, so
        // quantities reflect each tap.
        return Book.getBook("Main").getBookItem(item).getQuantity();
    }

    /**
     * With no save the game opens on the start page and lists only the paths whose prerequisites
     * hold.
     */
    @Test
    public void playWithoutASaveOpensTheStartPageWithThePathsThatHold() {
        List<String> page = page(play());

        assertTrue(page.get(0).startsWith("You wake on a grey shore"));
        assertEquals(Arrays.asList("Search the wreck", "Walk into the fog"), page.subList(1, page.size()));
    }

    /**
     * Search the wreck adds one lantern and shows its target page. The next-page image then
     * returns to the start page, where holding the lantern changes which paths hold.
     */
    @Test
    public void aPathRunsItsOperationsAndShowsItsTarget() {
        GameActivity game = play();

        tap(game, "Search the wreck");
        assertEquals(1, quantity(LANTERN));
        assertTrue(page(game).get(0).startsWith("Under a torn sail"));

        // "#NEXT" is the full-width next-page image.
        ImageView next = all(game.findViewById(R.id.pageContainer), ImageView.class, new ArrayList<>()).get(0);
        assertEquals(R.drawable.button_next_page, shadowOf(next.getDrawable()).getCreatedFromResId());
        next.performClick();
        idle(1100);

        // The lantern now hides the first path and shows the second.
        List<String> start = page(game);
        assertEquals(Arrays.asList("Light the lantern and enter the fog", "Walk into the fog"), start.subList(1, start.size()));
    }

    /**
     * Walk into the fog leads to a page whose action leaves strength at 2. Keep walking then
     * brings strength down to 0, its minimum, so the item's page is shown in place of the path's
     * target.
     */
    @Test
    public void pageActionsApplyAndAnItemAtItsMinimumShowsItsPage() {
        GameActivity game = play();

        // The chapter's animation can't play here, so it goes on at once, in the dark.
        tap(game, "Walk into the fog");
        assertTrue(page(game).get(0).startsWith("Without light"));
        assertEquals(2, quantity(STRENGTH));

        // Page 6 takes the last strength, so Strength's page 94 is shown instead.
        tap(game, "Keep walking");
        assertEquals(0, quantity(STRENGTH));
        assertTrue(page(game).get(0).startsWith("Your legs give way"));
    }

    /**
     * With the lantern held, walking into the fog opens chapter1_animation and hides FrameContent.
     * After 3000 ms the content shows again, on the page whose conditions the lantern meets.
     */
    @Test
    public void aChapterPlaysItsAnimationThenGoesOnWhereItsConditionsHold() {
        List<DataSource> opened = TestSupport.playableMedia(3000);
        GameActivity game = play();
        tap(game, "Search the wreck");
        all(game.findViewById(R.id.pageContainer), ImageView.class, new ArrayList<>()).get(0).performClick();
        idle(1100);

        tap(game, "Walk into the fog");
        assertTrue(opened.contains(raw(R.raw.chapter1_animation)));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.FrameContent).getVisibility());

        idle(3000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.FrameContent).getVisibility());
        assertTrue(page(game).get(0).startsWith("The lantern finds a path"));
    }

    /**
     * From a save at page 4, Climb the stairs reaches the end page, whose only button is Back to
     * the menu. Clicking it starts MenuActivity and finishes the game, and the next play starts on
     * the first page, so the save was cleared.
     */
    @Test
    public void theEndPageButtonClearsTheSaveAndReturnsToTheMenu() throws Exception {
        TestSupport.saveAt(menu, 4);
        GameActivity game = play();
        tap(game, "Climb the stairs");

        List<String> end = page(game);
        assertTrue(end.get(0).startsWith("From the top"));
        assertEquals(Arrays.asList("Back to the menu"), end.subList(1, end.size()));
        all(game.findViewById(R.id.pageContainer), ImageView.class, new ArrayList<>()).get(0).performClick();

        assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertTrue(page(play()).get(0).startsWith("You wake on a grey shore"));
    }

    /**
     * Back after one tap finishes the game. The next play reopens the tapped page with the lantern
     * still held, so both the page and the item quantities were saved.
     */
    @Test
    public void everyPageIsSavedAndPlayContinuesThere() {
        GameActivity game = play();
        tap(game, "Search the wreck");
        game.onBackPressed();
        assertTrue(game.isFinishing());

        GameActivity again = play();
        assertTrue(page(again).get(0).startsWith("Under a torn sail"));
        assertEquals(1, quantity(LANTERN));
    }

    /**
     * The debug container is invisible but its buttons still take clicks: Next steps from the
     * start page to the wreck page and Prev steps back.
     */
    @Test
    public void theHiddenDebugButtonsStepThroughThePages() {
        GameActivity game = play();
        View debug = game.findViewById(R.id.debugContainer);
        assertEquals(View.INVISIBLE, debug.getVisibility());

        find(debug, "Next").performClick();
        idle(1100);
        assertTrue(page(game).get(0).startsWith("Under a torn sail"));

        find(debug, "Prev").performClick();
        idle(1100);
        assertTrue(page(game).get(0).startsWith("You wake on a grey shore"));
    }
}
