/*
 * Stores the player's progress per achievement in the achievement_progress table, keyed by
 * achievement id. onCreate builds the table. Writes go row by row through
 * MCGCDatabaseHelper.writeRow. Reads share readRows, which turns each cursor row into a new
 * MCGCAchievementProgress. The caller passes the open database in and keeps ownership of it.
 */
package com.my.mcgc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class MCGCAchievementProgressDbHelper {
    static final String TABLE_NAME = "achievement_progress";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_PROGRESS = "progress";

    static final String[] COLUMNS_ALL = {
        COLUMN_ID,
        COLUMN_PROGRESS
    };

    /**
     * The achievement id is the key.
     */
    static void onCreate (SQLiteDatabase db) {
        // Example result: CREATE TABLE achievement_progress (_id TEXT PRIMARY KEY NOT NULL,
        // progress INTEGER);
        String sql = String.format(
                "CREATE TABLE %s (%s TEXT PRIMARY KEY NOT NULL, %s INTEGER);",
                TABLE_NAME, COLUMN_ID, COLUMN_PROGRESS);
        db.execSQL(sql);
    }

    static void writeAchievementProgressList (List<MCGCAchievementProgress> progressList, SQLiteDatabase db) {
        // One writeAchievementProgress call per entry, with no transaction opened here; an empty
        // list writes nothing.
        for (MCGCAchievementProgress progress : progressList) {
            writeAchievementProgress(progress, db);
        }
    }

    /**
     * The achievement's row is written over, or added when new.
     */
    static void writeAchievementProgress (MCGCAchievementProgress progress, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, progress.achievementId);
        // progress is a long and goes into the INTEGER column unchanged.
        values.put(COLUMN_PROGRESS, progress.progress);
        MCGCDatabaseHelper.writeRow(db, TABLE_NAME, COLUMN_ID, values);
    }

    static List<MCGCAchievementProgress> readAchievementProgressList (SQLiteDatabase db) {
        return readRows(null, null, db);
    }

    /**
     * Returns null when no row has this id.
     */
    static MCGCAchievementProgress readAchievementProgress (String achievementId, SQLiteDatabase db) {
        // Bound as an argument; as the primary key, the id matches at most one row.
        List<MCGCAchievementProgress> list = readRows(COLUMN_ID + "=?", new String[] {achievementId}, db);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<MCGCAchievementProgress> readRows (String selection, String[] selectionArgs, SQLiteDatabase db) {
        // A null selection reads every row; readAchievementProgress narrows it to one id.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS_ALL, selection, selectionArgs, null, null, null);
        List<MCGCAchievementProgress> list = new ArrayList<MCGCAchievementProgress>();
        while (cursor.moveToNext()) {
            MCGCAchievementProgress progress = new MCGCAchievementProgress();
            progress.achievementId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            progress.progress = cursor.getLong(cursor.getColumnIndex(COLUMN_PROGRESS));
            list.add(progress);
        }
        // Closed after all rows have been copied out.
        cursor.close();
        return list;
    }
}
