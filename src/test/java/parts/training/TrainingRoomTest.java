package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.training.adapter.MessageItem;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.router2.Router;
import com.ke.training.R;
import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.widgets.ProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.backend.Json;

/**
 * The training room, opened by its route (zhidao://zhidaovip.com/training/live with a roomId): it signs in to the
 * live service, enters the video room, loads the practice room and asks for its first question, which the robot
 * says in the messages. When the robot has said it (its "ttsEnd" in the room's IM group) the answer starts; when
 * the answer's time is up the answer ends, what was heard shows in the messages and the robot's score of it
 * ("topicEval") shows on the question.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingRoomTest {

    @Test
    public void aPracticeRoomAsksAQuestionAndScoresTheAnswer() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        ActivityController<TrainingRoomActivity> page =
                TrainingTestSupport.openRoute("zhidao://zhidaovip.com/training/live?roomId=8101");
        TrainingRoomActivity activity = page.get();

        waitUntil("the room's first question", () -> {
            TextView progress = activity.findViewById(R.id.tv_progress_info);
            return progress != null && "1/2".equals(progress.getText().toString());
        });
        OrdinaryAdapter messages = (OrdinaryAdapter) ((RecyclerView) activity.findViewById(R.id.rv_message_list)).getAdapter();
        waitUntil("the robot's welcome and question", () -> messages.getItemCount() >= 2);
        assertEquals("请介绍一下望京花园的交通。", ((MessageItem) messages.getModels().get(1)).texts[0]);
        assertEquals("望京花园   楼盘知识", ((TextView) activity.findViewById(R.id.tv_block_info)).getText().toString());
        assertEquals("房间号：8101", ((TextView) activity.findViewById(R.id.tv_roomid)).getText().toString());

        // The robot has said the question: the answer starts (its tips shown, the button answering).
        ProgressButton answer = activity.findViewById(R.id.progress_button);
        waitUntil("the answer's start", () -> answer.getStatus() == 2);
        assertEquals("说出地铁线路和站点", ((MessageItem) messages.getModels().get(2)).texts[0]);

        // What the speech service heard of the answer; then the answer's 30 seconds run out.
        backend().store().insert("trainingSpeech", Json.obj("roomId", 8101, "questionIndex", 1,
                "text", "有14号线，还有15号线"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil("the answer heard", () -> messages.getItemCount() == 4);
        assertEquals("有14号线，还有15号线", ((MessageItem) messages.getModels().get(3)).texts[0]);
        waitUntil("the answer's score", () -> activity.findViewById(R.id.cl_question_result).getVisibility() == View.VISIBLE);
        assertEquals("67", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(0, answer.getStatus());
        page.pause().stop().destroy();
    }

    /** The open page gets the route of another room (a new intent): it leaves its room and enters that one, the breakthrough room 8102. */
    @Test
    public void aNewIntentForAnotherRoomEntersThatRoom() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<TrainingRoomActivity> page =
                TrainingTestSupport.openRoute("zhidao://zhidaovip.com/training/live?roomId=8101");
        TrainingRoomActivity activity = page.get();
        waitUntil("the room's first question", () -> {
            TextView progress = activity.findViewById(R.id.tv_progress_info);
            return progress != null && "1/2".equals(progress.getText().toString());
        });

        assertTrue(Router.create("zhidao://zhidaovip.com/training/live?roomId=8102").navigate(app));
        page.newIntent(shadowOf(app).getNextStartedActivity());
        waitUntil("the breakthrough room's entry countdown", () -> activity.findViewById(R.id.tv_time_second) != null);
        waitUntil("room 8101 left", () -> !Json.bool(backend().store().find("liveRoomMembers", "roomId", 8101), "online"));
        page.pause().stop().destroy();
    }
}
