/*
 * Polls a condition, running the due main-looper tasks and sleeping 5 ms between checks, and fails
 * the test after 10 s of wall-clock time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The code under test answers later, from its own threads or through the main looper: this runs
 * the main looper until the answer is there.
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the code's own threads time between polls; an interrupt fails
                // the test.
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }
}
