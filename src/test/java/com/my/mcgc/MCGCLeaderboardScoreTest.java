/*
 * Checks that submitting a leaderboard score writes one change row to the local history for the
 * open player. It also checks that submission is refused, writing nothing, when MCGC is
 * initialised read-only or the session was opened with player id -1. Each test calls init again
 * first, so the read-only flag in force is always the one passed last.
 */
package com.my.mcgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCGCLeaderboardScoreTest {

    private static void init(boolean readOnly) {
        MCGC.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/", readOnly);
    }

    @Test
    public void submitRecordsTheScoreInTheHistory() {
        init(false);
        MCGCSession.open(42);

        assertTrue(MCGCLeaderboardScore.createForLeaderboard(new MCGCLeaderboard("weekly_run")).submit(500));

        List<MCGCDbHistoryTableHelper.Change> changes = MCGCDatabaseHelper.getLeaderboardChanges(42);
        assertEquals(1, changes.size());
        // The expected type is a fixed code, and only its equality with the stored row is checked.
        assertEquals(3586, changes.get(0).type);
        assertEquals(42, changes.get(0).playerId);
        assertEquals("weekly_run", changes.get(0).targetId);
        assertEquals(500, changes.get(0).value);
    }

    @Test
    public void submitIsRefusedReadOnlyOrWithoutASession() {
        init(true);
        MCGCSession.open(42);
        assertFalse(MCGCLeaderboardScore.createForLeaderboard("weekly_run").submit(500));

        init(false);
        MCGCSession.open(-1);
        assertFalse(MCGCLeaderboardScore.createForLeaderboard("weekly_run").submit(500));
        // Neither refused call left a change for player 42, so that player's history is still
        // empty.
        assertTrue(MCGCDatabaseHelper.getLeaderboardChanges(42).isEmpty());
    }
}
