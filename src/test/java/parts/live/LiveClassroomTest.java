/*
 * Robolectric tests of the live classroom screen against the backend stub's store. Each test
 * starts with the learner signed in and the screen built for course 601, and waits until the
 * teacher's video view is placed and the learner 1001 is in room 7601's IM group. Tests then play
 * the teacher's side by pushing messages and controls into the store, or by starting a question,
 * lottery or sign-on through the stub's handlers. They check both what the screen shows and the
 * records the store keeps, keyed by room, item and user. The view helpers return null while a
 * thing is absent, so waitUntil can poll them.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.model.ClassroomQuestionModel;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.classroom.widget.LotteryDialog;
import com.cydetec.zhidao.live.classroom.widget.MarqueeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.tencent.imsdk.ImCloud;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.RtcCloud;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubs.backend.Json;
import stubs.backend.live.LiveIMApiHandler;
import stubs.backend.live.LiveQuestionApiHandler;
import stubs.backend.live.LiveRooms;
import stubs.backend.live.LotteryApiHandler;

/**
 * The live classroom of a live course: entering the room (teacher's video, whiteboard), chat both
 * ways, the teacher's notices (muting, end of the live), applying to speak and leaving; the teacher's
 * question, lottery and sign-on ask, each answered in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassroomTest extends LiveTestSupport {
    /**
     * COURSE goes into the starting intent; ROOM keys the pushed messages, the IM group and the
     * stored records (for example "7601:1001"); TEACHER is both the stream source of the teacher's
     * video and the sender of pushed chat.
     */
    private static final int COURSE = 601;
    private static final long ROOM = 7601;
    private static final String TEACHER = "2002";

    /**
     * Tests that destroy the screen themselves set this to null, so leave() does not destroy it a
     * second time.
     */
    private ActivityController<LiveClassroomActivity> controller;
    private LiveClassroomActivity activity;

    @Before
    public void enterClassroom() throws Exception {
        // Sign-in comes before the screen is built, since the setup waits for user 1001 among the
        // IM group's members.
        signIn("13800000001", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveClassroomActivity.class);
        intent.putExtra("courseId", COURSE);
        // setup() takes the activity through create, start and resume, so the waits below run
        // against a resumed screen.
        controller = Robolectric.buildActivity(LiveClassroomActivity.class, intent).setup();
        activity = controller.get();
        // The room is entered once the course and the live sign-in data have come (the teacher's video is placed).
        waitUntil("the room entered", () -> teacherView() != null);
        // The video view alone does not show that the group is joined; pushed chat and control
        // messages depend on the group.
        waitUntil("the room's IM group joined", () -> ImCloud.members(String.valueOf(ROOM)).contains("1001"));
    }

    /**
     * A null controller means the test already destroyed the screen.
     */
    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Null until the video frame has a child; the first child is cast, so any other view placed
     * there first would make this throw.
     */
    private TXCloudVideoView teacherView() {
        FrameLayout video = activity.findViewById(R.id.live_classroom_video);
        return video.getChildCount() == 0 ? null : (TXCloudVideoView) video.getChildAt(0);
    }

    /**
     * The notice's text only while it is visible, so null means hidden, which is how the unmute
     * check reads it.
     */
    private String notice() {
        TextView notice = activity.findViewById(R.id.live_classroom_notice);
        return notice.getVisibility() == View.VISIBLE ? notice.getText().toString() : null;
    }

    /**
     * Stores the message for ROOM, from which the screen receives it as if the teacher had sent
     * it.
     */
    private static void teacherSays(JsonObject message) {
        LiveRooms.pushMessage(backend.store(), ROOM, message);
    }

    /** The dialog fragment of the tag while its dialog shows, or null. */
    private DialogFragment shown(String tag) {
        // A fragment may be added without its dialog showing, for example while the screen is in
        // the background; this returns it only while the dialog is actually showing.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing() ? (DialogFragment) fragment : null;
    }

    /**
     * Builds a chat message of request type 1 whose payload holds one text element; text(TEACHER,
     * "同学们好") comes from user "2002", shown under the nickname 陈老师.
     */
    private static JsonObject text(String from, String text) {
        return Json.obj("fromUserId", from, "requestMsgType", 1,
                "fromUserInfo", Json.obj("nickname", "陈老师", "avatar", "", "label", 1),
                "payload", Json.arr(java.util.Collections.singletonList(Json.obj("msgType", "text", "content", Json.obj("text", text)))));
    }

    @Test
    public void entersTheRoomAndShowsTheTeachersVideoAndTheWhiteboard() {
        // Stricter than the setup's wait: the placed view must also be showing the teacher's
        // stream.
        waitUntil("the teacher's video", () -> teacherView() != null && TEACHER.equals(teacherView().getStreamSource()));
        assertEquals("直播课堂：带看话术实战", ((TextView) activity.findViewById(R.id.live_classroom_title)).getText().toString());
        waitUntil("the whiteboard", () -> activity.findViewById(R.id.live_classroom_board).getVisibility() == View.VISIBLE);
        // The whiteboard frame holds exactly one child once it is visible.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.live_classroom_board)).getChildCount());
    }

    /**
     * The live SDK's statistics of the room (entering it, its video and audio) are kept on the device and sent
     * to the statistics server within a minute.
     */
    @Test
    public void sendsTheRoomsStatistics() {
        waitUntil("the teacher's video", () -> teacherView() != null && TEACHER.equals(teacherView().getStreamSource()));
        // the uploader's cache sends what it holds a minute after its first event
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The wait and the fetch below use the same filter: an upload to /live/dig/upload whose
        // event is onEnterRoom, and the fetch takes the first such event.
        waitUntil("the statistics sent", () -> !backend.store().filter("digEvents",
                e -> "/live/dig/upload".equals(Json.str(e, "path")) && "onEnterRoom".equals(eventName(e))).isEmpty());
        JsonObject enter = backend.store().filter("digEvents",
                e -> "/live/dig/upload".equals(Json.str(e, "path")) && "onEnterRoom".equals(eventName(e))).get(0);
        assertEquals("LiveSDK", Json.str(enter, "eventType"));
        assertEquals("live_sdk", Json.str(enter.getAsJsonObject("public"), "cydetec_base_framework"));
    }

    /**
     * Events without eventData give null, so the filter skips them instead of throwing.
     */
    private static String eventName(JsonObject event) {
        return event.has("eventData") ? Json.str(event.getAsJsonObject("eventData"), "eventName") : null;
    }

    @Test
    public void sendsAndReceivesChatMessages() {
        RecyclerView list = activity.findViewById(R.id.list_chat);
        // The history may already hold messages, so the count taken here is the base for the +1
        // after sending and the +2 after the teacher's reply.
        waitUntil("the history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        int before = list.getAdapter().getItemCount();

        ((EditText) activity.findViewById(R.id.live_classroom_input)).setText("老师好");
        activity.findViewById(R.id.live_classroom_send).performClick();
        waitUntil("the message sent", () -> list.getAdapter().getItemCount() == before + 1);
        // The sent text must also reach the store, not only the list.
        assertTrue(backend.store().all("liveMessages").toString().contains("老师好"));

        teacherSays(text(TEACHER, "同学们好"));
        waitUntil("the teacher's message", () -> list.getAdapter().getItemCount() == before + 2);
    }

    @Test
    public void refusesABannedWordAndFollowsMutingAndTheEndOfTheLive() {
        ((EditText) activity.findViewById(R.id.live_classroom_input)).setText("加微信聊");
        // Counted before sending, so the refusal can be checked as nothing new stored.
        int stored = backend.store().all("liveMessages").size();
        activity.findViewById(R.id.live_classroom_send).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("您的发言违规，请理性参与互动"));
        assertEquals(stored, backend.store().all("liveMessages").size());

        // forbid 2 mutes everyone and disables the input; forbid 3 lifts it and hides the notice;
        // liveStop with NORMAL_END shows the end notice.
        teacherSays(LiveRooms.control(ROOM, TEACHER, "forbiddenWords", "全员禁言", Json.obj("forbid", 2)));
        waitUntil("the mute notice", () -> "全员禁言".equals(notice()));
        assertFalse(activity.findViewById(R.id.live_classroom_input).isEnabled());

        teacherSays(LiveRooms.control(ROOM, TEACHER, "forbiddenWords", "解除禁言", Json.obj("forbid", 3)));
        waitUntil("unmuted", () -> activity.findViewById(R.id.live_classroom_input).isEnabled());
        assertNull(notice());

        teacherSays(LiveRooms.control(ROOM, TEACHER, "liveStop", "", Json.obj("endLiveType", "NORMAL_END")));
        waitUntil("the stop notice", () -> "直播已结束".equals(notice()));
    }

    @Test
    public void appliesToSpeakAndCancels() {
        TextView raise = activity.findViewById(R.id.live_classroom_raise_hand);
        // Called on the activity directly; the button's text turns to 取消举手 and the store keeps an
        // application keyed "7601:1001", which cancelApply removes.
        activity.applyToSpeak(true);
        waitUntil("the application", () -> "取消举手".equals(raise.getText().toString()));
        assertNotNull(backend.store().find("liveMicApplications", "key", ROOM + ":1001"));

        activity.cancelApply();
        waitUntil("cancelled", () -> "举手".equals(raise.getText().toString()));
        assertNull(backend.store().find("liveMicApplications", "key", ROOM + ":1001"));
    }

    @Test
    public void leavesTheRoom() {
        waitUntil("in the video room", () -> teacherView() != null && TEACHER.equals(teacherView().getStreamSource()));
        // Destroyed here and nulled for leave(); leaving must clear the shared video instance's
        // room and drop user 1001 as a publisher in room 7601.
        controller.pause().stop().destroy();
        controller = null;
        waitUntil("out of the video room", () -> TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).getRoomId() == null);
        assertNull(RtcCloud.publisher(String.valueOf(ROOM), "1001"));
    }

    @Test
    public void answersTheTeachersQuestion() {
        LiveQuestionApiHandler.askQuestion(backend.store(), ROOM, 8601);
        // The options come after the dialog shows, so the wait is for option B's tag; submit stays
        // disabled until an option is picked.
        waitUntil("the question's options", () -> shown("LiveQuestionDialog") != null
                && shown("LiveQuestionDialog").getView().findViewWithTag("B") != null);
        View dialog = shown("LiveQuestionDialog").getView();
        assertTrue(texts(dialog).contains("客户说“我再考虑考虑”时，经纪人首先应该怎么做？"));
        TextView submit = dialog.findViewById(R.id.tv_question_operate);
        assertFalse(submit.isEnabled());

        dialog.findViewWithTag("B").performClick();
        submit.performClick();
        // The button reads 好的 once the answer is taken; the answer is stored under room, question
        // and user, "7601:8601:1001".
        waitUntil("the answer taken", () -> "好的".equals(submit.getText().toString()));
        JsonObject answer = backend.store().find("liveQuestionAnswers", "key", ROOM + ":8601:1001");
        assertEquals("B", Json.str(answer, "askResult"));
        assertTrue(Json.bool(answer, "correct"));
    }

    @Test
    public void takesPartInTheTeachersLotteryAndWins() {
        LotteryApiHandler.startLotto(backend.store(), ROOM, 9601);
        waitUntil("the lottery", () -> shown(LotteryDialog.TAG) != null);
        View start = shown(LotteryDialog.TAG).getView();
        assertEquals("《带看话术手册》", ((TextView) start.findViewById(R.id.dialog_live_classroom_lottery_start_name)).getText().toString());
        start.findViewById(R.id.dialog_live_classroom_lottery_start_button).performClick();
        waitUntil("the waiting screen", () -> start.findViewById(R.id.dialog_live_classroom_lottery_wait) != null);
        // Lottery entries are keyed by lottery and user only, "9601:1001", without the room.
        assertNotNull(backend.store().find("liveLotteryEntries", "key", "9601:1001"));

        // Drawing the lottery puts "1001" among its winners, and the dialog switches to the win
        // screen.
        LotteryApiHandler.runLotto(backend.store(), ROOM, 9601);
        waitUntil("the result", () -> shown(LotteryDialog.TAG) != null
                && shown(LotteryDialog.TAG).getView().findViewById(R.id.dialog_live_classroom_lottery_win_reward) != null);
        TextView reward = shown(LotteryDialog.TAG).getView().findViewById(R.id.dialog_live_classroom_lottery_win_reward);
        assertEquals("恭喜你抽中了《带看话术手册》", reward.getText().toString());
        assertTrue(backend.store().find("liveLotteries", "lottoId", 9601).getAsJsonArray("winners").contains(new JsonPrimitive("1001")));
    }

    @Test
    public void aRandomDrawsWaitingScreenClosesItselfAfterTheRoomWentToTheBackground() {
        // a lottery drawn before shows its result on entering the room first
        JsonObject lottery = backend.store().find("liveLotteries", "lottoId", 9601);
        // Passes at once when the lottery has not been drawn; otherwise it waits for the screen's
        // lottery info to reach status 6 before the new round starts.
        waitUntil("the last lottery's result", () -> !Json.bool(lottery, "drawn") || activity.getLotteryInfo().status == 6);
        LotteryApiHandler.startLotto(backend.store(), ROOM, 9601);
        waitUntil("the lottery", () -> shown(LotteryDialog.TAG) != null
                && shown(LotteryDialog.TAG).getView().findViewById(R.id.dialog_live_classroom_lottery_start_button) != null);
        View start = shown(LotteryDialog.TAG).getView();
        start.findViewById(R.id.dialog_live_classroom_lottery_start_button).performClick();
        waitUntil("the waiting screen", () -> start.findViewById(R.id.dialog_live_classroom_lottery_wait) != null);

        // State is saved before stop, as it is when a screen goes to the background; after 3 s of
        // main-looper time the lottery fragment must be gone.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LotteryDialog.TAG));
        controller.destroy();
        controller = null;
    }

    @Test
    public void signsOnWhenTheTeacherAsks() {
        LiveIMApiHandler.startSignOn(backend.store(), ROOM, 1);
        waitUntil("the sign-on ask", () -> shown("SignOnDialog") != null);
        View dialog = shown("SignOnDialog").getView();
        dialog.findViewById(R.id.tv_signon).performClick();
        waitUntil("signed on", () -> dialog.findViewById(R.id.signon_success_layout).getVisibility() == View.VISIBLE);
        assertNotNull(backend.store().find("liveSignOns", "key", ROOM + ":1:1001"));
    }

    @Test
    public void theTeachersSignOnAskAfterTheRoomWentToTheBackgroundAddsTheDialog() {
        // The ask arrives while the screen is in the background, so only the fragment's presence
        // is checked; shown() would give null while its dialog is not showing.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        LiveIMApiHandler.startSignOn(backend.store(), ROOM, 1);
        waitUntil("the sign-on dialog added", () -> activity.getSupportFragmentManager().findFragmentByTag("SignOnDialog") != null);
        controller.destroy();
        controller = null;
    }

    @Test
    public void aQuestionThatFailedToSendShowsItsFailureMark() {
        // A question message built by hand with the askQuestion command and marked as failed, then
        // bound through a fresh adapter outside the chat list.
        SendMessage question = new SendMessage();
        Message.CustomPayload payload = new Message.CustomPayload();
        payload.content = new Message.CustomContent();
        payload.content.command = "askQuestion";
        payload.content.data = "怎么应对客户砍价？";
        question.payload = new ArrayList<>(Collections.singletonList(payload));
        ClassroomQuestionModel model = new ClassroomQuestionModel(question);
        model.setSendSuccess(false);
        OrdinaryAdapter adapter = new OrdinaryAdapter();
        adapter.addModel(model);
        // The new FrameLayout only serves as the parent for creating the row.
        OrdinaryAdapter.ViewHolderWrapper row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fl_send_message_failed).getVisibility());
    }

    @Test
    public void theMarqueeTakesAMessageOnANarrowView() {
        MarqueeView marquee = new MarqueeView(activity, Robolectric.buildAttributeSet().build());
        // 20 px less the 15 dp inner padding leaves room for less than one character
        marquee.layout(0, 0, 20, 40);
        marquee.showMessage("直播即将开始");
        shadowOf(Looper.getMainLooper()).idle();
        // The message does not fit, and the marquee is left with no messages.
        assertTrue(marquee.hasNoMessages());
    }

    @Test
    public void theMarqueeTakesAMessageAfterAFixedList() {
        MarqueeView marquee = new MarqueeView(activity, Robolectric.buildAttributeSet().build());
        // Arrays.asList gives a fixed-size list; the new message replaces the whole list inside
        // the marquee, while the caller's list keeps its first element.
        marquee.layout(0, 0, 600, 40);
        java.util.List<String> notices = java.util.Arrays.asList("欢迎来到直播课堂", "请文明发言");
        marquee.startMessages(notices);
        marquee.showMessage("直播即将开始");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("直播即将开始"), marquee.getMessages());
        assertEquals("欢迎来到直播课堂", notices.get(0));
    }

    @Test
    public void theMarqueeStaysStillAfterAnEmptyMessageWhenTheRoomComesBack() {
        MarqueeView marquee = new MarqueeView(activity, Robolectric.buildAttributeSet().build());
        marquee.layout(0, 0, 600, 40);
        // Tied to the activity's lifecycle so that the restart below reaches the marquee.
        marquee.setLifecycle(activity.getLifecycle());
        // A mutable copy here, unlike the fixed-size list of the previous test.
        marquee.startMessages(new ArrayList<>(java.util.Arrays.asList("欢迎来到直播课堂", "请文明发言")));
        shadowOf(Looper.getMainLooper()).idle();
        marquee.showMessage("");
        // Takes the screen to the background and back after the empty message has cleared the
        // messages.
        controller.pause().stop().restart().start().resume();
        // flipping the old pages again would end their animation on the cleared messages
        assertFalse(((android.widget.ViewFlipper) marquee.getChildAt(0)).isFlipping());
    }
}
