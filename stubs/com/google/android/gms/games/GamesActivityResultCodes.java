/*
 * Stand-in for Play Games' GamesActivityResultCodes, with Play Games' value.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
