/*
 * Runs the V2 exam activity from its route for a user with a registered voice print. Real audio
 * flows from a paced sine-wave microphone through recording and upload. Each answer is started and
 * ended with the voice button, and the recognised text is inserted into the backend store between
 * the two taps. Afterwards the test checks the hand-off intent, the scores in
 * CalneLioTrainingViewModel, and the ended speech session stored under the room id. The static
 * microphone source is cleared after the test.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ke.training.R;
import com.ke.training.intellect.page.CalneLioTrainingExamV2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import app.calnelio.training.CalneLioTrainingViewModel;
import stubs.backend.Json;

/**
 * The CalneLio (project) exam page V2, opened by its route, for a user whose voice print is registered: after
 * "开始通关" and the count down each question shows in the messages; each answer is recorded from the microphone and
 * uploaded to the speech service, then scored; after the last one the page hands over to the evaluation page.
 */
@RunWith(RobolectricTestRunner.class)
public class CalneLioTrainingExamV2PageTest {

    @After
    public void microphoneOff() {
        // The shadow's source is static, so it has to be cleared or it would feed later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void eachAnswerIsRecordedUploadedAndScored() {
        TrainingTestSupport.signIn();
        // Inserted only when absent, so an earlier test's row is not duplicated.
        if (backend().store().find("trainingVoicePrints", "userId", 1001L) == null) {
            backend().store().insert("trainingVoicePrints", Json.obj("userId", 1001L));
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TrainingTestSupport.playerKnowsTheWelcome();
        // The device's microphone: a 500 Hz tone, as fast as it is spoken (16 kHz, 16 bit: 32 bytes a millisecond).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Keeps counting across reads so the tone is continuous between buffers.
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeps one millisecond per 32 bytes; a 3200-byte read takes 100 ms, which
                    // paces the reads like a real microphone.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
                // Same 500 Hz, 16-bit little-endian tone as the v1 recording test.
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 500 * (sample++) / 16000.0));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                return sizeInBytes;
            }
        });
        ActivityController<CalneLioTrainingExamV2Activity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/skill/house/training/exam/room?exerciseId=7004&mode=exam&resblockId=501"
                        + "&resblockNames=%E9%98%B3%E5%85%89%E8%8A%B1%E5%9B%AD&cityId=110000&pageSource=projectList");
        CalneLioTrainingExamV2Activity activity = page.get();
        View start = activity.findViewById(R.id.iv_pass_start_operate);
        waitUntil("the robot's opening", start::isEnabled);
        String roomId = ((TextView) activity.findViewById(R.id.tv_room_number)).getText().toString().replace("房间号: ", "");

        TrainingTestSupport.click(start);
        TextView questionIndex = activity.findViewById(R.id.tv_question_index);
        TextView operateText = activity.findViewById(R.id.tv_operate_voice_describe);
        View voice = activity.findViewById(R.id.iv_pass_voice_operate);
        RecyclerView messages = activity.findViewById(R.id.rv_training_message_list);
        for (int i = 1; i <= 2; i++) {
            String title = "第" + i + "题(" + i + "/2)";
            waitUntil("question " + i, () -> title.equals(questionIndex.getText().toString()));
            // The message list gains one entry per question: one message at question 1, two at
            // question 2.
            assertEquals(i, messages.getAdapter().getItemCount());
            // The voice button is enabled only after the robot has finished asking.
            waitUntil("the robot's turn over", voice::isEnabled);
            TrainingTestSupport.click(voice);
            // The button's text tells the answer is running; the last question offers ending the
            // exam instead of ending the question.
            String end = i == 1 ? "结束本题答题" : "结束通关";
            waitUntil("answer " + i, () -> end.equals(operateText.getText().toString()));
            // At 32 bytes a millisecond, 700 ms is about 22400 bytes, more than two 9600-byte
            // slices for the upload.
            TrainingTestSupport.idle(java.time.Duration.ofMillis(700));   // the answer, spoken
            // The text is inserted before the tap that ends the answer, so scoring finds it.
            backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", i,
                    "text", i == 1 ? "离望京站步行十分钟" : "有两居"));
            TrainingTestSupport.click(voice);
        }
        Intent[] evaluation = new Intent[1];
        waitUntil("the evaluation page", () -> (evaluation[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Only the room id is checked here; the v1 test covers the rest of the URL.
        assertTrue(evaluation[0].getStringExtra("openUrl"), evaluation[0].getStringExtra("openUrl").contains("roomId=" + roomId));
        // V2 uses CalneLioTrainingViewModel rather than the v1 view model, with the same
        // per-question scores.
        CalneLioTrainingViewModel viewModel = ViewModelProviders.of(activity).get(CalneLioTrainingViewModel.class);
        assertEquals("100", viewModel.scores.get(1));
        assertEquals("50", viewModel.scores.get(2));
        // Each answer went to the speech service: its upload session for the room, ended.
        waitUntil("the answer's upload", () -> {
            JsonObject speech = backend().store().find("trainingSpeechSessions", "trainId", roomId);
            return speech != null && Json.bool(speech, "ended") && speech.getAsJsonArray("slices").size() > 0;
        });
        page.pause().stop().destroy();
    }
}
