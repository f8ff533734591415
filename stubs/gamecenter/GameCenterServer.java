/*
 * Stand-in for the game center server (a game's server, not rebuilt): a small HTTP server on
 * 127.0.0.1 and a free port, started by the test or run that needs it. It keeps its rounds in
 * memory; a run adds one for two players with addRound. It answers the round actions of the game
 * center client with {"data": ...}, or {"error": code}.
 */
package gamecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterServer {
    public static final int ERROR_UNKNOWN_ACTION = 1;
    public static final int ERROR_UNKNOWN_ROUND = 2;
    public static final int ERROR_NOT_YOUR_TURN = 3;

    /**
     * Round statuses, as the client numbers them.
     */
    private static final int WAITING_FOR_PLAYERS = 1;
    private static final int FIRST_PLAYER_TURN = 2;
    private static final int SECOND_PLAYER_TURN = 3;
    private static final int FINISHED = 4;

    private static class Round {
        long id;
        final long[] players = new long[2];
        final String[] startData = {"", ""};
        final boolean[] ready = new boolean[2];
        int firstTurnPlayer;
        int status = WAITING_FOR_PLAYERS;
        int finishStatus;
        long startTime;
        long changeTime;
        final List<String> turns = new ArrayList<String>();

        /**
         * 0 or 1 for the two players, -1 for anyone else.
         */
        int side(long playerId) {
            return players[0] == playerId ? 0 : players[1] == playerId ? 1 : -1;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            for (int i = 0; i < 2; i++) {
                json.put("player" + (i + 1), players[i]);
                json.put("start_data" + (i + 1), startData[i]);
                json.put("player" + (i + 1) + "_ready", ready[i] ? 1 : 0);
            }
            json.put("first_turn_player", firstTurnPlayer);
            json.put("round_status", status);
            json.put("finish_status", finishStatus);
            json.put("stime", startTime);
            json.put("atime", changeTime);
            if (!turns.isEmpty()) {
                json.put("last_turn", new JSONObject().put("data", turns.get(turns.size() - 1)));
            }
            return json;
        }
    }

    private final HttpServer mServer;
    private final Map<Long, Round> mRounds = new LinkedHashMap<Long, Round>();
    private long mLastRoundId;

    public GameCenterServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = answer(exchange).toString().getBytes("UTF-8");
                } catch (JSONException ex) {
                    throw new IOException(ex);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * A new round of the two players, waiting for both to be ready; returns its id.
     */
    public synchronized long addRound(long player1, long player2) {
        Round round = new Round();
        round.id = ++mLastRoundId;
        round.players[0] = player1;
        round.players[1] = player2;
        round.startTime = System.currentTimeMillis() / 1000;
        round.changeTime = round.startTime;
        mRounds.put(round.id, round);
        return round.id;
    }

    private static Map<String, String> formDecode(String encoded) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject error(int code) throws JSONException {
        return new JSONObject().put("error", code);
    }

    private synchronized JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = formDecode(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int count; (count = in.read(chunk)) > 0; ) {
            body.write(chunk, 0, count);
        }
        params.putAll(formDecode(body.toString("UTF-8")));

        String action = params.get("action");
        long playerId = Long.parseLong(params.get("player_id"));
        if ("rounds_list".equals(action)) {
            boolean opened = "1".equals(params.get("opened"));
            JSONArray rounds = new JSONArray();
            for (Round round : mRounds.values()) {
                if (round.side(playerId) >= 0 && !(opened && round.status == FINISHED)) {
                    rounds.put(round.toJson());
                }
            }
            return new JSONObject().put("data", rounds);
        }

        Round round = params.containsKey("round_id") ? mRounds.get(Long.parseLong(params.get("round_id"))) : null;
        if (round == null || round.side(playerId) < 0) {
            return error(ERROR_UNKNOWN_ROUND);
        }
        int side = round.side(playerId);
        if ("round_first_turn".equals(action)) {
            round.firstTurnPlayer = Integer.parseInt(params.get("first_turn"));
        } else if ("round_ready".equals(action)) {
            round.ready[side] = true;
            if (params.containsKey("start_data")) {
                round.startData[side] = params.get("start_data");
            }
            if (round.ready[0] && round.ready[1]) {
                round.status = round.firstTurnPlayer == 2 ? SECOND_PLAYER_TURN : FIRST_PLAYER_TURN;
            }
        } else if ("round_turn".equals(action)) {
            if (round.status != (side == 0 ? FIRST_PLAYER_TURN : SECOND_PLAYER_TURN)) {
                return error(ERROR_NOT_YOUR_TURN);
            }
            round.turns.add(params.containsKey("data") ? params.get("data") : "");
            round.status = side == 0 ? SECOND_PLAYER_TURN : FIRST_PLAYER_TURN;
        } else if ("round_finish".equals(action)) {
            round.status = FINISHED;
            round.finishStatus = Integer.parseInt(params.get("finish_status"));
        } else if ("round_turn_history".equals(action)) {
            JSONArray turns = new JSONArray();
            for (String turn : round.turns) {
                turns.put(new JSONObject().put("data", turn));
            }
            return new JSONObject().put("data", round.toJson().put("turns", turns));
        } else if (!"round_info".equals(action)) {
            return error(ERROR_UNKNOWN_ACTION);
        }
        if (!"round_info".equals(action)) {
            round.changeTime = System.currentTimeMillis() / 1000;
        }
        return new JSONObject().put("data", round.toJson());
    }
}
