/*
 * Stand-in for Play Games' SnapshotMetadataBuffer.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class SnapshotMetadataBuffer extends AbstractDataBuffer<SnapshotMetadata> {
    /**
     * Takes a list here; Play Games builds this buffer from a DataHolder.
     */
    SnapshotMetadataBuffer(List<SnapshotMetadata> entries) {
        super(entries);
    }
}
