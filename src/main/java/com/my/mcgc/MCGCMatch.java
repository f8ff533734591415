/*
 * Client copy of one two-player turn-based match on the server. Each action (first-turn order,
 * ready, turn, finish, refresh) builds an MCGCRequest. performMatchRequest adds the match id and
 * sends it through the current MCGCSession; on success it overwrites this object's fields from the
 * returned JSON before reporting back. Results reach callers on the main thread, posted through a
 * Handler on the main looper. Participant data lives in three parallel arrays indexed by
 * getParticipantIndex, with a spare slot for UNKNOWN that always keeps its empty values.
 */
package com.my.mcgc;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents match in turn-based game. Matches could be initiated from 
 * {@link MCGCMatchRequest}.
 */
public class MCGCMatch {
    
    /**
     * 0 until set by createFromRequest or by the id in a server response.
     */
    private long mMatchId;
    private MCGCMatchTurn mLastTurn;
    private MCGCMatchStatus mStatus;
    private MCGCMatchResult mResult;
    /**
     * Slots 0 and 1 hold FIRST and SECOND. Slot MAX_PARTICIPANT_COUNT is the UNKNOWN slot; it
     * keeps -1, "" and false because fillWithJsonObject never writes it.
     */
    private long[] mParticipantPlayerIds;
    private String[] mParticipantStartData;
    private boolean[] mParticipantReady;
    /**
     * Raw server value: 1 or 2 name a participant, and anything else maps to UNKNOWN.
     */
    private int mFirstTurnPlayer;
    private long mStartTime;
    private long mChangeTime;
    
    public interface MatchCallback {
        void onResult (MCGCMatch match, MCGCException ex);
    }
    
    private MCGCMatch () {
        // The extra slot lets getParticipantIndex return MAX_PARTICIPANT_COUNT for UNKNOWN without
        // going out of bounds; -1 marks no player.
        mParticipantPlayerIds = new long[MAX_PARTICIPANT_COUNT + 1];
        mParticipantStartData = new String[MAX_PARTICIPANT_COUNT + 1];
        mParticipantReady = new boolean[MAX_PARTICIPANT_COUNT + 1];
        for (int i = 0; i <= MAX_PARTICIPANT_COUNT; i++) {
            mParticipantPlayerIds[i] = -1;
            mParticipantStartData[i] = "";
            mParticipantReady[i] = false;
        }
    }
    
    /**
     * Gets match identifier.
     */
    public long matchId () {
        return mMatchId;
    }
    
    /**
     * Any participant other than FIRST and SECOND reads the spare slot and so gets -1.
     */
    public long getPlayerId (MCGCMatchParticipant participant) {
        int index = getParticipantIndex(participant);
        return mParticipantPlayerIds[index];
    }
    
    public String getParticipantStartData (MCGCMatchParticipant participant) {
        int index = getParticipantIndex(participant);
        return mParticipantStartData[index];
    }
    
    public boolean isParticipantReady (MCGCMatchParticipant participant) {
        int index = getParticipantIndex(participant);
        return mParticipantReady[index];
    }
    
    /**
     * Gets last turn in match.
     */
    public MCGCMatchTurn lastTurn () {
        return mLastTurn;
    }
    
    public MCGCMatchParticipant firstTurnParticipant () {
        switch (mFirstTurnPlayer) {
        case 1:
            return MCGCMatchParticipant.FIRST;
        case 2:
            return MCGCMatchParticipant.SECOND;
        default:
            return MCGCMatchParticipant.UNKNOWN;
        }
    }
    
    public MCGCMatchParticipant currentTurnParticipant() {
        // mStatus is null until a server response has been applied, and a switch on a null enum
        // throws NullPointerException, so call this only after a successful request.
        switch (mStatus) {
        case FIRST_PLAYER_TURN:
            return MCGCMatchParticipant.FIRST;
        case SECOND_PLAYER_TURN:
            return MCGCMatchParticipant.SECOND;
        default:
            return MCGCMatchParticipant.UNKNOWN;
        }
    }
    
    /**
     * Gets match current status.
     * @return Value of the {@link MCGCMatchStatus} enumeration.
     */
    public MCGCMatchStatus status () {
        return mStatus;
    }
    
    /**
     * Gets match current result.
     */
    public MCGCMatchResult result () {
        return mResult;
    }
    
    /**
     * Gets time when match was started.
     */
    public long startTime () {
        return mStartTime;
    }
    
    /**
     * Gets time of last match change.
     */
    public long changeTime () {
        return mChangeTime;
    }
    
    /**
     * Requests current participant order in match.
     * @param participant Value of the {@link MCGCMatchParticipant} enumeration.
     * @param callback Will be called when operation will be completed.
     */
    public void sendParticipantOrder (MCGCMatchParticipant participant, MatchCallback callback) {
        MCGCRequest request = new MCGCRequest("round_first_turn");
        // The participant's int code is sent as first_turn; performMatchRequest adds the match id.
        request.putParam("first_turn", String.valueOf(participant.toInt()));
        performMatchRequest(request, new MatchCallbackUiHelper(callback));
    }
    
    /**
     * Sends "ready" signal.
     * @param startTurn Start turn data. May be null.
     * @param callback Will be called when operation will be completed.
     */
    public void sendReady (MCGCMatchTurn startTurn, MatchCallback callback) {
        MCGCRequest request = new MCGCRequest("round_ready");
        // A null turn or null data sends the ready signal with no start data.
        if (startTurn != null && startTurn.data() != null) {
            request.putPostParam("start_data", startTurn.data());
        }
        performMatchRequest(request, new MatchCallbackUiHelper(callback));
    }
    
    /**
     * Sends complete turn.
     * @param turn New turn. May be null.
     * @param callback Will be called when operation will be completed.
     */
    public void sendTurn (MCGCMatchTurn turn, MatchCallback callback) {
        MCGCRequest request = new MCGCRequest("round_turn");
        // As in sendReady, turn data is posted only when present.
        if (turn != null && turn.data() != null) {
            request.putPostParam("data", turn.data());
        }
        performMatchRequest(request, new MatchCallbackUiHelper(callback));
    }
    
    /**
     * Requests to update match information.
     * @param callback Will be called when operation will be completed.
     */
    public void update (MatchCallback callback) {
        // round_info sends only the match id and returns the full match, which performMatchRequest
        // applies to this object.
        MCGCRequest request = new MCGCRequest("round_info");
        performMatchRequest(request, new MatchCallbackUiHelper(callback));
    }
    
    public void finish (MCGCMatchResult result, MatchCallback callback) {
        MCGCRequest request = new MCGCRequest("round_finish");
        // The result's int code goes out as finish_status, the same key fillWithJsonObject reads
        // the result from.
        request.putParam("finish_status", String.valueOf(result.toInt()));
        performMatchRequest(request, new MatchCallbackUiHelper(callback));
    }
    
    /**
     * Requests list of all match turns.
     * @param listener Will be called when operation will be completed.
     */
    public void loadTurns (final MatchTurnListCallback listener) {
        // Wraps the listener so that each result from the session callback is posted to run on the
        // main looper.
        final MatchTurnListCallback callback = new MatchTurnListCallback() {
            @Override
            public void onLoaded(final List<MCGCMatchTurn> turnList, final MCGCException ex) {
                Handler uiHandler = new Handler(MCGC.appContext().getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(turnList, ex);
                    }
                });
            }
        };
        
        MCGCRequest request = new MCGCRequest("round_turn_history");
        request.putParam("round_id", String.valueOf(mMatchId));
        request.setCallback(new MCGCRequest.ResponseCallback() {
            @Override
            public void onResponse(MCGCResponse response, MCGCException error) {
                if (response != null) {
                    if (response.isError()) {
                        callback.onLoaded(null, response.getError());
                    }
                    else {
                        // The response also carries the match fields, so this match is refreshed
                        // before the turns are read from its "turns" array.
                        fillWithJsonObject(response.dataAsObject());
                        
                        JSONArray data = response.dataAsObject().optJSONArray("turns");
                        List<MCGCMatchTurn> turnList = MCGCMatchTurn.fromJsonArray(data);
                        callback.onLoaded(turnList, null);
                    }
                }
                else {
                    // With no response, the error from the session callback is passed on
                    // unchanged.
                    callback.onLoaded(null, error);
                }
            }
        });
        MCGCSession session = MCGCSession.currentSession();
        session.performRequest(request);
    }
    
    public MCGCMatchParticipant getCurrentPlayerParticipant () {
        // Compares the session's current player id with each participant's slot and returns the
        // first participant that matches.
        long currentPlayerId = MCGCSession.currentSession().getCurrentPlayerId();
        for (MCGCMatchParticipant participant : MCGCMatchParticipant.values()) {
            int index = getParticipantIndex(participant);
            if (mParticipantPlayerIds[index] == currentPlayerId) {
                return participant;
            }
        }
        return MCGCMatchParticipant.UNKNOWN;
    }
    
    public static void createFromRequest (MCGCMatchRequest matchRequest, MatchCallback listener)  {
        MatchCallbackUiHelper callback = new MatchCallbackUiHelper(listener);
        // Only a request with a non-zero match id, confirmed by both sides, leads to a server
        // call. The new match holds just the id until update fills in the rest from round_info.
        if (matchRequest.matchId() != 0L 
                && matchRequest.isCreatorConfirmed() 
                && matchRequest.isOpponentConfirmed()) {
            MCGCMatch match = new MCGCMatch();
            match.mMatchId = matchRequest.matchId();
            // update wraps callback in another MatchCallbackUiHelper, so the result passes through
            // two main-thread posts before reaching listener.
            match.update(callback);
        }
        else {
            // 57349: request has no match id or is not confirmed by both sides
            callback.onResult(null, new MCGCException(57349));
        }
    }
    
    /**
     * Requests list of current matches.
     * @param filter Flags if only not closed matches needed.
     * @param listener Will be called when operation will be completed.
     */
    public static void load (MCGCMatchFilter filter, final MatchListCallback listener) {
        final MatchListCallback callback = new MatchListCallback() {
            @Override
            public void onLoaded(final List<MCGCMatch> matchList, final MCGCException ex) {
                Handler uiHandler = new Handler(MCGC.appContext().getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(matchList, ex);
                    }
                });
            }
        };
        
        MCGCRequest request = new MCGCRequest("rounds_list");
        // filter.toInt() is sent as the opened parameter.
        request.putParam("opened", String.valueOf(filter.toInt()));
        request.setCallback(new MCGCRequest.ResponseCallback() {
            @Override
            public void onResponse(MCGCResponse response, MCGCException error) {
                if (response != null) {
                    if (response.isError()) {
                        callback.onLoaded(null, response.getError());
                    }
                    else {
                        List<MCGCMatch> matchList;
                        // A response without an array gives an empty list, not null. An element
                        // that is not an object leaves its match with constructor defaults: id 0,
                        // empty slots and a null status.
                        JSONArray responseDataArr = response.dataAsArray();
                        if (responseDataArr != null) {
                            matchList = new ArrayList<MCGCMatch>(responseDataArr.length());
                            for (int i = 0; i < responseDataArr.length(); i++) {
                                MCGCMatch match = new MCGCMatch();
                                match.fillWithJsonObject(responseDataArr.optJSONObject(i));
                                matchList.add(match);
                            }
                        }
                        else {
                            matchList = new ArrayList<MCGCMatch>();
                        }
                        callback.onLoaded(matchList, null);
                    }
                }
                else {
                    callback.onLoaded(null, error);
                }
            }
        });
        MCGCSession.currentSession().performRequest(request);
    }
    
    private void performMatchRequest (MCGCRequest request, final MatchCallbackUiHelper callback) {
        // Every match action is scoped by round_id, so mMatchId must be set before any of them is
        // sent.
        request.putParam("round_id", String.valueOf(mMatchId));
        request.setCallback(new MCGCRequest.ResponseCallback() {
            
            @Override
            public void onResponse(MCGCResponse response, MCGCException error) {
                if (response != null) {
                    if (response.isError()) {
                        callback.onResult(null, response.getError());
                    }
                    else {
                        // The same object is refreshed and handed back, so a caller holding this
                        // reference sees the new state.
                        fillWithJsonObject(response.dataAsObject());
                        callback.onResult(MCGCMatch.this, null);
                    }
                }
                else {
                    callback.onResult(null, error);
                }
            }
        });
        MCGCSession session = MCGCSession.currentSession();
        session.performRequest(request);
    }
    
    private void fillWithJsonObject (JSONObject jsonObj) {
        if (jsonObj != null) {
            // A null object leaves every field unchanged.
            mMatchId = jsonObj.optLong("id");
            
            for (int i = 1; i <= MAX_PARTICIPANT_COUNT; i++) {
                // Keys are numbered from 1 (player1, start_data1, player1_ready) while slots start
                // at 0. A missing id reads as -1, and ready is true only for the value 1.
                mParticipantPlayerIds[i - 1] = jsonObj.optLong("player" + i, -1);
                // A player id of 0 means no player.
                if (mParticipantPlayerIds[i - 1] == 0) {
                    mParticipantPlayerIds[i - 1] = -1;
                }
                mParticipantStartData[i - 1] = jsonObj.optString("start_data" + i, "");
                mParticipantReady[i - 1] = jsonObj.optInt("player" + i + "_ready", 0) == 1;
            }
            
            // Missing first-turn, status and result values read as 0 before conversion.
            mFirstTurnPlayer = jsonObj.optInt("first_turn_player", 0);
            mStatus = MCGCMatchStatus.fromInt(jsonObj.optInt("round_status", 0));
            mResult = MCGCMatchResult.fromInt(jsonObj.optInt("finish_status", 0));
            mStartTime = jsonObj.optLong("stime");
            mChangeTime = jsonObj.optLong("atime");
            
            JSONObject lastTurnJson = jsonObj.optJSONObject("last_turn");
            // When the response has no last_turn, the previous last turn is kept rather than
            // cleared.
            if (lastTurnJson != null) {
                mLastTurn = MCGCMatchTurn.fromJsonObject(lastTurnJson);
            }
        }
    }
    
    private static int getParticipantIndex (MCGCMatchParticipant participant) {
        // FIRST maps to 0 and SECOND to 1; every other value maps to the spare UNKNOWN slot.
        switch (participant) {
        case FIRST:
            return 0;
        case SECOND:
            return 1;
        default:
            return MAX_PARTICIPANT_COUNT;
        }
    }
    
    /**
     * The arrays are sized from this at construction, and fillWithJsonObject loops up to it, so it
     * sets both the slot count and which numbered JSON keys are read.
     */
    static int MAX_PARTICIPANT_COUNT = 2;
    
    private static class MatchCallbackUiHelper implements MatchCallback {
        private Handler mMainHandler;
        private MatchCallback mCallback;
        
        private MatchCallbackUiHelper (MatchCallback callback) {  
            mCallback = callback;
            // The handler is bound to the main looper explicitly, so a helper can be built on any
            // thread.
            mMainHandler = new Handler(MCGC.appContext().getMainLooper());
        }
        
        @Override
        public void onResult(final MCGCMatch match, final MCGCException ex) {
            // A null callback drops the result. Otherwise onResult is posted and runs later on the
            // main thread, even when it was called there.
            if (mCallback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResult(match, ex);
                    }
                });
            }
        }
    }
    
    /**
     * Callback for use with creating/loading match list.
     */
    public interface MatchListCallback {
        /**
         * Will be called when matches loaded.
         * @param matches Match list. {@code null} if error occurred.
         * @param error Error information. {@code null} if successful.
         */
        void onLoaded (List<MCGCMatch> matches, MCGCException error);
    }
    
    /**
     * Callback for use with matches turn list.
     */
    public interface MatchTurnListCallback {
        /**
         * Will be called when turns loaded.
         * @param turns List of turns. {@code null} if error occurred.
         * @param error Error information. {@code null} if successful.
         */
        void onLoaded (List<MCGCMatchTurn> turns, MCGCException error);
    }
}
