/*
 * Runs the app's log-upload screen under Robolectric against a stub backend. Each test starts the
 * app's services, points the log manager at a file writer in the cache dir, writes one
 * recognisable line, opens the screen and waits until its background work has filled its private
 * fields and the backend holds a new record opened by the device. One test taps upload and follows
 * the success through the stored files, the report and the result screen. The other deletes the
 * listed files before the tap and checks that no report and no result screen follow. Private
 * activity state is read by reflection through read.
 */
package parts.services;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cydetec.ljlog.bean.FileBean;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.init.InitUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ke.crashly.globalinfo.R;
import com.ke.crashly.uploadView.UploadOrShareLogActivity;
import com.ke.crashly.uploadView.UploadResultActivity;
import com.ke.crashly.uploadView.utils.MultiClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;

import app.filter.MinSizeFileCondition;
import app.logger.LogWriter;
import cache.clean.SizeLimitedFileCleaner;
import logging.LogManager;
import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log upload (UploadOrShareLogActivity), after the app's start: the screen opens a record for this
 * device (its udid, as the app hands it to the report SDK), today's log files are uploaded to the
 * salvage server, the upload is reported under that record, and the result screen shows the
 * server's answer.
 */
@RunWith(RobolectricTestRunner.class)
// a process of its own: the report SDK's common data (its udid) is a process singleton, made once by the
// app's main process
@Config(instrumentedPackages = "com.ke.httpserver.LJQSysUtil", shadows = UploadLogTest.ProcessName.class)
public class UploadLogTest {

    /**
     * The process's name as the device gives it (/proc/self/cmdline holds the app's package name in its
     * main process); the test JVM's holds its java command.
     */
    @Implements(className = "com.ke.httpserver.LJQSysUtil", isInAndroidSdk = false)
    public static class ProcessName {
        /**
         * Robolectric runs this in place of the real static method for every caller, because the
         * class is listed in instrumentedPackages in the class's Config.
         */
        @Implementation
        protected static String getCurrentProcessName() {
            return RuntimeEnvironment.getApplication().getPackageName();
        }
    }

    /**
     * The body is wrapped so the backend URL property is restored even when an assertion throws.
     */
    @Test
    public void todaysLogsAreUploadedReportedAndTheResultShown() throws Exception {
        // this sandbox starts a backend of its own; the other tests' one is given back afterwards
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            uploadsTodaysLogs();
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    private void uploadsTodaysLogs() throws Exception {
        ServicesTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        // the services that the splash starts once the user has agreed to the privacy protocol
        InitUtil.init();
        LogManager manager = LogManager.getInstance();
        // The log manager is a singleton: it gets the application and both switches before its
        // writer, and the writer roots its files at cache/ljcollect, where the upload screen must
        // find today's files for the written line to turn up in an upload.
        manager.setApplication(app);
        manager.setEnabled(true);
        manager.setFileLogEnabled(true);
        // 10 << 20 is 10 MiB for the size checker; the cleaner gets 30 days in milliseconds,
        // 30*24*60*60*1000 = 2,592,000,000, which exceeds the int range, hence the long literal,
        // and 100 << 20 = 100 MiB.
        manager.setLogger(new LogWriter.LogBuilder(new File(app.getCacheDir(), "ljcollect").getAbsolutePath())
                .setChecker(new MinSizeFileCondition(10 << 20))
                .setStrategy(new SizeLimitedFileCleaner(30L * 24 * 60 * 60 * 1000, 100 << 20))
                .setEnabled(true)
                .build());
        // The subType value UploadLogTest is what the search through the uploaded files looks for
        // later.
        manager.writeLog("vellebex://online?level=1&type=2&subType=UploadLogTest&value={}#logEnd#\n");
        // Sleeps 5 ms so the written line is in place before the screen lists the day's files.
        Thread.sleep(5);

        // Counting first lets the wait recognise the record this screen opens as the one at index
        // recordsBefore, even when earlier tests left records behind.
        int recordsBefore = deviceRecords().size();

        UploadOrShareLogActivity activity = Robolectric.buildActivity(UploadOrShareLogActivity.class).setup().get();
        // today is chosen: its files and the record that the screen opens on the server come in the background
        ServicesTestSupport.await("today's files and record", () -> read(activity, "latch") != null
                && deviceRecords().size() > recordsBefore
                && Json.str(deviceRecords().get(recordsBefore), "recordId").equals(read(activity, "recordId")));
        String recordId = (String) read(activity, "recordId");
        // the record is opened for this device: the app's device id, which the app hands the report SDK
        assertEquals(DeviceUtil.getDeviceId(app), Json.str(deviceRecords().get(recordsBefore), "udid"));

        activity.findViewById(R.id.btn_upload).performClick();

        // Waits for a salvage report that carries this screen's recordId.
        JsonObject report = ServicesTestSupport.awaitRecord("salvageReports",
                r -> recordId.equals(Json.str(r, "recordId")));
        // status must be 1 here; -1 is only the default returned when the field is absent.
        assertEquals(1, Json.num(report, "status", -1));
        assertEquals(DeviceUtil.getDeviceId(app), Json.str(report, "udid"));
        boolean found = false;
        for (JsonElement info : report.getAsJsonArray("logPaths")) {
            String path = Json.str(info.getAsJsonObject(), "path");
            // The store key is the last path segment: a path ending in /abc.press gives the key
            // abc.press.
            String key = path.substring(path.lastIndexOf('/') + 1);
            JsonObject file = ServicesTestSupport.backend().store().find("salvageFiles", "key", key);
            assertNotNull(path, file);
            // Each file's data is Base64 text; text() gunzips it when the gzip magic bytes lead.
            // found turns true if any file holds the line, since it may sit in any of today's
            // files.
            found |= text(Base64.getDecoder().decode(Json.str(file, "data"))).contains("subType=UploadLogTest");
        }
        assertTrue("the written line is in no uploaded file", found);

        // The result screen starts after the server's answer arrives in the background, so this
        // polls instead of checking once.
        ServicesTestSupport.await("the result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadResultActivity.class.getName(), result.getComponent().getClassName());
        // The success extra carries the server's status code; 200 is expected, and -1 means the
        // extra is missing.
        assertEquals(200, result.getIntExtra("success", -1));
        UploadResultActivity shown = Robolectric.buildActivity(UploadResultActivity.class, result).setup().get();
        assertEquals("日志上传成功", ((TextView) shown.findViewById(R.id.tv_logupload_result)).getText().toString());
        // any other answer shows the failure
        UploadResultActivity failed = Robolectric.buildActivity(UploadResultActivity.class,
                new Intent(app, UploadResultActivity.class).putExtra("success", 500)).setup().get();
        assertEquals("日志上传失败", ((TextView) failed.findViewById(R.id.tv_logupload_result)).getText().toString());
    }

    @Test
    public void aFailedFileUploadIsNotReportedAsUploadedNorShownAsAResult() throws Exception {
        // Saved for the same reason as in the other test and restored in the finally block.
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            failedUploadIsNotReported();
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void failedUploadIsNotReported() throws Exception {
        // this sandbox's backend again (the test before it in this class gave the property back)
        System.setProperty(Backend.URL_PROPERTY, ServicesTestSupport.backend().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        InitUtil.init();
        LogManager manager = LogManager.getInstance();
        manager.setApplication(app);
        manager.setEnabled(true);
        manager.setFileLogEnabled(true);
        manager.setLogger(new LogWriter.LogBuilder(new File(app.getCacheDir(), "ljcollect").getAbsolutePath())
                .setChecker(new MinSizeFileCondition(10 << 20))
                .setStrategy(new SizeLimitedFileCleaner(30L * 24 * 60 * 60 * 1000, 100 << 20))
                .setEnabled(true)
                .build());
        manager.writeLog("vellebex://online?level=1&type=2&subType=UploadLogTest&value={}#logEnd#\n");
        Thread.sleep(5);
        int recordsBefore = deviceRecords().size();
        UploadOrShareLogActivity activity = Robolectric.buildActivity(UploadOrShareLogActivity.class).setup().get();
        ServicesTestSupport.await("today's files and record", () -> read(activity, "latch") != null
                && deviceRecords().size() > recordsBefore
                && Json.str(deviceRecords().get(recordsBefore), "recordId").equals(read(activity, "recordId")));
        String recordId = (String) read(activity, "recordId");
        // the listed files are gone before the tap (the log cleaner removed them): each file's upload fails
        for (FileBean file : (List<FileBean>) read(activity, "files")) {
            // assertTrue fails if a file could not be deleted, which would let its upload succeed
            // and spoil the check.
            assertTrue(file.mNativePath, new File(file.mNativePath).delete());
        }
        // the screen's tap throttle keeps the last tap's time, on the test's clock that starts again with each test
        ReflectionHelpers.setStaticField(MultiClickUtil.class, "lastClickTime", 0L);
        activity.findViewById(R.id.btn_upload).performClick();

        // A supplier, so each call re-reads the store instead of holding a snapshot.
        Supplier<List<JsonObject>> reports = () -> ServicesTestSupport.backend().store()
                .filter("salvageReports", r -> recordId.equals(Json.str(r, "recordId")));
        // the screen's end of a failed upload: its log line
        ServicesTestSupport.await("the end of the upload", () -> !reports.get().isEmpty() || ShadowLog.getLogsForTag(
                UploadOrShareLogActivity.class.getName()).stream().anyMatch(l -> "s3服务器返回失败".equals(l.msg)));
        // Checked once the wait ends either way: if a report arrived, this assertion fails and
        // prints it.
        assertEquals("nothing is reported as uploaded", List.of(), reports.get());
        // peekNextStartedActivity leaves any intent in place; null means the screen started
        // nothing.
        assertNull("no result screen", shadowOf(activity).peekNextStartedActivity());
    }

    /** The salvage records that devices opened themselves, in the order they were opened. */
    private static List<JsonObject> deviceRecords() {
        // Only records with byDevice true are kept, and the callers' index recordsBefore relies on
        // the order the filter returns.
        return ServicesTestSupport.backend().store().filter("salvageTasks", r -> Json.bool(r, "byDevice"));
    }

    private static Object read(Object target, String name) {
        try {
            // The field is looked up on UploadOrShareLogActivity itself, not on the target's
            // runtime class, so only that class's declared fields are found.
            Field field = UploadOrShareLogActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError and fails the test at the caller.
            throw new AssertionError(e);
        }
    }

    /** A log file as the server got it: compressed (.press) or plain. */
    private static String text(byte[] data) throws Exception {
        InputStream in = new ByteArrayInputStream(data);
        // 0x1f 0x8b are the gzip magic bytes; masking with 0xff compares them as unsigned values,
        // since Java bytes are signed (0x8b reads as -117). Data of two bytes or fewer is read as
        // plain.
        if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Stops at end of stream, where read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // The collected bytes are decoded as UTF-8.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
