/*
 * Posts runnables to the main thread's queue. init must run first, since mUiHandler is null until
 * then.
 */
package com.my.mcsocial;

import android.os.Handler;
import android.os.Looper;

/**
 * The main looper's handler, made by MCSocial.init.
 */
class MCSThreadUtil {
    private static Handler mUiHandler;

    static void init() {
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    static void runOnUiThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }
}
