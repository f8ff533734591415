/*
 * Stand-in for Play Games' SnapshotContents: the bytes of an opened snapshot.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mData;

    SnapshotContents(byte[] data) {
        mData = data;
    }

    /**
     * Always true here, where Play Games returns false when the write fails.
     */
    public boolean writeBytes(byte[] content) {
        mData = content.clone();
        return true;
    }

    public byte[] readFully() {
        return mData.clone();
    }
}
