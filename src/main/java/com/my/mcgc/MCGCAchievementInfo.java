/*
 * Plain holder that MCGCAchievementInfoDbHelper fills from one achievement_info row and writes
 * back to it.
 */
package com.my.mcgc;

/**
 * An achievement of the game, as the server describes it.
 */
public class MCGCAchievementInfo {
    String achievementId;
    String name;
    String description;
    long maxProgress;
}
