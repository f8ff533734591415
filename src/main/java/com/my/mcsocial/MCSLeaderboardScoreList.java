/*
 * Converts every entry of a LeaderboardScoreBuffer into an MCSLeaderboardScore at construction, in
 * buffer order, each tagged with the given leaderboard id; the buffer itself is kept as given.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of scores; its buffer is what getMoreScores pages on from.
 */
public class MCSLeaderboardScoreList {
    private final String mLeaderboardId;
    private final LeaderboardScoreBuffer mBuffer;
    private final List<MCSLeaderboardScore> mScores;

    MCSLeaderboardScoreList(String leaderboardId, LeaderboardScoreBuffer buffer) {
        mLeaderboardId = leaderboardId;
        mBuffer = buffer;
        // Sized to the buffer's count, so an empty buffer gives an empty list. scores() hands out
        // this same list, so every caller shares it.
        mScores = new ArrayList<MCSLeaderboardScore>(buffer.getCount());
        for (int i = 0; i < buffer.getCount(); i++) {
            mScores.add(new MCSLeaderboardScore(buffer.get(i), leaderboardId));
        }
    }

    public String leaderboardId() {
        return mLeaderboardId;
    }

    public LeaderboardScoreBuffer buffer() {
        return mBuffer;
    }

    public List<MCSLeaderboardScore> scores() {
        return mScores;
    }
}
