/*
 * Records an answer end to end through AudioUploadUtil, with Robolectric's AudioRecord fed by a
 * generated sine wave. It then checks the upload session that the backend store kept for it. The
 * source set on ShadowAudioRecord is static, so microphoneOff clears it after the test. The
 * builder's maximum of 1200 stops the recording by itself, and the end listener's "end" event is
 * the signal to inspect the session.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import com.google.gson.JsonObject;
import com.ke.training.intellect.audio.AudioEncoderType;
import com.ke.training.intellect.audio.AudioUploadManager;
import com.ke.training.intellect.audio.AudioUploadUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.Json;

/**
 * An answer spoken into the microphone and uploaded, as the training pages record one (AudioUploadUtil): the
 * upload session opens, the audio engine records (BKRecorder, BKEngine, AudioProvider, PcmRecorder) until the
 * answer's longest length, the WAV encoder hands the PCM to the upload in 300 ms slices, and the end closes the
 * session with every slice there.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    @After
    public void microphoneOff() {
        // The source is held statically by the shadow, so it would otherwise feed the next test's
        // recorder.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void anAnswerIsRecordedAndUploadedUntilItsLongestLength() {
        TrainingTestSupport.signIn();
        // The device's microphone: a 500 Hz tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter carries on across reads, so the wave stays continuous from one
            // buffer to the next.
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes 16-bit little-endian samples, low byte first; the i + 1 bound leaves an
                // odd trailing byte unwritten.
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    // Amplitude 8000 out of 32767; at 16000 samples a second, 500 Hz repeats every
                    // 32 samples.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 500 * (sample++) / 16000.0));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                // Always reports the whole requested size as read, so the recorder never sees a
                // short read.
                return sizeInBytes;
            }
        });
        // Copy-on-write because the listener may be called from a recorder thread while the test
        // thread polls the list.
        List<String> events = new CopyOnWriteArrayList<>();
        AudioUploadUtil recorder = new AudioUploadUtil.Builder()
                .setSpeechFormat(AudioEncoderType.WAV.getName())
                .setMaxDuration(1200)
                .setOnAudioEndListener(new AudioUploadManager.OnAudioEndListener() {
                    @Override
                    public void endSuccess() {
                        events.add("end");
                    }

                    @Override
                    public void endFailure() {
                        events.add("end failure");
                    }
                })
                .build();
        // trainId "speech-recorded" is the key used to find the session in the store below.
        recorder.startRecord("newhouse", "501", 1, "speech-recorded", "exam", "voice", "110000", "1001");

        waitUntil("the end of the answer", () -> events.contains("end"));
        JsonObject session = backend().store().find("trainingSpeechSessions", "trainId", "speech-recorded");
        // An empty missing list means the server holds every slice index up to the last one it
        // saw.
        waitUntil("every slice", () -> session.getAsJsonArray("missing").size() == 0);
        assertTrue(Json.bool(session, "ended"));
        assertEquals("wav", Json.str(session, "format"));
        // 1.2 s of 16 kHz 16-bit mono is 38400 bytes (and what the last read brought past it), sent in slices of
        // at least 300 ms (9600 bytes); what is left under 300 ms when the recording ends is not sent.
        int slices = session.getAsJsonArray("slices").size();
        assertTrue("slices: " + slices, slices >= 3);
        // Every slice is at least 9600 bytes, so the byte total is at least slices × 9600; with 4
        // slices that is 38400.
        assertTrue(Json.num(session, "bytes", 0) >= slices * 9600L);
    }
}
