/*
 * Drives ApproveTrainingActivity under Robolectric in two cases. In the first, the microphone is
 * granted and the sub-process binder is registered before the page is built. The test waits for
 * the welcome to load, then checks that the start tap queues an intent for the inner room. That
 * intent carries a room id that the backend store knows and the signed-in user's credentials. In
 * the second, the microphone is missing: an explanation dialog must be showing, and its confirm
 * button must lead to a system permission request. Each test signs in first and ends by pausing,
 * stopping and destroying the page.
 */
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
import android.widget.Button;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.dialog.PrivacyIntroDialog;
import stubs.backend.Json;

/**
 * The approve training page, opened with the extras of its route (zhidao://zhidaovip.com/approve/training/room with
 * the city, the house, the business and the level): it creates the approve room, shows the client's welcome, and
 * its start opens the room's page (ApproveInnerTrainingActivity) with the room and the live sign-in. Without the
 * microphone it first says why it needs it, and its 确定 asks the system.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTrainingPageTest {

    @Test
    public void theWelcomeLeadsIntoTheApproveRoom() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Granting RECORD_AUDIO before the page is created is what lets it go straight to loading
        // the welcome, instead of showing the explanation dialog that the second test expects.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Called before the page is built, so it is already in effect when the page first fetches
        // its welcome; the toast check further down relies on that.
        TrainingTestSupport.playerKnowsTheWelcome();
        // The approve room's process (":approve_train", BridgeSubProcessService) that the page connects to.
        BridgeSubProcessService subProcess = Robolectric.buildService(BridgeSubProcessService.class).create().get();
        // Robolectric routes bindService by component name, so registering the binder returned by
        // the real service's onBind gives the page a connection. This has to happen before setup()
        // below, because that is when the page binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeSubProcessService.class),
                subProcess.onBind(new Intent(app, BridgeSubProcessService.class)));

        // The extra keys are spelled exactly as the page reads them (note housedelId); the same
        // four values appear as query parameters in the route of the second test.
        Intent intent = new Intent(app, ApproveTrainingActivity.class)
                .putExtra("cityId", "110000")
                .putExtra("housedelId", "101100")
                .putExtra("business", "sale")
                .putExtra("level", "1");
        // setup() runs create, start, postCreate, resume and makes the window visible, so views
        // can be looked up and clicked right after it.
        ActivityController<ApproveTrainingActivity> page = Robolectric.buildActivity(ApproveTrainingActivity.class, intent).setup();
        ApproveTrainingActivity activity = page.get();
        TextView start = activity.findViewById(R.id.tv_start);
        // The start button only turns enabled once the welcome has arrived; asserting the texts
        // before this wait would race the page's asynchronous load.
        waitUntil("the client's welcome", () -> start.isEnabled());
        assertEquals("你好，我想看看这套房子的户型和实景。",
                ((TextView) activity.findViewById(R.id.tv_welcome_text)).getText().toString());
        assertEquals("模拟带看训练", ((TextView) activity.findViewById(R.id.tv_training_room_title)).getText().toString());
        // The client's welcome is heard as well as shown: its audio came with it.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                !"音频文件获取失败".equals(ShadowToast.getTextOfLatestToast()));

        start.performClick();
        // The shadow records the started intent instead of launching the activity, so the extras
        // can be read straight from it.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the approve room", room);
        assertEquals(ApproveInnerTrainingActivity.class.getName(), room.getComponent().getClassName());
        // Looking the record up by the intent's roomId proves the page handed over the room it
        // created, not some other id.
        JsonObject record = backend().store().find("trainingRooms", "roomId", room.getStringExtra("roomId"));
        assertNotNull(record);
        assertEquals("approve", Json.str(record, "kind"));
        assertEquals("ke1001", room.getStringExtra("keUserId"));
        assertTrue(room.getStringExtra("token") != null && !room.getStringExtra("token").isEmpty());
        assertTrue(room.getStringExtra("pid") != null && !room.getStringExtra("pid").isEmpty());
        // Tearing down through the controller releases the page's bindings before the next test.
        page.pause().stop().destroy();
    }

    @Test
    public void withoutTheMicrophoneThePageSaysWhyAndAsksOnConfirm() {
        TrainingTestSupport.signIn();
        // No permission is granted here, so RECORD_AUDIO is missing when the page opens from this
        // route.
        ActivityController<ApproveTrainingActivity> page = TrainingTestSupport.openRoute(
                "zhidao://zhidaovip.com/approve/training/room?cityId=110000&housedelId=101100&business=sale&level=1");
        ApproveTrainingActivity activity = page.get();
        PrivacyIntroDialog why = null;
        // Scans the fragment manager for the dialog; if several matched, the last one would be
        // kept.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyIntroDialog) {
                why = (PrivacyIntroDialog) f;
            }
        }
        assertNotNull("the permission's explanation", why);
        Button cancel = why.getDialog().findViewById(R.id.dialog_privacy_protocol_cancel);
        Button ok = why.getDialog().findViewById(R.id.dialog_privacy_protocol_ok);
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", ok.getText().toString());
        // isShown and a positive width check that the buttons are actually laid out on screen, not
        // merely inflated.
        assertTrue(cancel.isShown() && ok.isShown() && ok.getWidth() > 0);

        // 确定: the system is asked for the microphone.
        TrainingTestSupport.click(ok);
        // getLastRequestedPermission stays null unless requestPermissions was called, so the next
        // assertion separates "asked" from "did nothing".
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the permission asked", asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        page.pause().stop().destroy();
    }
}
