/*
 * Stand-in for Play services' DriveContents: the open stream of a file.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.io.InputStream;

public class DriveContents {
    private final InputStream mInput;

    DriveContents(InputStream input) {
        mInput = input;
    }

    public InputStream getInputStream() {
        return mInput;
    }

    public void discard(GoogleApiClient client) {
        try {
            mInput.close();
        } catch (IOException ignored) {
            // nothing was written, so nothing is lost
        }
    }
}
