/*
 * Stand-in for Play services' GoogleSignInOptions (play-services-auth, a sign-in service): what a
 * sign-in asks for besides the account.
 */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInOptions implements Serializable {
    /**
     * Asks for nothing here, while Play services' default games options ask for the Games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, null);

    /**
     * The client ids an id token or a server auth code is asked for with; null when not asked.
     */
    final String idTokenClientId;
    final String serverAuthCodeClientId;

    private GoogleSignInOptions(String idTokenClientId, String serverAuthCodeClientId) {
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    public static final class Builder {
        private String mIdTokenClientId;
        private String mServerAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            mIdTokenClientId = options.idTokenClientId;
            mServerAuthCodeClientId = options.serverAuthCodeClientId;
        }

        /**
         * The stand-in's accounts always carry their name, so this asks for nothing more.
         */
        public Builder requestId() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mIdTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            mServerAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mIdTokenClientId, mServerAuthCodeClientId);
        }
    }
}
