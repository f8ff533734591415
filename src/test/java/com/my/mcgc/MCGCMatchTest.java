/*
 * Plays turn-based matches against an in-process GameCenterServer. Each test starts a fresh
 * server, points MCGC at its url, opens a session for player 1 and adds a round between players 1
 * and 2. Every asynchronous match call goes through call, which blocks until the callback fires,
 * or through match, which also requires that no error came back. To act as the other player, a
 * test reopens MCGCSession with that id between calls.
 */
package com.my.mcgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import gamecenter.GameCenterServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class MCGCMatchTest {
    private GameCenterServer server;
    private long roundId;

    @Before
    public void setUp() throws Exception {
        server = new GameCenterServer();
        MCGC.init(RuntimeEnvironment.getApplication(), server.url(), false);
        MCGCSession.open(1);
        // addRound returns the id the match requests below use, and its two arguments are the
        // round's player ids, as getPlayerId(SECOND) returning 2 shows.
        roundId = server.addRound(1, 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects one answer and checks it came on the main thread.
     */
    private static class Answer implements MCGCMatch.MatchCallback, MCGCMatch.MatchListCallback, MCGCMatch.MatchTurnListCallback {
        Object result;
        MCGCException error;
        boolean given;

        private void take(Object result, MCGCException error) {
            // Fails the test if an answer is delivered off the main looper, so every answer path
            // is checked to post back to the main thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            this.result = result;
            this.error = error;
            given = true;
        }

        @Override
        public void onResult(MCGCMatch match, MCGCException ex) {
            take(match, ex);
        }

        @Override
        public void onLoaded(List matches, MCGCException error) {
            take(matches, error);
        }
    }

    private interface Call {
        void run(Answer answer);
    }

    private static Answer call(Call call) {
        Answer answer = new Answer();
        call.run(answer);
        // take sets given only after result and error are stored, so the wait ends with both
        // filled.
        Await.until(() -> answer.given);
        return answer;
    }

    private static MCGCMatch match(Call call) {
        Answer answer = call(call);
        assertNull(answer.error);
        return (MCGCMatch) answer.result;
    }

    @Test
    public void aRoundIsPlayedThroughTheServer() {
        MCGCMatch match = match(a -> MCGCMatch.createFromRequest(new MCGCMatchRequest(roundId, true, true), a));
        assertEquals(2, match.getPlayerId(MCGCMatchParticipant.SECOND));
        assertEquals(MCGCMatchStatus.WAITING_FOR_PLAYERS, match.status());

        // Player 1 asks for the second participant to move first, and the assertions after both
        // readies show that this order took effect.
        match(a -> match.sendParticipantOrder(MCGCMatchParticipant.SECOND, a));
        match(a -> match.sendReady(new MCGCMatchTurn("deck-1"), a));
        // Reopening the session as player 2 makes the next sendReady count for the second
        // participant, so both sides are then ready.
        MCGCSession.open(2);
        match(a -> match.sendReady(new MCGCMatchTurn("deck-2"), a));
        assertEquals(MCGCMatchParticipant.SECOND, match.firstTurnParticipant());
        assertTrue(match.isParticipantReady(MCGCMatchParticipant.FIRST));
        assertEquals("deck-2", match.getParticipantStartData(MCGCMatchParticipant.SECOND));
        assertEquals(MCGCMatchParticipant.SECOND, match.currentTurnParticipant());
        assertEquals(MCGCMatchParticipant.SECOND, match.getCurrentPlayerParticipant());

        match(a -> match.sendTurn(new MCGCMatchTurn("move-1"), a));
        assertEquals("move-1", match.lastTurn().data());
        // Back as player 1, update refetches the match, so it sees that the turn passed to the
        // first participant after player 2's move.
        MCGCSession.open(1);
        match(a -> match.update(a));
        assertEquals(MCGCMatchParticipant.FIRST, match.currentTurnParticipant());
        @SuppressWarnings("unchecked")
        List<MCGCMatchTurn> turns = (List<MCGCMatchTurn>) call(a -> match.loadTurns(a)).result;
        assertEquals("move-1", turns.get(0).data());

        match(a -> match.finish(MCGCMatchResult.SECOND_PLAYER_WON, a));
        assertEquals(MCGCMatchStatus.FINISHED, match.status());
        assertEquals(MCGCMatchResult.SECOND_PLAYER_WON, match.result());
    }

    @Test
    public void loadListsThePlayersMatchesOpenedOnesWithoutTheFinished() {
        long finished = server.addRound(1, 3);
        server.addRound(2, 3);
        MCGCMatch done = match(a -> MCGCMatch.createFromRequest(new MCGCMatchRequest(finished, true, true), a));
        match(a -> done.finish(MCGCMatchResult.DRAW, a));

        // Player 1 is in the round from setUp and in the finished round but not in the round
        // between players 2 and 3, so ALL gives 2 matches and OPENED leaves only the setUp round.
        assertEquals(2, ((List<?>) call(a -> MCGCMatch.load(MCGCMatchFilter.ALL, a)).result).size());
        List<?> opened = (List<?>) call(a -> MCGCMatch.load(MCGCMatchFilter.OPENED, a)).result;
        assertEquals(1, opened.size());
        assertEquals(roundId, ((MCGCMatch) opened.get(0)).matchId());
    }

    @Test
    public void errorsReachTheCallback() {
        // With the request's last flag false, creation fails with code 57349 even though the round
        // exists.
        Answer unconfirmed = call(a -> MCGCMatch.createFromRequest(new MCGCMatchRequest(roundId, true, false), a));
        assertEquals(57349, unconfirmed.error.getCode());

        Answer unknown = call(a -> MCGCMatch.createFromRequest(new MCGCMatchRequest(roundId + 100, true, true), a));
        assertEquals(GameCenterServer.ERROR_UNKNOWN_ROUND, unknown.error.getCode());

        MCGCMatch match = match(a -> MCGCMatch.createFromRequest(new MCGCMatchRequest(roundId, true, true), a));
        // A turn sent right after creation, before anyone is ready, is refused with the server's
        // not-your-turn error.
        Answer notYourTurn = call(a -> match.sendTurn(new MCGCMatchTurn("move"), a));
        assertEquals(GameCenterServer.ERROR_NOT_YOUR_TURN, notYourTurn.error.getCode());

        // Once the server is stopped the update cannot connect, so the callback gets a null match
        // and the session's NETWORK_ERROR code.
        server.stop();
        Answer unreachable = call(a -> match.update(a));
        assertNull(unreachable.result);
        assertEquals(MCGCSession.NETWORK_ERROR, unreachable.error.getCode());
    }
}
