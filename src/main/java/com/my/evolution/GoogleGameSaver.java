/*
 * Serves save-game requests from a request dispatcher using Google Play Games snapshots, with a
 * Google Drive wrapper as the fallback. createRequestsStub routes three method names: writes
 * always go to the one snapshot named by SAVE_FILE_NAME, while reads and queries use that snapshot
 * when one is found and otherwise go to Drive. Each write or read keeps its callback and payload
 * in mSaveGame, and every later asynchronous open, conflict step and read reports through it, so a
 * newer request replaces the callback of one still running. Save conflicts are resolved
 * automatically up to a retry limit. After that limit, and for load conflicts, a picker activity
 * is started, and its result returns through onActivityResult, which reopens the snapshot,
 * resolves it or reports a cancellation.
 */
package com.my.evolution;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.google.example.games.basegameutils.GameHelper;

import global.utility.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGameSaver {
	
	static final String TAG = "GoogleGameSaver";
	/**
	 * Caps the automatic save-conflict resolutions. The count starts at 0 and
	 * processSnapshotOpenResult adds 1 on each pass, so the values are 1, 2 and 3. The third
	 * resolveConflict result is not processed; the picker is shown instead.
	 */
	static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
	
    private UnityRequestsStub mRequestsStub;
    private GoogleApiWrapper mGoogleWrapper;
    private GameHelper mHelper;
    private Activity mActivity;
    
	public static final String SAVE_FILE_NAME = "commyevolutionsavegame";
	
	/**
	 * These two codes tell save flows from load flows, both in processSnapshotOpenResult and in
	 * onActivityResult. The same values are passed to startActivityForResult, so picker results
	 * come back carrying the code that started them.
	 */
	private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;
    private SaveGame mSaveGame;
    
    /**
     * Holds the state of one request. data carries the bytes to write, or the bytes that were
     * read. callback is the one response channel for every asynchronous step that follows.
     */
    private class SaveGame {
    	final ResponseCallback callback;
    	int size;
    	byte[] data;
    	String name;
    	/**
    	 * For writes this default is always replaced, because WriteGoogleDrive requires a "level"
    	 * argument. A missing key throws JSONException, which that handler turns into onError.
    	 */
    	String level = "unknown";
    	SaveGame(ResponseCallback result) {
    		callback = result;
    	}
    }
	
	public GoogleGameSaver(Activity act, GameHelper helper) {
		mActivity = act;
		mHelper = helper;
	}
	
	/**
	 * This must run before any Drive fallback. oldQueryDrive and the Drive read path both
	 * dereference mGoogleWrapper.
	 */
	public void createGoogleApiWrapper(DriveChangeCallback onChange) {
		mGoogleWrapper =  new GoogleApiWrapper(mActivity, onChange, mHelper);
	}
	
	/**
	 * Returns true only when it has already answered result. That happens with an error for
	 * unavailable contents or folder, or with a one-name list when at least one snapshot exists.
	 * It returns false when no snapshot is found or the list is empty, so the caller can fall back
	 * to Drive. await blocks the calling thread until the load finishes.
	 */
	private boolean newQuerySave(final ResponseCallback result) throws JSONException {
	    	boolean ret = false;
			Snapshots.LoadSnapshotsResult snapshots = Games.Snapshots.load(mHelper.getApiClient(), false).await();
			int status = snapshots.getStatus().getStatusCode();
			if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) { // no game found
				Log.i(TAG, "Error: Snapshot not found");
			} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
				Log.i(TAG, "Error: Snapshot contents unavailable");
				result.onError(new Exception("Save content unavalable"));
				ret = true;
			} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
				Log.i(TAG, "Error: Snapshot folder unavailable");
				result.onError(new Exception("Save folder unavalable"));
				ret = true;
			} else if (snapshots.getSnapshots().getCount() > 0){
				JSONObject thisSave = new JSONObject();
				JSONArray files = new JSONArray();
				files.put(SAVE_FILE_NAME);
				thisSave.put("fileNames", files);
				result.onSuccess(thisSave);
				ret = true;
			}
			// The load result holds a buffer that must be released on every path, including the
			// error paths.
			snapshots.release();
			return ret;
	}

	/**
	 * Mirrors newQuerySave but answers no callback. Unavailable contents or folder still count as
	 * true, so ReadGoogleDrive goes to loadFromSnapshot and lets that step report the error,
	 * rather than reading from Drive.
	 */
	private boolean checkSave() {
		boolean ret = false;
		Snapshots.LoadSnapshotsResult snapshots = Games.Snapshots.load(mHelper.getApiClient(), false).await();
		int status = snapshots.getStatus().getStatusCode();
		Log.i(TAG, "Check Save status " + status);
		if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) { // no game found
			Log.i(TAG, "Error: Snapshot not found");
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
			Log.i(TAG, "Error: Snapshot contents unavailable");
			ret = true;
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
			Log.i(TAG, "Error: Snapshot folder unavailable");
			ret = true;
		} else if (snapshots.getSnapshots().getCount() > 0){
			Log.i(TAG, "Check Save return true");
			ret = true;
		}
		snapshots.release();
		return ret;
	}
	
	/**
	 * Always returns true, whatever the outcome of the asynchronous query. The answer reaches
	 * result later, as a JSON object whose "fileNames" array holds every name the wrapper
	 * returned, in the same order.
	 */
	private boolean oldQueryDrive(String prefix, final ResponseCallback result) {
		mGoogleWrapper.query(prefix, new QueryCallback() {
			@Override
			public void onSuccess(String[] fileNames) {
				try {
					JSONObject query = new JSONObject();
					JSONArray files = new JSONArray();
					for (String item:fileNames) {
						files.put(item);
					}
					query.put("fileNames", files);
					result.onSuccess(query);
				} catch (Exception ex) {
					result.onError(ex);
				}
			}
			@Override
			public void onError(Exception error) {result.onError(error);}
		});
		return true;
	}

	public void createRequestsStub() {
		mRequestsStub = new UnityRequestsStub(new RequestDispatcher() {
			@Override
			public void invoke(String methodName, JSONObject arguments, final ResponseCallback result) {
				if (methodName.equals("WriteGoogleDrive")) {
					try {
						mSaveGame = new SaveGame(result);
						mSaveGame.name = SAVE_FILE_NAME;
						// The payload comes in as Base64 text and is decoded here. The "size"
						// value is stored and logged but plays no part in what writeSnapshot
						// writes.
						mSaveGame.data = Base64.decode(arguments.getString("bytes"));
						mSaveGame.size = arguments.getInt("size");
						mSaveGame.level = arguments.getString("level");
						Log.d(TAG, "Write save size " + mSaveGame.size);
						// Passing null opens the snapshot by name with create enabled, so the
						// first save also creates it.
						saveSnapshot(null);
					} catch(Exception ex) {result.onError(ex);}
				} else if (methodName.equals("ReadGoogleDrive")) {
					String fileName;
					try {
						// The file name and bufSize are used only on the Drive path. The snapshot
						// path always reads SAVE_FILE_NAME in full.
						fileName = arguments.getString("fileName");
						int bufSize = arguments.getInt("bufSize");
						boolean forceDrive = false;
						if (arguments.has("forceDrive")) {
							forceDrive = arguments.getBoolean("forceDrive");
						}
						
						mSaveGame = new SaveGame(result);
						mSaveGame.size = bufSize;
						// Drive is read when forceDrive is set or when checkSave finds no usable
						// snapshot. Both paths answer with the same shape: "buf" holds Base64
						// bytes and "read" holds a byte count.
						if (forceDrive || !checkSave()) {
							mGoogleWrapper.read(fileName, bufSize, new ReadCallback() {
								@Override
								public void onSuccess(byte[] buf, int read) {
									try	{
										JSONObject thisSave = new JSONObject();
										thisSave.put("buf", Base64.encode(buf));
										thisSave.put("read", read);
										result.onSuccess(thisSave);
									} catch(Exception ex) {result.onError(ex);}
								}
								@Override
								public void onError(Exception error) {result.onError(error);}
							});
						} else {
							loadFromSnapshot(null);
						}
					} catch(Exception ex) {result.onError(ex);}
				} else if (methodName.equals("QueryGoogleDrive")) {
					try {
						boolean forceDrive = false;
						if (arguments.has("forceDrive")) {
							forceDrive = arguments.getBoolean("forceDrive");
						}
						// With forceDrive set, the snapshot query is skipped. Otherwise Drive is
						// queried only when newQuerySave has not already answered. oldQueryDrive
						// always returns true, so the log line runs on every path that reaches
						// this test.
						if ((!forceDrive && newQuerySave(result)) || oldQueryDrive(arguments.getString("prefix"), result)) {
							Log.i(TAG, "Save complete");
						}
					} catch(Exception ex) {result.onError(ex);}
				} else {result.onError(new Exception("Invalid method name"));}
			}
		});

    }

    /**
     * freeze gives a detached metadata copy that can go into the Intent as a parcelable. The
     * conflict id and retry count travel with it, and onActivityResult reads them back from the
     * result Intent.
     */
    private void selectSnapshotItem(int requestCode, ArrayList<Snapshot> snapshots, String conflictId, int retryCount) {
    	// Collect the frozen metadata of each snapshot
    	ArrayList<SnapshotMetadata> snapshotList = new ArrayList<SnapshotMetadata>(snapshots.size());
    	for (Snapshot snapshot : snapshots) {
    	    snapshotList.add(snapshot.getMetadata().freeze());
    	}

		// Display the snapshot list
    	Intent intent = new Intent(mActivity, SelectSnapshotActivity.class);
    	
    	intent.putParcelableArrayListExtra("snapshotmetaList", snapshotList);
    	intent.putExtra("conflictId", conflictId);
    	intent.putExtra("retrycount", retryCount);
    	mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * With null metadata the snapshot is opened by name with create enabled. Given metadata, for
     * example from the picker or an automatic resolution, that exact snapshot is opened. The
     * blocking open runs on the task's background thread.
     */
    void saveSnapshot(final SnapshotMetadata snapshotMetadata) {
    	
    	AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task = new AsyncTask<Void,Void, Snapshots.OpenSnapshotResult>() {
			@Override
			protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
				Snapshots.OpenSnapshotResult result = null;
				try {
					if (snapshotMetadata == null) {
						Log.i(TAG, "Save Opening snapshot by name: " + SAVE_FILE_NAME);
						result = Games.Snapshots.open(mHelper.getApiClient(), SAVE_FILE_NAME, true).await();
					} else {
						Log.i(TAG, "Save Opening snapshot by metadata: " + snapshotMetadata);
						result = Games.Snapshots.open(mHelper.getApiClient(), snapshotMetadata).await();
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception on Save", e);
					// Returning null after reporting the error makes onPostExecute skip the write,
					// so the caller is not answered twice.
					mSaveGame.callback.onError(e);
				}
				return result;
			}
			
	    	@Override
	    	protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
	    		if(result != null){
		    		try	{
		    	    	// A null return means a conflict is being handled, or the error was
		    	    	// already reported. In that case writeSnapshot writes nothing and returns
		    	    	// "null".
		    	    	Snapshot toOpen = processSnapshotOpenResult(RC_SAVE_SNAPSHOT, result, 0);
		    	    	String toOutput = writeSnapshot(toOpen);
		    			Log.i(TAG, "Save - " + toOutput);
		    		} catch(Exception ex) {
		    			ex.printStackTrace();
		    			mSaveGame.callback.onError(ex);
		    		}
	    		}
	    	}
    	};
    	task.execute();	    	
    }
    
    /**
     * Returns a snapshot only for STATUS_OK or unavailable contents. A conflict starts automatic
     * resolution for saves or the picker for loads, and returns null. Any other status reports an
     * error and also returns null. The retry count is increased before it is passed on. Example:
     * the first save call passes 0, so the conflict is resolved with a count of 1.
     */
    Snapshot processSnapshotOpenResult(int requestCode, 
    		Snapshots.OpenSnapshotResult result, int retryCount){

    	retryCount++;
    	int status = result.getStatus().getStatusCode();

    	Log.i(TAG, "Save Result status: " + status + " is  - " + result.getStatus().getStatusMessage());
    	Snapshot snapshot = null;
    	if (status == GamesStatusCodes.STATUS_OK) {
    		snapshot = result.getSnapshot();
    	} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
    		snapshot = result.getSnapshot();
    	} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
    		Snapshot openedSnapshot = result.getSnapshot();
    		Snapshot conflictSnapshot = result.getConflictingSnapshot();

    		// Save conflicts resolve to the newest snapshot; otherwise the user picks one.
    		ArrayList<Snapshot> snapshotList = new ArrayList<Snapshot>(2);
    		snapshotList.add(openedSnapshot);
    		snapshotList.add(conflictSnapshot);

    		if (RC_SAVE_SNAPSHOT == requestCode) {
    			// For saves the newer of the two snapshots is chosen in the background, with no
    			// user step.
    			resolveSnapshotConflict(requestCode, result.getConflictId(), retryCount, openedSnapshot, conflictSnapshot);
    		} else {    		
    			selectSnapshotItem(requestCode, snapshotList, result.getConflictId(), retryCount);
    		}
    	} else {
    		// mSaveGame must already be set, because every caller of this method runs after a
    		// write or read request.
    		mSaveGame.callback.onError(new Exception("Error save! Status - " + GamesStatusCodes.getStatusString(status)));
    	}
    	return snapshot;
    }
    
    private void  resolveSnapshotConflict(final int requestCode, final String conflictId, 
    		final int retryCount, final Snapshot snapshot, final Snapshot conflictSnapshot) {
    	Log.i(TAG, "Resolving conflict retry count = " + retryCount);
    	AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
			@Override
			protected OpenSnapshotResult doInBackground(Void... params) {
				// Keeps the opened snapshot unless the conflicting one has a later last-modified
				// timestamp. Equal timestamps keep the opened one.
				Snapshot resolvedSnapshot = snapshot;
				if (snapshot.getMetadata().getLastModifiedTimestamp() 
						< conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
					resolvedSnapshot = conflictSnapshot;
				}
				return Games.Snapshots.resolveConflict(mHelper.getApiClient(), conflictId, resolvedSnapshot).await();
			}
	    	@Override
	    	protected void onPostExecute(OpenSnapshotResult openSnapshotResult) {
	    		// Below the limit, the resolution result is processed again, which may lead to a
	    		// further conflict and another pass. At the limit, the user chooses between the
	    		// two snapshots from this conflict.
	    		if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
	    		    // Recover the resolved snapshot, from the conflict result
	    			Snapshot ret = processSnapshotOpenResult(requestCode,
	    					openSnapshotResult, retryCount);
					Log.d(TAG,
							"resolved snapshot conflict - snapshot is "
									+ snapshot);
					if (ret != null) {
						Intent intent = new Intent("");
						// Convert to a metadata object
						intent.putExtra("snapshotmeta", ret.getMetadata()
								.freeze());
						// Only the metadata is kept. The snapshot is closed without committing,
						// and onActivityResult with no conflictId reopens it by metadata and
						// writes or reads there.
						Games.Snapshots.discardAndClose(mHelper.getApiClient(), ret);
						onActivityResult(requestCode, Activity.RESULT_OK,
								intent);
					}
	    		} else {
	        		ArrayList<Snapshot> snapshotList = new ArrayList<Snapshot>(2);
	        		snapshotList.add(snapshot);
	        		snapshotList.add(conflictSnapshot);
	        		selectSnapshotItem(requestCode, snapshotList, conflictId, retryCount);
	    		}
	    	}
    	};
    	task.execute();
    }

    /**
     * Success is sent to the callback once commitAndClose has been issued, without waiting for the
     * commit's result. The returned text is used only for logging.
     */
    private String writeSnapshot(Snapshot snapshot){
    	
    	// Set the data payload for the snapshot
    	
    	String ret;
    	
    	if (snapshot == null) {
    		ret = "null";
    	} else {
	    	snapshot.getSnapshotContents().writeBytes(mSaveGame.data);
	    	
	    	// Save the snapshot.
	    	String toWrite = "Save of Evolution, Level: " + mSaveGame.level;
	    	// Only the description changes in the snapshot metadata, built from the level sent
	    	// with the write request.
	    	SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
	    						.setDescription(toWrite).build();
	    	Games.Snapshots.commitAndClose(mHelper.getApiClient(), snapshot, metadataChange);
	    	
	    	mSaveGame.callback.onSuccess(new JSONObject());
	
	    	ret = snapshot.toString();
    	}
    	
    	return ret;
    }

    /**
     * Used when the picker returns a choice for a pending conflict. The chosen snapshot is opened
     * by its unique name when it has one, or else by SAVE_FILE_NAME with create enabled. That
     * snapshot then resolves the conflict. Unlike the other overload, the retry limit is not
     * checked here: a repeated save conflict goes to the snapshot-based resolver, and a repeated
     * load conflict goes to the picker.
     */
    private void  resolveSnapshotConflict(final int requestCode, final String conflictId, 
    		final int retryCount, final SnapshotMetadata snapshotMetadata) {
    	Log.i(TAG, "Resolving conflict retry count = " + retryCount);
    	AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
			@Override
			protected OpenSnapshotResult doInBackground(Void... params) {
				Snapshots.OpenSnapshotResult result;
				if (snapshotMetadata.getUniqueName() != null)
				{
					result = Games.Snapshots.open(mHelper.getApiClient(), snapshotMetadata).await();
				} else {
					result = Games.Snapshots.open(mHelper.getApiClient(), 
							SAVE_FILE_NAME, true).await();
				}
				Log.d(TAG, "opening from metadata - result is " + result.getStatus());

				return Games.Snapshots.resolveConflict(mHelper.getApiClient(), conflictId, 
						result.getSnapshot()).await();
			}
	    	@Override
	    	protected void onPostExecute(OpenSnapshotResult openSnapshotResult) {
	    	    // Recover the resolved snapshot, from the conflict result
	    		Snapshot ret = processSnapshotOpenResult(requestCode, 
	        			openSnapshotResult, retryCount);
				Log.d(TAG, "resolved snapshot conflict - snapshot is " + ret);
				if (ret != null) {
					Intent intent = new Intent("");
					// Convert to a metadata object
					intent.putExtra("snapshotmeta", ret.getMetadata().freeze());
					Games.Snapshots.discardAndClose(mHelper.getApiClient(), ret);
					// Reuses the picker's result path, with no conflictId, so the flow continues
					// as if the user had chosen this snapshot.
					onActivityResult(requestCode, Activity.RESULT_OK, intent);
				}
	    	}
    	};
    	task.execute();
    }
    
    /**
     * Both the open and the read run in doInBackground. The status it returns decides which toast
     * is shown and whether an error is reported.
     */
    void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
    	
    	AsyncTask<Void, Void, Integer> task = new AsyncTask<Void,Void,Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Snapshots.OpenSnapshotResult result;
				// Opened without create, so a missing save ends in STATUS_SNAPSHOT_NOT_FOUND, its
				// toast and an error to the caller.
				if (snapshotMetadata != null && snapshotMetadata.getUniqueName() != null) {
					Log.i(TAG, "Opening snapshot by metadata: " + snapshotMetadata);
					result = Games.Snapshots.open(mHelper.getApiClient(), snapshotMetadata).await();
				} else {
					Log.i(TAG, "Opening snapshot by name: " + SAVE_FILE_NAME);
					result = Games.Snapshots.open(mHelper.getApiClient(), SAVE_FILE_NAME, false).await();
				}
						
		    	int status = result.getStatus().getStatusCode();
		    	
		    	Snapshot snapshot = null;
		    	if (status == GamesStatusCodes.STATUS_OK) {
		    		snapshot = result.getSnapshot();
		    	} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
		    		// For loads, a conflict opens the picker and returns null. The status then
		    		// stays as the conflict status, so onPostExecute reports no error while the
		    		// choice is pending.
		    		snapshot = processSnapshotOpenResult(RC_LOAD_SNAPSHOT, result, 0);
		    		if (snapshot != null)
		    			status = GamesStatusCodes.STATUS_OK;
		    		else
		    			Log.w(TAG, "Conflict was not resolved automatically");
		    	} else {
		    		Log.e(TAG, "Error while loading: " + status);
		    	}
		    			
				if (snapshot != null) {
				    // readSavedGame answers the callback on the background thread. The snapshot is
				    // then closed without changes, since reading must not commit anything.
				    readSavedGame(snapshot);
				    Games.Snapshots.discardAndClose(mHelper.getApiClient(), snapshot);
				}
		    	
				return status;
			}
		    @Override
			protected void onPostExecute(Integer status){
		    	Log.i(TAG, "Snapshot loaded: " + status);

		    	if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
		    		Log.i(TAG, "Error: Snapshot not found");
		    		Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
		    	} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
		    		Log.i(TAG, "Error: Snapshot contents unavailable");
		    		Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();
		    	} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
		    		Log.i(TAG, "Error: Snapshot folder unavailable");
		    		Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
		    	}
		    	// A conflict is still pending in the picker; any other failure answers the read here.
		    	if (status != GamesStatusCodes.STATUS_OK && status != GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
		    		mSaveGame.callback.onError(new Exception("Error load! Status - " + GamesStatusCodes.getStatusString(status)));
		    	}
			}
    	};
    	task.execute();
    }
    /**
     * Replaces mSaveGame.data with the full contents. It answers with the same "buf" and "read"
     * shape as the Drive path. "read" is the whole length, whatever the bufSize in the request.
     */
    private void readSavedGame(Snapshot snapshot)
    {
    	try	{
    		mSaveGame.data = snapshot.getSnapshotContents().readFully();
		    JSONObject thisSave = new JSONObject();
		    thisSave.put("buf", Base64.encode(mSaveGame.data));
		    thisSave.put("read", mSaveGame.data.length);
		    mSaveGame.callback.onSuccess(thisSave);
    	} catch(Exception ex) {
    		Log.e(TAG, "readSavedGame exception ", ex);
    		mSaveGame.callback.onError(ex);
    	}
    }

	/**
	 * Handles both picker results and the synthetic results sent after an automatic resolution. A
	 * result with "snapshotmeta" but no "conflictId" reopens that snapshot. A result that has a
	 * conflictId resolves the conflict with the chosen snapshot.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == RC_LOAD_SNAPSHOT) {

			Log.d(TAG, "Loading a snapshot resultCode = " + resultCode);
			if (resultCode == Activity.RESULT_OK) {	    		

			    if (data != null && data.hasExtra("snapshotmeta")) {
			    	String conflictId = data.getStringExtra("conflictId");
			    	// If the extra is missing, the count defaults to the limit, so further
			    	// automatic save resolution goes straight to the picker.
			    	int retryCount = data.getIntExtra("retrycount", MAX_SNAPSHOT_RESOLVE_RETRIES);
			    		    	
			        // Load a snapshot.
			        SnapshotMetadata snapshotMetadata = 
			            data.getParcelableExtra("snapshotmeta");
			    	
			        if (conflictId == null) {
			        	loadFromSnapshot(snapshotMetadata);
			        } else {
			        	Log.d(TAG, "resolving " + snapshotMetadata);
			        	resolveSnapshotConflict(requestCode, conflictId, 
			        			retryCount, snapshotMetadata);
			        }
			    }
			} else if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {

				// Reconnect required, so reconnect the client.
				Log.d(TAG, "LOAD: Resolution was RECONNECT_REQUIRED, so reconnecting.");
				// No callback is answered on reconnect. The request's callback stays pending.
				mHelper.reconnectClient();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				mSaveGame.callback.onError(new Exception("Snapshot selection cancelled"));
			}
	    } else if (requestCode == RC_SAVE_SNAPSHOT) {
			if (resultCode == Activity.RESULT_OK) {	    		

			    if (data != null && data.hasExtra("snapshotmeta")) {
			    	String conflictId = data.getStringExtra("conflictId");
			    	// The default works as in the load branch: with no "retrycount" extra,
			    	// automatic retries count as used up.
			    	int retryCount = data.getIntExtra("retrycount", MAX_SNAPSHOT_RESOLVE_RETRIES);
			    		    	
			        // Save to the chosen snapshot.
			        SnapshotMetadata snapshotMetadata = 
			            data.getParcelableExtra("snapshotmeta");
			    	
			        if (conflictId == null) {
			        	// The snapshot is reopened by its metadata, not by name, so the write goes
			        	// to the chosen or resolved snapshot.
			        	saveSnapshot(snapshotMetadata);
			        } else {
			        	Log.d(TAG, "resolving " + snapshotMetadata);
			        	resolveSnapshotConflict(requestCode, conflictId, 
			        			retryCount, snapshotMetadata);
			        }
			    }
			} else if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {

				// Reconnect required, so reconnect the client.
				Log.d(TAG, "SAVE: Resolution was RECONNECT_REQUIRED, so reconnecting.");
				mHelper.reconnectClient();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				mSaveGame.callback.onError(new Exception("Snapshot selection cancelled"));
			}
	    }
	}
	
	/**
	 * Returns null until createRequestsStub has been called.
	 */
	public UnityRequestsStub getRequestsStub() {
		return mRequestsStub;
	}
}
