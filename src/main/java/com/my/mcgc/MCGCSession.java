/*
 * Holds the current player's session in a static field and sends game center requests over HTTP.
 * performRequest queues a request on one shared single-thread executor. The worker builds the URL
 * from MCGC.serverUrl, the action, the params and the player id, posts form-encoded body params
 * when there are any, and parses the reply as JSON. It then passes an MCGCResponse or an
 * MCGCException to the request's callback. Queued requests keep the session they were made from,
 * even after open replaces it.
 */
package com.my.mcgc;

import global.utility.AppUtility;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in player's session. Requests go to the server one at a time, off the main thread,
 * and their callbacks are called on that thread.
 */
public class MCGCSession {
    /**
     * The code of a request whose server could not be reached or gave no JSON answer.
     */
    static final int NETWORK_ERROR = -1;

    /**
     * One thread serves every session, so requests run strictly in the order they were queued.
     */
    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts as an invalid session with player id -1 until open is called.
     */
    private static MCGCSession mCurrentSession = new MCGCSession(-1);

    private final long mPlayerId;

    private MCGCSession(long playerId) {
        mPlayerId = playerId;
    }

    public static MCGCSession currentSession() {
        return mCurrentSession;
    }

    /**
     * Replaces the static session without checking the id; opening with -1 gives an invalid
     * session.
     */
    public static MCGCSession open(long playerId) {
        mCurrentSession = new MCGCSession(playerId);
        return mCurrentSession;
    }

    public boolean isValid() {
        return mPlayerId != -1;
    }

    /**
     * -1 without a session.
     */
    public long getCurrentPlayerId() {
        return mPlayerId;
    }

    void performRequest(final MCGCRequest request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // On success only response is set, and on either caught failure only error is. A
                // reply carrying an "error" key still arrives as a response, and the callback must
                // tell the two apart.
                MCGCResponse response = null;
                MCGCException error = null;
                try {
                    response = new MCGCResponse(new JSONObject(send(request)));
                } catch (IOException ex) {
                    MCGCLog.error("Request " + request.action() + " failed", ex);
                    error = new MCGCException(NETWORK_ERROR);
                } catch (JSONException ex) {
                    MCGCLog.error("Request " + request.action() + " got no JSON answer", ex);
                    error = new MCGCException(NETWORK_ERROR);
                }
                // Without a callback the outcome is dropped; failures have already been logged
                // above.
                if (request.callback() != null) {
                    request.callback().onResponse(response, error);
                }
            }
        });
    }

    private String send(MCGCRequest request) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        // action goes in first, then params, then player_id. A param named action therefore
        // replaces the action, while player_id always comes from the session. Example: action
        // "scores", params {board: "a b"} and player 7 give
        // "?action=scores&board=a+b&player_id=7".
        query.put("action", request.action());
        query.putAll(request.params());
        query.put("player_id", String.valueOf(mPlayerId));
        HttpURLConnection connection = (HttpURLConnection) new URL(MCGC.serverUrl() + "?" + formEncode(query)).openConnection();
        try {
            // A body is written only when post params exist; writing output makes
            // HttpURLConnection send a POST instead of a GET.
            if (!request.postParams().isEmpty()) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(formEncode(request.postParams()).getBytes("UTF-8"));
                out.close();
            }
            // Reading the input stream is what performs the request. An HTTP error status makes
            // getInputStream throw IOException, which performRequest turns into NETWORK_ERROR.
            return AppUtility.inputStreamToString(connection.getInputStream()).toString();
        } finally {
            // In finally, so the connection is released after both success and failure.
            connection.disconnect();
        }
    }

    /**
     * Keys and values are form-encoded as UTF-8 and the pairs are joined by &. Example: "a b&c"
     * becomes "a+b%26c".
     */
    private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return encoded.toString();
    }
}
