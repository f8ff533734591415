/*
 * invokeCustom queues the runnable on the main thread through MCSThreadUtil, so it runs later even
 * when called there; MCSThreadUtil.init must come first.
 */
package com.my.mcsocial;

import android.app.Activity;

/**
 * Runs a social network's work for the game activity on the UI thread. The main looper's handler
 * is all it takes, so the activity and the network are not kept.
 */
class MCSUiThreadHelper {

    MCSUiThreadHelper(Activity activity, MCSocial social) {
    }

    void invokeCustom(Runnable runnable) {
        MCSThreadUtil.runOnUiThread(runnable);
    }
}
