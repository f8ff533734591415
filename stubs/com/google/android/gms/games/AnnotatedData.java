/*
 * Stand-in for Play Games' AnnotatedData: the loaded data, always fresh.
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
