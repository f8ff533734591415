/*
 * Stand-in for Play services' PendingResult: the stand-in APIs do their work when called, so the
 * result is ready and await() hands it back.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Never blocks here, unlike Play services.
     */
    public R await() {
        return mResult;
    }
}
