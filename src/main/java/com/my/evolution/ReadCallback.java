/*
 * Receives the outcome of GoogleApiWrapper.read: the bytes read, or an error.
 */
package com.my.evolution;

public interface ReadCallback {
    /**
     * buf holds the bytes read, read is their count.
     */
    void onSuccess(byte[] buf, int read);

    void onError(Exception error);
}
