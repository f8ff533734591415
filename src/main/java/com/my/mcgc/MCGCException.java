/*
 * Checked exception carrying an integer code: MCGCSession uses NETWORK_ERROR, and MCGCResponse
 * uses the server's error value.
 */
package com.my.mcgc;

/**
 * An error of the game center, with the server's code or the client's own.
 */
public class MCGCException extends Exception {
    private final int mCode;

    public MCGCException(int code) {
        super("Game center error " + code);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
