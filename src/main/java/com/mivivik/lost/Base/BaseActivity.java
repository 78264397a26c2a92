/*
 * Ties each screen's lifecycle to the shared SoundManager and to a loading overlay. On resume it
 * initialises sound with the application context, starts the menu song and passes its class to
 * SoundManager.hijack. On stop and destroy it stops or releases sound only when getOwner() reports
 * this same class. Resuming also hides the progress bar, so each resumed screen shows its content.
 */
package com.mivivik.lost.Base;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.mivivik.lost.R;
import com.mivivik.lost.Utils.SoundManager;

public class BaseActivity extends GooglePlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SoundManager.getOwner() == getClass()) {
            SoundManager.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The next activity resumes before this one stops, so the owner check keeps a leaving
        // screen from silencing music once another class is recorded as owner.
        if (SoundManager.getOwner() == getClass()) {
            SoundManager.stopMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundManager.init(getApplicationContext());
        SoundManager.playMenuSong();
        SoundManager.hijack(getClass());
        hideProgressIndicator();
    }

    /**
     * Either view may be missing from a given layout, hence the separate null checks.
     */
    public void showProgressIndicator() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.ProgressIndicator);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        View frame = findViewById(R.id.FrameContent);
        if (frame != null) {
            frame.setVisibility(View.INVISIBLE);
        }
    }

    public void hideProgressIndicator() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.ProgressIndicator);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        View frame = findViewById(R.id.FrameContent);
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
        }
    }
}
