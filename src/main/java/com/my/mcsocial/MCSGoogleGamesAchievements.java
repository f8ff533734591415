/*
 * Wraps the Play Games achievements client for one activity and signed-in account, captured when
 * constructed, as MCSGoogleGames.achievements() does. Each operation first checks that both
 * references are non-null and otherwise returns without calling its callback. Overloads that take
 * an MCSAchievement forward its id to the String versions. getList, reveal and setSteps report
 * through the callback when their task finishes, while unlock and increment send the request and
 * report success at once. showAll opens the standard achievements screen and uses an MCSLifecycle
 * result listener only to remove that listener again.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MCSGoogleGamesAchievements {
    /**
     * Both references are fixed at construction, so a later sign-out or account change is not seen
     * by an existing instance; a fresh one comes from MCSGoogleGames.achievements().
     */
    private final Activity gamesActivity;
    private final GoogleSignInAccount signInAccount;

    /*package*/ MCSGoogleGamesAchievements(Activity gamesActivity, GoogleSignInAccount signInAccount) {
        this.gamesActivity = gamesActivity;
        this.signInAccount = signInAccount;
    }

    /**
     * Checks only the captured references, not whether the account is still signed in.
     */
    private boolean isLoggedIn() { return (gamesActivity != null && signInAccount != null); }

    //получить перечень ачивок
    @SuppressWarnings("unused")
    public void getList(final boolean forceReload, final AchievementListCallback callback)
    {
        // With forceReload true the Games client skips its local cache and asks the server; with
        // false it may answer from cached data.
        if( isLoggedIn() ) {
            Games.getAchievementsClient(gamesActivity, signInAccount).load(forceReload)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
                            if( task.isSuccessful() ){
                                AnnotatedData<AchievementBuffer> annotatedData = task.getResult();
                                AchievementBuffer buffer = annotatedData.get();
                                if( buffer != null ) {
                                    List<MCSAchievement> achievements = new ArrayList<MCSAchievement>(buffer.getCount());
                                    for(int j=0;j< buffer.getCount();j++){
                                        Achievement ach = buffer.get(j);
                                        achievements.add(new MCSAchievement(ach));
                                    }
                                    // Every entry was copied into an MCSAchievement above, because
                                    // data buffer entries cannot be used after release.
                                    buffer.release();
                                    callback.onSuccess(achievements);
                                } else {
                                    // A null buffer and a failed task both give code -1 with the
                                    // same message.
                                    callback.onError(new MCSocialException(-1, "Не удалось получить ачивки"));
                                }
                            } else {
                                callback.onError(new MCSocialException(-1, "Не удалось получить ачивки"));
                            }
                        }
                    });
        }
    }

    //открыть стандартный экран ачивок
    @SuppressWarnings("unused")
    public void showAll(final ShowAchievementsCallback callback)
    {
        // The intent arrives asynchronously; if no activity is current by then, the screen is not
        // shown. The callback is not used by this method.
        if( isLoggedIn() ) {
            Games.getAchievementsClient(gamesActivity, signInAccount)
                    .getAchievementsIntent()
                    .addOnSuccessListener(
                            new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    Activity activity = MCSLifecycle.currentActivity();
                                    if( activity == null ) {
                                        return;
                                    }
                                    // The listener matches request code 9003, the same code the
                                    // screen is started with, and only unregisters itself; the
                                    // screen's result is otherwise ignored.
                                    MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
                                        @Override
                                        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                                            final int RC_UNUSED = 9003;
                                            if( requestCode == RC_UNUSED ) {
                                                MCSLifecycle.unregisterResultListener(this);
                                            }
                                        }
                                    });
                                    activity.startActivityForResult(intent, 9003);
                                }
                            }
                    );
        }
    }
    //разблокировать ачивку
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void unlock(final MCSAchievement ach,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            unlock(ach.achievementId(), callback);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void unlock(final String achId,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            // unlock does not wait for the server: onSuccess is called right away whatever the
            // outcome, and onError is never used here.
            Games.getAchievementsClient(gamesActivity, signInAccount).unlock(achId);
            callback.onSuccess(achId);
        }
    }
    //показать скрытую ачивку
    @SuppressWarnings("unused")
    public void reveal(final MCSAchievement ach,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            reveal(ach.achievementId(), callback);
        }
    }
    //показать скрытую ачивку
    @SuppressWarnings("WeakerAccess")
    public void reveal(final String achId,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            // revealImmediate waits for the server, so onSuccess means the reveal completed, and
            // any failure reaches onError with code -1.
            Games.getAchievementsClient(gamesActivity, signInAccount).revealImmediate(achId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if( task.isSuccessful() ) {
                                callback.onSuccess(achId);
                            } else {
                                callback.onError(achId,
                                        new MCSocialException(-1,"Не удалось ачивку сделать видимой для игрока"));
                            }
                        }
                    });
        }
    }

    //увеличить прогресс ачивки
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void increment(final MCSAchievement ach, final int steps,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            increment(ach.achievementId(), steps, callback);
        }
    }
    //увеличить прогресс ачивки
    @SuppressWarnings("WeakerAccess")
    public void increment(final String achId, final int steps,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            // increment adds to the current progress, for example 3 steps at 5 of 10 gives 8; as
            // with unlock, success is reported without waiting.
            Games.getAchievementsClient(gamesActivity, signInAccount).increment(achId, steps);
            callback.onSuccess(achId);
        }
    }

    //установить значение прогресса ачивки
    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setSteps(final MCSAchievement ach, final int steps,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            setSteps(ach.achievementId(), steps, callback);
        }
    }
    //установить значение прогресса ачивки
    public void setSteps(final String achId, final int steps,final AchievementCallback callback)
    {
        if( isLoggedIn() ) {
            // setStepsImmediate resolves to whether this call newly unlocked the achievement; any
            // successful update counts as success.
            Games.getAchievementsClient(gamesActivity, signInAccount).setStepsImmediate(achId,steps)
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if( task.isSuccessful() ) {
                            callback.onSuccess(achId);
                        } else {
                            callback.onError(achId,
                                    new MCSocialException(-1, "Не удалось установить значение многоэтапной ачивки"));
                        }
                    }
            });
        }
    }
    /**
     * Both methods receive the achievement id, so one callback object can serve several calls and
     * tell them apart.
     */
    @SuppressWarnings("unused")
    public interface AchievementCallback {
        void onSuccess(String achId);
        void onError(String achId,MCSocialException e);
    }

    @SuppressWarnings("unused")
    public interface AchievementListCallback {
        void onSuccess(List<MCSAchievement> list);
        void onError(MCSocialException e);
    }

    /**
     * Has only onError, and showAll never calls it.
     */
    @SuppressWarnings("unused")
    public interface ShowAchievementsCallback {
        void onError(MCSocialException e);
    }
}
