/*
 * Opens IntellectTrainingActivity only through its route link, the way the training home does,
 * with the user signed in. RECORD_AUDIO is granted first and the audio player is stubbed to know
 * the welcome. The test then waits on the page's own views: the welcome text, an enabled start
 * button and the practice title.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.ke.training.R;
import com.ke.training.intellect.page.IntellectTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The intellect training page, opened by its route (a link of the training home): it signs in to
 * the live service, creates the practice room, plays and shows the robot's welcome and lets the user start.
 */
@RunWith(RobolectricTestRunner.class)
public class IntellectTrainingPageTest {

    @Test
    public void theRouteOpensARoomWithTheRobotsWelcome() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the page opens, so it does not stop to ask for the
        // microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TrainingTestSupport.playerKnowsTheWelcome();

        // Its route, with the practice's trainType and trainId.
        ActivityController<IntellectTrainingActivity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/intellect/training/room?trainType=practice&trainId=7001");
        IntellectTrainingActivity activity = page.get();
        TextView welcome = activity.findViewById(R.id.tv_welcome_text);
        // The welcome text arrives asynchronously from the room's creation, so it is polled rather
        // than read at once.
        waitUntil("the robot's welcome", () -> "你好，我是小贝，想了解哪个楼盘？".equals(welcome.getText().toString()));
        assertTrue(activity.findViewById(R.id.tv_start).isEnabled());
        assertEquals("开始练习", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("练习模式", ((TextView) activity.findViewById(R.id.tv_training_room_title)).getText().toString());
        // The page is taken down in lifecycle order, so its pause, stop and destroy handlers run
        // before the next test.
        page.pause().stop().destroy();
    }
}
