/*
 * Collects an action, two ordered parameter maps and an optional callback. MCGCSession.send puts
 * the action, params and player_id into the query string and form-encodes postParams as the body.
 * The executor then calls the callback with the outcome.
 */
package com.my.mcgc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the game center server: its action and GET parameters go in the query, its POST
 * parameters in the body.
 */
class MCGCRequest {

    interface ResponseCallback {
        /**
         * response is null when the server could not be reached; error then says why.
         */
        void onResponse(MCGCResponse response, MCGCException error);
    }

    private final String mAction;
    /**
     * LinkedHashMap keeps insertion order, which becomes the order in the encoded text. Putting a
     * key again replaces its value in place.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mPostParams = new LinkedHashMap<String, String>();
    /**
     * May stay null, in which case MCGCSession drops the outcome.
     */
    private ResponseCallback mCallback;

    MCGCRequest(String action) {
        mAction = action;
    }

    void putParam(String key, String value) {
        mParams.put(key, value);
    }

    void putPostParam(String key, String value) {
        mPostParams.put(key, value);
    }

    void setCallback(ResponseCallback callback) {
        mCallback = callback;
    }

    String action() {
        return mAction;
    }

    Map<String, String> params() {
        return mParams;
    }

    Map<String, String> postParams() {
        return mPostParams;
    }

    ResponseCallback callback() {
        return mCallback;
    }
}
