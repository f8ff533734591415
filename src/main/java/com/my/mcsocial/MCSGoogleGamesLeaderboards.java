/*
 * Wraps Play Games leaderboard calls for one activity and signed-in account, turning each
 * asynchronous Task into calls on a small callback interface. Every public method builds a fresh
 * LeaderboardsClient from the two stored fields and starts one request. Its listener then either
 * wraps the result in an MCS type (MCSLeaderboard, MCSLeaderboardScore or MCSLeaderboardScoreList)
 * or reports an MCSocialException with code -1. The overloads taking an MCSLeaderboard only pull
 * out its id and delegate to the String versions. A returned MCSLeaderboardScoreList can be handed
 * back to getMoreScores to page on through the same scores.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MCSGoogleGamesLeaderboards {

    /**
     * Passed with signInAccount to Games.getLeaderboardsClient on every call; no client is kept
     * between calls.
     */
    private final Activity gamesActivity;

    private final GoogleSignInAccount signInAccount;

    /**
     * Passed unchanged as timeSpan to the Games client, so it must match the Play Games value for
     * all-time scores.
     */
    public final static int TIME_SPAN_ALL_TIME = 2;

    /**
     * Passed unchanged as collection to the load methods; 0 is the Play Games public collection.
     */
    public final static int COLLECTION_PUBLIC = 0;

    /**
     * Passed unchanged as pageDirection; 0 is the Play Games value for paging forward.
     */
    public final static int PAGE_DIRECTION_NEXT = 0;

    /**
     * Unlike the other callbacks here, its onError carries no leaderboard id, since getList is not
     * tied to one leaderboard.
     */
    public interface LeaderboardListCallback {
        void onSuccess(List<MCSLeaderboard> leaderboards);

        void onError(MCSocialException exception);
    }

    public interface ShowLeaderboardCallback {
        void onError(String leaderboardId, MCSocialException exception);
    }

    public interface SubmitScoreCallback {
        void onSuccess(String leaderboardId, long score);

        void onError(String leaderboardId, MCSocialException exception);
    }

    public interface GetScoreCallback {
        void onSuccess(MCSLeaderboardScore score);

        void onError(String leaderboardId, MCSocialException exception);
    }

    /**
     * Shared by getTopScores, getPlayerCenteredScores and getMoreScores, each of which reports
     * errors with the leaderboard id it worked on.
     */
    public interface GetScoreListCallback {
        void onSuccess(MCSLeaderboardScoreList scoreList);

        void onError(String leaderboardId, MCSocialException exception);
    }

    /**
     * Package-private, so instances are built by code in com.my.mcsocial; both arguments are kept
     * as given and used by every request.
     */
    MCSGoogleGamesLeaderboards(Activity activity, GoogleSignInAccount signInAccount) {
        this.gamesActivity = activity;
        this.signInAccount = signInAccount;
    }

    /**
     * forceLoad is handed to loadLeaderboardMetadata to ask for fresh metadata instead of cached
     * data. Task listeners added without an executor run on the main thread, so both callback
     * methods are called there.
     */
    public void getList(boolean forceLoad, final LeaderboardListCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).loadLeaderboardMetadata(forceLoad).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardBuffer>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardBuffer>> task) {
                // A failed task and a successful task whose data is null both end in the same
                // onError.
                if (task.isSuccessful() && task.getResult().get() != null) {
                    final LeaderboardBuffer buffer = task.getResult().get();

                    // Sized up front to the buffer count; for example, 5 leaderboards give
                    // capacity 5 and five MCSLeaderboard entries in buffer order.
                    List<MCSLeaderboard> leaderboards = new ArrayList<>(buffer.getCount());

                    for (int i = 0; i < buffer.getCount(); i++) {
                        Leaderboard lb = buffer.get(i);
                        leaderboards.add(new MCSLeaderboard(lb));
                    }
                    // Released only after every entry has been read with buffer.get(i), since a
                    // data buffer's entries cannot be fetched once it is released; the release has
                    // to stay after the loop.
                    buffer.release();

                    callback.onSuccess(leaderboards);
                } else {
                    callback.onError(new MCSocialException(-1, "Не удалось получить список рейтингов игроков"));
                }
            }
        });
    }

    /**
     * The intent is started from whatever MCSLifecycle.currentActivity() returns when the task
     * succeeds, not from the activity given to the constructor, and is not shown when there is
     * none. The result reaches that activity's onActivityResult with request code 2. Only success
     * is listened for.
     */
    public void showAll(final ShowLeaderboardCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                Activity activity = MCSLifecycle.currentActivity();
                if (activity != null) {
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Delegates by id; a null leaderboard throws NullPointerException before any request is made.
     */
    public void show(MCSLeaderboard leaderboard, final ShowLeaderboardCallback callback) {
        show(leaderboard.leaderboardId(), callback);
    }

    /**
     * Follows the same path as showAll, but the intent opens only the leaderboard named by
     * leaderboardId, again with request code 2 and only when a current activity exists.
     */
    public void show(String leaderboardId, final ShowLeaderboardCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                Activity activity = MCSLifecycle.currentActivity();
                if (activity != null) {
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
    }

    public void submitScore(MCSLeaderboard leaderboard, long score, final SubmitScoreCallback callback) {
        submitScore(leaderboard.leaderboardId(), score, callback);
    }

    /**
     * The callback fires at once with the same id and score, right after submitScore is handed to
     * the client; it is not told how the submission later turns out.
     */
    public void submitScore(String leaderboardId, long score, final SubmitScoreCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).submitScore(leaderboardId, score);
        callback.onSuccess(leaderboardId, score);
    }

    public void getCurrentPlayerScore(MCSLeaderboard leaderboard, int timeSpan, int collection, final GetScoreCallback callback) {
        getCurrentPlayerScore(leaderboard.leaderboardId(), timeSpan, collection, callback);
    }

    /**
     * timeSpan and collection go straight to the client, for example TIME_SPAN_ALL_TIME and
     * COLLECTION_PUBLIC. leaderboardId is final so the listener can attach it to both the wrapped
     * score and the error.
     */
    public void getCurrentPlayerScore(final String leaderboardId, int timeSpan, int collection, final GetScoreCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collection).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                if (task.isSuccessful()) {
                    // Whatever get() returns, null included, is wrapped together with the
                    // requested id.
                    final LeaderboardScore leaderboardScore = task.getResult().get();
                    callback.onSuccess(new MCSLeaderboardScore(leaderboardScore, leaderboardId));
                } else {
                    callback.onError(leaderboardId, new MCSocialException(-1, "Не удалось получить результат текущего игрока в рейтинге"));
                }
            }
        });
    }

    public void getTopScores(final MCSLeaderboard leaderboard, int timeSpan, int collection, int maxResults, boolean forceReload, final GetScoreListCallback callback) {
        getTopScores(leaderboard.leaderboardId(), timeSpan, collection, maxResults, forceReload, callback);
    }

    /**
     * maxResults and forceReload pass straight to loadTopScores; the scores come back in an
     * AnnotatedData that may hold null.
     */
    public void getTopScores(final String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload, final GetScoreListCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).loadTopScores(leaderboardId, timeSpan, collection, maxResults, forceReload).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                if (task.isSuccessful()) {
                    LeaderboardsClient.LeaderboardScores scores = task.getResult().get();

                    // Null data from a successful task is reported exactly like a failed task,
                    // with the same message and code -1.
                    if (scores != null) {
                        // The list is tagged with the requested id, since the id is not read back
                        // from the loaded scores.
                        callback.onSuccess(new MCSLeaderboardScoreList(leaderboardId, scores.getScores()));
                    } else {
                        callback.onError(leaderboardId, new MCSocialException(-1, "Не удалось загрузить результаты игроков"));
                    }
                } else {
                    callback.onError(leaderboardId, new MCSocialException(-1, "Не удалось загрузить результаты игроков"));
                }
            }
        });
    }

    public void getPlayerCenteredScores(MCSLeaderboard leaderboard, int timeSpan, int collection, int maxResults, boolean forceReload, final GetScoreListCallback callback) {
        getPlayerCenteredScores(leaderboard.leaderboardId(), timeSpan, collection, maxResults, forceReload, callback);
    }

    /**
     * Same flow and outcomes as getTopScores, but loadPlayerCenteredScores loads the page of
     * scores around the current player rather than from the top.
     */
    public void getPlayerCenteredScores(final String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload, final GetScoreListCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).loadPlayerCenteredScores(leaderboardId, timeSpan, collection, maxResults, forceReload).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                if (task.isSuccessful()) {
                    LeaderboardsClient.LeaderboardScores scores = task.getResult().get();

                    if (scores != null) {
                        callback.onSuccess(new MCSLeaderboardScoreList(leaderboardId, scores.getScores()));
                    } else {
                        callback.onError(leaderboardId, new MCSocialException(-1, "Не удалось загрузить результаты игроков"));
                    }
                } else {
                    callback.onError(leaderboardId, new MCSocialException(-1, "Не удалось загрузить результаты игроков"));
                }
            }
        });
    }

    /**
     * This continues paging the buffer held by previousResult. maxResults and pageDirection, for
     * example PAGE_DIRECTION_NEXT, go straight to loadMoreScores. Results and errors reuse
     * previousResult's leaderboard id, because loadMoreScores is not given one.
     */
    public void getMoreScores(final MCSLeaderboardScoreList previousResult, int maxResults, int pageDirection, final GetScoreListCallback callback) {
        Games.getLeaderboardsClient(this.gamesActivity, this.signInAccount).loadMoreScores(previousResult.buffer(), maxResults, pageDirection).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                // Same three outcomes as the other list loaders: a wrapped list, or onError when
                // the task fails or carries null data.
                if (task.isSuccessful()) {
                    LeaderboardsClient.LeaderboardScores scores = task.getResult().get();

                    if (scores != null) {
                        callback.onSuccess(new MCSLeaderboardScoreList(previousResult.leaderboardId(), scores.getScores()));
                    } else {
                        callback.onError(previousResult.leaderboardId(), new MCSocialException(-1, "Не удалось загрузить результаты игроков"));
                    }
                } else {
                    callback.onError(previousResult.leaderboardId(), new MCSocialException(-1, "Не удалось загрузить результаты игроков"));
                }
            }
        });
    }
}
