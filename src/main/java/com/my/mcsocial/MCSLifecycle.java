/*
 * Keeps two pieces of static state: the current activity, which the game sets and others read, and
 * a list of result listeners. The activity has to pass each result to onActivityResult, which
 * hands it to every registered listener in registration order.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the game activity tells the social layer: which activity is current, and the results of
 * the screens started for the networks.
 */
public class MCSLifecycle {

    public interface ActivityResultListener {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * A listener may unregister itself while a result is handed on.
     */
    private static final List<ActivityResultListener> mListeners = new CopyOnWriteArrayList<ActivityResultListener>();
    /**
     * Null until setCurrentActivity is first called; it changes only when the game calls that
     * again.
     */
    private static Activity mCurrentActivity;

    public static void registerResultListener(ActivityResultListener listener) {
        mListeners.add(listener);
    }

    public static void unregisterResultListener(ActivityResultListener listener) {
        mListeners.remove(listener);
    }

    public static Activity currentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every listener sees every result, whatever the request code, and iterates a snapshot of
        // the list, so a listener removed mid-loop still gets this result.
        for (ActivityResultListener listener : mListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
