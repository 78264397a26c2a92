/*
 * Registers the game's achievements, records page visits in the "Achievements" SharedData store,
 * and reconciles them with Google Play Games. init must run first, because every other method
 * reads the map it builds. visitPage flags a page and bumps the visited counter only on a first
 * visit, then updateAchievements pushes steps or unlocks for every registered entry.
 * refreshAchievements does the same push and then loads the service's state, raising the local
 * counter or flagging pages where the service is ahead. Both service steps return early when no
 * connected client is available.
 */
package com.mivivik.lost.Achievement;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.Utils.SharedData;

import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementManager {
    /**
     * Keyed by the same string that is sent to the service as the achievement id; null until init
     * runs.
     */
    private static Map<String, AchievementData> achievements = null;

    public static void init(Context context) {
        // Insertion order fixes the order in which updates are sent.
        achievements = new LinkedHashMap<>();

                achievements.put(AchievementId.Coward,      new AchievementData(AchievementId.Coward,       AchievementType.MatchOne,   new int[]{307}));
                achievements.put(AchievementId.RichFather,  new AchievementData(AchievementId.RichFather,   AchievementType.MatchOne,   new int[]{252}));
                achievements.put(AchievementId.ConcealedGuilt,new AchievementData(AchievementId.ConcealedGuilt,AchievementType.MatchOne,  new int[]{254}));
                achievements.put(AchievementId.Saved,  new AchievementData(AchievementId.Saved,             AchievementType.MatchOne,   new int[]{258}));
                achievements.put(AchievementId.RescueAndDestruction,  new AchievementData(AchievementId.RescueAndDestruction,   AchievementType.MatchOne,   new int[]{272}));
                achievements.put(AchievementId.Fugitive,  new AchievementData(AchievementId.Fugitive,       AchievementType.MatchOne,   new int[]{277}));
                achievements.put(AchievementId.WithoutSeeing,  new AchievementData(AchievementId.WithoutSeeing,        AchievementType.MatchOne,   new int[]{278}));
                achievements.put(AchievementId.DeathInTheFog,  new AchievementData(AchievementId.DeathInTheFog,       AchievementType.MatchOne,   new int[]{286}));
                achievements.put(AchievementId.LostInTheFog,  new AchievementData(AchievementId.LostInTheFog,         AchievementType.MatchOne,   new int[]{299}));
                achievements.put(AchievementId.DeathFromTheDepths,  new AchievementData(AchievementId.DeathFromTheDepths,   AchievementType.MatchOne,   new int[]{328}));
                achievements.put(AchievementId.SunkenMystery,  new AchievementData(AchievementId.SunkenMystery,     AchievementType.MatchOne,   new int[]{330, 342}));
                // Its pages are the pages of all the entries registered above it, so its steps
                // count how many of those have been reached.
                achievements.put(AchievementId.SealUnlockingAchievements,  new AchievementData(AchievementId.SealUnlockingAchievements,     AchievementType.MatchAll,   new int[]{307, 252, 254, 258, 272, 277, 278, 286, 299, 328, 330, 342}));
                achievements.put(AchievementId.Death1,      new AchievementData(AchievementId.Death1, AchievementType.MatchOne,    new int[]{94}));
                achievements.put(AchievementId.Death2,      new AchievementData(AchievementId.Death2, AchievementType.MatchOne,    new int[]{113}));
                achievements.put(AchievementId.Death3,      new AchievementData(AchievementId.Death3, AchievementType.MatchOne,    new int[]{155}));
                achievements.put(AchievementId.Death4,      new AchievementData(AchievementId.Death4, AchievementType.MatchOne,    new int[]{198}));
                achievements.put(AchievementId.Death5,      new AchievementData(AchievementId.Death5, AchievementType.MatchOne,    new int[]{215}));
                achievements.put(AchievementId.Death6,      new AchievementData(AchievementId.Death6, AchievementType.MatchOne,    new int[]{288}));
                achievements.put(AchievementId.Death7,      new AchievementData(AchievementId.Death7, AchievementType.MatchOne,    new int[]{329}));
                // Empty page lists because these compare the visited-page counter against the
                // reference value; 171 and 342 are the thresholds.
                achievements.put(AchievementId.HalfPages,   new AchievementData(AchievementId.HalfPages, AchievementType.MatchPagesCount, new int[]{}, 171));
                achievements.put(AchievementId.AllPages,   new AchievementData(AchievementId.AllPages, AchievementType.MatchPagesCount, new int[]{}, 342));
                achievements.put(AchievementId.AgressionBelow,   new AchievementData(AchievementId.AgressionBelow, AchievementType.MatchOne, new int[]{226}));
                achievements.put(AchievementId.AgressionOver,   new AchievementData(AchievementId.AgressionOver, AchievementType.MatchOne, new int[]{150}));
                // Its pages match Death1 to Death7, so its steps count how many of those seven
                // pages were seen.
                achievements.put(AchievementId.SevenDeaths,   new AchievementData(AchievementId.SevenDeaths, AchievementType.MatchAll, new int[]{94,113,155,198,215,288,329}));
                achievements.put(AchievementId.AllAchievements,   new AchievementData(AchievementId.AllAchievements, AchievementType.MatchPagesCount, new int[]{}, 342));

    }

    public static AchievementData getAchievementById(String id) {
        return achievements.get(id);
    }

    public static int getVisitedPagesCount() {
        // Shares the store with the per-page flags, whose keys are page numbers written as
        // strings.
        return SharedData.getInteger("VisitedPages", 0, "Achievements");
    }

    public static void setVisitedPagesCount(int count) {
        SharedData.setInteger("VisitedPages", count, "Achievements");
    }

    /**
     * Example: with the counter at 5 and page 94 unseen, flag 94 is set, the counter becomes 6,
     * and the push unlocks Death1 and sets SevenDeaths to 1 step. A second visit to 94 changes
     * nothing.
     */
    public static void visitPage(int page) {
        boolean alreadyVisited = SharedData.getBoolean(Integer.toString(page), false, "Achievements");
        int visitedPagesCount = getVisitedPagesCount();

        if (!alreadyVisited) {
            SharedData.setBoolean(Integer.toString(page), true, "Achievements");
            // Pre-increment, so the stored value is the new count.
            SharedData.setInteger("VisitedPages", ++visitedPagesCount, "Achievements");
            // Runs only on a first visit, so revisits send nothing to the service.
            updateAchievements();
        }
    }

    public static void refreshAchievements()
    {
        // Local progress is pushed before loading, so the loaded state already includes it.
        updateAchievements();
        downloadAchievementData();
    }

    private static void updateAchievements()
    {
        GoogleApiClient googleAPIClient = GooglePlayActivity.getGoogleAPIClient();
        // Without a connected client nothing is sent; progress stays in SharedData, and a later
        // call resends all of it from there.
        if (googleAPIClient == null || !GooglePlayActivity.isGoogleApiClientConnected()) return;

        int visitedPagesCount = getVisitedPagesCount();

        for (Map.Entry<String, AchievementData> pair : achievements.entrySet())
        {
            AchievementData achievement = pair.getValue();
            AchievementType type = achievement.type();

            // Entries with an empty id are never sent.
            if (achievement.googlePlayAchievementId().isEmpty()) continue;

            if (type == AchievementType.MatchPagesCount) {
                // A zero count is not sent, and the steps are the raw counter; for example, 200
                // visited pages against HalfPages' 171 gives completed true and the immediate
                // call.
                if (visitedPagesCount > 0) {
                    // Once the threshold is reached the immediate variant is used; below it, the
                    // plain setSteps.
                    if (achievement.completed(visitedPagesCount))
                        Games.Achievements.setStepsImmediate(googleAPIClient, achievement.googlePlayAchievementId(), visitedPagesCount);
                    else
                        Games.Achievements.setSteps(googleAPIClient, achievement.googlePlayAchievementId(), visitedPagesCount);
                }
            } else if (type == AchievementType.MatchAll) {
                // The number of flagged pages in the list; for example, 3 of the 7 death pages
                // gives 3 steps and completed() false.
                int pagesScored = achievement.pagesScored();
                if (pagesScored > 0) {
                    if (achievement.completed())
                        Games.Achievements.setStepsImmediate(googleAPIClient, achievement.googlePlayAchievementId(), pagesScored);
                    else
                        Games.Achievements.setSteps(googleAPIClient, achievement.googlePlayAchievementId(), pagesScored);
                }
            } else if (type == AchievementType.MatchOne) {
                // The unlock is sent again each time this runs while any listed page is flagged.
                if (achievement.completed()) {
                    Games.Achievements.unlockImmediate(googleAPIClient, achievement.googlePlayAchievementId());
                }
            }
        }
    }

    private static void downloadAchievementData()
    {
        GoogleApiClient googleAPIClient = GooglePlayActivity.getGoogleAPIClient();
        if (googleAPIClient == null || !GooglePlayActivity.isGoogleApiClientConnected()) return;
        // true asks for a fresh load rather than cached data; the result arrives later on the
        // callback, after refreshAchievements has returned.
        Games.Achievements.load(googleAPIClient, true).setResultCallback(
                new ResultCallback<Achievements.LoadAchievementsResult>() {
                    @Override
                    public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                        for (Achievement gpAchievement : loadAchievementsResult.getAchievements()) {
                            AchievementData achievement = achievements.get(gpAchievement.getAchievementId());
                            // The service may hold achievements that this registry doesn't list.
                            if (achievement == null) continue;

                            if (achievement.type() == AchievementType.MatchPagesCount) {
                                int visitedPagesCount = getVisitedPagesCount();
                                // Keeps the larger of the two, so the local counter only rises;
                                // for example, local 40 and service 55 stores 55. Only incremental
                                // achievements carry steps.
                                if (gpAchievement.getType() == Achievement.TYPE_INCREMENTAL && visitedPagesCount < gpAchievement.getCurrentSteps()) {
                                    setVisitedPagesCount(gpAchievement.getCurrentSteps());
                                }
                            } else if (achievement.type() == AchievementType.MatchOne) {
                                if (gpAchievement.getState() == Achievement.STATE_UNLOCKED) {
                                    // Flags only the first listed page, which makes later local
                                    // checks of this achievement succeed; the visited counter is
                                    // not changed.
                                    SharedData.setBoolean(Integer.toString(achievement.getPage(0)), true, "Achievements");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * These strings serve both as map keys and as the ids sent to the service. The callback finds
     * entries by the service's id, so a key must equal that id for the entry to be reconciled.
     */
    public static class AchievementId
    {
        public static final String Coward = "ACHIEVEMENT_ID_COWARD";
        public static final String RichFather = "ACHIEVEMENT_ID_RICH_FATHER";
        public static final String ConcealedGuilt = "ACHIEVEMENT_ID_CONCEALED_GUILT";
        public static final String Saved = "ACHIEVEMENT_ID_SAVED";
        public static final String RescueAndDestruction = "ACHIEVEMENT_ID_RESCUE_AND_DESTRUCTION";
        public static final String Fugitive = "ACHIEVEMENT_ID_FUGITIVE";
        public static final String WithoutSeeing = "ACHIEVEMENT_ID_WITHOUT_SEEING";
        public static final String DeathInTheFog = "ACHIEVEMENT_ID_DEATH_IN_THE_FOG";
        public static final String LostInTheFog = "ACHIEVEMENT_ID_LOST_IN_THE_FOG";
        public static final String DeathFromTheDepths = "ACHIEVEMENT_ID_DEATH_FROM_THE_DEPTHS";
        public static final String SunkenMystery = "ACHIEVEMENT_ID_SUNKEN_MYSTERY";
        public static final String Death1 = "ACHIEVEMENT_ID_DEATH_1";
        public static final String Death2 = "ACHIEVEMENT_ID_DEATH_2";
        public static final String Death3 = "ACHIEVEMENT_ID_DEATH_3";
        public static final String Death4 = "ACHIEVEMENT_ID_DEATH_4";
        public static final String Death5 = "ACHIEVEMENT_ID_DEATH_5";
        public static final String Death6 = "ACHIEVEMENT_ID_DEATH_6";
        public static final String Death7 = "CgkIyMO4_vsLEAIQEg";
        public static final String HalfPages = "CgkIyMO4_vsLEAIQEw";
        public static final String AllPages = "CgkIyMO4_vsLEAIQFA";
        public static final String AgressionBelow = "CgkIyMO4_vsLEAIQFQ";
        public static final String AgressionOver = "CgkIyMO4_vsLEAIQFg";
        public static final String SevenDeaths = "CgkIyMO4_vsLEAIQFw";
        public static final String AllAchievements = "ACHIEVEMENT_ID_ALL_ACHIEVEMENTS";
        public static final String SealUnlockingAchievements = "";
    }
}
