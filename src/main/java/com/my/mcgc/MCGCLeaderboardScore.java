/*
 * Holds one leaderboard score: leaderboard id, player id, value, rank and receive time.
 * createForLeaderboard builds a score for the current player to submit, and fromJsonObject builds
 * one from server data. submit records the value through MCGCDatabaseHelper as a history change.
 */
package com.my.mcgc;

import org.json.JSONObject;

public class MCGCLeaderboardScore {
    
    private String mLeaderboardId;
    private long mPlayerId;
    private long mValue;
    private long mRank;
    private long mReceiveTime;
    
    private MCGCLeaderboardScore () {
    }
    
    public String leaderboardId () {
        return mLeaderboardId;
    }
    
    public long playerId () {
        return mPlayerId;
    }
    
    public long value () {
        return mValue;
    }
    
    public long rank () {
        return mRank;
    }
    
    public long receivedTime () {
        return mReceiveTime;
    }
    
    public boolean submit (long value) {
        // In read-only mode this returns false without touching the value. Otherwise the value is
        // set even when the session check that follows fails.
        if (MCGC.isReadOnly()) {
            MCGCLog.error("Leaderboard score submitting requires write permissions");
            return false;
        }
        
        mValue = value;
        MCGCSession session = MCGCSession.currentSession();
        if (session.isValid()) {
            MCGCDatabaseHelper.writeReportedScore(this);
            return true;
        }
        else {
            return false;
        }
    }
    
    public static MCGCLeaderboardScore createForLeaderboard (MCGCLeaderboard leaderboard) {
        return createForLeaderboard(leaderboard.leaderboardId());
    }
    
    public static MCGCLeaderboardScore createForLeaderboard (String leaderboardId) {
        MCGCSession session = MCGCSession.currentSession();
        MCGCLeaderboardScore score = new MCGCLeaderboardScore();
        score.mLeaderboardId = leaderboardId;
        // -1 marks a score created without a valid session.
        score.mPlayerId = session.isValid() ? session.getCurrentPlayerId() : -1;
        return score;
    }
    
    static MCGCLeaderboardScore fromJsonObject (String leaderboardId, JSONObject jsonObj) {
        MCGCLeaderboardScore score = new MCGCLeaderboardScore();
        // A null object gives a score with a null leaderboard id and every number 0; missing keys
        // also read as 0 through optLong.
        if (jsonObj != null) {
            score.mLeaderboardId = leaderboardId;
            score.mPlayerId = jsonObj.optLong("id");
            score.mValue = jsonObj.optLong("value");
            score.mRank = jsonObj.optLong("place");
            score.mReceiveTime = jsonObj.optLong("stime");
        }
        return score;
    }
}
