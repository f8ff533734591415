/*
 * Parses Unity's argument text into a JSONObject and forwards it, with the method name and
 * callback, to the dispatcher.
 */
package com.my.evolution;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one entry Unity calls: the arguments come as JSON text and are handed on, parsed, to the
 * dispatcher.
 */
public class UnityRequestsStub {
    private final RequestDispatcher mDispatcher;

    public UnityRequestsStub(RequestDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public void invoke(String methodName, String arguments, ResponseCallback result) {
        JSONObject parsed;
        try {
            // Malformed text goes to result.onError and the dispatcher is not called. Example:
            // "{\"slot\":1}" parses, while "slot=1" does not.
            parsed = new JSONObject(arguments);
        } catch (JSONException ex) {
            result.onError(ex);
            return;
        }
        mDispatcher.invoke(methodName, parsed, result);
    }
}
