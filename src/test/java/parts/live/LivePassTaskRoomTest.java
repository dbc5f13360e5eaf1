/*
 * Drives LiveRoomActivity for room 7101 through four paths: the student starts, publishes and
 * leaves; the examiner opens the score page; the student ends early with a typed reason; the
 * student ends early with the default reason. Each test first edits the room or pass-task record
 * in backend.store(), then opens the room signed in through openRoom. It then taps views and polls
 * with waitUntil, which runs the main looper until the app's callbacks have arrived. The store
 * lives for the whole class, so tests that change the task restore its fields in finally blocks.
 * Taps are spaced by real sleeps because the app's tap filter reads the wall clock, which running
 * the looper does not move.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.view.impl.LiveRoomActivity;
import com.tencent.imsdk.ImCloud;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.RtcCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.live.LiveRooms;

/**
 * The live pass-task room (LiveRoomActivity): the student opens room 7101, starts the clearance
 * (camera and microphone granted), publishes, sees the
 * examiner's video and joins the room's chat; leaving the screen leaves the video room. (The
 * server's one-minute reminder shows a GIF hint, whose native decoder does not load off the device:
 * not tested here.)
 */
@RunWith(RobolectricTestRunner.class)
public class LivePassTaskRoomTest extends LiveTestSupport {
    /**
     * The room id as a string, the form the intent extra and the RTC and IM fakes take; store
     * lookups use the number 7101 itself.
     */
    private static final String ROOM = "7101";

    /** The room's page, as its route opens it (roomId). */
    private static Intent roomIntent() {
        // Each call builds a fresh intent, so a reopened room starts from the same extras as the
        // first one.
        return new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("roomId", ROOM);
    }

    /** The learner (1001) signed in opens the room. */
    private ActivityController<LiveRoomActivity> openRoom() throws Exception {
        // Signing in comes before the build, so the room's first requests already carry the
        // learner's token; setup() runs create, start and resume in one go.
        signIn("13800000001", "abc12345");
        return Robolectric.buildActivity(LiveRoomActivity.class, roomIntent()).setup();
    }

    /**
     * The room must show the start button, and the tap must pass the app's tap filter. The
     * permission request must be answered before the room publishes, and destroying the screen
     * must stop the publishing.
     */
    @Test
    public void studentStartsTheClearanceSeesTheExaminerAndLeaves() throws Exception {
        // The clearance has not been started in the video room yet.
        LiveRooms.room(backend.store(), 7101).addProperty("liveStatus", 0);
        ActivityController<LiveRoomActivity> controller = openRoom();
        LiveRoomActivity activity = controller.get();

        // The student starts the clearance; the system grants camera and microphone.
        waitUntil("the start button", () -> activity.findViewById(R.id.tv_start_clearance) != null);
        // a tap a second after any earlier one (the app drops a tap within 0.8 s of the last one)
        Thread.sleep(850);
        // performClick calls the listener directly, so the room's permission request is already
        // recorded on the shadow activity when the next line answers it.
        activity.findViewById(R.id.tv_start_clearance).performClick();
        // Robolectric records permission requests but never answers them, so without this the
        // request stays pending and the room would not publish.
        grantRequestedPermissions(activity);

        // Publishing is read from the RTC fake by room id and user id, so "1001" must match the
        // signed-in learner.
        waitUntil("publishing in the video room", () -> RtcCloud.isPublishing(ROOM, "1001"));
        waitUntil("the examiner's video", () -> {
            // Looks up the view for user 2002's stream of type 0; a view alone is not enough, it
            // must also have a stream source attached.
            TXCloudVideoView v = activity.getVideoLayoutManager().findCloudViewView("2002", 0);
            return v != null && v.getStreamSource() != null;
        });
        // Membership is read from the IM fake, so this proves the room's join reached the group,
        // not just that a request was made.
        waitUntil("the room's chat joined", () -> ImCloud.members(ROOM).contains("1001"));

        // The video room is left as the screen goes away, so the publishing check below is polled
        // rather than asserted at once.
        controller.pause().stop().destroy();
        waitUntil("leaving the video room", () -> !RtcCloud.isPublishing(ROOM, "1001"));
        assertNotNull(activity.getVideoLayoutManager());
        // Either flag is accepted: destroy() marks the activity destroyed whether or not it had
        // finished itself first.
        assertTrue(activity.isFinishing() || activity.isDestroyed());
    }

    /**
     * Makes the signed-in learner the examiner of an ended task, so the room shows the examiner's
     * review instead of the start button.
     */
    @Test
    public void theExaminerScoresTheEndedClearance() throws Exception {
        // The signed-in user is the clearance's examiner; the clearance has ended, not scored yet.
        com.google.gson.JsonObject task = backend.store().find("livePassTasks", "roomId", 7101);
        task.addProperty("studentUserId", 1002);
        task.addProperty("examinerUserId", 1001);
        // Moves the status from 1, the value finally restores, to 2, which the comment above calls
        // ended and not scored.
        task.addProperty("passTaskStatus", 2);
        // The address the score dialog must load; the assertion below checks only its start, so
        // the app may append parameters.
        task.addProperty("scorePageUrl", "https://zhidao.example/score/7101");
        try {
            ActivityController<LiveRoomActivity> controller = openRoom();
            LiveRoomActivity activity = controller.get();
            waitUntil("the examiner's review", () -> activity.findViewById(R.id.tv_live_status_teacher_review) != null);

            // taps count a second apart (the app drops a tap within 0.8 s of the last one, by the wall clock)
            Thread.sleep(850);
            // This tap opens the score dialog; it is the first tap since the sleep, so the tap
            // filter lets it through.
            activity.findViewById(R.id.tv_live_status_teacher_review).performClick();
            Thread.sleep(850);
            // scorePage stays null until the dialog fragment has a dialog and its window holds a
            // WebView, so the wait covers both creation and inflation.
            waitUntil("the score page", () -> scorePage(activity) != null);
            // getLastLoadedUrl is the shadow's record of loadUrl, so this checks the address the
            // app asked for, not a rendered page.
            assertTrue(Shadows.shadowOf(scorePage(activity)).getLastLoadedUrl().startsWith("https://zhidao.example/score/7101"));
            controller.pause().stop().destroy();
        } finally {
            // Runs even when an assertion fails, so later tests still find learner 1001 as
            // student, 2002 as examiner and status 1.
            task.addProperty("studentUserId", 1001);
            task.addProperty("examinerUserId", 2002);
            task.addProperty("passTaskStatus", 1);
            task.addProperty("scorePageUrl", "");
        }
    }

    /**
     * Ends a running clearance by the back press, with the second reason and a typed text. It then
     * reopens the room to check that the server kept the typed reason and left the task's list of
     * choices as it was.
     */
    @Test
    public void theStudentEndsTheClearanceEarlyWithATypedReason() throws Exception {
        // The clearance is running in the video room.
        com.google.gson.JsonObject room = LiveRooms.room(backend.store(), 7101);
        com.google.gson.JsonObject task = backend.store().find("livePassTasks", "roomId", 7101);
        // Snapshots the choices as JSON text, so the final assertion catches any change the end
        // request makes to that field.
        String choices = task.get("studentEndReason").toString();
        // Set before the room opens so its first load sees it; finally sets it back to 1.
        room.addProperty("liveStatus", 0);
        try {
            ActivityController<LiveRoomActivity> controller = openRoom();
            LiveRoomActivity activity = controller.get();
            waitUntil("the running clearance", () -> activity.findViewById(R.id.tv_start_clearance) != null);

            // Leaving asks for the reason; the last choice takes a typed one.
            activity.onBackPressed();
            // The dialog is found by words among its texts, so this wait also fails if that text
            // changes.
            waitUntil("the end dialog", () -> shownDialog(activity, "若提前结束通关") != null);
            View endDialog = shownDialog(activity, "若提前结束通关");
            android.widget.RadioGroup reasons = endDialog.findViewById(R.id.dialog_live_ending_up_radio);
            // Exactly two radio buttons are expected; index 1 is the last, which the comment above
            // says takes a typed reason.
            assertEquals(2, reasons.getChildCount());
            reasons.getChildAt(1).performClick();
            ((android.widget.EditText) endDialog.findViewById(R.id.dialog_live_ending_up_reason)).setText("考官临时有事");
            // taps count a second apart (the app drops a tap within 0.8 s of the last one, by the wall clock)
            Thread.sleep(850);
            // The sleep above keeps this confirm tap 850 ms after the radio click, past the 0.8 s
            // filter.
            endDialog.findViewById(R.id.dialog_live_ending_up_confirm).performClick();
            // The notice appears once the end request has been answered, so the store is checked
            // only after it.
            waitUntil("the notice", () -> shownDialog(activity, "您已结束本场通关") != null);
            shownDialog(activity, "您已结束本场通关").findViewById(R.id.tv_confirm).performClick();
            // Confirming the notice finishes the activity; isFinishing turns true before any
            // destroy, so the wait ends before the controller is torn down.
            waitUntil("leaving the room", activity::isFinishing);
            controller.pause().stop().destroy();

            // The room opened again shows the ended clearance; the reason is kept, the choices stay.
            ActivityController<LiveRoomActivity> again = Robolectric.buildActivity(LiveRoomActivity.class, roomIntent()).setup();
            // The result view appears only when the reloaded task is in its ended state, so this
            // checks the status the server kept.
            waitUntil("the ended clearance", () -> again.get().findViewById(R.id.tv_live_status_student_result) != null);
            again.pause().stop().destroy();
            // Read straight from the store, so this checks what the end request wrote, not what
            // the screen shows.
            assertEquals("考官临时有事", task.get("studentEndUpReason").getAsString());
            assertEquals(choices, task.get("studentEndReason").toString());
        } finally {
            // Restores the room and task status and removes the reason, so the other tests start
            // from a running clearance with no reason recorded.
            room.addProperty("liveStatus", 1);
            task.addProperty("passTaskStatus", 1);
            task.remove("studentEndUpReason");
        }
    }

    /**
     * Confirms the end dialog without touching the choices, so the reason sent is the one checked
     * by default.
     */
    @Test
    public void theStudentEndsTheClearanceEarlyWithTheFirstReason() throws Exception {
        com.google.gson.JsonObject room = LiveRooms.room(backend.store(), 7101);
        com.google.gson.JsonObject task = backend.store().find("livePassTasks", "roomId", 7101);
        room.addProperty("liveStatus", 0);
        try {
            ActivityController<LiveRoomActivity> controller = openRoom();
            LiveRoomActivity activity = controller.get();
            waitUntil("the running clearance", () -> activity.findViewById(R.id.tv_start_clearance) != null);

            // The first choice is checked by default; confirming sends it as the reason.
            activity.onBackPressed();
            waitUntil("the end dialog", () -> shownDialog(activity, "若提前结束通关") != null);
            // Spaces the confirm tap from the back press and any earlier tap, past the app's 0.8 s
            // filter on the wall clock.
            Thread.sleep(850);
            shownDialog(activity, "若提前结束通关").findViewById(R.id.dialog_live_ending_up_confirm).performClick();
            waitUntil("the notice", () -> shownDialog(activity, "您已结束本场通关") != null);
            // The store must hold the first choice's text once the notice shows, since the notice
            // follows the answered request.
            assertEquals("时间冲突", task.get("studentEndUpReason").getAsString());
            controller.pause().stop().destroy();
        } finally {
            room.addProperty("liveStatus", 1);
            task.addProperty("passTaskStatus", 1);
            task.remove("studentEndUpReason");
        }
    }

    /** The window of the dialog shown over the room whose texts hold the words, or null. */
    private static View shownDialog(LiveRoomActivity activity, String words) {
        // Only DialogFragments count; getDialog is null for other fragments and for dialog
        // fragments not yet created, and isShowing leaves out dismissed ones.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            android.app.Dialog d = f instanceof androidx.fragment.app.DialogFragment ? ((androidx.fragment.app.DialogFragment) f).getDialog() : null;
            // The texts list becomes one string such as "[a, b]", so the words must lie inside one
            // view's text.
            if (d != null && d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains(words)) {
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The web view of the score page dialog shown over the room, or null. */
    private static android.webkit.WebView scorePage(LiveRoomActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Takes the first WebViewDialog that has a dialog; find then searches its window depth
            // first and yields null until the WebView is inflated.
            if (f instanceof app.dialog2.WebViewDialog && ((app.dialog2.WebViewDialog) f).getDialog() != null) {
                return find(((app.dialog2.WebViewDialog) f).getDialog().getWindow().getDecorView(), android.webkit.WebView.class);
            }
        }
        return null;
    }

    /** Answers the screen's last permission request with "granted", as the system does after the user allows it. */
    private static void grantRequestedPermissions(LiveRoomActivity activity) {
        // The shadow keeps the last request; null means the room never asked, which fails at once
        // instead of hanging a wait.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Granted at the application too, so later permission checks pass, not only this callback.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all granted; two requested permissions give
        // {GRANTED, GRANTED}.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Delivers the answer with the room's own request code, which the room needs to match its
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
