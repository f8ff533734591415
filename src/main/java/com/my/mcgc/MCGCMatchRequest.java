/*
 * Immutable record of a match request: the match id and whether each side has confirmed. All
 * values are set once in the constructor.
 */
package com.my.mcgc;

/**
 * An invitation to a match; a match is made from it once both sides have confirmed it.
 */
public class MCGCMatchRequest {
    private final long mMatchId;
    /**
     * Both flags are stored exactly as given; nothing here combines them into a single state.
     */
    private final boolean mCreatorConfirmed;
    private final boolean mOpponentConfirmed;

    public MCGCMatchRequest(long matchId, boolean creatorConfirmed, boolean opponentConfirmed) {
        mMatchId = matchId;
        mCreatorConfirmed = creatorConfirmed;
        mOpponentConfirmed = opponentConfirmed;
    }

    public long matchId() {
        return mMatchId;
    }

    public boolean isCreatorConfirmed() {
        return mCreatorConfirmed;
    }

    public boolean isOpponentConfirmed() {
        return mOpponentConfirmed;
    }
}
