/*
 * Copies an achievement's id, name, state and step counts once at construction, so later reads
 * never go back to the Play Games Achievement object.
 */
package com.my.mcsocial;

import com.google.android.gms.games.achievement.Achievement;

public class MCSAchievement {
    private final String mAchievementId;
    private final String mName;
    private final int mState;
    private final int mCurrentSteps;
    private final int mTotalSteps;

    /**
     * Package-private, so only code in com.my.mcsocial builds these from Achievement objects.
     */
    MCSAchievement(Achievement achievement) {
        mAchievementId = achievement.getAchievementId();
        mName = achievement.getName();
        mState = achievement.getState();
        mCurrentSteps = achievement.getCurrentSteps();
        mTotalSteps = achievement.getTotalSteps();
    }

    public String achievementId() {
        return mAchievementId;
    }

    public String name() {
        return mName;
    }

    /**
     * Achievement.STATE_UNLOCKED, STATE_REVEALED or STATE_HIDDEN.
     */
    public int state() {
        return mState;
    }

    /**
     * Step counts are copied as given; nothing here checks them against state or against each
     * other.
     */
    public int currentSteps() {
        return mCurrentSteps;
    }

    public int totalSteps() {
        return mTotalSteps;
    }
}
