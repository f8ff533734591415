/*
 * Lets GoogleApiWrapper pass on a Drive change, naming the changed file.
 */
package com.my.evolution;

/**
 * Told when a Drive file that GoogleApiWrapper has read changes.
 */
public interface DriveChangeCallback {
    void onChange(String fileName);
}
