/*
 * Stand-in for the Play Games saved-games service behind Games.Snapshots: it keeps each app's
 * snapshots in memory. A commit on a snapshot opened before the last commit is stale and leaves a
 * conflict, which the next open by name reports with both versions and a conflict id;
 * resolveConflict keeps the snapshot it is given.
 */
package com.google.android.gms.games.snapshot;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SnapshotStore implements Snapshots {

    private static class Version {
        final SnapshotMetadata metadata;
        final byte[] data;

        Version(SnapshotMetadata metadata, byte[] data) {
            this.metadata = metadata;
            this.data = data;
        }
    }

    private static class Conflict {
        final String id;
        final Version server;
        final Version other;

        Conflict(String id, Version server, Version other) {
            this.id = id;
            this.server = server;
            this.other = other;
        }
    }

    private static class Slot {
        Version current;
        int revision;
        final List<Conflict> conflicts = new ArrayList<Conflict>();
        final Map<String, Version> versions = new HashMap<String, Version>();
    }

    private static class OpenResult implements OpenSnapshotResult {
        final Status status;
        final Snapshot snapshot;
        final Snapshot conflicting;
        final String conflictId;

        OpenResult(int statusCode, Snapshot snapshot, Snapshot conflicting, String conflictId) {
            this.status = new Status(statusCode, GamesStatusCodes.getStatusString(statusCode));
            this.snapshot = snapshot;
            this.conflicting = conflicting;
            this.conflictId = conflictId;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Snapshot getSnapshot() {
            return snapshot;
        }

        @Override
        public Snapshot getConflictingSnapshot() {
            return conflicting;
        }

        @Override
        public String getConflictId() {
            return conflictId;
        }
    }

    private final Map<Context, Map<String, Slot>> mApps = new WeakHashMap<Context, Map<String, Slot>>();
    private long mLastTimestamp;
    private int mLastId;

    private Map<String, Slot> slots(GoogleApiClient client) {
        Map<String, Slot> slots = mApps.get(client.getContext());
        if (slots == null) {
            slots = new LinkedHashMap<String, Slot>();
            mApps.put(client.getContext(), slots);
        }
        return slots;
    }

    /**
     * Each version gets its own id and a timestamp later than every earlier one.
     */
    private Version newVersion(Slot slot, String name, String description, byte[] data) {
        mLastTimestamp = Math.max(System.currentTimeMillis(), mLastTimestamp + 1);
        Version version = new Version(new SnapshotMetadata(name, description, mLastTimestamp, name + "#" + (++mLastId)), data);
        slot.versions.put(version.metadata.versionId, version);
        return version;
    }

    private static PendingResult<OpenSnapshotResult> answer(OpenSnapshotResult result) {
        return new PendingResult<OpenSnapshotResult>(result);
    }

    private static Snapshot opened(Version version, Slot slot) {
        return new Snapshot(version.metadata, version.data, slot.revision);
    }

    private static PendingResult<OpenSnapshotResult> openCurrent(Slot slot) {
        if (!slot.conflicts.isEmpty()) {
            Conflict conflict = slot.conflicts.get(0);
            return answer(new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
                    opened(conflict.server, slot), opened(conflict.other, slot), conflict.id));
        }
        return answer(new OpenResult(GamesStatusCodes.STATUS_OK, opened(slot.current, slot), null, null));
    }

    /**
     * forceReload is ignored, so every load reads the stored slots, while in Play Games true
     * clears locally cached data and fetches from the server.
     */
    @Override
    public synchronized PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload) {
        final List<SnapshotMetadata> list = new ArrayList<SnapshotMetadata>();
        for (Slot slot : slots(client).values()) {
            list.add(slot.current.metadata);
        }
        final SnapshotMetadataBuffer buffer = new SnapshotMetadataBuffer(list);
        return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public SnapshotMetadataBuffer getSnapshots() {
                return buffer;
            }

            @Override
            public void release() {
                buffer.release();
            }
        });
    }

    @Override
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        Slot slot = slots(client).get(fileName);
        if (slot == null) {
            if (!createIfNotFound) {
                return answer(new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null));
            }
            slot = new Slot();
            slot.current = newVersion(slot, fileName, "", new byte[0]);
            slots(client).put(fileName, slot);
        }
        return openCurrent(slot);
    }

    @Override
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata) {
        Slot slot = slots(client).get(metadata.getUniqueName());
        Version version = slot == null ? null : slot.versions.get(metadata.versionId);
        if (version == null) {
            return answer(new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null));
        }
        return answer(new OpenResult(GamesStatusCodes.STATUS_OK, opened(version, slot), null, null));
    }

    @Override
    public synchronized void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        Slot slot = slots(client).get(metadata.getUniqueName());
        String description = metadataChange.getDescription() != null ? metadataChange.getDescription() : metadata.getDescription();
        Version version = newVersion(slot, metadata.getUniqueName(), description, snapshot.getSnapshotContents().readFully());
        if (snapshot.openedRevision == slot.revision) {
            slot.current = version;
            slot.revision++;
        } else {
            slot.conflicts.add(new Conflict("conflict-" + mLastId, slot.current, version));
        }
    }

    /**
     * An opened snapshot is a detached copy, so dropping it leaves the stored versions as they are.
     */
    @Override
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
    }

    @Override
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        Slot slot = slots(client).get(metadata.getUniqueName());
        for (Iterator<Conflict> it = slot.conflicts.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(conflictId)) {
                it.remove();
            }
        }
        slot.current = new Version(metadata, snapshot.getSnapshotContents().readFully());
        slot.versions.put(metadata.versionId, slot.current);
        slot.revision++;
        return openCurrent(slot);
    }
}
