/*
 * Helpers for the tests in this package. backend() gives the process's backend, and the await
 * helpers poll either a condition or a record collection for up to 20 s of wall-clock time.
 * Between polls they idle the main looper and sleep 20 ms, so work that other threads post gets
 * delivered. On timeout they fail with what was awaited, listing the collection's records when
 * waiting for one.
 */
package parts.services;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

import stubs.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests of this part (one per run; the registry names this part's handlers),
 * and waiting for work that the SDKs do on their own threads.
 */
final class ServicesTestSupport {

    private ServicesTestSupport() {
    }

    static Backend backend() {
        // Called each time a test needs the backend; every helper below goes through it.
        return Backend.startForApp();
    }

    /**
     * Waits (running the main looper meanwhile, where the SDKs deliver their results) until a
     * record of the collection matches, and gives it.
     */
    static JsonObject awaitRecord(String collection, Predicate<JsonObject> test) {
        // A hook that does nothing each second.
        return awaitRecord(collection, test, () -> { });
    }

    /** The same, running eachSecond once a second while no record matches. */
    static JsonObject awaitRecord(String collection, Predicate<JsonObject> test, Runnable eachSecond) {
        // Wall-clock time, not looper time: idle does not move the looper clock.
        long deadline = System.currentTimeMillis() + 20_000;
        long nextSecond = System.currentTimeMillis() + 1_000;
        while (System.currentTimeMillis() < deadline) {
            List<JsonObject> records = backend().store().filter(collection, test);
            if (!records.isEmpty()) {
                return records.get(0);
            }
            // nextSecond moves on by 1000 from its last value, not from now, so after a slow round
            // the hook runs again sooner. Example: a check at 2.4 s after the start runs the hook,
            // and nextSecond becomes 3 s.
            if (System.currentTimeMillis() > nextSecond) {
                eachSecond.run();
                nextSecond += 1_000;
            }
            idleMainLooper();
        }
        // Lists every record of the collection, so a failure shows what did arrive.
        fail("no matching record in " + collection + ": " + backend().store().all(collection));
        // fail throws, so this return is never reached.
        return null;
    }

    /** Waits (running the main looper) until the condition holds. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            if (condition.getAsBoolean()) {
                return;
            }
            idleMainLooper();
        }
        fail("timed out waiting for " + what);
    }

    static void idleMainLooper() {
        // idle runs the tasks due now without moving the clock; the sleep gives other threads time
        // to post work.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
