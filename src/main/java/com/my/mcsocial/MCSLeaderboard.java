/*
 * Copies the id and display name out of a Games Leaderboard when constructed; later reads never
 * touch the Leaderboard again.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.Leaderboard;

public class MCSLeaderboard {
    private final String mLeaderboardId;
    private final String mName;

    MCSLeaderboard(Leaderboard leaderboard) {
        mLeaderboardId = leaderboard.getLeaderboardId();
        mName = leaderboard.getDisplayName();
    }

    public String leaderboardId() {
        return mLeaderboardId;
    }

    public String name() {
        return mName;
    }
}
