/*
 * Stand-in for Play Games' Leaderboard.
 */
package com.google.android.gms.games.leaderboard;

/**
 * Play Games declares Leaderboard as an interface; here it is a class of two fields.
 */
public class Leaderboard {
    private final String mLeaderboardId;
    private final String mDisplayName;

    public Leaderboard(String leaderboardId, String displayName) {
        mLeaderboardId = leaderboardId;
        mDisplayName = displayName;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
