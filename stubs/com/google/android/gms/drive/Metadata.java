/*
 * Stand-in for Play services' Drive Metadata: a file's title is its name.
 */
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {
    private final File mFile;

    Metadata(File file) {
        mFile = file;
    }

    public String getTitle() {
        return mFile.getName();
    }

    public DriveId getDriveId() {
        return new DriveId(mFile);
    }
}
