/*
 * Exercises MCGCDatabaseHelper's static calls against the Robolectric application after MCGC.init:
 * players with their socials, achievement info and progress lists, the change history, and the
 * upgrade of an older database. Some tests check results through the helper, others by opening the
 * database file directly by DB_NAME.
 */
package com.my.mcgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCGCDatabaseHelperTest {

    @Before
    public void setUp() {
        // The first assertions of the tests rely on each test starting with no stored data.
        MCGC.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/", false);
    }

    private static MCGCPlayer player(long id, String nick) {
        MCGCPlayer player = new MCGCPlayer();
        player.playerId = id;
        player.nick = nick;
        player.gender = MCGCPlayerGender.FEMALE;
        player.birthday = 631152000L;
        return player;
    }

    private static MCGCAchievementProgress progress(String achievementId, long value) {
        MCGCAchievementProgress progress = new MCGCAchievementProgress();
        progress.achievementId = achievementId;
        progress.progress = value;
        return progress;
    }

    @Test
    public void aPlayerIsWrittenOnceAndReadBackWithSocials() {
        MCGCPlayer player = player(7, "ann");
        // Three networks, one with two ids, one with one and one with none, so the round trip has
        // to keep an empty list too.
        Map<MCGCSocial, List<String>> socials = new HashMap<MCGCSocial, List<String>>();
        socials.put(MCGCSocial.VKONTAKTE, Arrays.asList("5", "9"));
        socials.put(MCGCSocial.FACEBOOK, Collections.singletonList("100"));
        socials.put(MCGCSocial.GOOGLE, Collections.<String>emptyList());
        player.setSocials(socials);

        MCGCDatabaseHelper.writePlayer(player);
        // Writing the same playerId again updates in place: the nick reads back as the second
        // value and the table holds one row.
        player.nick = "annie";
        MCGCDatabaseHelper.writePlayer(player);

        MCGCPlayer read = MCGCDatabaseHelper.readPlayer(7);
        assertEquals("annie", read.nick);
        assertEquals(MCGCPlayerGender.FEMALE, read.gender);
        assertEquals(631152000L, read.birthday);
        assertEquals(socials, read.getSocials());
        // An unknown id reads back as null, not as an empty player.
        assertNull(MCGCDatabaseHelper.readPlayer(8));
        // Opened directly by name to count the rows without the helper.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(MCGCDatabaseHelper.DB_NAME, 0, null);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, MCGCDbPlayerTableHelper.TABLE_NAME));
        db.close();
    }

    @Test
    public void achievementInfoAndProgressListsAreKept() {
        // Nothing is stored yet, so the info list is reported absent.
        assertFalse(MCGCDatabaseHelper.hasAchievementInfoList());
        MCGCAchievementInfo info = new MCGCAchievementInfo();
        info.achievementId = "first_win";
        info.name = "First win";
        info.maxProgress = 1;

        MCGCDatabaseHelper.writeAchievementInfoList(Collections.singletonList(info));
        // Progress may name an achievement with no info; ten_wins has none and still reads back.
        MCGCDatabaseHelper.writeAchievementProgressList(Arrays.asList(progress("first_win", 1), progress("ten_wins", 3)));

        assertTrue(MCGCDatabaseHelper.hasAchievementInfoList());
        assertEquals("First win", MCGCDatabaseHelper.readAchievementInfoList().get(0).name);
        assertEquals(1, MCGCDatabaseHelper.readAchievementInfo("first_win").maxProgress);
        assertEquals(2, MCGCDatabaseHelper.readAchievementProgressList().size());
        assertEquals(3, MCGCDatabaseHelper.readAchievementProgress("ten_wins").progress);
        // An id never written reads back as null.
        assertNull(MCGCDatabaseHelper.readAchievementProgress("secret_room"));
    }

    @Test
    public void anAchievementChangeIsKeptUntilDeleted() {
        // Records a history row and also sets the stored progress to 4; the change is fetched back
        // with the same 7.
        MCGCDatabaseHelper.changeAchievement(progress("ten_wins", 4), 7);

        List<MCGCDbHistoryTableHelper.Change> changes = MCGCDatabaseHelper.getAchievementChanges(7);
        assertEquals(1, changes.size());
        assertEquals(3585, changes.get(0).type);
        assertEquals("ten_wins", changes.get(0).targetId);
        assertEquals(4, changes.get(0).value);
        assertEquals(4, MCGCDatabaseHelper.readAchievementProgress("ten_wins").progress);
        // An achievement change does not show among the leaderboard changes.
        assertTrue(MCGCDatabaseHelper.getLeaderboardChanges(7).isEmpty());

        // Deleting the Change object read back removes it from the history.
        MCGCDatabaseHelper.deleteChange(changes.get(0));
        assertTrue(MCGCDatabaseHelper.getAchievementChanges(7).isEmpty());
    }

    @Test
    public void aVersionOneDatabaseUpgradesKeepingItsPlayers() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(MCGCDatabaseHelper.DB_NAME, 0, null);
        // Builds an older players table by hand, without socials, and closes it so that the helper
        // reopens and upgrades it.
        db.execSQL("CREATE TABLE players (_id INTEGER PRIMARY KEY NOT NULL, first_name TEXT, last_name TEXT, nick TEXT,"
                + " email TEXT, locale TEXT, gender INTEGER, birthday INTEGER, avatar_url TEXT);");
        // Only _id, nick and gender are given; gender 1 reads back as MALE below.
        db.execSQL("INSERT INTO players (_id, nick, gender) VALUES (3, 'old', 1);");
        db.setVersion(1);
        db.close();

        // This first helper call opens the file and runs the upgrade.
        MCGCPlayer read = MCGCDatabaseHelper.readPlayer(3);

        assertEquals("old", read.nick);
        assertEquals(MCGCPlayerGender.MALE, read.gender);
        // Rows stored before the upgrade come back with an empty socials map, not null.
        assertTrue(read.getSocials().isEmpty());
    }
}
