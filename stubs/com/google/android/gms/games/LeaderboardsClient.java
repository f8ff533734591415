/*
 * Stand-in for Play Games' LeaderboardsClient: a run defines the game's leaderboards through
 * define(); each keeps every player's best score, ranked highest first in one all-time ranking,
 * whatever time span or collection is asked for.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    private static final int PAGE_DIRECTION_PREV = 1;

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer mScores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }
    }

    private final GamesData mData;
    private final String mPlayer;

    LeaderboardsClient(GamesData data, GoogleSignInAccount account) {
        mData = data;
        mPlayer = account.getEmail();
    }

    /**
     * Play Games has no such method: its leaderboards are set up for the game outside the app, not
     * added at run time.
     */
    public void define(String leaderboardId, String name) {
        synchronized (mData) {
            mData.leaderboards.put(leaderboardId, new Leaderboard(leaderboardId, name));
        }
    }

    public Task<AnnotatedData<LeaderboardBuffer>> loadLeaderboardMetadata(boolean forceReload) {
        synchronized (mData) {
            List<Leaderboard> list = new ArrayList<Leaderboard>(mData.leaderboards.values());
            return Tasks.forResult(new AnnotatedData<LeaderboardBuffer>(new LeaderboardBuffer(list)));
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (mData) {
            Map<String, Long> best = mData.scores.get(leaderboardId);
            if (best == null) {
                best = new HashMap<String, Long>();
                mData.scores.put(leaderboardId, best);
            }
            Long previous = best.get(mPlayer);
            // Only a higher score replaces the stored one, while a Play Games leaderboard can also
            // be set so that a lower score is better.
            if (previous == null || score > previous) {
                best.put(mPlayer, score);
            }
        }
    }

    private List<LeaderboardScore> ranking(String leaderboardId) {
        synchronized (mData) {
            List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
            if (mData.scores.containsKey(leaderboardId)) {
                entries.addAll(mData.scores.get(leaderboardId).entrySet());
            }
            Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                    return b.getValue().compareTo(a.getValue());
                }
            });
            List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                ranked.add(new LeaderboardScore(i + 1, entries.get(i).getValue(), new Player(entries.get(i).getKey())));
            }
            return ranked;
        }
    }

    /**
     * -1 when the player has no score there.
     */
    private int playerIndex(List<LeaderboardScore> ranked) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getScoreHolder().getPlayerId().equals(mPlayer)) {
                return i;
            }
        }
        return -1;
    }

    private Task<AnnotatedData<LeaderboardScores>> page(String leaderboardId, List<LeaderboardScore> ranked, int firstIndex, int maxResults) {
        int from = Math.min(firstIndex, ranked.size());
        int to = Math.min(ranked.size(), from + maxResults);
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(leaderboardId, from, ranked.subList(from, to));
        return Tasks.forResult(new AnnotatedData<LeaderboardScores>(new LeaderboardScores(buffer)));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        List<LeaderboardScore> ranked = ranking(leaderboardId);
        int index = playerIndex(ranked);
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(index < 0 ? null : ranked.get(index)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        return page(leaderboardId, ranking(leaderboardId), 0, maxResults);
    }

    /**
     * The page has the player in its middle, or is the top page when the player has no score.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> ranked = ranking(leaderboardId);
        int index = playerIndex(ranked);
        return page(leaderboardId, ranked, index < 0 ? 0 : Math.max(0, index - maxResults / 2), maxResults);
    }

    /**
     * Answers with only the new page, while Play Games delivers a buffer that extends the given
     * one with the extra scores.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        int firstIndex = pageDirection == PAGE_DIRECTION_PREV
                ? Math.max(0, buffer.firstIndex() - maxResults)
                : buffer.firstIndex() + buffer.getCount();
        return page(buffer.leaderboardId(), ranking(buffer.leaderboardId()), firstIndex, maxResults);
    }
}
