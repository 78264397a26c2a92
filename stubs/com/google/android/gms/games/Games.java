/*
 * Stand-in for Google Play Games' entry point, which no registry serves (see GoogleApiClient).
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.StoredAchievements;

public final class Games {
    public static final Achievements Achievements = new StoredAchievements();

    private Games() {
    }
}
