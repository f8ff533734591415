/*
 * Converts gender to and from its position: UNKNOWN is 0, MALE 1 and FEMALE 2.
 */
package com.my.mcgc;

public enum MCGCPlayerGender {
    UNKNOWN,
    MALE,
    FEMALE;

    int toInt() {
        return ordinal();
    }

    /**
     * A number not used gives UNKNOWN.
     */
    static MCGCPlayerGender fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
