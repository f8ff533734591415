/*
 * Keeps the game center's settings in static fields that the rest of the package reads. init must
 * run before serverUrl or appContext are used; until then they return null and isReadOnly returns
 * false.
 */
package com.my.mcgc;

import android.content.Context;

/**
 * The game center client's settings, given once by the game: the app, the server's url and
 * whether the client may only read.
 */
public class MCGC {
    private static Context mAppContext;
    private static String mServerUrl;
    private static boolean mReadOnly;

    public static void init(Context context, String serverUrl, boolean readOnly) {
        // Keeps the application context rather than the one given, so a passed-in activity is not
        // held.
        mAppContext = context.getApplicationContext();
        mServerUrl = serverUrl;
        mReadOnly = readOnly;
    }

    static Context appContext() {
        return mAppContext;
    }

    static String serverUrl() {
        return mServerUrl;
    }

    public static boolean isReadOnly() {
        return mReadOnly;
    }
}
