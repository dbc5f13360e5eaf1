/*
 * Drives the approve page and the approve room it starts, under Robolectric against a stub
 * backend. enterTheApproveRoom signs in, grants audio and camera, binds both process-bridge
 * services in the same process, opens the approve route, waits for the start button, taps it and
 * builds the room from the intent the page started. host and roomIntent keep that page and that
 * intent for the tests. The first test waits for the room's toast, a moving clock and a filled
 * guide container, then quits. The second follows the room's server record through the house type
 * shown, a refused delegation and the end of the room to the score page.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ke.training.R;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.ke.training.intellect.page.ApproveTrainingActivity;
import com.ke.training.process.service.ApproveTrainingProcessService;
import com.prirevio.process.service.MainProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Json;
import training.dialog.TempStopDialog;

/**
 * The approve room (ApproveInnerTrainingActivity), opened as the approve page starts it: once connected to the
 * host it enters the room's live (the IM group joined), the house guide shows in its container and the clock runs;
 * the user quits the room. What the user does in the room reaches the approve page through the app's host side of
 * the process bridge, which asks the server: the house type shown, the client's answer to the delegation, the end.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveInnerTrainingPageTest {

    /**
     * Robolectric runs no real binding: the service is built and created here, and whatever its
     * onBind returns becomes the binder that any bindService call for that component receives.
     */
    private static <T extends Service> void bind(Application app, Class<T> service) {
        T s = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                s.onBind(new Intent(app, service)));
    }

    /**
     * Kept in fields so each test can tear the approve page down and read the room id once the
     * room is entered.
     */
    private ActivityController<ApproveTrainingActivity> host;
    private Intent roomIntent;

    /** Signed in, the approve page opened by its route and its 开始带看 tapped: the approve room as it starts it. */
    private ActivityController<ApproveInnerTrainingActivity> enterTheApproveRoom() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the page opens, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TrainingTestSupport.playerKnowsTheWelcome();
        // The two sides of the process bridge: the app's main process and the approve room's process. A fresh app
        // has no link yet to a room's process (an earlier test's link would lead to that test's room process).
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.ke.data.process.connect.BridgeMainGetSubConnHolder.class, "instance", null);
        bind(app, MainProcessService.class);
        bind(app, ApproveTrainingProcessService.class);

        // The route is opened with fixed ids; the room's record on the server is found later by
        // the roomId extra that the page puts into the room's intent.
        host = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/approve/training/room?cityId=110000&housedelId=101100&business=sale&level=1");
        TextView start = host.get().findViewById(R.id.tv_start);
        // waitUntil polls until the start button is enabled.
        waitUntil("the client's welcome", start::isEnabled);
        TrainingTestSupport.click(start);
        // The started activity is not run automatically: the intent is taken from the page and the
        // room is built from it by hand.
        roomIntent = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull("the approve room", roomIntent);
        return Robolectric.buildActivity(ApproveInnerTrainingActivity.class, roomIntent).setup();
    }

    @Test
    public void theApproveRoomRunsTheGuideAndEnds() {
        ActivityController<ApproveInnerTrainingActivity> room = enterTheApproveRoom();
        ApproveInnerTrainingActivity activity = room.get();

        // showedToast matches the exact text of any toast shown so far.
        waitUntil("the robot entering", () -> ShadowToast.showedToast("小贝已进场，开始带看吧"));
        TextView clock = activity.findViewById(R.id.tv_stop_timer);
        // The clock's text before and after is compared, so any change shows it runs, whatever its
        // format.
        String before = clock.getText().toString();
        waitUntil("the live joined and its clock running", () -> !before.equals(clock.getText().toString()));
        ViewGroup guide = activity.findViewById(R.id.flt_live_house_container);
        // The guide counts as shown once the container has any child.
        waitUntil("the house guide", () -> guide.getChildCount() > 0);

        // Quitting: back, then "退出训练".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TrainingTestSupport.confirmExit(activity);
        // No wait is used: the room must already be finishing once the exit is confirmed.
        assertTrue(activity.isFinishing());
        // Both controllers go through pause, stop and destroy so their lifecycle callbacks run
        // before the next test.
        room.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    @Test
    public void theRoomsActionsReachTheApprovePageAndTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ApproveInnerTrainingActivity> room = enterTheApproveRoom();
        ApproveInnerTrainingActivity activity = room.get();
        // Looked up by the roomId the page passed to the room; the waits below read this record's
        // fields again on every poll.
        JsonObject record = backend().store().find("trainingRooms", "roomId", roomIntent.getStringExtra("roomId"));

        // The guide opens on its 户型 tab: the house type shown is told to the server.
        waitUntil("the house type shown", () -> shown(record).contains("frame"));
        // 客户委托: the client has not seen the VR yet and refuses.
        TrainingTestSupport.click(activity.findViewById(R.id.tv_user_delegate));
        waitUntil("the client's answer", () -> ShadowToast.showedToast("客户已拒绝"));
        // After the refusal the record's delegated field must read false.
        assertEquals(false, Json.bool(record, "delegated"));

        // 结束带看 → 确定: the server ends the room, the approve page opens the score page and both close.
        TrainingTestSupport.click(activity.findViewById(R.id.ll_end_approve_training));
        TempStopDialog dialog = null;
        // Scans the fragment list and keeps the last TempStopDialog in it.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TempStopDialog) {
                dialog = (TempStopDialog) f;
            }
        }
        assertNotNull("the end dialog", dialog);
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        assertEquals("确定", confirm.getText().toString());
        TrainingTestSupport.click(confirm);
        // The server's state must become ended before the score page is looked for.
        waitUntil("the room ended", () -> "ended".equals(Json.str(record, "state")));
        Intent[] score = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found; getNextStartedActivity
        // consumes each intent it returns, so the polling also passes over intents started before
        // the score page.
        waitUntil("the score page", () -> (score[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(score[0].getStringExtra("openUrl"),
                score[0].getStringExtra("openUrl").contains("roomId=" + roomIntent.getStringExtra("roomId")));
        waitUntil("the approve page closed", host.get()::isFinishing);
        waitUntil("the room closed", activity::isFinishing);
        room.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    /** The views that the agent showed in the room, as the server keeps them. */
    private static java.util.List<String> shown(JsonObject record) {
        java.util.List<String> types = new java.util.ArrayList<>();
        // Collects each tab's type field in the order the tabs array holds them.
        for (JsonElement tab : record.getAsJsonArray("tabs")) {
            types.add(Json.str(tab.getAsJsonObject(), "type"));
        }
        return types;
    }
}
