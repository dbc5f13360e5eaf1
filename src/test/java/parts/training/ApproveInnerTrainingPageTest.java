package parts.training;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.data.process.service.BridgeSubProcessService;
import com.ke.training.R;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.ke.training.intellect.page.ApproveTrainingActivity;
import com.prirevio.process.service.MainProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The approve room (ApproveInnerTrainingActivity), opened as the approve page starts it: once connected to the
 * host it enters the room's live (the IM group joined), the house guide shows in its container and the clock runs;
 * the user quits the room.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveInnerTrainingPageTest {

    private static <T extends Service> void bind(Application app, Class<T> service) {
        T s = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                s.onBind(new Intent(app, service)));
    }

    @Test
    public void theApproveRoomRunsTheGuideAndEnds() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The two sides of the process bridge: the approve room's process and the app's main process.
        bind(app, BridgeSubProcessService.class);
        bind(app, MainProcessService.class);

        ActivityController<ApproveTrainingActivity> host = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/approve/training/room?cityId=110000&housedelId=101100&business=sale&level=1");
        TextView start = host.get().findViewById(R.id.tv_start);
        waitUntil("the client's welcome", start::isEnabled);
        TrainingTestSupport.click(start);
        Intent roomIntent = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull("the approve room", roomIntent);
        ActivityController<ApproveInnerTrainingActivity> room =
                Robolectric.buildActivity(ApproveInnerTrainingActivity.class, roomIntent).setup();
        ApproveInnerTrainingActivity activity = room.get();

        waitUntil("the robot entering", () -> "小贝已进场，开始带看吧".equals(ShadowToast.getTextOfLatestToast()));
        TextView clock = activity.findViewById(R.id.tv_stop_timer);
        String before = clock.getText().toString();
        waitUntil("the live joined and its clock running", () -> !before.equals(clock.getText().toString()));
        ViewGroup guide = activity.findViewById(R.id.flt_live_house_container);
        waitUntil("the house guide", () -> guide.getChildCount() > 0);

        // Quitting: back, then "退出训练".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TrainingTestSupport.confirmExit(activity);
        assertTrue(activity.isFinishing());
        room.pause().stop().destroy();
        host.pause().stop().destroy();
    }
}
