/*
 * Stand-in for Play services' GoogleSignIn (a sign-in service). The sign-in screen is played by a
 * run: it answers the sign-in Intent with that Intent naming the chosen account under
 * AccountManager.KEY_ACCOUNT_NAME. A success is recorded as the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_OPTIONS = "com.google.android.gms.auth.api.signin.OPTIONS";

    private static GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The context is ignored and the account lives in a static field of the process, unlike Play
     * services, which reads the app's stored sign-in.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        sLastAccount = account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(name, (GoogleSignInOptions) data.getSerializableExtra(EXTRA_OPTIONS));
        setLastSignedInAccount(account);
        return Tasks.forResult(account);
    }
}
