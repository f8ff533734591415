/*
 * Tests MCSGoogleGames login under Robolectric: interactive sign-in through the screen that
 * SignInScreen answers, silent reuse of an existing sign-in, cancellation, a missing activity,
 * token kinds and the current user, plus Google account listing. The wrapper is one process-wide
 * instance, so every test ends with SignInScreen.logOut to leave no login behind. Login outcomes
 * are appended to answers, so the number of entries shows how many callbacks have arrived and
 * their order shows which call each belongs to.
 */
package com.my.mcsocial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Xml;

import com.my.evolution.MainActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class MCSGoogleGamesTest {
    /**
     * The client id the default settings carry, which the auth-code token embeds together with the
     * account.
     */
    private static final String CLIENT_ID = "evolution-games.apps.googleusercontent.com";

    private final MCSGoogleGames games = MCSGoogleGames.instance();
    private MainActivity activity;

    /**
     * What the logins answered: the sender on success, the error else.
     */
    private final List<Object> answers = new ArrayList<Object>();

    private final MCSocial.LoginCallback loginCallback = new MCSocial.LoginCallback() {
        @Override
        public void onSuccess(MCSocial sender) {
            answers.add(sender);
        }

        @Override
        public void onError(MCSocial sender, MCSocialException exception) {
            answers.add(exception);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SignInScreen.logOut();
    }

    private static void readGoogleGamesSettings(String element) throws Exception {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(element));
        xpp.nextTag();
        // nextTag has already placed the parser on the element, so readSettings reads the
        // GoogleGames attributes from there.
        new MCSGoogleGames.ExternalSDK().readSettings(xpp);
    }

    @Test
    public void initReadsTheConfigOnce() {
        Object firstContext = MCSocial.getActivityContext();

        // A second init with a new activity must not replace the context the first init stored,
        // which assertSame checks.
        MCSocial.init(Robolectric.buildActivity(MainActivity.class).get());
        SignInScreen.logIn(activity, "ann@example.com");

        assertSame(firstContext, MCSocial.getActivityContext());
        assertEquals("auth-code:" + CLIENT_ID + ":ann@example.com", games.getAuthInfo().getToken());
    }

    @Test
    public void loginGoesThroughTheSignInScreenThenSilently() {
        games.login(loginCallback);
        SignInScreen.answer(activity, "ann@example.com");
        Await.until(() -> answers.size() == 1);

        // The second login needs no screen: it succeeds silently from the existing sign-in, and no
        // activity is left started.
        games.login(loginCallback);
        Await.until(() -> answers.size() == 2);

        assertEquals(Arrays.asList(games, games), answers);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(games.isLoggedIn());
    }

    @Test
    public void aCancelledSignInFailsAndReachesOnlyItsOwnLogin() {
        games.login(loginCallback);
        SignInScreen.answer(activity, "ann@example.com");
        Await.until(() -> answers.size() == 1);
        // Signing out first makes the next login show the screen again instead of succeeding
        // silently.
        SignInScreen.logOut();

        games.login(loginCallback);
        SignInScreen.answer(activity, null);
        // The test waits for more than one answer and then requires exactly two, which shows the
        // cancel reached only the second login's callback.
        Await.until(() -> answers.size() > 1);

        assertEquals(2, answers.size());
        assertTrue(answers.get(1) instanceof MCSocialException);
        assertFalse(games.isLoggedIn());
    }

    @Test
    public void theAsyncCallsAgreeWithTheDirectOnes() {
        SignInScreen.logIn(activity, "ann@example.com");
        final Object[] async = new Object[2];

        // The async variants answer through lambdas, and their answers must match what isLoggedIn
        // and getAuthInfo return directly.
        games.isLoggedInAsync(isLoggedIn -> async[0] = isLoggedIn);
        games.getAuthInfoAsync(authInfo -> async[1] = authInfo);
        Await.until(() -> async[1] != null);

        assertEquals(true, async[0]);
        assertEquals(games.getAuthInfo().getToken(), ((MCSAuthInfo) async[1]).getToken());
        assertEquals(MCSocial.GOOGLE_GAMES, ((MCSAuthInfo) async[1]).getSocialId());
    }

    @Test
    public void requestTokenGivesTheIdToken() throws Exception {
        // RequestToken true switches the token from an auth code to an id token built with the
        // given client id.
        readGoogleGamesSettings("<GoogleGames ClientId=\"web-client\" RequestToken=\"true\"/>");
        try {
            SignInScreen.logIn(activity, "ann@example.com");
            assertEquals("id-token:web-client:ann@example.com", games.getAuthInfo().getToken());
        } finally {
            // The finally block restores the default settings, because the wrapper instance and
            // its settings outlive this test.
            readGoogleGamesSettings("<GoogleGames ClientId=\"" + CLIENT_ID + "\" RequestToken=\"false\"/>");
        }
    }

    @Test
    public void logoutSignsOut() {
        SignInScreen.logIn(activity, "ann@example.com");

        SignInScreen.logOut();

        assertFalse(games.isLoggedIn());
        assertNull(games.getAuthInfo());
    }

    @Test
    public void withoutAnActivityLoginFailsAndTheAsyncCallsStillAnswer() {
        // With no game activity attached, login fails at once and the async auth query still
        // answers, both before returning, as the asserts with no wait show.
        games.detachGameActivity();
        final boolean[] answered = {false};

        games.login(loginCallback);
        games.getAuthInfoAsync(authInfo -> answered[0] = true);

        assertTrue(answers.get(0) instanceof MCSocialException);
        assertFalse(games.isLoggedIn());
        assertTrue(answered[0]);
    }

    @Test
    public void currentUserIsTheSignedInPlayer() {
        final Object[] user = new Object[1];
        MCSocial.UserCallback callback = new MCSocial.UserCallback() {
            @Override
            public void onSuccess(MCSocial sender, MCSUser result) {
                user[0] = result;
            }

            @Override
            public void onError(MCSocial sender, MCSocialException exception) {
                user[0] = exception;
            }
        };
        games.getCurrentUser(callback);
        // Before any login, getCurrentUser fails synchronously with USER_NOT_LOGGED_IN, so no wait
        // is needed here.
        assertEquals(MCSGoogleGames.USER_NOT_LOGGED_IN, ((MCSocialException) user[0]).getCode());

        SignInScreen.logIn(activity, "ann@example.com");
        // The slot is cleared so the wait below ends only on the answer to the signed-in call.
        user[0] = null;
        games.getCurrentUser(callback);
        Await.until(() -> user[0] != null);

        assertEquals("ann@example.com", ((MCSUser) user[0]).getId());
        assertEquals("ann", ((MCSUser) user[0]).getName());
    }

    @Test
    public void availableAccountsAreTheGoogleOnes() {
        AccountManager manager = AccountManager.get(MCSocial.getAppContext());
        assertArrayEquals(new String[0], MCSGoogleAccount.getAvailableAccounts());

        shadowOf(manager).addAccount(new Account("ann@example.com", "com.google"));
        shadowOf(manager).addAccount(new Account("ann", "com.example.other"));

        // Only accounts of type com.google are listed, so the account of the other type is left
        // out.
        assertArrayEquals(new String[] {"ann@example.com"}, MCSGoogleAccount.getAvailableAccounts());
    }
}
