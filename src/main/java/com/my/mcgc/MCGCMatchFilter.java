/*
 * toInt gives the constant's position, so ALL is 0 and OPENED is 1.
 */
package com.my.mcgc;

/**
 * Which matches MCGCMatch.load lists: all of them, or only those not finished.
 */
public enum MCGCMatchFilter {
    ALL,
    OPENED;

    int toInt() {
        return ordinal();
    }
}
