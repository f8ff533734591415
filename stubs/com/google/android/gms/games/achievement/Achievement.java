/*
 * Stand-in for Play Games' Achievement: one player's state of an achievement. A total of 0 steps
 * marks a standard achievement, more an incremental one.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String mAchievementId;
    private final String mName;
    private final int mTotalSteps;
    private final int mState;
    private final int mCurrentSteps;

    public Achievement(String achievementId, String name, int totalSteps, int state, int currentSteps) {
        mAchievementId = achievementId;
        mName = name;
        mTotalSteps = totalSteps;
        mState = state;
        mCurrentSteps = currentSteps;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public String getName() {
        return mName;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }
}
