/*
 * Stand-in for Play Games' GamesStatusCodes: the codes the saved games use, with Play Games'
 * values.
 */
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
    public static final int STATUS_SNAPSHOT_FOLDER_UNAVAILABLE = 4005;

    private GamesStatusCodes() {
    }

    public static String getStatusString(int statusCode) {
        switch (statusCode) {
        case STATUS_OK:
            return "STATUS_OK";
        case STATUS_SNAPSHOT_NOT_FOUND:
            return "STATUS_SNAPSHOT_NOT_FOUND";
        case STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
            return "STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE";
        case STATUS_SNAPSHOT_CONFLICT:
            return "STATUS_SNAPSHOT_CONFLICT";
        case STATUS_SNAPSHOT_FOLDER_UNAVAILABLE:
            return "STATUS_SNAPSHOT_FOLDER_UNAVAILABLE";
        default:
            return "unknown games status " + statusCode;
        }
    }
}
