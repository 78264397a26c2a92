package com.mivivik.lost.Base;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.mivivik.lost.Achievement.AchievementManager;
import com.mivivik.lost.Utils.SharedData;

import java.util.concurrent.Callable;

/**
 * Base of every activity: prepares the shared data and achievements, and holds the one Google Play
 * Games client that all screens share. Sign-in is explicit: once the player connects, every later
 * start connects again until the player disconnects.
 */
public class GooglePlayActivity extends Activity {

    private static GoogleApiClient googleApiClient = null;
    /**
     * Runs once, after the connection that connectGoogleApiClient asked for.
     */
    private static Callable onConnectedCallback = null;

    private static final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            // Local progress goes out and the service's state comes back.
            AchievementManager.refreshAchievements();

            Callable callback = onConnectedCallback;
            onConnectedCallback = null;
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedData.init(getApplicationContext());
        AchievementManager.init(getApplicationContext());

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(connectionCallbacks)
                    .build();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The player signed in before, so sign in again without being asked.
        if (SharedData.getExplicitSignIn() && !isGoogleApiClientConnected()) {
            googleApiClient.connect();
        }
    }

    public static boolean isGoogleApiClientConnected() {
        return googleApiClient != null && googleApiClient.isConnected();
    }

    public static GoogleApiClient getGoogleAPIClient() {
        return googleApiClient;
    }

    /**
     * callback runs once the client is connected.
     */
    public static void connectGoogleApiClient(Callable callback) {
        SharedData.setExplicitSignIn(true);
        onConnectedCallback = callback;
        googleApiClient.connect();
    }

    public static void disconnectGoogleApiClient() {
        SharedData.setExplicitSignIn(false);
        googleApiClient.disconnect();
    }
}
