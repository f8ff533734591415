/*
 * Tests the Google Play Games leaderboards wrapper under Robolectric on one board, where setUp has
 * three test accounts submit 300, 200 and 100 in turn and leaves the last account signed in. The
 * tests cover ranking, paging, player-centred pages, keeping only a better resubmitted score and
 * the starting of the leaderboard screens. Asynchronous answers land in the shared answer field
 * through listCallback or submitCallback, and call clears that field before each request and waits
 * for it to be filled.
 */
package com.my.mcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.my.evolution.MainActivity;

import java.util.ArrayList;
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
public class MCSGoogleGamesLeaderboardsTest {
    private static final String BOARD = "best_run";
    private static final int ALL_TIME = MCSGoogleGamesLeaderboards.TIME_SPAN_ALL_TIME;
    private static final int PUBLIC = MCSGoogleGamesLeaderboards.COLLECTION_PUBLIC;

    private MainActivity activity;
    /**
     * Holds the last score list, submitted score or exception, and null means nothing has answered
     * yet.
     */
    private Object answer;

    private final MCSGoogleGamesLeaderboards.GetScoreListCallback listCallback = new MCSGoogleGamesLeaderboards.GetScoreListCallback() {
        @Override
        public void onSuccess(MCSLeaderboardScoreList scoreList) {
            answer = scoreList;
        }

        @Override
        public void onError(String leaderboardId, MCSocialException exception) {
            answer = exception;
        }
    };

    private final MCSGoogleGamesLeaderboards.SubmitScoreCallback submitCallback = new MCSGoogleGamesLeaderboards.SubmitScoreCallback() {
        @Override
        public void onSuccess(String leaderboardId, long score) {
            answer = score;
        }

        @Override
        public void onError(String leaderboardId, MCSocialException exception) {
            answer = exception;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInScreen.logIn(activity, "bob@example.com");
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).define(BOARD, "Best run");
        // These submissions are not awaited; the logOut and next logIn follow straight after each
        // one.
        leaderboards().submitScore(BOARD, 300, submitCallback);
        SignInScreen.logOut();
        SignInScreen.logIn(activity, "cid@example.com");
        leaderboards().submitScore(BOARD, 200, submitCallback);
        SignInScreen.logOut();
        SignInScreen.logIn(activity, "ann@example.com");
        // The account left signed in has the lowest score, so the player-centred and
        // current-player queries concern rank 3.
        leaderboards().submitScore(BOARD, 100, submitCallback);
    }

    @After
    public void tearDown() {
        SignInScreen.logOut();
    }

    private static MCSGoogleGamesLeaderboards leaderboards() {
        return MCSGoogleGames.instance().leaderboards();
    }

    private Object call(Runnable call) {
        answer = null;
        call.run();
        Await.until(() -> answer != null);
        return answer;
    }

    private static List<String> names(Object scoreList) {
        List<String> names = new ArrayList<String>();
        for (MCSLeaderboardScore score : ((MCSLeaderboardScoreList) scoreList).scores()) {
            // Each score becomes the text of its rank, player name and score, so a whole page
            // compares as one list string.
            names.add(score.rank() + " " + score.player().getName() + " " + score.score());
        }
        return names;
    }

    @Test
    public void getListGivesTheLeaderboards() {
        final List<MCSLeaderboard> list = new ArrayList<MCSLeaderboard>();
        leaderboards().getList(true, new MCSGoogleGamesLeaderboards.LeaderboardListCallback() {
            @Override
            public void onSuccess(List<MCSLeaderboard> leaderboards) {
                list.addAll(leaderboards);
            }

            @Override
            public void onError(MCSocialException exception) {
            }
        });
        Await.until(() -> !list.isEmpty());

        assertEquals(BOARD, list.get(0).leaderboardId());
        assertEquals("Best run", list.get(0).name());
    }

    @Test
    public void scoresAreRankedAndPagedOn() {
        // A page size of 2 returns only the two best scores, with the highest ranked 1.
        Object top = call(() -> leaderboards().getTopScores(BOARD, ALL_TIME, PUBLIC, 2, true, listCallback));
        assertEquals("[1 bob 300, 2 cid 200]", names(top).toString());

        // Paging on from the first page with a size of 2 leaves only the third score.
        Object more = call(() -> leaderboards().getMoreScores((MCSLeaderboardScoreList) top, 2,
                MCSGoogleGamesLeaderboards.PAGE_DIRECTION_NEXT, listCallback));
        assertEquals("[3 ann 100]", names(more).toString());

        // A page of 2 centred on the signed-in player holds that player's rank 3 and the score
        // just above it.
        Object centered = call(() -> leaderboards().getPlayerCenteredScores(BOARD, ALL_TIME, PUBLIC, 2, true, listCallback));
        assertEquals("[2 cid 200, 3 ann 100]", names(centered).toString());
    }

    @Test
    public void onlyABetterScoreReplacesThePlayersScore() {
        // The submit callback echoes the submitted 50 even though it does not replace the stored
        // best.
        assertEquals(50L, call(() -> leaderboards().submitScore(BOARD, 50, submitCallback)));
        final MCSLeaderboardScore[] mine = new MCSLeaderboardScore[1];
        leaderboards().getCurrentPlayerScore(BOARD, ALL_TIME, PUBLIC, new MCSGoogleGamesLeaderboards.GetScoreCallback() {
            @Override
            public void onSuccess(MCSLeaderboardScore score) {
                mine[0] = score;
            }

            @Override
            public void onError(String leaderboardId, MCSocialException exception) {
            }
        });
        Await.until(() -> mine[0] != null);

        // The stored score stays 100 at rank 3, because 50 is lower than the score already kept.
        assertEquals(100, mine[0].score());
        assertEquals(3, mine[0].rank());
    }

    private IntentForResult startedScreen() {
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void showAllAndShowStartTheirScreens() {
        // Both screen calls pass null as the callback. Each started activity is taken off the
        // queue before the next call, so the two starts are told apart.
        leaderboards().showAll(null);
        IntentForResult all = startedScreen();
        leaderboards().show(BOARD, null);
        IntentForResult one = startedScreen();

        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, all.intent.getAction());
        assertEquals(BOARD, one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // The single-board screen is started with request code 2.
        assertEquals(2, one.requestCode);
    }

    @Test
    public void withNoForegroundActivityTheScreensAreNotShown() {
        // Clearing the current activity leaves the wrapper no activity to start the screens from.
        MCSLifecycle.setCurrentActivity(null);

        leaderboards().showAll(null);
        leaderboards().show(BOARD, null);
        // Running every queued main-looper task first means a late start would still be seen by
        // the assertion below.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
