package parts.exams;

import static org.junit.Assert.assertTrue;

import com.cydetec.zhidao.module.track.EventRecorder;
import com.cydetec.zhidao.module.track.player.VideoEventTracker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The players' event file (module/track): the events that the recorder keeps are uploaded as a file when a
 * player's tracker ends its session (its exit event), and the uploaded copy is deleted once the stand-in has
 * stored it. The tracker is made as BookTraceHelper makes it; nothing hosted drives one yet.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUploadTest extends ExamsTestSupport {

    @Before
    public void signInLearner() throws Exception {
        signIn("13800000001", "abc12345");
    }

    private static boolean stored(String line) {
        for (JsonObject file : records("videoTrackFiles")) {
            for (JsonElement l : file.getAsJsonArray("lines")) {
                if (line.equals(l.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void exitEventUploadsTheRecordedEventsAndDropsTheUploadedFile() throws Exception {
        VideoEventTracker tracker = new VideoEventTracker(VideoEventTracker.TYPE_VOD);
        String line = "2_1001_1_42_" + System.currentTimeMillis() + "_1_12_12";
        EventRecorder.open().write(line);

        tracker.exitEvent(42, 12_000);

        waitUntil("the events file stored", () -> stored(line));
        File uploaded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "track_back");
        waitUntil("the uploaded file deleted", () -> !uploaded.exists());
        assertTrue(stored(line));
    }
}
