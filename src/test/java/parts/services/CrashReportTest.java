/*
 * Checks that the crash reporter catches an exception that escapes a new thread and uploads a
 * report of it. The test saves the default uncaught handler, lets KeCrashInitManager install the
 * reporter, and crashes a thread with a unique marker message. It then waits for an upload record
 * that contains the marker, triggering the reporter's stored-data upload while it waits. The
 * previous handler and the backend URL property are restored in finally blocks.
 */
package parts.services;

import com.google.gson.JsonObject;
import com.ke.httpserver.init.KeCrashInitManager;
import com.ke.httpserver.upload.LJQUploadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Saved so it can be restored, because the reporter takes over the process-wide default
        // handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        KeCrashInitManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
        JsonObject upload;
        try {
            // other tests' leftover threads may crash into the same reporter: this test looks for the
            // report that names its own crash
            String marker = "CrashReportTest-" + System.nanoTime();
            // The exception escapes run(), so the thread ends through the default uncaught handler
            // that the reporter installed.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException(marker);
            }, "crash-report-test");
            worker.start();
            // Waits at most 5 s. A dead thread shows the handler let it finish rather than
            // blocking it.
            worker.join(5000);
            assertFalse(worker.isAlive());
            // The report goes out as the crash ends, but a read of the reporter's store that meets a write going
            // on (the new session that the crash starts stores its data then) finds nothing. The report then
            // stays stored for the upload that each start of the app makes.
            upload = ServicesTestSupport.awaitRecord("digUploads", r -> r.toString().contains(marker),
                    () -> LJQUploadUtils.getInstance().uploadLJQData());
        } finally {
            // the later tests' crashes go no more to this sandbox's reporter
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The report goes out on the same upload path as the analytics events, carried in its data
        // field.
        assertEquals("/appsdk.gif", Json.str(upload, "path"));
        String report = upload.get("data").toString();
        // The saved stack names the exception's class, so the report text must contain
        // IllegalStateException.
        assertTrue(report, report.contains("IllegalStateException"));
    }
}
