/*
 * Wraps one turn's text and builds turns from the server's JSON, an array of objects each read for
 * its "data" field.
 */
package com.my.mcgc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One turn of a match: the game's own data, as text.
 */
public class MCGCMatchTurn {
    private final String mData;

    public MCGCMatchTurn(String data) {
        mData = data;
    }

    public String data() {
        return mData;
    }

    static MCGCMatchTurn fromJsonObject(JSONObject jsonObj) {
        // A missing "data" key leaves data null.
        return new MCGCMatchTurn(jsonObj.optString("data", null));
    }

    /**
     * A missing array gives an empty list.
     */
    static List<MCGCMatchTurn> fromJsonArray(JSONArray jsonArr) {
        List<MCGCMatchTurn> turns = new ArrayList<MCGCMatchTurn>();
        // Turns keep the order they have in the array.
        for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
            turns.add(fromJsonObject(jsonArr.optJSONObject(i)));
        }
        return turns;
    }
}
