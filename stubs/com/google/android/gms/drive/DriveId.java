/*
 * Stand-in for Play services' DriveId: names one plain file of the app folder.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    private final File mFile;

    DriveId(File file) {
        mFile = file;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(mFile);
    }
}
