/*
 * Holds only two callback shapes: one receives an MCSAuthInfo, the other a yes-or-no answer on
 * being logged in.
 */
package com.my.mcsocial;

/**
 * The Google Plus network is not in this project; its callbacks serve Google Games too.
 */
public class MCSGooglePlus {

    public interface GetAuthInfoCallback {
        void onResult(MCSAuthInfo authInfo);
    }

    public interface IsLoggedInCallback {
        void onResult(boolean isLoggedIn);
    }
}
