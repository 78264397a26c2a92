/*
 * Builds the info screen: it inflates its layout and appends one page-styled text view made from
 * the InfoText string in the GameText colour. On resume it tells the hosting MenuActivity to hide
 * its progress indicator.
 */
package com.mivivik.lost.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivivik.lost.MenuActivity;
import com.mivivik.lost.R;
import com.mivivik.lost.Utils.DocumentViewHelper;

/**
 * Shows the game's info text.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_info, container, false);

        LinearLayout infoContainer = (LinearLayout) myFragmentView.findViewById(R.id.InfoContainer);
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        infoContainer.addView(DocumentViewHelper.createNormalPageText(getActivity(), getString(R.string.InfoText), getResources().getColor(R.color.GameText)));

        return myFragmentView;
    }

    @Override
    public void onResume() {
        // The cast below assumes the host is MenuActivity; any other host throws
        // ClassCastException on resume.
        super.onResume();
        ((MenuActivity) getActivity()).hideProgressIndicator();
    }
}
