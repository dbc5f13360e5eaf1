package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ke.data.process.service.BridgeSubProcessService;
import com.ke.training.R;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.ke.training.intellect.page.ApproveTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Json;

/**
 * The approve training page, opened with the extras of its route (zhidao://zhidaovip.com/approve/training/room with
 * the city, the house, the business and the level): it creates the approve room, shows the client's welcome, and
 * its start opens the room's page (ApproveInnerTrainingActivity) with the room and the live sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTrainingPageTest {

    @Test
    public void theWelcomeLeadsIntoTheApproveRoom() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The approve room's process (":approve_train", BridgeSubProcessService) that the page connects to.
        BridgeSubProcessService subProcess = Robolectric.buildService(BridgeSubProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeSubProcessService.class),
                subProcess.onBind(new Intent(app, BridgeSubProcessService.class)));

        Intent intent = new Intent(app, ApproveTrainingActivity.class)
                .putExtra("cityId", "110000")
                .putExtra("housedelId", "101100")
                .putExtra("business", "sale")
                .putExtra("level", "1");
        ActivityController<ApproveTrainingActivity> page = Robolectric.buildActivity(ApproveTrainingActivity.class, intent).setup();
        ApproveTrainingActivity activity = page.get();
        TextView start = activity.findViewById(R.id.tv_start);
        waitUntil("the client's welcome", () -> start.isEnabled());
        assertEquals("你好，我想看看这套房子的户型和实景。",
                ((TextView) activity.findViewById(R.id.tv_welcome_text)).getText().toString());
        assertEquals("模拟带看训练", ((TextView) activity.findViewById(R.id.tv_training_room_title)).getText().toString());

        start.performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the approve room", room);
        assertEquals(ApproveInnerTrainingActivity.class.getName(), room.getComponent().getClassName());
        JsonObject record = backend().store().find("trainingRooms", "roomId", room.getStringExtra("roomId"));
        assertNotNull(record);
        assertEquals("approve", Json.str(record, "kind"));
        assertEquals("ke1001", room.getStringExtra("keUserId"));
        assertTrue(room.getStringExtra("token") != null && !room.getStringExtra("token").isEmpty());
        assertTrue(room.getStringExtra("pid") != null && !room.getStringExtra("pid").isEmpty());
        page.pause().stop().destroy();
    }
}
