package com.my.mcsocial;

import android.app.Activity;

/**
 * Runs a social network's work for the game activity on the UI thread.
 */
class MCSUiThreadHelper {

    MCSUiThreadHelper(Activity activity, MCSocial social) {
    }

    void invokeCustom(Runnable runnable) {
        MCSThreadUtil.runOnUiThread(runnable);
    }
}
