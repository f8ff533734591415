/*
 * toInt gives the declaration position, which is why UNKNOWN must stay first.
 */
package com.my.mcgc;

/**
 * A side of a match; the server numbers FIRST 1 and SECOND 2.
 */
public enum MCGCMatchParticipant {
    UNKNOWN,
    FIRST,
    SECOND;

    int toInt() {
        return ordinal();
    }
}
