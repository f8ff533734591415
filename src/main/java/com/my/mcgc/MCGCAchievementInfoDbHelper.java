/*
 * Stores achievement descriptions in the achievement_info table, one row per achievement id.
 * onCreate builds the table. The write method turns each MCGCAchievementInfo into ContentValues
 * and hands them to MCGCDatabaseHelper.writeRow. The read methods share readRows, which maps every
 * cursor row into a new MCGCAchievementInfo. Every method uses the database the caller passes in
 * and none of them closes it.
 */
package com.my.mcgc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class MCGCAchievementInfoDbHelper {
    /**
     * These names must match the CREATE statement, because readRows looks each column up by name.
     */
    static final String TABLE_NAME = "achievement_info";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_DESCRIPTION = "description";
    static final String COLUMN_MAX_PROGRESS = "max_progress";

    static final String[] COLUMNS_ALL = {
        COLUMN_ID,
        COLUMN_NAME,
        COLUMN_DESCRIPTION,
        COLUMN_MAX_PROGRESS
    };

    /**
     * The achievement id is the key.
     */
    static void onCreate (SQLiteDatabase db) {
        // Example result: CREATE TABLE achievement_info (_id TEXT PRIMARY KEY NOT NULL,name TEXT,
        // description TEXT, max_progress INTEGER);
        String sql = String.format(
                "CREATE TABLE %s (%s TEXT PRIMARY KEY NOT NULL," +
                "%s TEXT, %s TEXT, %s INTEGER);",

                TABLE_NAME, COLUMN_ID,
                COLUMN_NAME, COLUMN_DESCRIPTION, COLUMN_MAX_PROGRESS);
        db.execSQL(sql);
    }

    /**
     * Each achievement's row is written over, or added when new.
     */
    static void writeAchievementInfoList (List<MCGCAchievementInfo> list, SQLiteDatabase db) {
        // Each entry is written by its own writeRow call, and no transaction is opened here; an
        // empty list writes nothing.
        for (MCGCAchievementInfo info : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, info.achievementId);
            values.put(COLUMN_NAME, info.name);
            values.put(COLUMN_DESCRIPTION, info.description);
            values.put(COLUMN_MAX_PROGRESS, info.maxProgress);
            MCGCDatabaseHelper.writeRow(db, TABLE_NAME, COLUMN_ID, values);
        }
    }

    static List<MCGCAchievementInfo> readAchievementList (SQLiteDatabase db) {
        return readRows(null, null, db);
    }

    /**
     * Returns null when no row has this id.
     */
    static MCGCAchievementInfo readAchievementInfo (String achievementId, SQLiteDatabase db) {
        // The id is bound as an argument rather than joined into the SQL text. Being the primary
        // key, it matches at most one row.
        List<MCGCAchievementInfo> list = readRows(COLUMN_ID + "=?", new String[] {achievementId}, db);
        return list.isEmpty() ? null : list.get(0);
    }

    static boolean hasInfo (SQLiteDatabase db) {
        // Counts the rows of the table; a single row is enough to make this true.
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME) > 0;
    }

    private static List<MCGCAchievementInfo> readRows (String selection, String[] selectionArgs, SQLiteDatabase db) {
        // With a null selection and null arguments every row is read, in whatever order SQLite
        // returns them.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS_ALL, selection, selectionArgs, null, null, null);
        List<MCGCAchievementInfo> list = new ArrayList<MCGCAchievementInfo>();
        while (cursor.moveToNext()) {
            MCGCAchievementInfo info = new MCGCAchievementInfo();
            info.achievementId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            info.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            info.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
            info.maxProgress = cursor.getLong(cursor.getColumnIndex(COLUMN_MAX_PROGRESS));
            list.add(info);
        }
        // Closed once every row has been copied into the list.
        cursor.close();
        return list;
    }
}
