/*
 * Selects which rule AchievementData uses to decide completion.
 */
package com.mivivik.lost.Achievement;

public enum AchievementType {
    MatchAll,
    MatchOne,
    MatchPagesCount
}
