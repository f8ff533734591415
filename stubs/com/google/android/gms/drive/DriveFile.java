/*
 * Stand-in for Play services' DriveFile: a plain file, opened for reading, whose change listeners
 * DriveFolder.putFile tells.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    private static final Map<File, List<ChangeListener>> LISTENERS = new HashMap<File, List<ChangeListener>>();

    private final File mFile;

    DriveFile(File file) {
        mFile = file;
    }

    /**
     * The mode and the progress listener are ignored and the file is always opened for reading,
     * while Play services honours write modes.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(mFile);
        } catch (FileNotFoundException ex) {
            // answered below with a failed status
        }
        final DriveContents contents = in == null ? null : new DriveContents(in);
        return new PendingResult<DriveApi.DriveContentsResult>(new DriveApi.DriveContentsResult() {
            @Override
            public Status getStatus() {
                return new Status(contents != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR);
            }

            @Override
            public DriveContents getDriveContents() {
                return contents;
            }
        });
    }

    public void addChangeListener(GoogleApiClient client, ChangeListener listener) {
        synchronized (LISTENERS) {
            List<ChangeListener> listeners = LISTENERS.get(mFile);
            if (listeners == null) {
                listeners = new ArrayList<ChangeListener>();
                LISTENERS.put(mFile, listeners);
            }
            listeners.add(listener);
        }
    }

    static void notifyChange(File file) {
        List<ChangeListener> listeners;
        synchronized (LISTENERS) {
            listeners = LISTENERS.containsKey(file) ? new ArrayList<ChangeListener>(LISTENERS.get(file)) : new ArrayList<ChangeListener>();
        }
        // Listeners run at once on the writing thread, while Play services delivers events later.
        for (ChangeListener listener : listeners) {
            listener.onChange(new ChangeEvent());
        }
    }

    public interface DownloadProgressListener {
    }
}
