/*
 * Copies rank, raw score and holder out of a Games LeaderboardScore into fields the getters
 * return, and turns the holder into an MCSGoogleGamesUser through fromPlayer. The leaderboard id
 * is passed in, not read from the score.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

/**
 * A null score, as a player without one gets, leaves rank and score 0 and no player.
 */
public class MCSLeaderboardScore {
    private final String mLeaderboardId;
    /**
     * Not final: assigned only when a score is given.
     */
    private long mRank;
    private long mScore;
    private MCSUser mPlayer;

    MCSLeaderboardScore(LeaderboardScore score, String leaderboardId) {
        mLeaderboardId = leaderboardId;
        if (score != null) {
            mRank = score.getRank();
            mScore = score.getRawScore();
            mPlayer = MCSGoogleGamesUser.fromPlayer(score.getScoreHolder());
        }
    }

    public String leaderboardId() {
        return mLeaderboardId;
    }

    public long rank() {
        return mRank;
    }

    public long score() {
        return mScore;
    }

    public MCSUser player() {
        return mPlayer;
    }
}
