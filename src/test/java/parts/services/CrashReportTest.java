package parts.services;

import com.google.gson.JsonObject;
import com.ke.httpserver.init.KeCrashInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Crash reports (com.ke.crashly, as InitUtil starts it through KeCrashInitManager): an exception that no code
 * catches, on any thread, is saved with its stack and uploaded to the report server.
 */
@RunWith(RobolectricTestRunner.class)
// a process of its own, as the app has: the crash reporter and its upload store are process singletons
// (a Robolectric sandbox of its own gives them fresh state)
@Config(instrumentedPackages = "com.ke.crashly.crash.LJCrashManager")
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsReportedWithItsStack() throws Exception {
        // this sandbox starts a backend of its own; the other tests' one is given back afterwards
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            reportsAnUncaughtException();
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    private void reportsAnUncaughtException() throws Exception {
        ServicesTestSupport.backend();
        KeCrashInitManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
        // The store skips a crash when its lock is busy (other tests' leftover threads may be crashing
        // into the same reporter), so the crash is repeated, three times at most.
        JsonObject upload = null;
        for (int attempt = 0; attempt < 3 && upload == null; attempt++) {
            String marker = "CrashReportTest-" + System.nanoTime();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException(marker);
            }, "crash-report-test");
            worker.start();
            worker.join(5000);
            assertFalse(worker.isAlive());
            long deadline = System.currentTimeMillis() + 8_000;
            while (upload == null && System.currentTimeMillis() < deadline) {
                List<JsonObject> found = ServicesTestSupport.backend().store().filter("digUploads",
                        r -> r.toString().contains(marker));
                upload = found.isEmpty() ? null : found.get(0);
                ServicesTestSupport.idleMainLooper();
            }
        }
        assertNotNull("no crash report reached the server", upload);
        assertEquals("/appsdk.gif", Json.str(upload, "path"));
        String report = upload.get("data").toString();
        assertTrue(report, report.contains("IllegalStateException"));
    }
}
