/*
 * Wraps the parsed server JSON and reads it on demand; callers check isError before reading the
 * data.
 */
package com.my.mcgc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's answer: {"data": ...} or {"error": code}.
 */
class MCGCResponse {
    private final JSONObject mJson;

    MCGCResponse(JSONObject json) {
        mJson = json;
    }

    boolean isError() {
        // Only the presence of the key counts, whatever its value.
        return mJson.has("error");
    }

    MCGCException getError() {
        // A missing or non-numeric error value gives code 0, optInt's default.
        return new MCGCException(mJson.optInt("error"));
    }

    JSONObject dataAsObject() {
        // Null when "data" is missing or is an array; dataAsArray is null likewise when it is an
        // object.
        return mJson.optJSONObject("data");
    }

    JSONArray dataAsArray() {
        return mJson.optJSONArray("data");
    }
}
