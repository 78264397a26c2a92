package com.mivivik.lost.Controls;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays one raw video resource at a time on its own surface, looping or reporting its completion.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer = null;
    private boolean surfaceReady = false;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Stops what plays, then plays rawId. Returns false when rawId is 0 or the resource can't be
     * opened; the listener is then never called.
     */
    public boolean play(int rawId, boolean loop, MediaPlayer.OnCompletionListener listener) {
        stop();

        if (rawId == 0) {
            return false;
        }

        // create returns a prepared player, or null when the resource can't be played.
        mediaPlayer = MediaPlayer.create(getContext(), rawId);
        if (mediaPlayer == null) {
            return false;
        }

        if (surfaceReady) {
            mediaPlayer.setDisplay(getHolder());
        }
        mediaPlayer.setLooping(loop);
        if (!loop) {
            mediaPlayer.setOnCompletionListener(listener);
        }
        mediaPlayer.start();

        return true;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // A video started before the surface existed is shown once it does.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
