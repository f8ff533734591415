/*
 * Writes the game center's error messages to the Android log under the tag MCGC.
 */
package com.my.mcgc;

import android.util.Log;

class MCGCLog {
    private static final String TAG = "MCGC";

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
