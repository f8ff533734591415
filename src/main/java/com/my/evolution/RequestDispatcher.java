/*
 * Serves Unity's requests; UnityRequestsStub calls it only after the argument text has parsed.
 */
package com.my.evolution;

import org.json.JSONObject;

/**
 * Serves one Unity request, named by methodName, with its parsed arguments.
 */
public interface RequestDispatcher {
    void invoke(String methodName, JSONObject arguments, ResponseCallback result);
}
