/*
 * Stand-in for Play services' DriveApi: the app folder is the folder drive-appfolder of the app's
 * files.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

import java.io.File;

public class DriveApi {

    DriveApi() {
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        // A local folder here, not Drive's online app folder.
        return new DriveFolder(new File(client.getContext().getFilesDir(), "drive-appfolder"));
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
