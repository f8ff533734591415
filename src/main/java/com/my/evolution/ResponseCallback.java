/*
 * Carries a request's outcome back to Unity: a JSON result, or an error.
 */
package com.my.evolution;

import org.json.JSONObject;

/**
 * The answer to one Unity request.
 */
public interface ResponseCallback {
    void onSuccess(JSONObject result);

    void onError(Exception error);
}
