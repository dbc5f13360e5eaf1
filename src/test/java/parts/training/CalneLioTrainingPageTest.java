/*
 * Drives the practice activity from its route through one question. The test checks the robot's
 * opening, enters the room, and waits for the first question's text. It answers by tapping the
 * operate area twice, with the recognised text inserted into the backend store in between. Then it
 * checks the score and the feedback labels, sends a correction that the store records under the
 * room id, and leaves through the back key and the exit confirmation. Each step waits on a view
 * state, because the page moves on asynchronously.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ke.training.R;
import com.ke.training.intellect.page.CalneLioTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Json;

/**
 * The CalneLio (project) practice page, opened by its route: the robot's opening, "开始练习" enters the room's live
 * (the robot joins on the IM group's join) and asks the first question (its words show); the user answers it, its score and the
 * labels of an error correction show, a correction is sent, and the user quits the room.
 */
@RunWith(RobolectricTestRunner.class)
public class CalneLioTrainingPageTest {

    @Test
    public void aQuestionIsAnsweredScoredAndCorrected() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TrainingTestSupport.playerKnowsTheWelcome();
        ActivityController<CalneLioTrainingActivity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/skill/house/training/room?exerciseId=7004&mode=practice&resblockId=501"
                        + "&resblockNames=%E9%98%B3%E5%85%89%E8%8A%B1%E5%9B%AD&cityId=110000&pageSource=projectList");
        CalneLioTrainingActivity activity = page.get();
        TextView start = activity.findViewById(R.id.tv_start);
        // The start button turns enabled only once the opening has loaded, so the welcome text is
        // checked after this wait.
        waitUntil("the robot's opening", start::isEnabled);
        assertEquals("你好，我是小贝，我们来聊聊这个楼盘。",
                ((TextView) activity.findViewById(R.id.tv_welcome_text)).getText().toString());
        // The room id is read from the label by stripping its prefix; it keys the speech insert
        // and the lookup of the correction.
        String roomId = ((TextView) activity.findViewById(R.id.tv_room_number)).getText().toString().replace("房间号: ", "");

        TrainingTestSupport.click(start);
        TextView questionIndex = activity.findViewById(R.id.tv_question_index);
        waitUntil("the first question", () -> "第1题(1/2)".equals(questionIndex.getText().toString()));
        waitUntil("the robot's question", () -> TrainingTestSupport.showsMessage(activity, "阳光花园离地铁多远？"));
        View operate = activity.findViewById(R.id.ll_operate_training_area);
        TextView operateText = activity.findViewById(R.id.tv_operate_training);
        // The operate area is on screen before it can be tapped; the next wait is for it to become
        // enabled.
        assertTrue("作答 on the screen", operate.isShown());
        waitUntil("the robot's turn over", operate::isEnabled);

        // The first tap starts the answer, and the label changes to 结束作答 while recording.
        TrainingTestSupport.click(operate);
        waitUntil("the answer", () -> "结束作答".equals(operateText.getText().toString()));
        // Inserted while the answer is open, so the text is there when the second tap ends it.
        backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", 1,
                "text", "到望京站走路大概一刻钟"));
        TrainingTestSupport.click(operate);
        View performance = activity.findViewById(R.id.cl_question_performance_area);
        waitUntil("the answer's score", () -> performance.getVisibility() == View.VISIBLE);
        // This answer text is scored at 50, and the button turns into 下一题.
        assertEquals("第1题得分: 50分",
                ((TextView) activity.findViewById(R.id.tv_question_performance_score)).getText().toString());
        assertEquals("下一题", operateText.getText().toString());

        // The error correction: the labels of the score, one ticked, with what the user said.
        ViewGroup labels = activity.findViewById(R.id.evaluate_feedback_radio_group);
        // The labels sit in rows of check boxes, hence the two loops; if none carries 识别有误, wrong
        // stays null and the next line fails the test.
        CheckBox wrong = null;
        for (int r = 0; r < labels.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) labels.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                CheckBox box = (CheckBox) row.getChildAt(c);
                if ("识别有误".equals(box.getText().toString())) {
                    wrong = box;
                }
            }
        }
        // Ticking this label is what reveals the correction field checked on the next line.
        wrong.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evaluate_feedback_content_correct).getVisibility());
        ((EditText) activity.findViewById(R.id.evaluate_feedback_edittext)).setText("我说的是十分钟");
        TrainingTestSupport.click(activity.findViewById(R.id.evaluate_feedback_submit));
        // The result view appears only after the submission has gone through, so the store is read
        // after this wait.
        waitUntil("the correction sent",
                () -> activity.findViewById(R.id.evaluate_feedback_result).getVisibility() == View.VISIBLE);
        JsonObject correction = backend().store().find("trainingCorrections", "roomId", roomId);
        assertEquals("7401", Json.str(correction, "questionId"));
        assertEquals("我说的是十分钟", Json.str(correction, "feedbackText"));

        // Quitting: back, then "退出训练".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TrainingTestSupport.confirmExit(activity);
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();
    }
}
