/*
 * Tests drive CalneLioTrainingViewModel directly, with no page, against the stub backend shared
 * through TrainingTestSupport. Each test builds the view model with viewModel, calls its load
 * methods, then polls its LiveData with waitUntil until the expected value appears. The backend
 * store is also read to check what the view model sent. The speech result never comes from the
 * view model: the test inserts the recognised text into "trainingSpeech" with heard, between the
 * two toggleSpeak calls, so the score depends on that row. Project 501 runs a whole question, and
 * project 502 is refused before a room exists.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.idle;
import static parts.training.TrainingTestSupport.waitUntil;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ke.training.intellect.model.ErrorCorrectionParams;
import com.ke.training.intellect.model.UserSkillHousePerformanceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.calnelio.training.CalneLioTrainingViewModel;
import stubs.backend.Json;

/**
 * A CalneLio (project) training, as CalneLioTrainingExamV2Activity drives its view model: the project's state, the
 * room and the robot's opening, the voice print's switch and status, a question answered by voice and scored from
 * what the speech service heard, an error correction of that score, and leaving the room.
 */
@RunWith(RobolectricTestRunner.class)
public class CalneLioTrainingTest {

    /**
     * Each test picks the project, and only the project differs between them: 501 is trained on,
     * 502 is refused as off line.
     */
    private static CalneLioTrainingViewModel viewModel(String resblockId, String resblockName) {
        Application app = RuntimeEnvironment.getApplication();
        CalneLioTrainingViewModel vm = new CalneLioTrainingViewModel(app);
        vm.setTrainType("practice");
        vm.setExerciseId("7004");
        vm.setResblockId(resblockId);
        vm.setResblockName(resblockName);
        vm.setSourceName("projectList");   // opened from a list: the project's state is checked first
        return vm;
    }

    @Test
    public void anAnswerIsScoredAndItsScoreCorrected() {
        TrainingTestSupport.signIn();
        CalneLioTrainingViewModel vm = viewModel("501", "阳光花园");
        vm.loadRoomStateThenInit();
        // welcomeAudioText is only set once the state check and the room's init have both come
        // back, so its value marks the whole chain as done.
        waitUntil("the robot's opening", () -> vm.welcomeAudioText.getValue() != null);
        assertEquals("你好，我是小贝，我们来聊聊这个楼盘。", vm.welcomeAudioText.getValue());
        assertTrue(vm.isRoomInitialized());
        // The room record is kept from here so that the last wait can read its "speaking" field
        // after quitRoom.
        JsonObject room = backend().store().find("trainingRooms", "roomId", vm.getInitData().getRoomId());

        vm.loadRegisterVoicePrintSwitch();
        vm.loadVoicePrintRegisterStatus();
        // Both requests run at once, and either may answer first, so the wait needs both values to
        // be non-null.
        waitUntil("the voice print", () -> vm.voicePrintSwitch.getValue() != null && vm.voicePrintRegistered.getValue() != null);
        assertTrue(vm.voicePrintSwitch.getValue());
        // registered or not as the service's records say (another test may have registered the user's voice print)
        assertEquals(backend().store().find("trainingVoicePrints", "userId", 1001L) != null,
                vm.voicePrintRegistered.getValue());

        vm.loadTotalQuestion();
        waitUntil("the questions", () -> vm.totalQuestions.getValue() == 2);
        vm.loadIndexQuestion(1);
        // equals is used rather than == because stage may still be null until the first question
        // arrives, and unboxing null would throw inside the wait.
        waitUntil("the first question", () -> Integer.valueOf(7).equals(vm.stage.getValue()));
        assertEquals("阳光花园离地铁多远？", vm.questionTitle.getValue());
        assertEquals(90, vm.countdownSeconds);

        // The first toggle starts the answer, which shows as stage 8. The second toggle, after the
        // text is stored, ends it.
        vm.toggleSpeak();
        waitUntil("the answer", () -> vm.stage.getValue() == 8);
        // The text must be stored under this room and question index 1 before the answer ends,
        // because the score is worked out when the end is sent.
        heard(vm.getInitData().getRoomId(), 1, "到望京站走路大概一刻钟");
        vm.toggleSpeak();   // the recording stops and the end of the answer is sent
        // speakState is already 2 right after the second toggle, before any reply, so it is set
        // without waiting for the score.
        assertEquals(Integer.valueOf(2), vm.speakState.getValue());
        waitUntil("the score", () -> vm.stage.getValue() == 9);
        // Scores and alerts are keyed by question index, so 1 is the question just answered.
        assertEquals("50", vm.scores.get(1));
        assertFalse(vm.alerts.get(1).isPopUp());

        // The page ticks the labels the user chose and sends them with the text.
        List<ErrorCorrectionParams.SelectLabelDTO.OptionsDTO> checked = new ArrayList<>();
        // The feedback options and the correction's options are different model classes, so each
        // chosen label is copied field by field. Only the "needFeedback" label "识别有误" is kept.
        for (UserSkillHousePerformanceData.FeedbackLabelDTO.OptionsDTO option : vm.feedbackLabels.get(1).getOptions()) {
            if (option.getType().equals("needFeedback") && option.getText().equals("识别有误")) {
                ErrorCorrectionParams.SelectLabelDTO.OptionsDTO box = new ErrorCorrectionParams.SelectLabelDTO.OptionsDTO();
                box.setId(option.getId());
                box.setText(option.getText());
                box.setType(option.getType());
                checked.add(box);
            }
        }
        vm.submitErrorCorrection("我说的是十分钟", checked);
        waitUntil("the correction", () -> Boolean.TRUE.equals(vm.correctionSubmitted.getValue()));
        // The correction is found by its room. Its questionId 7401 is the backend's id for the
        // first question, not the index 1.
        JsonObject correction = backend().store().find("trainingCorrections", "roomId", vm.getInitData().getRoomId());
        assertEquals("7401", Json.str(correction, "questionId"));
        assertEquals("我说的是十分钟", Json.str(correction, "feedbackText"));

        // quitRoom is checked only through the backend, whose room record turns "speaking" to
        // "left".
        vm.quitRoom();
        waitUntil("the robot leaving", () -> "left".equals(Json.str(room, "speaking")));
    }

    @Test
    public void aProjectOffLineIsNotTrainedOn() {
        TrainingTestSupport.signIn();
        CalneLioTrainingViewModel vm = viewModel("502", "河畔新城");
        vm.loadRoomStateThenInit();
        waitUntil("the answer", () -> ShadowToast.showedToast("该楼盘已下线"));
        // The page is given another 300 ms so that any late callback would already have run before
        // the room is checked to be still uninitialised.
        idle(Duration.ofMillis(300));
        assertFalse(vm.isRoomInitialized());
        assertNull(vm.getInitData());
    }

    /** What the speech service recognised of the user's answer (it stores the text for the room). */
    private static void heard(String roomId, int questionIndex, String text) {
        // The row is keyed by room and question index, the same pair the view model's request
        // names.
        backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", questionIndex,
                "text", text));
    }
}
