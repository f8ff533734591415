/*
 * Stand-in for Play services' DriveFolder: a folder of plain files. putFile is the stand-in's own
 * way for a run to place a file there; it tells the change listeners of that file.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DriveFolder {
    private final File mFolder;

    DriveFolder(File folder) {
        mFolder = folder;
    }

    /**
     * The files are listed at once from disk, and a folder not yet made lists as empty with
     * success, while Play services queries Drive.
     */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        final List<Metadata> children = new ArrayList<Metadata>();
        File[] files = mFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                children.add(new Metadata(file));
            }
        }
        return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult() {
            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }

            @Override
            public MetadataBuffer getMetadataBuffer() {
                return new MetadataBuffer(children);
            }
        });
    }

    public void putFile(String title, byte[] contents) throws IOException {
        mFolder.mkdirs();
        File file = new File(mFolder, title);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(contents);
        } finally {
            out.close();
        }
        DriveFile.notifyChange(file);
    }
}
