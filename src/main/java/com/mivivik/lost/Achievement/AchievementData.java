/*
 * Holds one achievement's rule and decides, from the page flags in the "Achievements" store of
 * SharedData, whether it is earned. MatchAll needs every listed page flagged, MatchOne needs any
 * one of them, and MatchPagesCount compares a count passed in by the caller against
 * referenceValue. Counting flagged pages for MatchAll also refreshes pagesScored, so pagesScored()
 * rescans before it answers.
 */
package com.mivivik.lost.Achievement;

import com.mivivik.lost.Utils.SharedData;

import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementData {
    private String gpAchievementId;
    private AchievementType type = AchievementType.MatchOne;
    /**
     * Insertion-ordered, so getPage(0) is the first page given to the constructor; a repeated page
     * is kept once.
     */
    private Set<Integer> pages;
    private int referenceValue = 0;
    /**
     * Changed only by scoredAll; holds the flagged count from its latest scan.
     */
    private int pagesScored = 0;

    public String googlePlayAchievementId() { return gpAchievementId; }
    public AchievementType type() { return type; }

    public AchievementData(String gpId) {
        gpAchievementId = gpId;
        pages = new LinkedHashSet<>();
    }

    public AchievementData(String gpId, AchievementType type) {
        this(gpId);
        this.type = type;
    }

    public AchievementData(String gpId, AchievementType type, int[] achiPages) {
        this(gpId, type);
        for (int pageId : achiPages)
            pages.add(pageId);
    }

    public AchievementData(String gpId, AchievementType type, int[] achiPages, int referenceVal) {
        this(gpId, type, achiPages);
        this.referenceValue = referenceVal;
    }

    public int getPage(int index) {
        // An out-of-range index gives -1 instead of throwing; for example, an empty page list
        // returns -1 for index 0.
        return index >= 0 && index < pages.size() ? (int) pages.toArray()[index] : -1;
    }

    public boolean completed() {
        return completed(0);
    }

    /**
     * value is read only for MatchPagesCount; for example, referenceValue 171 with value 171 gives
     * true, and 170 gives false.
     */
    public boolean completed(int value) {
        return type == AchievementType.MatchAll ? scoredAll() :
                type == AchievementType.MatchOne ? scoredOne() :
                        type == AchievementType.MatchPagesCount ? scoredMatch(value) :
                            false;
    }

    private boolean scoredAll() {
        boolean score = true;
        // Reset so that a rescan doesn't add to the previous count.
        pagesScored = 0;
        for (Integer page : pages) {
            boolean scr = SharedData.getBoolean(page.toString(), false, "Achievements");
            if (scr) pagesScored++;
            score &= scr;
        }
        return score;
    }

    private boolean scoredOne() {
        boolean score = false;
        for (Integer page : pages) {
            score |= SharedData.getBoolean(page.toString(), false, "Achievements");
            // Stops at the first flagged page.
            if (score) return score;
        }
        return score;
    }

    private boolean scoredMatch(int test) {
        return referenceValue <= test;
    }

    public int pagesScored() {
        scoredAll();
        return pagesScored;
    }
}
