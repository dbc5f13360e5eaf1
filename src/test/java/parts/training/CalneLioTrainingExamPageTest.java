/*
 * Walks the v1 exam activity through a two-question exam, from its route to the hand-off, playing
 * the user's side. It waits on view states rather than fixed delays. For each question it inserts
 * the recognised answer text into the backend store, under the room id read from the screen,
 * before tapping the voice button that ends the answer. The scores are then read back from the
 * activity's CalneLioTrainingViewModel2, keyed by question number.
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

import com.ke.training.R;
import com.ke.training.intellect.page.CalneLioTrainingExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calnelio.training.CalneLioTrainingViewModel2;
import stubs.backend.Json;

/**
 * The CalneLio (project) exam page (v1), opened by its route: after "开始通关" and the count down the robot asks
 * each question and the answer starts by itself; each answer is scored and the next question follows; after the
 * last one the page hands over to the evaluation page of the room and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CalneLioTrainingExamPageTest {

    @Test
    public void theExamsQuestionsAreAnsweredAndScored() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no explanation dialog comes between the route
        // and the page.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TrainingTestSupport.playerKnowsTheWelcome();
        ActivityController<CalneLioTrainingExamActivity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/skill/house/training/v1/exam/room?exerciseId=7004&mode=exam&resblockId=501"
                        + "&resblockNames=%E9%98%B3%E5%85%89%E8%8A%B1%E5%9B%AD&cityId=110000&pageSource=projectList");
        CalneLioTrainingExamActivity activity = page.get();
        View start = activity.findViewById(R.id.iv_pass_start_operate);
        waitUntil("the robot's opening", start::isEnabled);
        // The room id is read off the label by stripping its prefix; it keys both the speech
        // inserts and the check on the evaluation URL.
        String roomId = ((TextView) activity.findViewById(R.id.tv_room_number)).getText().toString().replace("房间号: ", "");

        TrainingTestSupport.click(start);
        TextView questionIndex = activity.findViewById(R.id.tv_question_index);
        View answering = activity.findViewById(R.id.tv_pass_count_down);
        View voice = activity.findViewById(R.id.iv_pass_voice_operate);
        // Two rounds, matching the total in the title; for example, i = 2 expects 第2题(2/2).
        for (int i = 1; i <= 2; i++) {
            String title = "第" + i + "题(" + i + "/2)";
            waitUntil("question " + i, () -> title.equals(questionIndex.getText().toString()));
            String asked = i == 1 ? "阳光花园离地铁多远？" : "阳光花园的户型有哪些？";
            waitUntil("the robot's question " + i, () -> TrainingTestSupport.showsMessage(activity, asked));
            // When the robot has asked, the answer starts by itself.
            waitUntil("answer " + i, () -> answering.getVisibility() == View.VISIBLE);
            // Inserted before the tap that ends the answer, so the text is already there when the
            // answer is scored; roomId and questionIndex tie it to this answer.
            backend().store().insert("trainingSpeech", Json.obj("roomId", roomId, "questionIndex", i,
                    "text", i == 1 ? "离望京站步行十分钟" : "有两居"));
            TrainingTestSupport.click(voice);
        }
        Intent[] evaluation = new Intent[1];
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue.
        waitUntil("the evaluation page", () -> (evaluation[0] = shadowOf(app).getNextStartedActivity()) != null);
        String url = evaluation[0].getStringExtra("openUrl");
        assertTrue(url, url.contains("/wechat/pass/training/evaluate?") && url.contains("roomId=" + roomId)
                && url.contains("trainType=exam"));
        // The page finishes itself after handing over to the evaluation page.
        assertTrue(activity.isFinishing());
        // The provider is scoped to the activity, so this is the instance the page used; the
        // scores are keyed by question number.
        CalneLioTrainingViewModel2 viewModel = ViewModelProviders.of(activity).get(CalneLioTrainingViewModel2.class);
        assertEquals("100", viewModel.scores.get(1));
        assertEquals("50", viewModel.scores.get(2));
        page.pause().stop().destroy();
    }
}
