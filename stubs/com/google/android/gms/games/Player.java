/*
 * Stand-in for Play Games' Player: the player of a Google account, named after it.
 */
package com.google.android.gms.games;

public class Player {
    private final String mAccountName;

    public Player(String accountName) {
        mAccountName = accountName;
    }

    /**
     * Gives the account email, where Play Games gives an opaque generated player ID.
     */
    public String getPlayerId() {
        return mAccountName;
    }

    /**
     * The account name before its "@".
     */
    public String getDisplayName() {
        int at = mAccountName.indexOf('@');
        return at < 0 ? mAccountName : mAccountName.substring(0, at);
    }
}
