/*
 * Asks the player to confirm a game reset. The Yes and No buttons share one click handler that
 * dispatches on view id. Both play the click sound and leave through the activity's back
 * navigation, but only Yes calls SharedData.resetGame() first. On start the warning text is
 * announced for accessibility on API 16 and above.
 */
package com.mivivik.lost.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivivik.lost.R;
import com.mivivik.lost.Utils.SharedData;
import com.mivivik.lost.Utils.SoundManager;

public class ResetGameFragment extends Fragment implements View.OnClickListener {
    private View myFragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_reset_game, container, false);
        if (myFragmentView == null) {
            return null;
        }

        // The buttons are looked up on the freshly inflated view, because onCreateView runs before
        // that view is attached to the activity.
        setClickHandlers();

        return myFragmentView;
    }

    private void setClickHandlers() {
        myFragmentView.findViewById(R.id.YesButton).setOnClickListener(this);
        myFragmentView.findViewById(R.id.NoButton).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // announceForAccessibility exists from API 16 (JELLY_BEAN), so older devices get no spoken
        // warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ImageView imgBg = (ImageView) getActivity().findViewById(R.id.DialogBg);
            if (imgBg != null) {
                imgBg.announceForAccessibility(getString(R.string.ResetGameWarningHint));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from views with any other id do nothing.
        switch (v.getId())
        {
            case R.id.YesButton:
                onResetYesClick(v);
                break;

            case R.id.NoButton:
                onResetNoClick(v);
                break;
        }
    }


    public void onResetYesClick(View view) {
        SoundManager.clickSfx();
        // The reset finishes before the back press closes this dialog.
        SharedData.resetGame();
        getActivity().onBackPressed();
    }

    public void onResetNoClick(View view) {
        SoundManager.clickSfx();
        getActivity().onBackPressed();
    }
}
