/*
 * Receives the outcome of GoogleApiWrapper.query: the matching titles, or an error.
 */
package com.my.evolution;

public interface QueryCallback {
    void onSuccess(String[] fileNames);

    void onError(Exception error);
}
