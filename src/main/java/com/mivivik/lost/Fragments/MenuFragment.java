package com.mivivik.lost.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivivik.lost.Controls.VideoSurfaceView;
import com.mivivik.lost.R;

/**
 * The main menu's buttons. They call MenuActivity's handlers through android:onClick in the layout.
 */
public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu's background video, also after a sub-screen or the game played another one.
        VideoSurfaceView sv = (VideoSurfaceView) getActivity().findViewById(R.id.SurfaceView);
        if (sv != null) {
            sv.play(R.raw.menu_bg_animation, true, null);
        }
    }
}
