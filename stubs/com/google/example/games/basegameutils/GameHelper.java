/*
 * Stand-in for the BaseGameUtils GameHelper, the sign-in helper of Play Games (not rebuilt): it
 * gives the activity's app one GoogleApiClient, always connected.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private final GoogleApiClient mClient;

    public GameHelper(Activity activity) {
        mClient = new GoogleApiClient(activity);
    }

    /**
     * Gives the client at once here, while the BaseGameUtils GameHelper throws until setup() has
     * built it.
     */
    public GoogleApiClient getApiClient() {
        return mClient;
    }

    /**
     * The stand-in client never disconnects, so there is nothing to reconnect.
     */
    public void reconnectClient() {
        Log.i("GameHelper", "reconnectClient: the client stays connected");
    }
}
