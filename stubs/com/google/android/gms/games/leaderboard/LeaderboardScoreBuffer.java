/*
 * Stand-in for Play Games' LeaderboardScoreBuffer: one page of a leaderboard's ranking. The
 * stand-in LeaderboardsClient pages on from its leaderboard id and first index.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore> {
    private final String mLeaderboardId;
    private final int mFirstIndex;

    public LeaderboardScoreBuffer(String leaderboardId, int firstIndex, List<LeaderboardScore> entries) {
        super(entries);
        mLeaderboardId = leaderboardId;
        mFirstIndex = firstIndex;
    }

    public String leaderboardId() {
        return mLeaderboardId;
    }

    public int firstIndex() {
        return mFirstIndex;
    }
}
