/*
 * Robolectric tests of the settings screen opened from the menu. setUp resets state, makes media
 * playable and opens Settings, and restart repeats this to act as a new process. A switch's state
 * is read from the layout: the knob is aligned right and the off label is bold when the switch is
 * off. Tests check that each switch changes SharedData, the sound effects, the menu song or the
 * Play Games connection, and that it lasts across a restart. The reset dialog tests read the page
 * the next Play starts from.
 */
package com.mivivik.lost;

import static com.mivivik.lost.TestSupport.field;
import static com.mivivik.lost.TestSupport.find;
import static com.mivivik.lost.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.Utils.SharedData;
import com.mivivik.lost.Utils.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The settings switches and the reset dialog, from the menu's Settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MenuActivity menu;
    private View screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Media is made playable before the menu is built, because the menu opens its video and
        // song while starting.
        TestSupport.playableMedia(600000);
        openSettings();
    }

    private void openSettings() {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        screen = menu.findViewById(R.id.MenuFragmentContainer);
        find(screen, "Settings").performClick();
        idle(100);
    }

    /**
     * Starts the app again, as a new process does, and opens the settings.
     */
    private void restart() throws Exception {
        // reset runs before the menu is rebuilt, so what SharedData stored, such as the effects
        // and sign-in choices, is what the new screen shows.
        TestSupport.reset();
        openSettings();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        idle(100);
    }

    /**
     * True when the knob is on the right and offLabel is the bold one, false for the mirror image.
     */
    private boolean showsOff(int knob, int onLabel, int offLabel) {
        // ALIGN_PARENT_RIGHT is nonzero in the rules array when that rule is set; the asserts fail
        // the test if the labels disagree with the knob.
        boolean right = ((RelativeLayout.LayoutParams) screen.findViewById(knob).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
        assertEquals(right, bold(offLabel));
        assertEquals(right, !bold(onLabel));
        return right;
    }

    private boolean bold(int label) {
        CharSequence text = ((TextView) screen.findViewById(label)).getText();
        // A label counts as bold when any StyleSpan with BOLD covers its text; the cast assumes
        // the label holds a Spanned.
        for (StyleSpan span : ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                return true;
            }
        }
        return false;
    }

    private static ShadowSoundPool sounds() throws Exception {
        // Reads SoundManager's private SoundPool by reflection so that its shadow can report which
        // resources were played.
        return shadowOf((SoundPool) field(SoundManager.class, "soundPool"));
    }

    /**
     * Effects start on, and clearPlayed drops the sounds played while opening the screen. Tapping
     * the knob turns effects off, so the click and next-page sounds don't play. After a restart
     * the switch still shows off, and tapping its background turns effects on, so that tap's click
     * is heard.
     */
    @Test
    public void theEffectsSwitchSilencesTheEffectsAndOutlastsARestart() throws Exception {
        assertFalse(showsOff(R.id.SfxButton, R.id.SfxOn, R.id.SfxOff));
        sounds().clearPlayed();

        tap(R.id.SfxButton);
        assertFalse(SharedData.isSfxOn());
        assertTrue(showsOff(R.id.SfxButton, R.id.SfxOn, R.id.SfxOff));
        SoundManager.clickSfx();
        SoundManager.nextPageSfx();
        assertFalse(sounds().wasResourcePlayed(R.raw.click));
        assertFalse(sounds().wasResourcePlayed(R.raw.nextpage));

        restart();
        assertTrue(showsOff(R.id.SfxButton, R.id.SfxOn, R.id.SfxOff));
        tap(R.id.SfxButtonBg);
        assertTrue(SharedData.isSfxOn());
        assertFalse(showsOff(R.id.SfxButton, R.id.SfxOn, R.id.SfxOff));
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void theMusicSwitchStopsAndRestartsTheMenuSong() throws Exception {
        // The song object read here is checked throughout: the knob stops it and the background
        // tap starts it playing again.
        MediaPlayer song = (MediaPlayer) field(SoundManager.class, "menuSong");
        assertTrue(song.isPlaying());
        assertFalse(showsOff(R.id.MusicButton, R.id.MusicOn, R.id.MusicOff));

        tap(R.id.MusicButton);
        assertFalse(SharedData.isMusicOn());
        assertFalse(song.isPlaying());
        assertTrue(showsOff(R.id.MusicButton, R.id.MusicOn, R.id.MusicOff));

        tap(R.id.MusicButtonBg);
        assertTrue(SharedData.isMusicOn());
        assertTrue(song.isPlaying());
        assertFalse(showsOff(R.id.MusicButton, R.id.MusicOn, R.id.MusicOff));
    }

    /**
     * Sign-in starts off. Tapping the knob connects and stores the choice, so after a restart the
     * client connects again. Tapping the background disconnects, and the next restart stays
     * disconnected.
     */
    @Test
    public void theSignInSwitchConnectsAndTheNextStartSignsInAgain() throws Exception {
        assertTrue(showsOff(R.id.SignButton, R.id.SignIn, R.id.SignOut));

        tap(R.id.SignButton);
        assertTrue(GooglePlayActivity.isGoogleApiClientConnected());
        assertFalse(showsOff(R.id.SignButton, R.id.SignIn, R.id.SignOut));

        restart();
        assertTrue(GooglePlayActivity.isGoogleApiClientConnected());
        assertFalse(showsOff(R.id.SignButton, R.id.SignIn, R.id.SignOut));

        tap(R.id.SignButtonBg);
        assertFalse(GooglePlayActivity.isGoogleApiClientConnected());
        assertTrue(showsOff(R.id.SignButton, R.id.SignIn, R.id.SignOut));
        restart();
        assertFalse(GooglePlayActivity.isGoogleApiClientConnected());
    }

    private void answerReset(int answer) throws Exception {
        // Saves at page 4, opens the reset dialog and answers with the given button, then checks
        // that the dialog is gone and the settings screen is back.
        TestSupport.saveAt(menu, 4);
        tap(R.id.ResetButton);
        assertNotNull(menu.findViewById(R.id.DialogBg));

        menu.findViewById(answer).performClick();
        idle(100);
        assertNull(menu.findViewById(R.id.DialogBg));
        assertNotNull(screen.findViewById(R.id.SfxButton));
    }

    private int playsFrom() {
        // Goes back to the menu and presses Play; the started intent carries the page to begin on
        // under PAGE_ID, read as -1 if absent.
        menu.onBackPressed();
        idle(100);
        find(screen, "Play").performClick();
        return shadowOf(menu).getNextStartedActivity().getIntExtra(MenuActivity.PAGE_ID, -1);
    }

    @Test
    public void yesClearsTheSaveAndGoesBack() throws Exception {
        // Yes clears the save, so Play starts at page 1; after No it resumes at page 4.
        answerReset(R.id.YesButton);
        assertEquals(1, playsFrom());
    }

    @Test
    public void noKeepsTheSaveAndGoesBack() throws Exception {
        answerReset(R.id.NoButton);
        assertEquals(4, playsFrom());
    }

    @Test
    public void resetClearsOnlyTheAutosave() {
        // resetGame removes the current page in the autosave group but leaves the score in another
        // group and the effects setting.
        SharedData.setInteger("Score", 7, "Other");
        SharedData.enableSfx(false);
        SharedData.setInteger("currentPageId", 4, "autosave");

        SharedData.resetGame();
        assertEquals(-1, SharedData.getInteger("currentPageId", -1, "autosave"));
        assertEquals(7, SharedData.getInteger("Score", 0, "Other"));
        assertFalse(SharedData.isSfxOn());
    }
}
