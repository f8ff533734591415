/*
 * Divides the millisecond clock by 1000 in long, dropping the remainder, then casts the result to
 * int.
 */
package ru.pelraro.mrgservice;

public class MRGS {

    /**
     * Now, in whole seconds since the Unix epoch.
     */
    public static int timeUnix() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
