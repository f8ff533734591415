/*
 * Immutable holder of a leaderboard id, set once in the constructor.
 */
package com.my.mcgc;

public class MCGCLeaderboard {
    private final String mLeaderboardId;

    public MCGCLeaderboard(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String leaderboardId() {
        return mLeaderboardId;
    }
}
