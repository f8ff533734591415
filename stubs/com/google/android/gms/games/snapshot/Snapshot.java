/*
 * Stand-in for Play Games' Snapshot: one opened version of a saved game. It remembers the revision
 * it was opened at, so a commit made after another one is seen to be stale.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;
    final int openedRevision;

    Snapshot(SnapshotMetadata metadata, byte[] data, int openedRevision) {
        mMetadata = metadata;
        mContents = new SnapshotContents(data);
        this.openedRevision = openedRevision;
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }

    @Override
    public String toString() {
        return "Snapshot " + mMetadata;
    }
}
