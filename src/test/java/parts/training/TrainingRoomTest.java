package parts.training;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.training.R;
import com.ke.training.activity.TrainingRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The training room (zhidao://zhidaovip.com/training/live with a roomId): it signs in to the live service, enters
 * the video room, loads the practice room and asks for its first question, which the robot says in the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingRoomTest {

    @Test
    public void aPracticeRoomShowsItsFirstQuestion() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        Intent intent = new Intent(app, TrainingRoomActivity.class).putExtra("roomId", 8101);
        ActivityController<TrainingRoomActivity> page = Robolectric.buildActivity(TrainingRoomActivity.class, intent).setup();
        TrainingRoomActivity activity = page.get();

        waitUntil("the room's first question", () -> {
            TextView progress = activity.findViewById(R.id.tv_progress_info);
            return progress != null && "1/2".equals(progress.getText().toString());
        });
        RecyclerView messages = activity.findViewById(R.id.rv_message_list);
        waitUntil("the robot's welcome and question", () -> messages.getAdapter().getItemCount() == 2);
        assertEquals("望京花园   楼盘知识", ((TextView) activity.findViewById(R.id.tv_block_info)).getText().toString());
        assertEquals("房间号：8101", ((TextView) activity.findViewById(R.id.tv_roomid)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_button).getVisibility());
        page.pause().stop().destroy();
    }
}
