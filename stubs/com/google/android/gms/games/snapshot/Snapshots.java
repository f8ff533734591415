/*
 * Stand-in for Play Games' Snapshots API (play-services-games, not served): the calls the saved
 * games make. SnapshotStore does the work.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Snapshots {

    PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload);

    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound);

    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata);

    PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot);

    /**
     * Declared void, while Play Games' commitAndClose returns a pending CommitSnapshotResult that
     * carries the new metadata.
     */
    void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange);

    void discardAndClose(GoogleApiClient client, Snapshot snapshot);

    interface LoadSnapshotsResult extends Result {
        SnapshotMetadataBuffer getSnapshots();

        void release();
    }

    interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }
}
