/*
 * Plain holder for one achievement_progress row; MCGCDbHistoryTableHelper.Change.fromProgress also
 * copies from it.
 */
package com.my.mcgc;

/**
 * How far the player has come towards an achievement.
 */
public class MCGCAchievementProgress {
    String achievementId;
    long progress;
}
