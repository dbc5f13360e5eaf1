/*
 * Checks how the voice-print registration screen ends when it cannot record. With a loud
 * microphone, the noise check fails, the one allowed retry fails again, and the listener gets the
 * noise error. With an empty answer to the permission request, the listener gets the no-microphone
 * error. Each test calls VprManager.register, takes the intent it started, builds
 * RegisterVPRActivity itself, and polls until the errors list fills. The list is copy-on-write so
 * the polling test thread sees entries added from another thread.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.ke.sdk.speech.vpr.RegisterVPRActivity;
import com.ke.training.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.speech.RecognizerListener;
import app.speech.VprConfig;
import app.speech.VprManager;
import speechresult.RecognitionResult;

/**
 * The voice print registration's noise check (SnrEncoder): in a loud room it fails; the user may retry as often as
 * the registration allows, and after that the registration ends with an error and nothing is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePrintNoiseTest {

    @After
    public void microphoneOff() {
        // ShadowAudioRecord keeps the source statically, so without clearing it the hum would feed
        // the recorders of later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aLoudRoomFailsTheNoiseCheckUntilTheRetriesAreUsed() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A loud room: a strong 500 Hz hum, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter carries the sine's phase across reads, so the tone stays
            // continuous from one buffer to the next.
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // The i + 1 bound stops before an odd trailing byte. Each sample is written as
                // 16-bit PCM, low byte first.
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    // An amplitude of 12000 out of 32767, with 500 Hz at 16 kHz, gives 32 samples
                    // per cycle.
                    short value = (short) (12000 * Math.sin(2 * Math.PI * 500 * (sample++) / 16000.0));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                try {
                    // At 16 kHz mono 16-bit the audio is 32000 bytes a second, so a 3200-byte read
                    // sleeps 100 ms and the recorder is paced in real time.
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports the full request as read, so the recorder never sees a short
                // read.
                return sizeInBytes;
            }
        });
        List<String> errors = new CopyOnWriteArrayList<>();
        VprConfig config = new VprConfig.Builder()
                .setRegisterText("我是经纪人，正在注册声纹")
                .setRepeatTimes(1)
                .setTimeout(1L)
                .setAction("enroll")
                .setUserId("1001")
                .setListener(new RecognizerListener() {
                    @Override
                    public void onRegisterError(RecognitionResult result) {
                        // Code and message are joined into one string so the assertion below
                        // matches both at once.
                        errors.add(result.code + " " + result.message);
                    }

                    @Override
                    public void onRegisterFailed(RecognitionResult result) {
                        errors.add("failed " + result.code);
                    }
                })
                .build();
        VprManager.getInstance().register(app, config);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<RegisterVPRActivity> page = Robolectric.buildActivity(RegisterVPRActivity.class, started).setup();
        RegisterVPRActivity activity = page.get();

        View retry = activity.findViewById(R.id.vpr_noise_retry);
        // The retry view showing, with the reading hidden, marks the failed noise check.
        waitUntil("the noise check's failure", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.vpr_read).getVisibility());
        // The retry is tapped only after the engine reports idle, so the second check starts from
        // a stopped recorder.
        waitUntil("the recorder stopped", () -> BKEngine.getInstance().idIdleState());
        activity.findViewById(R.id.vpr_btn_retry).performClick();   // the one retry allowed
        waitUntil("the registration's end", () -> !errors.isEmpty());
        // Only the first error is checked: code -1 with the noise message.
        assertEquals("-1 环境噪音过大，请到安静的地方再试", errors.get(0));
        assertTrue(activity.isFinishing());
        // Waits for the recorder to stop after the screen finishes, so @After clears the source
        // only when nothing is reading it.
        waitUntil("the recorder stopped", () -> BKEngine.getInstance().idIdleState());
    }

    /** The system answers the microphone request with nothing (it was interrupted): the registration ends with an error. */
    @Test
    public void anInterruptedMicrophoneRequestEndsTheRegistrationWithAnError() {
        // No permission is granted here, so the screen has to ask for the microphone.
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        List<String> errors = new CopyOnWriteArrayList<>();
        VprConfig config = new VprConfig.Builder()
                .setRegisterText("我是经纪人，正在注册声纹")
                .setAction("enroll")
                .setUserId("1001")
                .setListener(new RecognizerListener() {
                    @Override
                    public void onRegisterError(RecognitionResult result) {
                        errors.add(result.code + " " + result.message);
                    }

                    @Override
                    public void onRegisterFailed(RecognitionResult result) {
                        errors.add("failed " + result.code);
                    }
                })
                .build();
        VprManager.getInstance().register(app, config);
        RegisterVPRActivity activity = Robolectric.buildActivity(RegisterVPRActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The request code the screen used is read back so the answer below carries the same code,
        // 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Empty permission and result arrays are what the system sends when the request was
        // interrupted.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        waitUntil("the registration's end", () -> !errors.isEmpty());
        assertEquals("-1000 没有麦克风权限，无法注册声纹", errors.get(0));
        assertTrue(activity.isFinishing());
    }
}
