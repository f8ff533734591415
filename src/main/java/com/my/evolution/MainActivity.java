/*
 * Builds the save layer and the social layer when created and forwards activity results to both.
 * onCreate makes a GoogleGameSaver with a new GameHelper and has it create the Drive wrapper, with
 * a callback that only logs changes. It then creates the requests stub before MCSocial and the
 * Google Games layer are set up.
 */
package com.my.evolution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.example.games.basegameutils.GameHelper;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSocial;

/**
 * The game's activity. Unity takes getRequestsStub() for the saved games; the social layer works
 * through this activity and the results it hands on.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    private GoogleGameSaver mGameSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGameSaver = new GoogleGameSaver(this, new GameHelper(this));
        mGameSaver.createGoogleApiWrapper(new DriveChangeCallback() {
            @Override
            public void onChange(String fileName) {
                Log.i(TAG, "Drive file changed: " + fileName);
            }
        });
        mGameSaver.createRequestsStub();

        MCSocial.init(this);
        MCSGoogleGames.instance().attachGameActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume registers this instance with MCSLifecycle as the current activity.
        MCSLifecycle.setCurrentActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the game saver first, then MCSLifecycle.
        mGameSaver.onActivityResult(requestCode, resultCode, data);
        MCSLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    public UnityRequestsStub getRequestsStub() {
        return mGameSaver.getRequestsStub();
    }
}
