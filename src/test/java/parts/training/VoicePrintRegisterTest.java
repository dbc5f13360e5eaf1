package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.idle;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.google.gson.JsonObject;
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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.speech.RecognizerListener;
import app.speech.VprConfig;
import app.speech.VprManager;
import model.VprResult;
import speechresult.RecognitionResult;
import stubs.backend.Json;

/**
 * A voice print registered as the CalneLio exam page asks for one (VprManager.register with its config): the
 * registration screen checks the room's noise, the user holds the button and reads the text for more than three
 * seconds, and the recording (a WAV file) goes to the speech service after its sign-in, which keeps the voice
 * print; the listener hears code 0.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePrintRegisterTest {

    @After
    public void microphoneOff() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aVoicePrintIsRecordedAndRegistered() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The device's microphone in a quiet room: someone reading softly (a 300 Hz tone), in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    short value = (short) (400 * Math.sin(2 * Math.PI * 300 * (sample++) / 16000.0));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        List<VprResult> results = new CopyOnWriteArrayList<>();
        List<String> failures = new CopyOnWriteArrayList<>();
        String userId = AppInfoUtil.getUserId();
        VprConfig config = new VprConfig.Builder()
                .setDebug(true)
                .setRegisterText("我是经纪人，正在注册声纹")
                .setRepeatTimes(5)
                .setTimeout(1L)
                .setAction("enroll")
                .setUserId(userId)
                .setListener(new RecognizerListener() {
                    @Override
                    public void onStart(VprResult result) {
                        results.add(result);
                        RecognizerListener.super.onStart(result);
                    }

                    @Override
                    public void onRegisterError(RecognitionResult result) {
                        failures.add("error " + result.code + " " + result.message);
                    }

                    @Override
                    public void onRegisterFailed(RecognitionResult result) {
                        failures.add("failed " + result.code + " " + result.message);
                    }
                })
                .build();

        VprManager.getInstance().register(app, config);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the registration screen", started);
        ActivityController<RegisterVPRActivity> page = Robolectric.buildActivity(RegisterVPRActivity.class, started).setup();
        RegisterVPRActivity activity = page.get();
        assertEquals("我是经纪人，正在注册声纹", ((TextView) activity.findViewById(R.id.vpr_read_text)).getText().toString());

        // The noise check (a second of quiet), then the reading.
        View hold = activity.findViewById(R.id.ic_read_pre);
        waitUntil("the reading", () -> activity.findViewById(R.id.vpr_read).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.vpr_noise_retry).getVisibility());
        waitUntil("the noise check's recorder stopped", () -> BKEngine.getInstance().idIdleState());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(Duration.ofMillis(3300));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        waitUntil("the registration's outcome", () -> !results.isEmpty());
        assertEquals(failures.toString(), 0, results.get(0).code);
        assertEquals("声纹注册成功", results.get(0).message);
        JsonObject voicePrint = backend().store().find("trainingVoicePrints", "userId", Long.parseLong(userId));
        assertNotNull(voicePrint);
        assertEquals("我是经纪人，正在注册声纹", Json.str(voicePrint, "text"));
        assertEquals(true, Json.num(voicePrint, "durationMs", 0) >= 3000);
        assertEquals(true, activity.isFinishing());
    }
}
