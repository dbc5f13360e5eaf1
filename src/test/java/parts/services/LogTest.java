/*
 * Starts the log SDK through PluginUtils.init only after external storage is marked mounted. It
 * then logs one info line and one debug line, flushes, and reads every file that
 * getAndSwitchLogFiles returns. The info line must appear as tag: message and the debug line must
 * not, so the file level lies above debug and at or below info.
 */
package parts.services;

import com.cydetec.common.log.Logg;
import com.cydetec.zhidao.router.PluginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logs: once the app started the log SDK (PluginUtils.init, which the Application calls), what it
 * logs at or above the file level is written to the log files that an upload collects; lower levels
 * are not. (A plain Application, so that the SDK starts here, after the storage is mounted: under
 * Robolectric it is not mounted yet when the app's own Application starts. The SDK starts once per
 * process and checks the storage then, so the test takes a process of its own, as the app has: the
 * extra instrumented class gives it a Robolectric sandbox of its own.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.cydetec.common.log.Logg")
public class LogTest {

    @Test
    public void linesAtTheFileLevelAreWrittenToTheLogFiles() throws Exception {
        // the SDK writes to external storage only when it is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage folder must exist before init.
        Environment.getExternalStorageDirectory().mkdirs();
        PluginUtils.init(RuntimeEnvironment.getApplication());
        Logg.i("LogTest", "course %d opened", 42);
        Logg.d("LogTest", "below the file level");
        // Flushed first, so lines still buffered reach the files before they are collected.
        Logg.flushLogFiles();

        List<File> files = Logg.getAndSwitchLogFiles();
        // At least one file must come back, or the contents checks below would prove nothing.
        assertFalse(files.isEmpty());
        StringBuilder all = new StringBuilder();
        for (File file : files) {
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // The "%d" pattern with 42 is written as "course 42 opened", after the tag and a colon.
        assertTrue(all.toString(), all.toString().contains("LogTest: course 42 opened"));
        assertFalse(all.toString().contains("below the file level"));
    }
}
