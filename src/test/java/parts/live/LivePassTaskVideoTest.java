/*
 * Runs VideoRoomManager through a full student session in room 7101 without the room screen. The
 * test sets the live token, registers every listener, inits, fetches the room config, enters and
 * exits. The callbacks fill one-slot arrays and the Events list, and the test polls them with
 * LiveWait.waitUntil while the main looper runs. The RTC and IM fakes are reset before the backend
 * starts, so publishing state left by other classes does not carry over.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydetec.zhidao.live.utils.video.core.TokenOutOfDateListener;
import com.cydetec.zhidao.live.utils.video.core.VideoRoomInitListener;
import com.cydetec.zhidao.live.utils.video.core.VideoRoomManager;
import com.google.gson.JsonObject;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.ke.live.video.core.VideoRoomManagerListener;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.tencent.imsdk.ImCloud;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.RtcCloud;
import com.tencent.trtc.TRTCCloud;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.live.LiveRooms;

/**
 * The pass-task live room's video (VideoRoomManager of com.cydetec.zhidao.live.utils.video.core): the
 * student enters room 7101 with the live sign-in the server gave, gets the room's config (publishing,
 * userPermission 1), enters the TRTC room, publishes the camera, sees the examiner's video, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePassTaskVideoTest {

    /**
     * Started once before the class's tests and stopped after them; the test reads the room and
     * user records from its store.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // Reset before the backend starts, so no group members or publishers from earlier test
        // classes remain.
        ImCloud.reset();
        RtcCloud.reset();
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Records each callback as a short string so waits can test membership;
     * onUserVideoAvailable("2002", true) adds "video:2002:true".
     */
    private static final class Events implements VideoRoomManagerListener {
        final List<String> seen = new ArrayList<>();

        /**
         * Only the sign of elapsed is kept: 120 gives "enter:true", while a negative value gives
         * "enter:false", which the wait below never accepts.
         */
        @Override public void onEnterRoom(long elapsed) { seen.add("enter:" + (elapsed >= 0)); }
        @Override public void onRemoteUserEnterRoom(String userId) { seen.add("remote:" + userId); }
        @Override public void onUserVideoAvailable(String userId, boolean available) { seen.add("video:" + userId + ":" + available); }
        @Override public void onExitRoom(int reason) { seen.add("exit"); }
    }

    @Test
    public void studentEntersPublishesSeesExaminerAndLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        // The clearance is on the air: the examiner publishes in room 7101.
        LiveRooms.room(backend.store(), 7101).addProperty("liveStatus", 1);
        // The live sign-in that /mooc/server/api/v1/live/token gives the signed-in user 1001.
        JsonObject user = backend.store().find("users", "id", 1001);
        JsonObject token = LiveRooms.tokenOf(backend.store(), user);
        // The app key and user token from the store are handed over with user id "1001", so the
        // requests below are made as that user.
        LiveServiceGeneratorManager.getInstance().setToken(token.get("appKey").getAsString(),
                token.get("userToken").getAsString(), "1001");
        LiveServiceGeneratorManager.getInstance().init(app, false);

        // One-element arrays let the anonymous listeners write results that the test reads after
        // each wait.
        final VideoRoomConfigBean[] config = new VideoRoomConfigBean[1];
        final boolean[] tokenOutOfDate = new boolean[1];
        final List<TXCloudVideoView> views = new ArrayList<>();
        Events events = new Events();
        VideoRoomManager vrm = VideoRoomManager.getInstance();
        // Every listener is registered before init and the config request, so no callback fired
        // during them is missed.
        vrm.registerTokenOutDateListener(new TokenOutOfDateListener() {
            @Override
            public void onTokenOutOfDate() {
                tokenOutOfDate[0] = true;
            }
        });
        vrm.registerVideoRoomInitListener(new VideoRoomInitListener() {
            @Override
            public void onInitSuccess(VideoRoomConfigBean c) {
                config[0] = c;
            }

            @Override
            public void onInitFailed(int type, String errMsg, Throwable throwable) {
                // Reports a failed init with its type and message instead of letting it pass
                // unnoticed.
                throw new AssertionError("init failed: " + type + " " + errMsg);
            }

            @Override
            public void onInitError(Throwable throwable) {
                throw new AssertionError("init error", throwable);
            }
        });
        vrm.registerCloudVideoViewListener(new VideoRoomManager.CloudVideoViewListener() {
            @Override
            public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
                // Keeps every view the manager asks for, so the test can check that a preview view
                // was requested.
                TXCloudVideoView view = new TXCloudVideoView(app);
                views.add(view);
                return view;
            }
        });
        vrm.registerVideoRoomManagerListener(events);
        // init and requestEnterRoomConfig take the same user and room; the 0 and null arguments
        // are passed as they stand.
        vrm.init(app, "1001", 7101);
        vrm.requestEnterRoomConfig("1001", 7101, 0, null);

        LiveWait.waitUntil("the room config", () -> config[0] != null);
        // userPermission 1 is the publishing permission named in the class comment, and the room
        // id must be 7101.
        assertEquals(1, config[0].userPermission);
        assertEquals(7101, config[0].roomInfo.roomId);
        assertFalse(tokenOutOfDate[0]);

        // Entering depends on the config fetched above, so it is called only after the wait for
        // it.
        vrm.enterRoom();
        LiveWait.waitUntil("entering the TRTC room and the examiner's video",
                () -> events.seen.contains("enter:true") && events.seen.contains("video:2002:true"));
        // The TRTC fake must hold the room id as a string, "7101", matching the number 7101 the
        // manager was given.
        assertEquals("7101", TRTCCloud.sharedInstance(app).getRoomId());
        assertTrue("the student publishes", RtcCloud.isPublishing("7101", "1001"));
        assertFalse("a preview view was given", views.isEmpty());

        // The exit is asynchronous, so the "exit" event is awaited before the publishing state is
        // checked.
        vrm.exitRoom();
        LiveWait.waitUntil("leaving", () -> events.seen.contains("exit"));
        assertFalse(RtcCloud.isPublishing("7101", "1001"));
        assertNotNull(events.seen.toString(), events.seen);
    }
}
