/*
 * Stand-in for Play services' GoogleSignInAccount (a sign-in service): the account the user chose,
 * with an id token and a server auth code made from the account and the client id when asked for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mEmail;
    private final String mIdToken;
    private final String mServerAuthCode;

    GoogleSignInAccount(String email, GoogleSignInOptions options) {
        mEmail = email;
        // Built here from client id and email, where Play services returns server-issued values.
        mIdToken = options.idTokenClientId == null ? null : "id-token:" + options.idTokenClientId + ":" + email;
        mServerAuthCode = options.serverAuthCodeClientId == null ? null : "auth-code:" + options.serverAuthCodeClientId + ":" + email;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
