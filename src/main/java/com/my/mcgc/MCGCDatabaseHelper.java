/*
 * Opens the app's SQLite file through one SQLiteOpenHelper subclass and exposes static calls for
 * the player, achievement info, achievement progress and history tables. Each call builds a new
 * helper, passes its readable or writable database to the matching table helper, and closes it
 * again. Schema creation and upgrade run lazily, when the first call asks for a database. The file
 * itself is the only state the calls share, so callers need no set-up order. changeAchievement is
 * the one call that groups two writes in a transaction.
 */
package com.my.mcgc;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

class MCGCDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files; only the step from 1
     * to 2 is handled there, in the player table helper.
     */
    static final int DB_VERSION = 2;
    static final String DB_NAME = "mcgc.db";
    
    /**
     * Private, so only the static calls below create helpers; the file is opened only when one of
     * them asks for a database.
     */
    private MCGCDatabaseHelper () {
        super(MCGC.appContext(), DB_NAME, null, DB_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four tables are created in one transaction. If any CREATE fails, the exception is
        // logged and not rethrown, and endTransaction without setTransactionSuccessful rolls every
        // table back.
        db.beginTransaction();
        try {
            MCGCDbPlayerTableHelper.onCreate(db);
            MCGCAchievementInfoDbHelper.onCreate(db);
            MCGCAchievementProgressDbHelper.onCreate(db);
            MCGCDbHistoryTableHelper.onCreate(db);
            db.setTransactionSuccessful();
        }
        catch (Exception ex) {
            MCGCLog.error("Fail to create database scheme", ex);
        }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the player table changes between versions, so the other table helpers get no
        // upgrade call.
        MCGCDbPlayerTableHelper.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Each of these calls opens its own helper and closes it after the single operation, so
     * nothing stays open between calls.
     */
    static void writePlayer (MCGCPlayer player) {
        MCGCDatabaseHelper db = new MCGCDatabaseHelper();
        MCGCDbPlayerTableHelper.writePlayer(player, db.getWritableDatabase());
        db.close();
    }
    
    static MCGCPlayer readPlayer (long playerId) {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        MCGCPlayer player;
        // The try/finally closes the helper even when the read throws; the result is null when no
        // row has this id.
        try {
            player = MCGCDbPlayerTableHelper.readPlayer(playerId, dbHelper.getReadableDatabase());
        } finally {
            dbHelper.close();
        }
        return player;
    }

    static void writeAchievementInfoList (List<MCGCAchievementInfo> list) {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        MCGCAchievementInfoDbHelper.writeAchievementInfoList(list, dbHelper.getWritableDatabase());
        dbHelper.close();
    }
    
    static List<MCGCAchievementInfo> readAchievementInfoList () {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        List<MCGCAchievementInfo> list = MCGCAchievementInfoDbHelper.readAchievementList(dbHelper.getReadableDatabase());
        dbHelper.close();
        return list;
    }
    
    static MCGCAchievementInfo readAchievementInfo (String achievementId) {
        MCGCDatabaseHelper db = new MCGCDatabaseHelper();
        MCGCAchievementInfo achievementInfo = MCGCAchievementInfoDbHelper.readAchievementInfo(achievementId, db.getReadableDatabase());
        db.close();
        return achievementInfo;
    }
    
    static boolean hasAchievementInfoList () {
        MCGCDatabaseHelper db = new MCGCDatabaseHelper();
        boolean hasInfo = MCGCAchievementInfoDbHelper.hasInfo(db.getReadableDatabase());
        db.close();
        return hasInfo;
    }

    static void writeAchievementProgressList (List<MCGCAchievementProgress> progressList) {
        MCGCDatabaseHelper db = new MCGCDatabaseHelper();
        MCGCAchievementProgressDbHelper.writeAchievementProgressList(progressList, db.getWritableDatabase());
        db.close();
    }
    
    static List<MCGCAchievementProgress> readAchievementProgressList () {
        MCGCDatabaseHelper db = new MCGCDatabaseHelper();
        List<MCGCAchievementProgress> progressList = MCGCAchievementProgressDbHelper.readAchievementProgressList(db.getReadableDatabase());
        db.close();
        return progressList;
    }
    
    static MCGCAchievementProgress readAchievementProgress (String achievementId) {
        MCGCDatabaseHelper db = new MCGCDatabaseHelper();
        MCGCAchievementProgress progress = MCGCAchievementProgressDbHelper.readAchievementProgress(achievementId, db.getReadableDatabase());
        db.close();
        return progress;
    }
    
    static void changeAchievement (MCGCAchievementProgress progress, long playerId) {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The progress row and its history change commit together or not at all. A failure is
        // logged and swallowed, so the caller cannot tell that nothing was written.
        db.beginTransaction();
        try {
            MCGCAchievementProgressDbHelper.writeAchievementProgress(progress, db);
            MCGCDbHistoryTableHelper.Change change = MCGCDbHistoryTableHelper.Change.fromProgress(progress, playerId);
            MCGCDbHistoryTableHelper.writeChange(change, db);
            db.setTransactionSuccessful();
        }
        catch (Exception ex) {
            MCGCLog.error("Fail to write change to database", ex);
        }
        finally {
            db.endTransaction();
        }
        dbHelper.close();
    }
    
    static void writeReportedScore (MCGCLeaderboardScore score) {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        // A reported score is recorded only as a history change here; no score table is written.
        MCGCDbHistoryTableHelper.writeChange(MCGCDbHistoryTableHelper.Change.fromScore(score), dbHelper.getWritableDatabase());
        dbHelper.close();
    }
    
    static List<MCGCDbHistoryTableHelper.Change> getAchievementChanges (long playerId) {
        // getAchievementChanges and getLeaderboardChanges differ only in the type constant they
        // pass to getChanges.
        return getChanges(MCGCDbHistoryTableHelper.Change.TYPE_ACHIEVEMENT, playerId);
    }

    static List<MCGCDbHistoryTableHelper.Change> getLeaderboardChanges (long playerId) {
        return getChanges(MCGCDbHistoryTableHelper.Change.TYPE_LEADERBOARD, playerId);
    }
    
    static void deleteChange (MCGCDbHistoryTableHelper.Change change) {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        MCGCDbHistoryTableHelper.deleteChange(change, dbHelper.getWritableDatabase());
        dbHelper.close();
    }
    
    /**
     * Writes the row of the id that values hold under idColumn: over the row when the table has
     * it, else as a new row.
     */
    static void writeRow (SQLiteDatabase db, String table, String idColumn, ContentValues values) {
        // The id goes in as a string bind argument. The row counts as present only when update
        // touched it, so a count of 0 falls through to insert.
        int updated = db.update(table, values, idColumn + "=?", new String[] {values.getAsString(idColumn)});
        if (updated == 0) {
            db.insert(table, null, values);
        }
    }

    private static List<MCGCDbHistoryTableHelper.Change> getChanges (int type, long playerId) {
        MCGCDatabaseHelper dbHelper = new MCGCDatabaseHelper();
        // The argument order differs: this method takes type then playerId, while the table helper
        // takes playerId then type.
        List<MCGCDbHistoryTableHelper.Change> list = MCGCDbHistoryTableHelper.getChanges(playerId, type, dbHelper.getReadableDatabase());
        dbHelper.close();
        return list;
    }
}
