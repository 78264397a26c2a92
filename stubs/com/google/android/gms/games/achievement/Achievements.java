/*
 * Stand-in for Google Play Games' Achievements calls (see StoredAchievements).
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;

/**
 * The immediate calls give void here; Play Games returns a pending update result.
 */
public interface Achievements {

    interface LoadAchievementsResult {
        List<Achievement> getAchievements();
    }

    void unlockImmediate(GoogleApiClient client, String id);

    void setSteps(GoogleApiClient client, String id, int numSteps);

    void setStepsImmediate(GoogleApiClient client, String id, int numSteps);

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);
}
