/*
 * Stand-in for Play Games' AchievementsClient: a run defines the game's achievements through
 * define(); unlock, reveal, increment and set steps change the signed-in player's state of them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /**
     * Play Games' status codes for an unknown and for a standard achievement given steps.
     */
    private static final int ACHIEVEMENT_UNKNOWN = 3001;
    private static final int ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    private final GamesData mData;
    private final String mPlayer;

    AchievementsClient(GamesData data, GoogleSignInAccount account) {
        mData = data;
        mPlayer = account.getEmail();
    }

    /**
     * Adds an achievement to the game; 0 total steps makes it a standard one.
     */
    public void define(String achievementId, String name, int totalSteps, boolean hidden) {
        synchronized (mData) {
            mData.achievementDefinitions.put(achievementId, new Achievement(achievementId, name, totalSteps,
                    hidden ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED, 0));
        }
    }

    /**
     * The player's state of the achievement; null when the game has no such achievement.
     */
    private Achievement find(String achievementId) {
        Map<String, Achievement> changed = mData.playerAchievements.get(mPlayer);
        Achievement achievement = changed == null ? null : changed.get(achievementId);
        return achievement != null ? achievement : mData.achievementDefinitions.get(achievementId);
    }

    private void store(Achievement achievement, int state, int currentSteps) {
        Map<String, Achievement> changed = mData.playerAchievements.get(mPlayer);
        if (changed == null) {
            changed = new HashMap<String, Achievement>();
            mData.playerAchievements.put(mPlayer, changed);
        }
        changed.put(achievement.getAchievementId(), new Achievement(achievement.getAchievementId(),
                achievement.getName(), achievement.getTotalSteps(), state, currentSteps));
    }

    /**
     * Steps only grow, up to the total, and reaching it unlocks the achievement. True when this
     * call unlocked it.
     */
    private boolean reachSteps(Achievement achievement, int steps) {
        int reached = Math.min(achievement.getTotalSteps(), Math.max(achievement.getCurrentSteps(), steps));
        boolean unlocks = achievement.getState() != Achievement.STATE_UNLOCKED && reached == achievement.getTotalSteps();
        store(achievement, unlocks ? Achievement.STATE_UNLOCKED : achievement.getState(), reached);
        return unlocks;
    }

    private static <T> Task<T> failure(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    /**
     * forceReload is ignored and the state is rebuilt from memory on every call, while Play
     * services may answer from a cache unless forced.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        synchronized (mData) {
            List<Achievement> list = new ArrayList<Achievement>();
            for (String achievementId : mData.achievementDefinitions.keySet()) {
                list.add(find(achievementId));
            }
            return Tasks.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(list)));
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    /**
     * An unknown id is silently ignored here.
     */
    public void unlock(String achievementId) {
        synchronized (mData) {
            Achievement achievement = find(achievementId);
            if (achievement != null) {
                store(achievement, Achievement.STATE_UNLOCKED, achievement.getTotalSteps());
            }
        }
    }

    public Task<Void> revealImmediate(String achievementId) {
        synchronized (mData) {
            Achievement achievement = find(achievementId);
            if (achievement == null) {
                return failure(ACHIEVEMENT_UNKNOWN);
            }
            if (achievement.getState() == Achievement.STATE_HIDDEN) {
                store(achievement, Achievement.STATE_REVEALED, achievement.getCurrentSteps());
            }
            return Tasks.forResult(null);
        }
    }

    /**
     * An unknown id or a standard achievement is silently ignored, and steps below the current
     * count change nothing.
     */
    public void increment(String achievementId, int numSteps) {
        synchronized (mData) {
            Achievement achievement = find(achievementId);
            if (achievement != null && achievement.getTotalSteps() > 0) {
                reachSteps(achievement, achievement.getCurrentSteps() + numSteps);
            }
        }
    }

    public Task<Boolean> setStepsImmediate(String achievementId, int numSteps) {
        synchronized (mData) {
            Achievement achievement = find(achievementId);
            if (achievement == null) {
                return failure(ACHIEVEMENT_UNKNOWN);
            }
            if (achievement.getTotalSteps() == 0) {
                return failure(ACHIEVEMENT_NOT_INCREMENTAL);
            }
            return Tasks.forResult(reachSteps(achievement, numSteps));
        }
    }
}
