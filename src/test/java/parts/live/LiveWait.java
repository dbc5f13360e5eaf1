/*
 * Lets a test wait for work the app posts to the main looper. waitUntil checks a condition, then
 * moves the Robolectric main looper's clock on by 20 ms and sleeps 20 ms of real time in each
 * round, so delayed tasks and other threads both make progress. It fails the test once ten seconds
 * of wall-clock time have passed.
 */
package parts.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waiting for the app's answers: its callbacks come on the main looper, which a test runs until what
 * it waits for has happened, the clock moving on with the waiting.
 */
final class LiveWait {
    private LiveWait() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time. With a 20 ms sleep in each round, at most
        // about 500 rounds fit before the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The clock moves on with the waiting, as on a device: the app's delayed work (timers,
            // polling handlers of its background threads) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without failing, so an interrupted wait
                // can end with the condition still false.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs the tasks that were posted as the condition became true, so their
        // callbacks have run by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
