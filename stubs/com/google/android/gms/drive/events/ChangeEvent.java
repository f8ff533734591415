/*
 * Stand-in for Play services' Drive ChangeEvent: one change to the file a listener was added to.
 */
package com.google.android.gms.drive.events;

public class ChangeEvent {
}
