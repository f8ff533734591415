/*
 * Shows each snapshot passed in as a list row with its description and last-modified time, and
 * returns the one tapped. The result intent carries the chosen SnapshotMetadata along with the
 * conflictId and retrycount copied from the starting intent. This lets the caller tie the choice
 * back to the conflict it was resolving.
 */
package com.my.evolution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lets the user pick one of the snapshots in "snapshotmetaList". The pick comes back as
 * "snapshotmeta" with the "conflictId" and "retrycount" this was started with; back cancels.
 */
public class SelectSnapshotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so the click listener indexes the same list the rows were built from; row position
        // equals list position.
        final ArrayList<SnapshotMetadata> snapshots = getIntent().getParcelableArrayListExtra("snapshotmetaList");
        ArrayList<String> rows = new ArrayList<String>(snapshots.size());
        // Formats each timestamp in the device's default locale and time zone.
        DateFormat format = DateFormat.getDateTimeInstance();
        for (SnapshotMetadata metadata : snapshots) {
            rows.add(metadata.getDescription() + "\n" + format.format(new Date(metadata.getLastModifiedTimestamp())));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent pick = new Intent();
                pick.putExtra("snapshotmeta", snapshots.get(position));
                pick.putExtra("conflictId", getIntent().getStringExtra("conflictId"));
                // When the starting intent set no retrycount,
                // GoogleGameSaver.MAX_SNAPSHOT_RESOLVE_RETRIES is passed back instead.
                pick.putExtra("retrycount", getIntent().getIntExtra("retrycount", GoogleGameSaver.MAX_SNAPSHOT_RESOLVE_RETRIES));
                setResult(RESULT_OK, pick);
                finish();
            }
        });
        setContentView(list);
    }
}
