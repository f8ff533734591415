/*
 * Stand-in for Play Games' LeaderboardBuffer.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class LeaderboardBuffer extends AbstractDataBuffer<Leaderboard> {
    /**
     * Takes a list here; Play Games builds this buffer from a DataHolder.
     */
    public LeaderboardBuffer(List<Leaderboard> entries) {
        super(entries);
    }
}
