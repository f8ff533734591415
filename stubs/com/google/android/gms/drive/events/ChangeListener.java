/*
 * Stand-in for Play services' Drive ChangeListener.
 */
package com.google.android.gms.drive.events;

public interface ChangeListener {
    void onChange(ChangeEvent event);
}
