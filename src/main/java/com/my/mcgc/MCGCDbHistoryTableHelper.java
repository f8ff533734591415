/*
 * Keeps a queue of changes not yet sent in the history table. A Change carries one row.
 * fromProgress and fromScore build a Change without an id. writeChange inserts it and takes the id
 * of the new row. getChanges reads back a player's changes of one type, and deleteChange removes a
 * row by that id, so a Change has to be written or read before it can be deleted.
 */
package com.my.mcgc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes made while the server was not told of them yet: achievement progress and reported
 * scores, each kept until deleted.
 */
class MCGCDbHistoryTableHelper {
    static final String TABLE_NAME = "history";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_PLAYER_ID = "player_id";
    static final String COLUMN_TARGET_ID = "target_id";
    static final String COLUMN_VALUE = "value";

    static final String[] COLUMNS_ALL = {
        COLUMN_ID,
        COLUMN_TYPE,
        COLUMN_PLAYER_ID,
        COLUMN_TARGET_ID,
        COLUMN_VALUE
    };

    static class Change {
        /**
         * These values are stored in the type column and used as the filter in getChanges.
         * Changing either one would stop rows already stored from matching.
         */
        static final int TYPE_ACHIEVEMENT = 3585;
        static final int TYPE_LEADERBOARD = 3586;

        /**
         * The row id, once written.
         */
        long id;
        int type;
        long playerId;
        /**
         * The achievement or leaderboard changed.
         */
        String targetId;
        long value;

        /**
         * The player id comes as an argument because the progress record does not carry one.
         */
        static Change fromProgress (MCGCAchievementProgress progress, long playerId) {
            Change change = new Change();
            change.type = TYPE_ACHIEVEMENT;
            change.playerId = playerId;
            change.targetId = progress.achievementId;
            change.value = progress.progress;
            return change;
        }

        /**
         * Player, leaderboard and value are all taken from the score itself.
         */
        static Change fromScore (MCGCLeaderboardScore score) {
            Change change = new Change();
            change.type = TYPE_LEADERBOARD;
            change.playerId = score.playerId();
            change.targetId = score.leaderboardId();
            change.value = score.value();
            return change;
        }
    }

    static void onCreate (SQLiteDatabase db) {
        // AUTOINCREMENT ids only rise and are never reused, which is what lets getChanges order by
        // _id to get insertion order.
        String sql = String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                "%s INTEGER, %s INTEGER, %s TEXT, %s INTEGER);",

                TABLE_NAME, COLUMN_ID,
                COLUMN_TYPE, COLUMN_PLAYER_ID, COLUMN_TARGET_ID, COLUMN_VALUE);
        db.execSQL(sql);
    }

    static void writeChange (Change change, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, change.type);
        values.put(COLUMN_PLAYER_ID, change.playerId);
        values.put(COLUMN_TARGET_ID, change.targetId);
        values.put(COLUMN_VALUE, change.value);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so id is -1
        // in that case.
        change.id = db.insert(TABLE_NAME, null, values);
    }

    /**
     * The player's changes of this type, oldest first.
     */
    static List<Change> getChanges (long playerId, int type, SQLiteDatabase db) {
        // Example: player 42 with TYPE_ACHIEVEMENT selects only that player's achievement rows,
        // ordered by _id.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS_ALL,
                COLUMN_PLAYER_ID + "=? AND " + COLUMN_TYPE + "=?",
                new String[] {String.valueOf(playerId), String.valueOf(type)}, null, null, COLUMN_ID);
        List<Change> list = new ArrayList<Change>();
        while (cursor.moveToNext()) {
            Change change = new Change();
            change.id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            change.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            change.playerId = cursor.getLong(cursor.getColumnIndex(COLUMN_PLAYER_ID));
            change.targetId = cursor.getString(cursor.getColumnIndex(COLUMN_TARGET_ID));
            change.value = cursor.getLong(cursor.getColumnIndex(COLUMN_VALUE));
            list.add(change);
        }
        cursor.close();
        return list;
    }

    static void deleteChange (Change change, SQLiteDatabase db) {
        // Deletes by id alone. A Change that was never written has id 0, which matches no
        // AUTOINCREMENT row, since those start at 1.
        db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] {String.valueOf(change.id)});
    }
}
