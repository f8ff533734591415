/*
 * Stand-in for the Play Games service's data, kept per app in memory: the achievement and
 * leaderboard definitions a run adds, each player's achievements and each leaderboard's best
 * score per player.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class GamesData {
    private static final Map<Context, GamesData> APPS = new WeakHashMap<Context, GamesData>();

    final Map<String, Achievement> achievementDefinitions = new LinkedHashMap<String, Achievement>();
    /**
     * By player: the achievements whose state the player has changed.
     */
    final Map<String, Map<String, Achievement>> playerAchievements = new HashMap<String, Map<String, Achievement>>();
    final Map<String, Leaderboard> leaderboards = new LinkedHashMap<String, Leaderboard>();
    /**
     * By leaderboard, then by player: the best score.
     */
    final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

    static synchronized GamesData of(Context context) {
        Context app = context.getApplicationContext();
        GamesData data = APPS.get(app);
        if (data == null) {
            data = new GamesData();
            APPS.put(app, data);
        }
        return data;
    }
}
