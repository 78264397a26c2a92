/*
 * Shows the achievements book. A book animation plays on the VideoSurfaceView, and a seal overlay
 * shows how many seal pages are scored. Once the book is open, ten drawings can be browsed by
 * horizontal swipes, with a row of dot indicators. onCreate fills the page table and onResume
 * chooses the book state and installs the gesture detector. PageTurnGestureListener then moves
 * currentDrawingPage and calls showDrawing and selectDotIndicator. currentDrawingPage stays -1
 * unless the book opens, and while it is -1 swipes turn no pages.
 */
package com.mivivik.lost.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivivik.lost.Achievement.AchievementData;
import com.mivivik.lost.Achievement.AchievementManager;
import com.mivivik.lost.Achievement.AchievementManager.AchievementId;
import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.Controls.VideoSurfaceView;
import com.mivivik.lost.MenuActivity;
import com.mivivik.lost.R;
import com.mivivik.lost.Utils.SoundManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsFragment extends Fragment {
    private View myFragmentView;
    private GestureDetectorCompat detector;
    /**
     * Page index 0 to 9 mapped to the drawing shown there and the achievement that unlocks it. Its
     * size bounds page turning and the dot reset loop.
     */
    private static Map<Integer, BookPictureData> mPictures;
    /**
     * -1 while the book is closed. It is set to 0 when the book opens, and the fling handler then
     * keeps it within 0 to size-1.
     */
    private int currentDrawingPage = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilt on every onCreate. Several pages share one achievement, so one completion can
        // unlock more than one drawing; SevenDeaths unlocks indices 7 to 9.
        mPictures = new LinkedHashMap<>();

        mPictures.put(0, new BookPictureData(R.drawable.drawing_01, AchievementId.Death7));
        mPictures.put(1, new BookPictureData(R.drawable.drawing_02, AchievementId.HalfPages));
        mPictures.put(2, new BookPictureData(R.drawable.drawing_03, AchievementId.HalfPages));
        mPictures.put(3, new BookPictureData(R.drawable.drawing_04, AchievementId.AllPages));
        mPictures.put(4, new BookPictureData(R.drawable.drawing_05, AchievementId.AgressionBelow));
        mPictures.put(5, new BookPictureData(R.drawable.drawing_06, AchievementId.AgressionOver));
        mPictures.put(6, new BookPictureData(R.drawable.drawing_07, AchievementId.AgressionOver));
        mPictures.put(7, new BookPictureData(R.drawable.drawing_08, AchievementId.SevenDeaths));
        mPictures.put(8, new BookPictureData(R.drawable.drawing_09, AchievementId.SevenDeaths));
        mPictures.put(9, new BookPictureData(R.drawable.drawing_10, AchievementId.SevenDeaths));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_achievements, container, false);
        if (myFragmentView == null) {
            return null;
        }

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must run before the detector is installed, because it is what may set currentDrawingPage
        // to 0, and the listener ignores flings until then.
        prepareBookImage();

        ((MenuActivity)getActivity()).hideProgressIndicator();

        detector = new GestureDetectorCompat(getActivity(), new PageTurnGestureListener());
        View frame = getActivity().findViewById(R.id.FramePage);

        // Returning true for every touch keeps the down event with this view, and the detector
        // needs that down event to recognise the later fling.
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Chooses the book animation and the seal overlay. Without a connected Google API client it
     * shows the closed book with the five-locked-seals hint. Otherwise it reads pagesScored() from
     * the seal achievement and maps counts 0 to 4 to images unlocked_book_0 to unlocked_book_4,
     * with hints for five down to one remaining seals. For example, 3 scored gives unlocked_book_3
     * with LockedSeals2Hint.
     */
    private void prepareBookImage() {
        VideoSurfaceView videoSurfaceView = (VideoSurfaceView) getActivity().findViewById(R.id.SurfaceView);
        ImageView bookContent = (ImageView)getActivity().findViewById(R.id.BookContent);

        // Both views belong to the activity's layout, so nothing happens if that layout lacks
        // them.
        if (bookContent == null || videoSurfaceView == null) {
            return;
        }

        String bookImageHint = getString(R.string.ClosedBookHint) + ' ' + getString(R.string.LockedSeals5Hint);
        int bookContentId = R.drawable.unlocked_book_0;
        int bookAnimationId = R.raw.closed_book_animation;

        if (!GooglePlayActivity.isGoogleApiClientConnected()) {
            videoSurfaceView.play(bookAnimationId, true, null);
            bookContent.setImageResource(bookContentId);
            bookContent.setContentDescription(bookImageHint);
        }
        else {
            AchievementData achievement = AchievementManager.getAchievementById(AchievementId.SealUnlockingAchievements);
            int unlockedPages = achievement.pagesScored();

            switch (unlockedPages) {
                case 0:
                    bookContentId = R.drawable.unlocked_book_0;
                    bookImageHint = getString(R.string.ClosedBookHint) + ' ' + getString(R.string.LockedSeals5Hint);
                    break;
                case 1:
                    bookContentId = R.drawable.unlocked_book_1;
                    bookImageHint = getString(R.string.ClosedBookHint) + ' ' + getString(R.string.LockedSeals4Hint);
                    break;
                case 2:
                    bookContentId = R.drawable.unlocked_book_2;
                    bookImageHint = getString(R.string.ClosedBookHint) + ' ' + getString(R.string.LockedSeals3Hint);
                    break;
                case 3:
                    bookContentId = R.drawable.unlocked_book_3;
                    bookImageHint = getString(R.string.ClosedBookHint) + ' ' + getString(R.string.LockedSeals2Hint);
                    break;
                case 4:
                    bookContentId = R.drawable.unlocked_book_4;
                    bookImageHint = getString(R.string.ClosedBookHint) + ' ' + getString(R.string.LockedSeals1Hint);
                    break;
                // Any other count, such as 5, opens the book: the open animation plays, the first
                // drawing becomes current and the dot row is made visible.
                default:
                    bookAnimationId = R.raw.open_book_animation;
                    currentDrawingPage = 0;
                    bookImageHint = "";
                    View dots = getActivity().findViewById(R.id.DotIndicatorContainer);
                    if (dots != null) {
                        dots.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            videoSurfaceView.play(bookAnimationId, true, null);
            if (unlockedPages < 5) { //seal overlay is shown only while the book is still closed
                bookContent.setImageResource(bookContentId);
                bookContent.setContentDescription(bookImageHint);
            }

            // All dots are dimmed first and the current one is then lit. While the book is closed,
            // showDrawing returns at once for -1.
            unselectDotIndicator();
            selectDotIndicator(0, currentDrawingPage);
            showDrawing(currentDrawingPage);
        }
    }

    /**
     * Shows the drawing for a 0-based index, or the locked placeholder if that page's achievement
     * is not completed. It labels the image with the 1-based page number, announces the number on
     * API 16+ and plays the page-turn sound. For example, index 4 looks up AgressionBelow and, if
     * that is completed, shows drawing_05 described as unlocked drawing 5.
     */
    private void showDrawing(int drawingNumber) {
        if (drawingNumber < 0 ||
            drawingNumber > mPictures.size()) {
            return;
        }

        ImageView pageDrawImg = (ImageView)getActivity().findViewById(R.id.BookDrawing);

        if (pageDrawImg != null) {
            //For announcing the page number (API 16+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View frame = getActivity().findViewById(R.id.FramePage);
                frame.announceForAccessibility(getString(R.string.HeaderAchievementsHint) + String.valueOf(drawingNumber + 1));
            }

            BookPictureData pictureData = mPictures.get(drawingNumber);
            AchievementData achi = AchievementManager.getAchievementById(pictureData.UnlockingAchievementId);

            if (achi.completed()) {
                pageDrawImg.setImageResource(pictureData.PictureResourceId);
                pageDrawImg.setContentDescription(getString(R.string.UnlockedDrawingHint) + ' ' + String.valueOf(drawingNumber + 1));
            }
            else {
                pageDrawImg.setImageResource(R.drawable.drawing_locked);
                pageDrawImg.setContentDescription(getString(R.string.LockedDrawingHint) + ' ' + String.valueOf(drawingNumber + 1));
            }

            SoundManager.nextPageSfx();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //
    // PAGE TURN DETECTOR
    class PageTurnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A swipe must exceed both values: the horizontal travel in pixels and the horizontal
         * fling speed in pixels per second.
         */
        private static final int SWIPE_DISTANCE_THRESHOLD = 75;
        private static final int SWIPE_VELOCITY_THRESHOLD = 75;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            if (currentDrawingPage == -1) {
                return false; //book not open yet
            }

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // Kept so selectDotIndicator can dim the dot that was lit before the turn.
            int previousPage = currentDrawingPage;

            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0 && currentDrawingPage > 0) {
                        currentDrawingPage--;
                        showDrawing(currentDrawingPage);
                    }
                    else if (diffX < 0 && currentDrawingPage < mPictures.size() - 1) {
                        currentDrawingPage++;
                        showDrawing(currentDrawingPage);
                    }

                    selectDotIndicator(previousPage, currentDrawingPage);
                    result = true;

                }
            }

            return result;
        }
    }

    //
    // ITEM DATA STRUCTURE
    private class BookPictureData {
        public int PictureResourceId;
        /**
         * Key passed to AchievementManager.getAchievementById, taken from the AchievementId
         * constants.
         */
        public String UnlockingAchievementId;

        public BookPictureData(int pictureResourceId, String unlockingAchievementId) {
            PictureResourceId = pictureResourceId;
            UnlockingAchievementId = unlockingAchievementId;
        }
    }

    /**
     * Maps a 0-based page index to dot1 through dot10. Any index outside 0 to 9 keeps the dot1
     * default.
     */
    private int getDotImageResourceId(int pageNumber) {
        int pageNumberId = R.id.dot1;

        switch (pageNumber) {
            case 0:
                pageNumberId = R.id.dot1;
                break;
            case 1:
                pageNumberId = R.id.dot2;
                break;
            case 2:
                pageNumberId = R.id.dot3;
                break;
            case 3:
                pageNumberId = R.id.dot4;
                break;
            case 4:
                pageNumberId = R.id.dot5;
                break;
            case 5:
                pageNumberId = R.id.dot6;
                break;
            case 6:
                pageNumberId = R.id.dot7;
                break;
            case 7:
                pageNumberId = R.id.dot8;
                break;
            case 8:
                pageNumberId = R.id.dot9;
                break;
            case 9:
                pageNumberId = R.id.dot10;
                break;
        }

        return pageNumberId;
    }

    /**
     * Dims the dots for indices 0 to size-1 to the half_alpha dimension, read as a float through
     * TypedValue with reference resolution.
     */
    private void unselectDotIndicator() {
        TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.half_alpha, tv, true);
        float unselectedAlpha = tv.getFloat();


        for (int i = 0; i < mPictures.size(); i++) {
            View dot = getActivity().findViewById(getDotImageResourceId(i));
            dot.setAlpha(unselectedAlpha);
        }
    }

    /**
     * Dims the old page's dot and lights the new one. When both indexes are equal, the second
     * setAlpha wins and the dot ends fully lit.
     */
    private void selectDotIndicator(int oldPageNumber, int currentPageNumber) {
        View oldDot = getActivity().findViewById(getDotImageResourceId(oldPageNumber));
        View currentDot = getActivity().findViewById(getDotImageResourceId(currentPageNumber));

        if (oldDot == null || currentDot == null) {
            return;
        }

        // set new page selected design
        TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.half_alpha, tv, true);
        float unselectedAlpha = tv.getFloat();

        // The same TypedValue is reused. getValue overwrites it, so unselectedAlpha has to be read
        // out first.
        getResources().getValue(R.dimen.full_alpha, tv, true);
        float selectedAlpha = tv.getFloat();

        oldDot.setAlpha(unselectedAlpha);
        currentDot.setAlpha(selectedAlpha);
    }
}
