/*
 * Stand-in for Play services' Drive entry point (play-services-drive, not served): the Drive API
 * over plain files in a folder of the app's storage.
 */
package com.google.android.gms.drive;

public final class Drive {
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
