/*
 * Sends info, warning and error lines to Android's log, all under the one tag MCSocial.
 */
package com.my.mcsocial;

import android.util.Log;

class MCSLog {
    private static final String TAG = "MCSocial";

    static void i(String message) {
        Log.i(TAG, message);
    }

    static void w(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
