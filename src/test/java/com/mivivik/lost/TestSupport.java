package com.mivivik.lost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.Gamebook.Book;
import com.mivivik.lost.Utils.SharedData;
import com.mivivik.lost.Utils.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared steps of the tests. The app keeps its state in statics, which outlive one test.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void reset() throws Exception {
        // A new process starts signed out, whatever the last one did.
        Field client = GooglePlayActivity.class.getDeclaredField("googleApiClient");
        client.setAccessible(true);
        client.set(null, null);
        SoundManager.release();
    }

    /**
     * Taps Play on the menu and starts the game it asks for.
     */
    static GameActivity play(MenuActivity menu) {
        find(menu.findViewById(R.id.MenuFragmentContainer), "Play").performClick();
        return Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /**
     * Leaves a save on pageId of the book, with its items as they start.
     */
    static void saveAt(Context context, int pageId) throws Exception {
        SharedData.saveGame(Book.init("Main", context.getResources().openRawResource(R.raw.lost)), pageId);
    }

    /**
     * Lets every media resource play for durationMs; returns the list of those opened.
     */
    static List<DataSource> playableMedia(int durationMs) {
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
        return opened;
    }

    /**
     * A private static of the app's own, such as SoundManager's players.
     */
    static Object field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://com.mivivik.lost/" + id);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The first view under root that shows text containing the given text, or null.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> List<T> all(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /**
     * The texts of the document views under root, in layout order.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (DocumentView view : all(root, DocumentView.class, new ArrayList<>())) {
            texts.add(view.getViewportView().getText().toString().trim());
        }
        return texts;
    }
}
