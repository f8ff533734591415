/*
 * Stand-in for Play services' GoogleApiClient (play-services-base, which needs Google's on-device
 * service): a handle that the stand-in Games and Drive APIs accept, carrying the app whose data
 * they keep.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context mContext;

    /**
     * Made by a public constructor here; Play services builds clients through its Builder.
     */
    public GoogleApiClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
