/*
 * Stand-in for the Google Play Games achievements service, which can't be had here. It keeps
 * what each client sends in memory: unlocks, and steps that never go down. load() hands them back.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Achievements live per client object and vanish with it, while Play Games keeps them per player;
 * load() lists only those already sent, not every achievement the game defines.
 */
public class StoredAchievements implements Achievements {

    private final Map<GoogleApiClient, Map<String, Stored>> store = new WeakHashMap<>();

    private Stored get(GoogleApiClient client, String id, int type) {
        Map<String, Stored> achievements = store.get(client);
        if (achievements == null) {
            achievements = new LinkedHashMap<>();
            store.put(client, achievements);
        }
        Stored achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Stored(id, type);
            achievements.put(id, achievement);
        }
        return achievement;
    }

    @Override
    public void unlockImmediate(GoogleApiClient client, String id) {
        get(client, id, Achievement.TYPE_STANDARD).state = Achievement.STATE_UNLOCKED;
    }

    @Override
    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        Stored achievement = get(client, id, Achievement.TYPE_INCREMENTAL);
        // Steps never unlock the achievement here; Play Games unlocks it once they reach its
        // total.
        achievement.steps = Math.max(achievement.steps, numSteps);
    }

    @Override
    public void setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        setSteps(client, id, numSteps);
    }

    @Override
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Map<String, Stored> achievements = store.get(client);
        final List<Achievement> loaded = achievements == null ? new ArrayList<Achievement>() : new ArrayList<Achievement>(achievements.values());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public List<Achievement> getAchievements() {
                return loaded;
            }
        });
    }

    private static class Stored implements Achievement {
        private final String id;
        private final int type;
        private int state = STATE_REVEALED;
        private int steps = 0;

        Stored(String id, int type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String getAchievementId() {
            return id;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getCurrentSteps() {
            return steps;
        }
    }
}
