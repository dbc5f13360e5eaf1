/*
 * Runs the log writer and LogCollector end to end. The first test builds a LogWriter over a cache
 * folder and wires it into the LogManager singleton. It writes one line, asks LogCollector for the
 * zip of a span around that write, and searches every entry for the line; it also expects a .press
 * file in the writer's folder. The second test removes the writer and expects listLogFiles over
 * the last minute to answer with an empty list. Both wait on a CountDownLatch for at most 10 s,
 * because the answers come through callbacks.
 */
package parts.services;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.filter.MinSizeFileCondition;
import app.logger.LogWriter;
import cache.clean.SizeLimitedFileCleaner;
import com.cydetec.ljlog.bean.FileBean;
import logcollect.LogCollector;
import logging.LogManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Log collector (VelleBex): lines the log manager writes go through the log writer into the
 * collect folder; asking for the logs of a time span rotates and compresses the files and packs
 * those of the span into one zip, as the upload-or-share screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    @Test
    public void writtenLinesComeBackInTheExportedZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One second back, so the span surely starts before the line below is written.
        long start = System.currentTimeMillis() - 1000;
        File dir = new File(app.getCacheDir(), "ljcollect");
        // The builder gets 10 << 20 (10 MiB) for MinSizeFileCondition, and 30 days in milliseconds
        // with 100 << 20 (100 MiB) for the cleaner.
        LogWriter writer = new LogWriter.LogBuilder(dir.getAbsolutePath())
                .setChecker(new MinSizeFileCondition(10 << 20))
                .setStrategy(new SizeLimitedFileCleaner(30L * 24 * 60 * 60 * 1000, 100 << 20))
                .setEnabled(true)
                .build();
        // the writer is one per process: the folder that its first build named
        dir = new File(writer.getDirPath());
        // The singleton manager gets the app, is switched on and is given the writer before any
        // line is written.
        LogManager manager = LogManager.getInstance();
        manager.setApplication(app);
        manager.setEnabled(true);
        manager.setFileLogEnabled(true);
        manager.setLogger(writer);

        String line = "vellebex://online?level=1&type=2&subType=LogCollectorTest&value={\"logDesc\":\"opened\"}#logEnd#\n";
        manager.writeLog(line);
        Thread.sleep(5);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> zipPath = new AtomicReference<>();
        // The end is one second ahead, so the file still being written falls inside the span.
        LogCollector.queryLogs(start, System.currentTimeMillis() + 1000, path -> {
            zipPath.set(path);
            done.countDown();
        });
        // await returns false on timeout, so a callback that never comes fails the test here, not
        // later on a null path.
        assertTrue("no answer from queryLogs", done.await(10, TimeUnit.SECONDS));
        assertNotNull(zipPath.get());

        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath.get()))) {
            ZipEntry entry;
            byte[] buf = new byte[4096];
            // Every entry is read to its end and appended, so the line is found whichever file of
            // the span holds it.
            while ((entry = in.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                text.append(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        // The extracted text is the failure message, so a miss shows what the zip held.
        assertTrue(text.toString(), text.toString().contains("subType=LogCollectorTest"));
        // the finished file was compressed in the collect folder
        String[] names = dir.list();
        boolean pressed = false;
        // Any one name ending in .press is enough.
        for (String n : names) {
            pressed |= n.endsWith(".press");
        }
        assertTrue(String.join(",", names), pressed);
    }

    @Test
    public void aQueryBeforeAnyLogIsCompressedAnswersWithNoFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager manager = LogManager.getInstance();
        manager.setApplication(app);
        // Null leaves the manager with no writer.
        manager.setLogger(null); // a process without the log writer (a release build's, or a side process)
        // the collect folder is there, but nothing in it is compressed yet
        File base = app.getExternalFilesDir("") != null ? app.getExternalFilesDir("") : app.getCacheDir();
        File dir = new File(base, "ljcollect");
        assertTrue(dir.isDirectory() || dir.mkdirs());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<FileBean>> files = new AtomicReference<>();
        LogCollector.listLogFiles(System.currentTimeMillis() - 60_000, System.currentTimeMillis(), result -> {
            files.set(result);
            done.countDown();
        });
        assertTrue("no answer from listLogFiles", done.await(10, TimeUnit.SECONDS));
        // A null answer fails as well, so the callback must deliver a list that is actually empty.
        assertTrue(String.valueOf(files.get()), files.get() != null && files.get().isEmpty());
    }
}
