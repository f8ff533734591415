/*
 * Exercises the Google Play Games achievements wrapper under Robolectric, with an account signed
 * in and three achievements defined in setUp: a plain one, a hidden one and one with ten steps.
 * Calls are asynchronous, so call clears the shared answer field, runs the request and waits until
 * the one callback writes either the achievement id or the error into it. list does the same for
 * getList with a one-slot array. The list positions the tests check follow the order in which the
 * achievements were defined.
 */
package com.my.mcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.my.evolution.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class MCSGoogleGamesAchievementsTest {
    private MainActivity activity;
    private MCSGoogleGamesAchievements achievements;

    /**
     * What the last call answered: the achievement id on success, the error else.
     */
    private Object answer;

    /**
     * One callback object serves every call, and because call resets answer to null first, the
     * value it waits for comes from the request just made.
     */
    private final MCSGoogleGamesAchievements.AchievementCallback callback = new MCSGoogleGamesAchievements.AchievementCallback() {
        @Override
        public void onSuccess(String achId) {
            answer = achId;
        }

        @Override
        public void onError(String achId, MCSocialException e) {
            answer = e;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInScreen.logIn(activity, "ann@example.com");
        AchievementsClient game = Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        // The defined achievement's step total and hidden flag are what the list later reports as
        // totalSteps and STATE_HIDDEN.
        game.define("first_win", "First win", 0, false);
        game.define("secret_room", "Secret room", 0, true);
        game.define("ten_wins", "Ten wins", 10, false);
        achievements = MCSGoogleGames.instance().achievements();
    }

    @After
    public void tearDown() {
        SignInScreen.logOut();
    }

    private List<MCSAchievement> list() {
        // A one-element array lets the anonymous callback store into a local. The slot holds
        // either a list or an exception, and the cast below assumes a list.
        final Object[] list = new Object[1];
        achievements.getList(true, new MCSGoogleGamesAchievements.AchievementListCallback() {
            @Override
            public void onSuccess(List<MCSAchievement> result) {
                list[0] = result;
            }

            @Override
            public void onError(MCSocialException e) {
                list[0] = e;
            }
        });
        Await.until(() -> list[0] != null);
        @SuppressWarnings("unchecked")
        List<MCSAchievement> result = (List<MCSAchievement>) list[0];
        return result;
    }

    private Object call(Runnable call) {
        answer = null;
        call.run();
        Await.until(() -> answer != null);
        return answer;
    }

    @Test
    public void getListReportsTheGamesAchievements() {
        List<MCSAchievement> list = list();

        assertEquals(3, list.size());
        assertEquals("first_win", list.get(0).achievementId());
        assertEquals("First win", list.get(0).name());
        assertEquals(Achievement.STATE_HIDDEN, list.get(1).state());
        assertEquals(10, list.get(2).totalSteps());
    }

    @Test
    public void unlockRevealAndIncrementChangeTheState() {
        assertEquals("first_win", call(() -> achievements.unlock("first_win", callback)));
        assertEquals("secret_room", call(() -> achievements.reveal("secret_room", callback)));
        // Incrementing by 3 from zero gives the current step count of 3 checked below.
        assertEquals("ten_wins", call(() -> achievements.increment("ten_wins", 3, callback)));
        // An unknown id is answered through onError, so the stored answer is the exception.
        assertTrue(call(() -> achievements.reveal("no_such", callback)) instanceof MCSocialException);

        List<MCSAchievement> list = list();
        assertEquals(Achievement.STATE_UNLOCKED, list.get(0).state());
        assertEquals(Achievement.STATE_REVEALED, list.get(1).state());
        assertEquals(3, list.get(2).currentSteps());
    }

    @Test
    public void setStepsSucceedsWhenTheStepsAreSet() {
        assertEquals("ten_wins", call(() -> achievements.setSteps("ten_wins", 4, callback)));
        assertEquals(4, list().get(2).currentSteps());
        // Setting the steps to the full total of 10 also unlocks the achievement.
        assertEquals("ten_wins", call(() -> achievements.setSteps("ten_wins", 10, callback)));
        assertEquals(Achievement.STATE_UNLOCKED, list().get(2).state());
        assertTrue(call(() -> achievements.setSteps("no_such", 3, callback)) instanceof MCSocialException);
    }

    @Test
    public void showAllStartsTheAchievementsScreen() {
        // The lambda only handles the error case, so the test waits for the started activity
        // instead of for an answer.
        achievements.showAll(e -> answer = e);

        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
        // The screen is expected to be started with the fixed request code 9003.
        assertEquals(9003, screen.requestCode);
    }
}
