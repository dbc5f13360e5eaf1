/*
 * Exercises the IM wrapper against the IM fake. IMInitialize is configured under an owner key,
 * initialized, and signed in with a signature from ImCloud.issueUserSig; ImRoomImpl then joins and
 * quits room 7101's group. A control message pushed through LiveRooms arrives as TIM messages,
 * which roomMessages turns into ReceiveMessage objects the way the room reads them. Results come
 * back through Result objects whose ok stays null until answered, which the waits poll. The second
 * test shows that a signature the fake did not issue is refused.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ke.live.im.core.ICommonCallback;
import com.ke.live.im.core.IMInitialize;
import com.ke.live.im.core.IMInitializeConfig;
import com.ke.live.im.core.ImRoomImpl;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.helper.GsonHelper;
import com.tencent.imsdk.ImCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.live.LiveRooms;

/**
 * The live rooms' IM (IMInitialize and ImRoomImpl of com.ke.live.im.core, as the pass-task room and
 * the training rooms use them): sign in with the signature the server issued, join the room's group,
 * get the server's room notices, leave; a signature the server did not issue is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomImTest {

    /**
     * Started once for the class; the first test reads room 7101 from its store and pushes the
     * room notice through it.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // Clears the IM fake, so sign-ins and group members from earlier classes are gone.
        ImCloud.reset();
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * A three-state answer: ok is null until a callback comes, then true or false; code keeps the
     * error code of a failure.
     */
    private static final class Result implements TIMCallBack {
        Boolean ok;
        int code;

        @Override
        public void onError(int code, String desc) {
            this.code = code;
            ok = false;
        }

        @Override
        public void onSuccess() {
            ok = true;
        }
    }

    /** The room messages of a batch, as the room's presenter reads them (custom group system elements). */
    private static List<ReceiveMessage> roomMessages(List<TIMMessage> batch) {
        List<ReceiveMessage> out = new ArrayList<>();
        for (TIMMessage m : batch) {
            for (int i = 0; i < m.getElementCount(); i++) {
                TIMElem e = m.getElement(i);
                // Only group system elements carry room messages; other elements in the same batch
                // are skipped.
                if (e != null && e.getType() == TIMElemType.GroupSystem) {
                    // The element's user data holds UTF-8 JSON bytes, which GsonHelper parses into
                    // a ReceiveMessage.
                    out.add(GsonHelper.praseReceiveMessage(
                            new String(((TIMGroupSystemElem) e).getUserData(), StandardCharsets.UTF_8)));
                }
            }
        }
        return out;
    }

    @Test
    public void signInJoinReceiveNoticeAndLeave() {
        Application app = RuntimeEnvironment.getApplication();
        final List<ReceiveMessage> received = new ArrayList<>();
        final Result login = new Result();
        // One-slot array so the anonymous callback can record the init for the assertion below.
        final boolean[] inited = new boolean[1];
        IMInitializeConfig config = new IMInitializeConfig();
        config.mLoginCallback = login;
        config.mTIMMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                received.addAll(roomMessages(list));
                // Returns false so the batch is also left for any other listener.
                return false;
            }
        };
        // A plain object as the owner key; the same key later unregisters both the config and the
        // callback.
        Object owner = new Object();
        IMInitialize.getInstance().registerIMConfig(owner, config);
        IMInitialize.getInstance().registerInitializeCallback(owner, new ICommonCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                inited[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        IMInitialize.getInstance().initialize(app, 1400000001);
        // Asserted at once, so initialize must call back before it returns.
        assertTrue(inited[0]);

        // The room 7101 is open on the server: its group exists.
        JsonObject room = LiveRooms.room(backend.store(), 7101);
        // Opens the room on the server so its group exists for the join below.
        LiveRooms.openRoom(room);
        // The signature is issued by the IM fake for the same user id, which is what the fake
        // accepts.
        IMInitialize.getInstance().login("1001", ImCloud.issueUserSig("1001"));
        LiveWait.waitUntil("signing in", () -> login.ok != null);
        assertTrue(login.ok);
        // Confirms the sign-in took user 1001, not only that the callback said yes.
        assertEquals("1001", TIMManager.getInstance().getLoginUser());

        Result join = new Result();
        ImRoomImpl.getInstance().applyJoinGroup("7101", "进入直播间", join);
        LiveWait.waitUntil("joining", () -> join.ok != null);
        assertTrue(join.ok);
        // Read from the fake's member list, so it confirms the join reached the group and not just
        // the callback.
        assertTrue(ImCloud.members("7101").contains("1001"));

        // The five-minute reminder of the pass task (a countDown control) reaches the member.
        JsonObject ext = new JsonObject();
        // remindType 5 is the five-minute value named above; the checks below look only at the
        // command.
        ext.addProperty("remindType", 5);
        // A countDown control for room 7101, pushed by the server, reaches members as group system
        // elements.
        LiveRooms.pushMessage(backend.store(), 7101, LiveRooms.control(7101, "7101", "countDown", "", ext));
        LiveWait.waitUntil("the room notice", () -> !received.isEmpty());
        ReceiveMessage notice = received.get(0);
        assertNotNull(notice);
        Message.Payload payload = notice.payload.get(0);
        // The first payload must be a control payload before the cast below.
        assertTrue(payload.isControlPayload());
        assertEquals("countDown", ((Message.ControlPayload) payload).content.command);

        Result quit = new Result();
        ImRoomImpl.getInstance().quitGroup("7101", quit);
        LiveWait.waitUntil("leaving", () -> quit.ok != null);
        // Checks the fake's members, since quit's answer is only waited for, not asserted.
        assertFalse(ImCloud.members("7101").contains("1001"));
        // Unregisters so the next test's config and callbacks are not mixed with this one's.
        IMInitialize.getInstance().unregister(owner);
    }

    @Test
    public void aSignatureTheServerDidNotIssueIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Result login = new Result();
        IMInitializeConfig config = new IMInitializeConfig();
        config.mLoginCallback = login;
        Object owner = new Object();
        IMInitialize.getInstance().registerIMConfig(owner, config);
        IMInitialize.getInstance().initialize(app, 1400000001);
        // This signature was never issued by ImCloud.issueUserSig, so the answer must be an error.
        IMInitialize.getInstance().login("1002", "forged-signature");
        LiveWait.waitUntil("the sign-in answer", () -> login.ok != null);
        // ok false means onError ran; the wait above accepts either answer, so this decides the
        // test.
        assertFalse(login.ok);
        IMInitialize.getInstance().unregister(owner);
    }
}
