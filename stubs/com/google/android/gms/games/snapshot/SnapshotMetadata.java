/*
 * Stand-in for Play Games' SnapshotMetadata: what describes one committed version of a snapshot.
 * It never changes, so freeze() gives itself.
 */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Play Games declares SnapshotMetadata as an interface with more getters, such as cover image and
 * played time; here it is a final class of four fields.
 */
public final class SnapshotMetadata implements Parcelable {
    private final String mUniqueName;
    private final String mDescription;
    private final long mLastModifiedTimestamp;
    final String versionId;

    SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp, String versionId) {
        mUniqueName = uniqueName;
        mDescription = description;
        mLastModifiedTimestamp = lastModifiedTimestamp;
        this.versionId = versionId;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    public SnapshotMetadata freeze() {
        return this;
    }

    @Override
    public String toString() {
        return mUniqueName + " (" + versionId + ", " + mDescription + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUniqueName);
        out.writeString(mDescription);
        out.writeLong(mLastModifiedTimestamp);
        out.writeString(versionId);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readString(), in.readLong(), in.readString());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
