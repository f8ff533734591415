/*
 * Maps MCGCPlayer objects to rows of the players table and back, keyed by player id. onCreate and
 * onUpgrade build the schema for MCGCDatabaseHelper. writePlayer updates or inserts one row, and
 * readPlayer fills a new player from the row with a given id. The socials map is flattened into
 * one text column by socialsToString and rebuilt by stringToSocials, so the two must keep the same
 * separators.
 */
package com.my.mcgc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class MCGCDbPlayerTableHelper {
    static final String TABLE_NAME = "players";
    
    static final String COLUMN_ID = "_id";
    static final String COLUMN_FIRST_NAME = "first_name";
    static final String COLUMN_LAST_NAME = "last_name";
    static final String COLUMN_NICK = "nick";
    static final String COLUMN_EMAIL = "email";
    static final String COLUMN_LOCALE = "locale";
    static final String COLUMN_GENDER = "gender";
    static final String COLUMN_BIRTHDAY = "birthday";
    static final String COLUMN_AVATAR_URL = "avatar_url";
    static final String COLUMN_SOCIALS = "socials";
    
    /**
     * Projection for readPlayer; values are read by column name, so the order here does not
     * matter.
     */
    static final String[] COLUMNS_ALL = {
        COLUMN_ID, 
        COLUMN_FIRST_NAME, 
        COLUMN_LAST_NAME, 
        COLUMN_NICK,
        COLUMN_EMAIL,
        COLUMN_LOCALE,
        COLUMN_GENDER,
        COLUMN_BIRTHDAY, 
        COLUMN_AVATAR_URL,
        COLUMN_SOCIALS
    };
    
    static void onCreate (SQLiteDatabase db) {
        // Eleven placeholders: the table name, the integer primary key, five text columns, gender
        // and birthday as integers, then avatar URL and socials as text.
        String sql = String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY NOT NULL," +
                "%s TEXT, %s TEXT, %s TEXT," +
                "%s TEXT, %s TEXT," +
                "%s INTEGER, %s INTEGER," +
                "%s TEXT, %s TEXT);",
                
                TABLE_NAME, COLUMN_ID, 
                COLUMN_FIRST_NAME, COLUMN_LAST_NAME, COLUMN_NICK, 
                COLUMN_EMAIL, COLUMN_LOCALE, 
                COLUMN_GENDER, COLUMN_BIRTHDAY, 
                COLUMN_AVATAR_URL, COLUMN_SOCIALS);
        db.execSQL(sql);
    }
    
    static void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files at version 1 lack the socials column. A file built by onCreate already has it, so
        // this single step is all that is needed to reach version 2.
        if (oldVersion == 1)
        {
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s TEXT;",
                    TABLE_NAME, COLUMN_SOCIALS);
            db.execSQL(sql);
        }
    }
    
    static void writePlayer (MCGCPlayer player, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_ID, player.playerId);
        values.put(COLUMN_FIRST_NAME, player.firstName);
        values.put(COLUMN_LAST_NAME, player.lastName);
        values.put(COLUMN_NICK, player.nick);
        values.put(COLUMN_EMAIL, player.email);
        values.put(COLUMN_LOCALE, player.locale);
        // Gender is stored as its int code and read back with MCGCPlayerGender.fromInt.
        values.put(COLUMN_GENDER, player.gender.toInt());
        values.put(COLUMN_BIRTHDAY, player.birthday);
        values.put(COLUMN_AVATAR_URL, player.avatarUrl);
        values.put(COLUMN_SOCIALS, socialsToString(player.getSocials()));
        
        // Update runs first and insert only when no row matched, so writing the same player twice
        // keeps one row.
        int updated = db.update(TABLE_NAME, values, COLUMN_ID + "=?", 
                new String[] {String.valueOf(player.playerId)});
        if (updated == 0)
        {
            db.insert(TABLE_NAME, "", values);
        }
    }
    
    static MCGCPlayer readPlayer (long playerId, SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_NAME, COLUMNS_ALL, 
                COLUMN_ID + "=" + "?", 
                new String[] {String.valueOf(playerId)}, null, null, null);
        
        MCGCPlayer player = null;
        try {
            // With no row for the id, player stays null; the cursor is closed in finally either
            // way.
            if (cursor.moveToFirst()) {
                player = new MCGCPlayer();
                player.playerId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                player.firstName = cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME));
                player.lastName = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME));
                player.nick = cursor.getString(cursor.getColumnIndex(COLUMN_NICK));
                player.email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
                player.locale = cursor.getString(cursor.getColumnIndex(COLUMN_LOCALE));
                player.gender = MCGCPlayerGender.fromInt(cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER)));
                player.birthday = cursor.getLong(cursor.getColumnIndex(COLUMN_BIRTHDAY));
                player.avatarUrl = cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR_URL));
                // A null socials column comes back as an empty map rather than null.
                player.setSocials(stringToSocials(cursor.getString(cursor.getColumnIndex(COLUMN_SOCIALS))));
            }
        } finally {
            cursor.close();
        }

        return player;
    }
    
    private static String socialsToString (Map<MCGCSocial, List<String>> socials) {
        // A null map gives null, stored as SQL NULL; an empty map gives an empty string. Both read
        // back as an empty map.
        String result = null;
        if (socials == null) {
            return result;
        }
        
        StringBuilder resultBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<MCGCSocial, List<String>> social : socials.entrySet()) {
            if (!isFirst) {
                resultBuilder.append("&");
            }
            // Each entry becomes name=ids, with the ids joined by MCGCUtils.listToString using
            // ','. Entries are separated by '&', in the map's iteration order, e.g. "a=1,2&b=3".
            resultBuilder.append(social.getKey().getSocialName())
                    .append("=")
                    .append(MCGCUtils.listToString(social.getValue(), ","));
            isFirst = false;
        }
        
        result = resultBuilder.toString();
        
        return result;
    }
    
    /**
     * Inverse of socialsToString. Null or empty input gives an empty map, never null. A pair with
     * nothing after "=" gives an empty id list.
     */
    private static Map<MCGCSocial, List<String>> stringToSocials (String socialsAsString) {
        Map<MCGCSocial, List<String>> result = new Hashtable<MCGCSocial, List<String>>();
        
        if (socialsAsString == null || socialsAsString.length() == 0) {
            return result;
        }
        
        // Example: "a=1,2&b=" splits into "a=1,2" and "b=". The first gives ["1","2"]. For the
        // second, split("=") drops the trailing empty part, so the array has length 1 and the id
        // list is empty.
        String[] pairs = socialsAsString.split("&");
        for (String pair : pairs) {
            String[] pairArray = pair.split("=");
            String[] ids = pairArray.length > 1 ? pairArray[1].split(",") : new String[0];
            List<String> idList = new ArrayList<String>();
            Collections.addAll(idList, ids);
            // Hashtable takes no null keys or values, so a null from MCGCSocial.fromString would
            // throw here; a repeated name keeps only its last id list.
            result.put(MCGCSocial.fromString(pairArray[0]), idList);
        }
        
        return result;
    }
}
