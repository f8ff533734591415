/*
 * Drives GoogleGameSaver through MainActivity's request stub under Robolectric, the way Unity
 * calls it: each request names a method with JSON arguments and answers once through a
 * ResponseCallback. A second GoogleApiClient, otherDevice, prepares and checks the saved game and
 * the Drive app folder directly. Conflicts come from opening the save several times and committing
 * each copy. The picker tests play SelectSnapshotActivity and deliver its result by hand. send
 * returns at once, and call waits for the answer.
 */
package com.my.evolution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.GameHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameSaverTest {
    /**
     * The one snapshot name that every save test writes and opens.
     */
    private static final String SAVE = GoogleGameSaver.SAVE_FILE_NAME;

    private MainActivity activity;
    /**
     * The same app's saved games, reached as from another device.
     */
    private GoogleApiClient otherDevice;
    /**
     * The Drive app folder of otherDevice; tests put plain files here so that requests take the
     * Drive path.
     */
    private DriveFolder driveFolder;

    /**
     * Records whichever callback fires.
     */
    static class Answer implements ResponseCallback {
        JSONObject result;
        Exception error;

        @Override
        public void onSuccess(JSONObject result) {
            this.result = result;
        }

        @Override
        public void onError(Exception error) {
            this.error = error;
        }

        boolean given() {
            return result != null || error != null;
        }
    }

    /**
     * A fresh MainActivity for each test, set up through its whole start; otherDevice is built
     * from it through GameHelper.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        otherDevice = new GameHelper(activity).getApiClient();
        driveFolder = Drive.DriveApi.getAppFolder(otherDevice);
    }

    /**
     * Returns before the answer arrives, so a test can act on a picker while the request is still
     * pending.
     */
    private Answer send(String method, String arguments) {
        Answer answer = new Answer();
        activity.getRequestsStub().invoke(method, arguments, answer);
        return answer;
    }

    /**
     * Blocks in Await.until until an answer is recorded.
     */
    private Answer call(String method, String arguments) {
        final Answer answer = send(method, arguments);
        Await.until(answer::given);
        return answer;
    }

    /**
     * size is always 3, matching the three bytes the tests assert after writing, and level goes in
     * as a JSON string.
     */
    private static String writeArguments(String bytes, String level) {
        return "{\"bytes\":\"" + bytes + "\",\"size\":3,\"level\":\"" + level + "\"}";
    }

    /**
     * Opens without creating, so a missing save gives a failed status instead of a new empty
     * snapshot.
     */
    private Snapshots.OpenSnapshotResult openSave() {
        return Games.Snapshots.open(otherDevice, SAVE, false).await();
    }

    /**
     * Opens the save count + 1 times, then commits each: every commit after the first is stale.
     */
    private void makeConflicts(int count) {
        // With count 2, three copies are opened from the same state and committed in turn; commits
        // 1 and 2 each clash.
        Snapshot[] opened = new Snapshot[count + 1];
        for (int i = 0; i <= count; i++) {
            opened[i] = Games.Snapshots.open(otherDevice, SAVE, true).await().getSnapshot();
        }
        for (int i = 0; i <= count; i++) {
            // Each copy holds one distinct byte, so the byte a read returns shows which copy was
            // picked.
            opened[i].getSnapshotContents().writeBytes(new byte[] {(byte) i});
            Games.Snapshots.commitAndClose(otherDevice, opened[i], new SnapshotMetadataChange.Builder().setDescription("device " + i).build());
        }
    }

    private IntentForResult awaitPicker() {
        // The saver starts the picker asynchronously, so the test polls until one is queued.
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectSnapshotActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is expected to offer exactly two snapshots every time.
        assertEquals(2, picker.intent.getParcelableArrayListExtra("snapshotmetaList").size());
        return picker;
    }

    /**
     * Plays the user: taps a row of the picker and hands the pick back to MainActivity.
     */
    private void pick(IntentForResult picker, int row) {
        // Built from the same intent MainActivity sent, so the picker sees the same extras.
        SelectSnapshotActivity select = Robolectric.buildActivity(SelectSnapshotActivity.class, picker.intent).setup().get();
        ListView list = (ListView) shadowOf(select).getContentView();
        list.performItemClick(null, row, row);
        // Delivers the picker's result code and intent to MainActivity as its activity result.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void writeCommitsTheBytesWithTheLevel() {
        // An empty JSON object is the success answer for a write.
        Answer answer = call("WriteGoogleDrive", writeArguments("AQID", "7"));

        assertEquals("{}", answer.result.toString());
        // Read back through otherDevice, which shows the write reached the saved game itself.
        Snapshot saved = openSave().getSnapshot();
        assertArrayEquals(new byte[] {1, 2, 3}, saved.getSnapshotContents().readFully());
        assertEquals("Save of Evolution, Level: 7", saved.getMetadata().getDescription());
    }

    @Test
    public void readGivesBackTheWrittenBytes() throws Exception {
        call("WriteGoogleDrive", writeArguments("AQID", "7"));

        Answer answer = call("ReadGoogleDrive", "{\"fileName\":\"save\",\"bufSize\":64}");

        // buf comes back Base64-encoded and read counts the bytes: 3 here, well under the bufSize
        // of 64.
        assertEquals("AQID", answer.result.getString("buf"));
        assertEquals(3, answer.result.getInt("read"));
    }

    @Test
    public void queryListsTheSave() throws Exception {
        call("WriteGoogleDrive", writeArguments("AQID", "7"));

        Answer answer = call("QueryGoogleDrive", "{\"prefix\":\"save\"}");

        // fileNames holds only SAVE, matched by the prefix save.
        assertEquals("[\"" + SAVE + "\"]", answer.result.getJSONArray("fileNames").toString());
    }

    @Test
    public void withoutSnapshotsTheDriveFilesAnswer() throws Exception {
        // No snapshot exists in this test, so requests fall to the Drive files; notes does not
        // match the prefix legacy and is left out.
        driveFolder.putFile("legacy_save", new byte[] {4, 5});
        driveFolder.putFile("notes", new byte[] {9});

        Answer query = call("QueryGoogleDrive", "{\"prefix\":\"legacy\"}");
        // bufSize 1 caps the read at one of the file's two bytes, so read is 1.
        Answer read = call("ReadGoogleDrive", "{\"fileName\":\"legacy_save\",\"bufSize\":1}");
        // A missing file answers through onError, not with an empty buffer.
        Answer absent = call("ReadGoogleDrive", "{\"fileName\":\"absent\",\"bufSize\":8}");

        assertEquals("[\"legacy_save\"]", query.result.getJSONArray("fileNames").toString());
        assertEquals("BA==", read.result.getString("buf"));
        assertEquals(1, read.result.getInt("read"));
        assertNotNull(absent.error);
    }

    @Test
    public void forceDriveGoesToTheDriveBesideASnapshot() throws Exception {
        call("WriteGoogleDrive", writeArguments("AQID", "7"));
        driveFolder.putFile("legacy_save", new byte[] {4, 5});

        // forceDrive sends read and query to the Drive folder although a snapshot exists; bufSize
        // 8 exceeds the file, so both bytes come back.
        Answer read = call("ReadGoogleDrive", "{\"fileName\":\"legacy_save\",\"bufSize\":8,\"forceDrive\":true}");
        Answer query = call("QueryGoogleDrive", "{\"prefix\":\"legacy\",\"forceDrive\":true}");

        assertEquals("BAU=", read.result.getString("buf"));
        assertEquals("[\"legacy_save\"]", query.result.getJSONArray("fileNames").toString());
    }

    @Test
    public void aChangeToAReadDriveFileReachesMainActivity() throws Exception {
        driveFolder.putFile("legacy_save", new byte[] {4, 5});
        call("ReadGoogleDrive", "{\"fileName\":\"legacy_save\",\"bufSize\":8}");

        // Changed through otherDevice, not through the stub, yet MainActivity logs the change
        // because it read this file.
        driveFolder.putFile("legacy_save", new byte[] {6});

        assertEquals("Drive file changed: legacy_save", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
    }

    @Test
    public void aSaveOntoAConflictResolvesToTheNewerAndWrites() {
        // One conflict is within the automatic retries, so the write resolves it unaided and no
        // picker starts.
        makeConflicts(1);

        Answer answer = call("WriteGoogleDrive", writeArguments("AQID", "2"));

        assertEquals("{}", answer.result.toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Snapshots.OpenSnapshotResult saved = openSave();
        assertEquals(GamesStatusCodes.STATUS_OK, saved.getStatus().getStatusCode());
        // The save holds the written payload, not either conflicting copy's single byte.
        assertArrayEquals(new byte[] {1, 2, 3}, saved.getSnapshot().getSnapshotContents().readFully());
    }

    @Test
    public void afterTheAutomaticResolvesTheUserPicksWhereToSave() {
        // MAX_SNAPSHOT_RESOLVE_RETRIES conflicts use up the automatic resolves, so the write falls
        // back to the picker.
        makeConflicts(GoogleGameSaver.MAX_SNAPSHOT_RESOLVE_RETRIES);
        // send, not call: the answer needs the pick first, so waiting here would stall the test.
        Answer answer = send("WriteGoogleDrive", writeArguments("AQID", "2"));

        pick(awaitPicker(), 0);
        Await.until(answer::given);

        assertEquals("{}", answer.result.toString());
        assertArrayEquals(new byte[] {1, 2, 3}, openSave().getSnapshot().getSnapshotContents().readFully());
    }

    @Test
    public void aLoadOfAConflictLetsTheUserPickAtOnce() throws Exception {
        // Unlike a write, a read with a single conflict opens the picker straight away.
        makeConflicts(1);
        Answer answer = send("ReadGoogleDrive", "{\"fileName\":\"save\",\"bufSize\":8}");

        pick(awaitPicker(), 1);
        Await.until(answer::given);

        assertEquals("AQ==", answer.result.getString("buf"));
        // Each conflicting copy holds one byte, so read is 1.
        assertEquals(1, answer.result.getInt("read"));
    }

    @Test
    public void cancellingThePickerAnswersTheRequestWithAnError() {
        makeConflicts(GoogleGameSaver.MAX_SNAPSHOT_RESOLVE_RETRIES);

        Answer read = send("ReadGoogleDrive", "{\"fileName\":\"save\",\"bufSize\":8}");
        // Each picker is cancelled with RESULT_CANCELED and no intent before the next request goes
        // out.
        shadowOf(activity).receiveResult(awaitPicker().intent, Activity.RESULT_CANCELED, null);
        Answer write = send("WriteGoogleDrive", writeArguments("AQID", "2"));
        shadowOf(activity).receiveResult(awaitPicker().intent, Activity.RESULT_CANCELED, null);

        // Waits for both, since the cancelled requests answer asynchronously.
        Await.until(() -> read.given() && write.given());
        assertNotNull(read.error);
        assertNotNull(write.error);
    }

    @Test
    public void aLoadWithoutTheSaveShowsSnapshotNotFound() {
        // Only a snapshot under another name is created, so the store has no SAVE.
        Games.Snapshots.open(otherDevice, "another game", true);

        Answer answer = send("ReadGoogleDrive", "{\"fileName\":\"save\",\"bufSize\":8}");

        Await.until(answer::given);
        // The failure both shows this toast and answers through onError.
        assertEquals("Error: Snapshot not found", ShadowToast.getTextOfLatestToast());
        assertNotNull(answer.error);
    }

    @Test
    public void badRequestsAnswerOnError() {
        // An unknown method fails with this exact message; a read without fileName and cut-off
        // JSON arguments also answer through onError rather than throwing.
        assertEquals("Invalid method name", call("DeleteGoogleDrive", "{}").error.getMessage());
        assertNotNull(call("ReadGoogleDrive", "{\"bufSize\":8}").error);
        assertNotNull(call("WriteGoogleDrive", "{\"bytes\":").error);
    }
}
