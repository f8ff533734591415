/*
 * Stands in for the user on the sign-in activity that MCSGoogleGames starts, answering the started
 * intent through the Robolectric activity shadow. answer completes one pending screen, logIn runs
 * a whole login and waits for its success, and logOut waits until the sign-out has cleared the
 * auth info.
 */
package com.my.mcsocial;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.my.evolution.MainActivity;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import testsupport.Await;

/**
 * Plays the user on the sign-in screen that MCSGoogleGames starts.
 */
final class SignInScreen {
    private SignInScreen() {
    }

    /**
     * Waits for login to start the screen; an account picks it, null cancels it.
     */
    static void answer(MainActivity activity, String account) {
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult removes the intent from the queue, so the next answer
        // waits for a new screen.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        if (account != null) {
            // A picked account comes back as RESULT_OK with a copy of the request intent that
            // carries the account name extra.
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK,
                    new Intent(screen.intent).putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        } else {
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        }
    }

    static void logIn(MainActivity activity, String account) {
        final boolean[] done = {false};
        MCSGoogleGames.instance().login(new MCSocial.LoginCallback() {
            @Override
            public void onSuccess(MCSocial sender) {
                done[0] = true;
            }

            @Override
            public void onError(MCSocial sender, MCSocialException exception) {
            }
        });
        answer(activity, account);
        Await.until(() -> done[0]);
    }

    /**
     * Signs out and lets the sign-out finish, so no login is cached for the next test.
     */
    static void logOut() {
        MCSGoogleGames.instance().logout();
        Await.until(() -> MCSGoogleGames.instance().getAuthInfo() == null);
    }
}
