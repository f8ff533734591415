/*
 * Converts between results and integers by declaration position, so reordering the constants
 * changes what is sent and read.
 */
package com.my.mcgc;

/**
 * How a match ended, as the server numbers it from 0.
 */
public enum MCGCMatchResult {
    NONE,
    FIRST_PLAYER_WON,
    SECOND_PLAYER_WON,
    DRAW;

    int toInt() {
        return ordinal();
    }

    /**
     * A number the server does not use gives NONE.
     */
    static MCGCMatchResult fromInt(int value) {
        // Example: 2 gives SECOND_PLAYER_WON, while 4 or -1 fall outside 0 to 3 and give NONE.
        return value >= 0 && value < values().length ? values()[value] : NONE;
    }
}
