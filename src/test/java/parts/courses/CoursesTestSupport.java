package parts.courses;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in with the handlers of the course part (started once), and waiting for work that
 * the players and the casting device do on their own threads and deliver on the main looper.
 */
final class CoursesTestSupport {
    private static Backend sBackend;

    private CoursesTestSupport() {
    }

    static synchronized Backend backend() {
        if (sBackend == null) {
            sBackend = Backend.startForApp();
            sBackend.routes().add(new stubs.backend.courses.CourseApiHandler());
            sBackend.routes().add(new stubs.backend.courses.VideoApiHandler());
        }
        return sBackend;
    }

    /** Waits (running the main looper meanwhile) until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the main looper's clock run on, so that what the players post for later happens. */
    static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
