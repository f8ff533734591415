/*
 * Reads statuses by declaration position, so UNKNOWN is 0 and FINISHED is 4.
 */
package com.my.mcgc;

/**
 * A match's status, as the server numbers it from 0.
 */
public enum MCGCMatchStatus {
    UNKNOWN,
    /**
     * Waiting for both players to be ready.
     */
    WAITING_FOR_PLAYERS,
    FIRST_PLAYER_TURN,
    SECOND_PLAYER_TURN,
    FINISHED;

    /**
     * A number the server does not use gives UNKNOWN.
     */
    static MCGCMatchStatus fromInt(int value) {
        // Example: 3 gives SECOND_PLAYER_TURN, and 5, one past FINISHED, gives UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
