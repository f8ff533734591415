/*
 * Stand-in for Play services' AbstractDataBuffer: the stand-in buffers hold their entries in a
 * list.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataBuffer<T> {
    private final List<T> mEntries;

    protected AbstractDataBuffer(List<T> entries) {
        mEntries = new ArrayList<T>(entries);
    }

    public int getCount() {
        return mEntries.size();
    }

    public T get(int position) {
        return mEntries.get(position);
    }

    public void release() {
        mEntries.clear();
    }
}
