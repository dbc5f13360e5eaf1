/*
 * Drives AudioUploadManager directly, with the test playing the recorder by calling onUploadStart,
 * getAudioSlice and onUploadEnd on a fixed 9600-byte buffer. startSession records every callback
 * in the shared events list, opens a session and waits for initSuccess before declaring the
 * format. Every test therefore starts with an open session. cancelAllRequest and permitAllRequest
 * switch whether slices go out, which the tests use to make one go missing. The session record in
 * the backend store then shows which slices arrived and which are listed as missing.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import com.google.gson.JsonObject;
import com.ke.training.intellect.audio.AudioEncoderType;
import com.ke.training.intellect.audio.AudioResultCallback;
import com.ke.training.intellect.audio.AudioUploadManager;
import com.ke.training.intellect.audio.param.AudioUploadStartParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Json;

/**
 * The upload of a spoken answer (AudioUploadManager, which the recorder feeds as its AudioUploader): a session is
 * opened, the recorded audio goes up in 300 ms slices, a slice the server did not get is sent again from the
 * manager's cache when the server asks, and once the recorder stops sending only the end goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioUploadTest {

    /** 300 ms of 16 kHz, 16-bit mono audio: one slice. */
    private static final byte[] SLICE = new byte[9600];

    static {
        // Casting i × 7 to byte wraps modulo 256, giving a repeating non-zero pattern across the
        // slice.
        for (int i = 0; i < SLICE.length; i++) {
            SLICE[i] = (byte) (i * 7);
        }
    }

    /**
     * Callbacks are appended in the order they arrive; the last test compares the whole list
     * against a single event.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Must run before any slice is fed; it returns only once the server has confirmed the session.
     */
    private AudioUploadManager startSession(String trainId) {
        TrainingTestSupport.signIn();
        AudioUploadManager manager = new AudioUploadManager(new AudioResultCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onUploadFailure() {
                events.add("upload failure");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        }, new AudioUploadManager.OnAudioEndListener() {
            @Override
            public void endSuccess() {
                events.add("end");
            }

            @Override
            public void endFailure() {
                events.add("end refused");
            }
        }, 5, AudioEncoderType.WAV.getName());
        manager.setOnInitListener(new AudioUploadManager.OnInitListener() {
            @Override
            public void initSuccess() {
                events.add("init");
            }

            @Override
            public void initFailure() {
                events.add("init failure");
            }
        });
        AudioUploadStartParam param = new AudioUploadStartParam();
        param.setTrainId(trainId);
        param.setBusiness("newhouse");
        param.setTrainPattern("exam");
        param.setEntityId("501");
        param.setQuestionOrder(1);
        manager.uploadStart(param);
        // The format is declared only after init, so a slice is never fed to a manager without an
        // open session.
        waitUntil("the session", () -> events.contains("init"));
        // 16000 Hz × 2 bytes × 1 channel is 32000 bytes a second, so 300 ms is 9600 bytes, the
        // length of SLICE.
        manager.onUploadStart(16000, 16, 1);   // the recorder's format
        return manager;
    }

    /**
     * Returns the live record the waits poll, looked up by the trainId given to startSession.
     */
    private static JsonObject session(String trainId) {
        return backend().store().find("trainingSpeechSessions", "trainId", trainId);
    }

    @Test
    public void aLostSliceIsSentAgainBeforeTheAnswerEnds() {
        AudioUploadManager manager = startSession("speech-resend");
        JsonObject session = session("speech-resend");
        manager.getAudioSlice(SLICE, SLICE.length);
        waitUntil("slice 1", () -> session.getAsJsonArray("slices").size() == 1);

        manager.cancelAllRequest();   // slice 2 is recorded but not sent
        manager.getAudioSlice(SLICE, SLICE.length);
        manager.permitAllRequest();
        manager.getAudioSlice(SLICE, SLICE.length);   // slice 3: the server asks for 2 again
        // The three entries are slice 1, slice 3 and slice 2 resent from the cache; the total is 3
        // × 9600 = 28800 bytes.
        waitUntil("slice 2 again", () -> session.getAsJsonArray("slices").size() == 3);
        assertEquals(3 * SLICE.length, Json.num(session, "bytes", 0));

        // The end is sent only after the resend has landed, so the session closes with nothing
        // missing.
        manager.onUploadEnd();
        waitUntil("the end", () -> events.contains("end"));
        assertTrue(Json.bool(session, "ended"));
        // A resend requested by the server is not reported as an upload failure.
        assertFalse(events.contains("upload failure"));
    }

    @Test
    public void nothingIsSentOnceTheRecorderStopsSendingButTheEnd() {
        AudioUploadManager manager = startSession("speech-stopped");
        JsonObject session = session("speech-stopped");
        manager.getAudioSlice(SLICE, SLICE.length);
        waitUntil("slice 1", () -> session.getAsJsonArray("slices").size() == 1);
        manager.cancelAllRequest();   // AudioUploadUtil.stopRecord: no more slices go out
        // This becomes slice 2, kept back because requests are cancelled.
        manager.getAudioSlice(SLICE, SLICE.length);
        // The end still goes out while slices are blocked, and the server accepts it.
        manager.onUploadEnd();
        waitUntil("the end", () -> events.contains("end"));
        assertTrue(Json.bool(session, "ended"));
        assertEquals(1, session.getAsJsonArray("slices").size());
        // Only slice 1 arrived, and the server lists index 2 as missing.
        assertEquals(2, session.getAsJsonArray("missing").get(0).getAsInt());
    }

    @Test
    public void aStartTheServerRefusesIsReportedAsAnInitFailure() {
        TrainingTestSupport.signIn();
        // Null callbacks: this case only reaches the init listener.
        AudioUploadManager manager = new AudioUploadManager(null, null, 5, AudioEncoderType.WAV.getName());
        manager.setOnInitListener(new AudioUploadManager.OnInitListener() {
            @Override
            public void initSuccess() {
                events.add("init");
            }

            @Override
            public void initFailure() {
                events.add("init failure");
            }
        });
        AudioUploadStartParam param = new AudioUploadStartParam();   // no training: the server answers 40001
        param.setBusiness("newhouse");
        param.setTrainPattern("exam");
        manager.uploadStart(param);
        // Waits for the first event of any kind; the next line requires it to be the failure
        // alone, with no init.
        waitUntil("the server's answer", () -> !events.isEmpty());
        // List.equals compares the elements in order, so the ArrayList matches List.of with the
        // same single entry.
        assertEquals(List.of("init failure"), events);
    }
}
