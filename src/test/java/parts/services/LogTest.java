package parts.services;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.log.dependency.LogDependency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logs: once the app started the log SDK (as PluginUtils.init does), what it logs at or above the
 * file level is written to the log files that an upload collects; lower levels are not.
 */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void linesAtTheFileLevelAreWrittenToTheLogFiles() throws Exception {
        // the SDK writes to external storage only when it is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        LogSdk.init(RuntimeEnvironment.getApplication(), new LogDependency() {
            @Override
            public int getFileLogLevel() {
                return 2;
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        });
        Logg.i("LogTest", "course %d opened", 42);
        Logg.d("LogTest", "below the file level");
        Logg.flushLogFiles();

        List<File> files = Logg.getAndSwitchLogFiles();
        assertFalse(files.isEmpty());
        StringBuilder all = new StringBuilder();
        for (File file : files) {
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(all.toString(), all.toString().contains("LogTest: course 42 opened"));
        assertFalse(all.toString().contains("below the file level"));
    }
}
