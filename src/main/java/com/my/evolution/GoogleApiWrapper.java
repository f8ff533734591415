/*
 * Lists and reads files in the app folder of Drive through the GameHelper's client. Both query and
 * read start from listFolder, which blocks on await. query returns the titles that start with a
 * given prefix. read finds a file by its exact title, copies up to bufSize bytes and then
 * registers a change listener once per name, which reports through mOnChange. Results and errors
 * go only through the callbacks, on the calling thread.
 */
package com.my.evolution;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The saves kept before snapshots: files of the app's Drive folder. The calls block on await(), so
 * they are made off the main thread, as Unity's requests are.
 */
public class GoogleApiWrapper {
    /**
     * Called from the Drive change listener with the name the file was read under.
     */
    private final DriveChangeCallback mOnChange;
    private final GameHelper mHelper;
    /**
     * Names of the files already watched, so each change is told once.
     */
    private final Set<String> mWatched = new HashSet<String>();

    /**
     * The activity is not kept; only the callback and the helper are stored.
     */
    public GoogleApiWrapper(Activity activity, DriveChangeCallback onChange, GameHelper helper) {
        mOnChange = onChange;
        mHelper = helper;
    }

    /**
     * Null when the folder cannot be listed.
     */
    private MetadataBuffer listFolder() {
        GoogleApiClient client = mHelper.getApiClient();
        // await blocks until Drive answers; only a successful status yields the buffer.
        DriveApi.MetadataBufferResult result = Drive.DriveApi.getAppFolder(client).listChildren(client).await();
        return result.getStatus().isSuccess() ? result.getMetadataBuffer() : null;
    }

    /**
     * Titles keep the buffer's order. Example: prefix "save" over "save1", "other" and "save2"
     * gives ["save1", "save2"]. An unavailable folder goes to onError and onSuccess is not called.
     */
    public void query(String prefix, QueryCallback callback) {
        MetadataBuffer files = listFolder();
        if (files == null) {
            callback.onError(new Exception("Drive folder unavailable"));
            return;
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < files.getCount(); i++) {
            String title = files.get(i).getTitle();
            if (title.startsWith(prefix)) {
                names.add(title);
            }
        }
        callback.onSuccess(names.toArray(new String[names.size()]));
    }

    /**
     * Gives at most bufSize bytes of the file; buf holds exactly the bytes read.
     */
    public void read(final String fileName, int bufSize, ReadCallback callback) {
        GoogleApiClient client = mHelper.getApiClient();
        MetadataBuffer files = listFolder();
        DriveFile file = null;
        // The loop goes on after a match, so when two files share a title the last one listed is
        // used. A null buffer ends the loop at once and gives the not-found error.
        for (int i = 0; files != null && i < files.getCount(); i++) {
            if (files.get(i).getTitle().equals(fileName)) {
                file = files.get(i).getDriveId().asDriveFile();
            }
        }
        if (file == null) {
            callback.onError(new Exception("Drive file not found: " + fileName));
            return;
        }
        DriveApi.DriveContentsResult opened = file.open(client, DriveFile.MODE_READ_ONLY, null).await();
        if (!opened.getStatus().isSuccess()) {
            callback.onError(new Exception("Drive file unreadable: " + fileName));
            return;
        }
        DriveContents contents = opened.getDriveContents();
        byte[] buf = new byte[bufSize];
        int read = 0;
        try {
            InputStream in = contents.getInputStream();
            int count;
            // Reading stops once buf is full or the stream gives no more bytes. Example: bufSize
            // 10 with a 4-byte file ends with read 4.
            while (read < bufSize && (count = in.read(buf, read, bufSize - read)) > 0) {
                read += count;
            }
        } catch (IOException ex) {
            callback.onError(ex);
            return;
        } finally {
            // In finally, so the contents are discarded both after a full read and after an
            // IOException.
            contents.discard(client);
        }
        // HashSet.add returns false for a name already present, so reading a file again adds no
        // second listener.
        if (mWatched.add(fileName)) {
            file.addChangeListener(client, new ChangeListener() {
                @Override
                public void onChange(ChangeEvent event) {
                    mOnChange.onChange(fileName);
                }
            });
        }
        // copyOf trims buf to the bytes read; in the example above it is 4 bytes long.
        callback.onSuccess(Arrays.copyOf(buf, read), read);
    }
}
