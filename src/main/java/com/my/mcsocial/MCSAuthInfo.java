/*
 * Immutable holder: the constructor sets all four values and the getters return them unchanged.
 * Nothing here checks the secret or expiry, so a network without them gets whatever its caller
 * passed.
 */
package com.my.mcsocial;

/**
 * What a signed-in network gives the game's server: the token, and for some networks a secret and
 * an expiry time.
 */
public class MCSAuthInfo {
    private final int mSocialId;
    private final String mToken;
    private final String mSecret;
    private final long mExpires;

    public MCSAuthInfo(int socialId, String token, String secret, long expires) {
        mSocialId = socialId;
        mToken = token;
        mSecret = secret;
        mExpires = expires;
    }

    public int getSocialId() {
        return mSocialId;
    }

    public String getToken() {
        return mToken;
    }

    public String getSecret() {
        return mSecret;
    }

    public long getExpires() {
        return mExpires;
    }
}
