/*
 * Exercises ApproveTrainingViewModel with no activity, in the order the page calls it: the route's
 * values, the room, tab events, delegation requests and the end. The room record is fetched from
 * the backend store once, and the later waits watch that same object change as the view model's
 * requests land. The end result arrives on the default EventBus, and this test instance is
 * subscribed to it only around the end call.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static parts.training.TrainingTestSupport.backend;
import static parts.training.TrainingTestSupport.idle;
import static parts.training.TrainingTestSupport.waitUntil;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ke.training.event.ApproveTabEvent;
import com.ke.training.event.ApproveTrainEndResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.calnelio.training.ApproveTrainingViewModel;
import stubs.backend.Json;

/**
 * An approve training, as ApproveTrainingActivity drives its view model: the room, the views of the house that the
 * agent switches to (the house view's tab events), the client's answer to the invitation to delegate, which it
 * accepts only once it has seen every view it wants, and the end, told on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTrainingTest {

    /**
     * Filled by onEnd while this instance is registered; its size shows whether the end was posted
     * exactly once.
     */
    private final List<ApproveTrainEndResultEvent> ends = new ArrayList<>();

    /**
     * EventBus finds this handler through the annotation and the parameter type; it is never
     * called unless register(this) has run.
     */
    @Subscribe
    public void onEnd(ApproveTrainEndResultEvent event) {
        ends.add(event);
    }

    @Test
    public void theClientDelegatesOnceItHasSeenTheHouse() {
        TrainingTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Built directly on the application, so no lifecycle owner or view model provider is
        // involved.
        ApproveTrainingViewModel vm = new ApproveTrainingViewModel(app);
        vm.setCityId("110000");
        vm.setHouseDelIds(new String[] {"101100"});
        vm.setBusiness("sale");
        vm.setLevel("1");

        // The refusal toast is asserted immediately without waiting, so it is shown before
        // initApproveRoom has been called.
        vm.requestUserDelegate();   // before the room is there: refused
        assertEquals("初始化失败，请退出重试", ShadowToast.getTextOfLatestToast());

        vm.initApproveRoom();
        waitUntil("the room", () -> vm.initData.getValue() != null);
        assertEquals("你好，我想看看这套房子的户型和实景。", vm.initData.getValue().getAudioText());
        assertEquals("ke1001", vm.initData.getValue().getKeUserId());
        // The record is read once; the waits below check its tabs and state, so they depend on the
        // store updating this same object.
        JsonObject room = backend().store().find("trainingRooms", "roomId", vm.initData.getValue().getRoomId());

        // Each tab event adds one entry to the room's tabs: the frame first, so the client has
        // seen only one view.
        vm.sendTabMessage(tab("frame", "2"));
        waitUntil("the frame shown", () -> room.getAsJsonArray("tabs").size() == 1);
        vm.requestUserDelegate();
        waitUntil("the client's refusal", () -> ShadowToast.showedToast("客户已拒绝"));

        vm.sendTabMessage(tab("vr", "2"));
        waitUntil("the VR view shown", () -> room.getAsJsonArray("tabs").size() == 2);
        // After the VR view the room has two tabs, and the same request is now accepted.
        vm.requestUserDelegate();
        waitUntil("the client's acceptance", () -> ShadowToast.showedToast("客户已接受"));

        // Registered only now, so the only end event caught is the one from this training.
        EventBus.getDefault().register(this);
        try {
            vm.endApproveTraining();
            waitUntil("the end", () -> !ends.isEmpty());
            // Idling a further 300 ms after the first event gives a duplicate end the chance to
            // arrive before the count is checked.
            idle(Duration.ofMillis(300));
            assertEquals(1, ends.size());
            assertTrue(ends.get(0).isEndSuccess);
            assertEquals("ended", Json.str(room, "state"));
        } finally {
            // Unregistering in finally keeps this instance off the global default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the event the house view would post, setting its public fields directly.
     */
    private static ApproveTabEvent tab(String message, String frameId) {
        ApproveTabEvent event = new ApproveTabEvent();
        event.mTabMessage = message;
        event.frameId = frameId;
        return event;
    }
}
