/*
 * Runs a full voice-print enrollment from the exam page. The user's voice prints are first removed
 * from the backend store, so the page, opened through the router, shows the VoiceRegisterDialog.
 * Agreeing starts RegisterVPRActivity, which the test builds itself. A quiet microphone lets the
 * noise check pass, and a touch held for 3.3 s of wall time records the reading. When the screen
 * finishes, the backend's trainingVoicePrints row is checked for the text and a duration of at
 * least 3000 ms. The exam page is then polled until its start control is enabled and the dialog is
 * gone.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.google.gson.JsonObject;
import com.ke.sdk.speech.vpr.RegisterVPRActivity;
import com.ke.training.R;
import com.ke.training.intellect.page.CalneLioTrainingExamV2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

import app.training.ui.VoiceRegisterDialog;
import stubs.backend.Json;

/**
 * A voice print registered as the CalneLio exam page V2 asks for one: a user without a voice print agrees to the
 * rules, the registration screen checks the room's noise, the user holds the button and reads the text for more
 * than three seconds, and the recording (a WAV file) goes to the speech service after its sign-in, which keeps the
 * voice print; back on the page the agreement is gone and the robot's opening lets the user start.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePrintRegisterTest {

    @After
    public void microphoneOff() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aVoicePrintIsRegisteredAndThePageGoesOn() {
        TrainingTestSupport.signIn();
        // Removing user 1001's voice prints makes the page treat the user as having none, so it
        // shows the agreement.
        backend().store().remove("trainingVoicePrints", v -> Json.num(v, "userId", 0) == 1001);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Registered before the page opens, so a player given the welcome's URL can prepare it.
        TrainingTestSupport.playerKnowsTheWelcome();
        // The device's microphone in a quiet room: someone reading softly (a 300 Hz tone), in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    // An amplitude of 400 is 1/30 of the loud test's 12000, low enough for the
                    // noise check to pass; 300 Hz at 16 kHz.
                    short value = (short) (400 * Math.sin(2 * Math.PI * 300 * (sample++) / 16000.0));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                try {
                    // Same real-time pacing as the noise test: 32000 bytes a second.
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        ActivityController<CalneLioTrainingExamV2Activity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/skill/house/training/exam/room?exerciseId=7004&mode=exam&resblockId=501"
                        + "&resblockNames=%E9%98%B3%E5%85%89%E8%8A%B1%E5%9B%AD&cityId=110000&pageSource=projectList");
        CalneLioTrainingExamV2Activity activity = page.get();

        // The rules of the voice print: ticked and agreed.
        VoiceRegisterDialog[] agreement = new VoiceRegisterDialog[1];
        // A lambda cannot assign a local, so the one-slot array keeps the dialog the poll found.
        waitUntil("the voice print's rules", () -> (agreement[0] = agreement(activity)) != null);
        // Ticked first, then agreed, in the order a user would tap them.
        agreement[0].findViewById(R.id.dialog_checkbox_agree_voice_print).performClick();
        agreement[0].findViewById(R.id.dialog_privacy_protocol_ok).performClick();
        // Agreeing only records the start of the registration screen, so the test builds that
        // screen from the recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the registration screen", started);
        ActivityController<RegisterVPRActivity> screen = Robolectric.buildActivity(RegisterVPRActivity.class, started).setup();
        RegisterVPRActivity registration = screen.get();
        // The text to read is the app's string resource; the stored voice print's text is compared
        // with the same resource below.
        assertEquals(activity.getString(R.string.training_voice_register_content),
                ((TextView) registration.findViewById(R.id.vpr_read_text)).getText().toString());

        // The noise check (a second of quiet), then the reading.
        View hold = registration.findViewById(R.id.ic_read_pre);
        waitUntil("the reading", () -> registration.findViewById(R.id.vpr_read).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, registration.findViewById(R.id.vpr_noise_retry).getVisibility());
        // The button is held only after the noise check's recorder has stopped, so the reading
        // starts its own recording.
        waitUntil("the noise check's recorder stopped", () -> BKEngine.getInstance().idIdleState());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idle keeps the looper running while 3.3 s of real-time audio is read. That is just over
        // the 3000 ms the duration check below requires.
        idle(Duration.ofMillis(3300));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        waitUntil("the registration's end", registration::isFinishing);
        // The userId is matched as a long, 1001L.
        JsonObject voicePrint = backend().store().find("trainingVoicePrints", "userId", 1001L);
        assertNotNull(voicePrint);
        assertEquals(activity.getString(R.string.training_voice_register_content), Json.str(voicePrint, "text"));
        assertTrue(Json.num(voicePrint, "durationMs", 0) >= 3000);

        // Back on the page: the rules are gone, the robot's opening shows and the user can start.
        View start = activity.findViewById(R.id.iv_pass_start_operate);
        waitUntil("the robot's opening", start::isEnabled);
        assertEquals("你好，我是小贝，我们来聊聊这个楼盘。",
                ((TextView) activity.findViewById(R.id.tv_welcome_text)).getText().toString());
        // Runs the looper so the dialog's removal is processed before isAdded is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("the rules closed", agreement[0].isAdded());
        page.pause().stop().destroy();
    }

    private static VoiceRegisterDialog agreement(CalneLioTrainingExamV2Activity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a dialog whose view exists is returned, so its checkbox and agree button can be
            // found by id.
            if (f instanceof VoiceRegisterDialog && f.getView() != null) {
                return (VoiceRegisterDialog) f;
            }
        }
        return null;
    }
}
