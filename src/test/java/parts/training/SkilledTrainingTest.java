/*
 * Drives SkilledTrainingViewModel alone through a practice of exercise 7002 on area 71, setting by
 * hand the states that the page and the live manager would set. state is the step counter the test
 * waits on: 0 is the welcome, 2 is the joined live room, 3 the self-statement, 5 its score, 6 the
 * questions counted, 7 a question shown, 8 an answer and 10 its score. Speech results are stored
 * in the backend with heard before each toggleSpeak that ends a turn. Ending the room is checked
 * on the backend's room record.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.calnelio.training.SkilledTrainingViewModel;
import stubs.backend.Json;

/**
 * A skilled training practice, as SkilledTrainingActivity drives its view model: the room for an area, the area's
 * information, the robot's opening, the user's self-statement and one question, each scored from what the speech
 * service heard, and the end of the room.
 */
@RunWith(RobolectricTestRunner.class)
public class SkilledTrainingTest {

    @Test
    public void aPracticeScoresTheSelfStatementAndAnAnswer() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        SkilledTrainingViewModel vm = new SkilledTrainingViewModel(app);
        vm.setExerciseId("7002");
        vm.setAreaId("71");
        vm.setAreaName("望京");
        vm.setType("practice");
        // With no page, the welcome state is set here, as the page would set it.
        vm.state.setValue(0);   // the page's welcome
        vm.fetchLiveToken();
        // roomId and areaInfo are plain fields rather than LiveData, so they are polled for
        // non-null directly.
        waitUntil("the room and its area", () -> vm.roomId != null && vm.areaInfo != null);
        assertEquals("ke1001", vm.liveToken.keUserId);
        assertEquals("你好，我是小贝，请先介绍一下望京商圈。", vm.audioText.getValue());
        assertEquals("交通", vm.areaInfo.getData().get(0).getFirstCategory());
        JsonObject room = backend().store().find("trainingRooms", "roomId", vm.roomId);

        // The live room joined (SkilledTrainingLiveManager): state 2, where the page initialises the room.
        vm.state.setValue(2);
        // Speaking before initRoom is refused with a toast, and the state does not move from 2.
        vm.toggleSpeak();   // not initialised yet: refused
        assertEquals("房间初始化失败，请退出重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2), vm.state.getValue());
        vm.initRoom(true);
        // The robot's opening shows on the backend's room record as speaking "shell".
        waitUntil("the robot's opening", () -> "shell".equals(Json.str(room, "speaking")));

        vm.toggleSpeak();
        waitUntil("the self-statement", () -> vm.state.getValue() == 3);
        // Index -1 stores the self-statement's text. Questions start at 1.
        heard(vm.roomId, -1, "望京有两条地铁，还有凯德商场");
        vm.toggleSpeak();
        waitUntil("the self-statement's score", () -> vm.state.getValue() == 5);
        assertNotNull(vm.performanceData);
        assertEquals("67", vm.performanceData.getPassExerciseEvaluationList().get(0).getScore());
        assertEquals("没有讲到学校", vm.performanceData.getPassExerciseEvaluationList().get(0).getBadContent());

        vm.fetchTotalQuestions();   // the page's tap in state 5
        waitUntil("the questions", () -> vm.state.getValue() == 6);
        assertEquals(2, vm.totalQuestions);
        // The first fetch lands on question 1, as the answer stored under key 1 shows.
        vm.fetchQuestion(vm.currentQuestion + 1);   // the page's tap in state 6
        waitUntil("the first question", () -> vm.state.getValue() == 7);
        assertEquals("14号线和15号线，在望京站换乘。", vm.answers.get(1));

        vm.toggleSpeak();
        waitUntil("the answer", () -> vm.state.getValue() == 8);
        heard(vm.roomId, 1, "有14号线，也有15号线");
        vm.toggleSpeak();
        // The answer's score arrives as state 10.
        waitUntil("the answer's score", () -> vm.state.getValue() == 10);
        assertEquals("100", vm.scores.get(1));

        // endRoom is checked only through the backend's room record, whose state turns to "ended".
        vm.endRoom();
        waitUntil("the end", () -> "ended".equals(Json.str(room, "state")));
    }

    /** What the speech service recognised of the user's turn (it stores the text for the room). */
    private static void heard(String roomId, int questionIndex, String text) {
        // The row is keyed by room and question index, so each turn reads its own text.
        backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", questionIndex,
                "text", text));
    }
}
