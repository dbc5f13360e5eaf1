package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ke.training.R;
import com.ke.training.intellect.page.SkilledTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.Json;

/**
 * The skilled (area) training page, opened by its route: it signs in to the live service, creates the area's
 * practice room (its number is the live room's) and shows the robot's opening, which lets the user start.
 */
@RunWith(RobolectricTestRunner.class)
public class SkilledTrainingPageTest {

    @Test
    public void theRouteOpensTheAreasRoomWithTheRobotsOpening() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TrainingTestSupport.playerKnowsTheWelcome();

        ActivityController<SkilledTrainingActivity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/skill/training/room?areaId=71&areaName=%E6%9C%9B%E4%BA%AC&exerciseId=7002&type=practice");
        SkilledTrainingActivity activity = page.get();
        TextView welcome = activity.findViewById(R.id.tv_welcome_text);
        waitUntil("the robot's opening", () -> "你好，我是小贝，请先介绍一下望京商圈。".equals(welcome.getText().toString()));
        TextView start = activity.findViewById(R.id.tv_start);
        assertTrue(start.isEnabled());
        assertEquals("开始练习", start.getText().toString());
        assertEquals("练习模式", ((TextView) activity.findViewById(R.id.tv_training_room_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_room_number)).getText().toString().matches("房间号: \\d+"));

        page.pause().stop().destroy();
    }

    /**
     * "开始练习" enters the room's live (its IM group joined: the room's state 2) and the robot starts; the user
     * then tells about the area (a turn of speaking) and its score shows, with what was named and missed; "下一步"
     * lets the robot announce the questions, and once its voice falls silent "开始" shows the first question, which
     * the robot asks (its words show).
     */
    @Test
    public void aPracticeTurnIsSpokenAndScored() {
        ActivityController<SkilledTrainingActivity> page = enterRoom("practice");
        SkilledTrainingActivity activity = page.get();
        String roomId = roomId(activity);
        TextView operate = activity.findViewById(R.id.tv_operate_training);
        assertEquals("开始自述", operate.getText().toString());
        View operateButton = activity.findViewById(R.id.ll_operate_training_area);
        assertTrue("开始自述 on the screen", operateButton.isShown());
        waitUntil("the robot's turn over", operateButton::isEnabled);

        TrainingTestSupport.click(operateButton);
        waitUntil("the user's turn", () -> "结束自述".equals(operate.getText().toString()));
        backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", -1,
                "text", "望京有地铁14号线，还有凯德商场"));
        TrainingTestSupport.click(operateButton);
        TextView score = activity.findViewById(R.id.tv_readme_score);
        waitUntil("the turn's score", () -> activity.findViewById(R.id.fl_readme_performance_area).getVisibility() == View.VISIBLE);
        assertTrue("the score on the screen", score.isShown());
        assertEquals("67", score.getText().toString());
        assertEquals("劣势: 没有讲到学校",
                ((TextView) activity.findViewById(R.id.tv_readme_bad_result)).getText().toString());
        assertEquals("下一步", operate.getText().toString());

        // "下一步": the robot announces the questions in the room; "开始" can be tapped once it falls silent.
        TrainingTestSupport.click(operateButton);
        waitUntil("the questions announced", () -> "开始".equals(operate.getText().toString()));
        assertFalse(operateButton.isEnabled());
        waitUntil("the robot silent again", operateButton::isEnabled);
        TrainingTestSupport.click(operateButton);
        TextView questionIndex = activity.findViewById(R.id.tv_question_index);
        waitUntil("the first question", () -> "第1题(1/2)".equals(questionIndex.getText().toString()));
        assertTrue("the question's number on the screen", questionIndex.isShown());
        waitUntil("the robot's question", () -> TrainingTestSupport.showsMessage(activity, "望京有哪几条地铁？"));

        page.pause().stop().destroy();
    }

    /** A configuration change recreates the page during a practice: the room stays open for the recreated page. */
    @Test
    public void aRecreatedPageKeepsTheRoom() {
        ActivityController<SkilledTrainingActivity> page = enterRoom("practice");
        String roomId = roomId(page.get());
        waitUntil("the robot's turn over", page.get().findViewById(R.id.ll_operate_training_area)::isEnabled);
        page.recreate();
        TrainingTestSupport.idle(Duration.ofSeconds(2));
        assertFalse("ended".equals(Json.str(backend().store().find("trainingRooms", "roomId", roomId), "state")));
        page.pause().stop().destroy();
    }

    /** The area information open while a configuration change recreates the page: its restored pages still show the area. */
    @Test
    public void aRecreatedPageKeepsTheAreaInformation() {
        ActivityController<SkilledTrainingActivity> page = enterRoom("practice");
        app.calnelio.training.SkilledTrainingViewModel vm = androidx.lifecycle.ViewModelProviders.of(page.get())
                .get(app.calnelio.training.SkilledTrainingViewModel.class);
        waitUntil("the area's information", () -> vm.areaInfo != null);
        TrainingTestSupport.click(page.get().findViewById(R.id.tv_area_info));
        page.recreate();
        TrainingTestSupport.idle(Duration.ofSeconds(1));
        androidx.fragment.app.Fragment dialog = page.get().getSupportFragmentManager().findFragmentByTag("AreaInformationFragment");
        View firstPage = dialog.getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(((android.view.ViewGroup) firstPage.findViewById(R.id.ll_area_item_container)).getChildCount() > 0);
        page.pause().stop().destroy();
    }

    /** The room closed on the server while the user speaks: "结束自述" is refused, and the loading goes away. */
    @Test
    public void aRefusedEndOfTheSelfStatementTakesTheLoadingAway() {
        ActivityController<SkilledTrainingActivity> page = enterRoom("practice");
        SkilledTrainingActivity activity = page.get();
        TextView operate = activity.findViewById(R.id.tv_operate_training);
        View operateButton = activity.findViewById(R.id.ll_operate_training_area);
        waitUntil("the robot's turn over", operateButton::isEnabled);
        TrainingTestSupport.click(operateButton);
        waitUntil("the user's turn", () -> "结束自述".equals(operate.getText().toString()));
        backend().store().find("trainingRooms", "roomId", roomId(activity)).addProperty("state", "ended");
        TrainingTestSupport.click(operateButton);
        waitUntil("the refusal", () -> "UserStartSpeak失败".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("the loading dialog is gone", f instanceof training.dialog.TrainingLoadingDialog);
        }
        page.pause().stop().destroy();
    }

    /** An exam ("开始通关"): the self-statement, then each question answered in turn, and "结束通关" opens the evaluation. */
    @Test
    public void anExamRunsThroughItsQuestionsToTheEvaluation() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SkilledTrainingActivity> page = enterRoom("exam");
        SkilledTrainingActivity activity = page.get();
        String roomId = roomId(activity);
        TextView operate = activity.findViewById(R.id.tv_operate_training);
        View operateButton = activity.findViewById(R.id.ll_operate_training_area);
        waitUntil("the robot's turn over", operateButton::isEnabled);
        TrainingTestSupport.click(operateButton);
        waitUntil("the user's turn", () -> "结束自述".equals(operate.getText().toString()));
        backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", -1, "text", "望京有地铁"));
        TrainingTestSupport.click(operateButton);
        waitUntil("the questions announced", () -> "开始".equals(operate.getText().toString()));
        waitUntil("the robot silent again", operateButton::isEnabled);
        TextView questionIndex = activity.findViewById(R.id.tv_question_index);
        for (int q = 1; q <= 2; q++) {
            if (q == 1) TrainingTestSupport.click(operateButton);
            final int n = q;
            waitUntil("question " + q, () -> ("第" + n + "题(" + n + "/2)").equals(questionIndex.getText().toString()));
            waitUntil("answer enabled " + q, operateButton::isEnabled);
            TrainingTestSupport.click(operateButton);
            waitUntil("answering " + q, () -> "结束回答".equals(operate.getText().toString()));
            backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", q, "text", "14号线 凯德"));
            TrainingTestSupport.click(operateButton);
        }
        waitUntil("the end", () -> "结束通关".equals(operate.getText().toString()));
        assertEquals("通关模式", ((TextView) activity.findViewById(R.id.tv_training_room_title)).getText().toString());
        TrainingTestSupport.click(operateButton);
        assertEvaluationOpens(app, "exam");
        page.pause().stop().destroy();
    }

    /** The last tap opens the web page of the evaluation, for the room's kind of run. */
    private static void assertEvaluationOpens(Application app, String trainType) {
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cydetec.zhidao.webview.WebViewActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("openUrl").contains("trainType=" + trainType + "&areaId=71&exerciseId=7002"));
    }

    /**
     * The room of area 71's exercise 7002 of the kind (practice or exam), opened by its route for the signed-in
     * learner, its 开始 tapped once the robot's opening is over; gives the page once the room's live is joined.
     */
    private static ActivityController<SkilledTrainingActivity> enterRoom(String type) {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TrainingTestSupport.playerKnowsTheWelcome();
        ActivityController<SkilledTrainingActivity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/skill/training/room?areaId=71&areaName=%E6%9C%9B%E4%BA%AC&exerciseId=7002&type=" + type);
        TextView start = page.get().findViewById(R.id.tv_start);
        waitUntil("the robot's opening", start::isEnabled);
        TrainingTestSupport.click(start);
        View room = page.get().findViewById(R.id.rl_training_room);
        waitUntil("the live room joined", () -> room.getVisibility() == View.VISIBLE);
        return page;
    }

    /** The room's number, as the page shows it. */
    private static String roomId(SkilledTrainingActivity page) {
        return ((TextView) page.findViewById(R.id.tv_room_number)).getText().toString().replace("房间号: ", "");
    }
}
