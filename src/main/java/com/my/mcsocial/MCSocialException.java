/*
 * Carries an integer code besides the message; the constructor that takes a cause always sets the
 * code to 0.
 */
package com.my.mcsocial;

public class MCSocialException extends Exception {
    private final int mCode;

    public MCSocialException(String message, Exception cause) {
        super(message, cause);
        mCode = 0;
    }

    public MCSocialException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
