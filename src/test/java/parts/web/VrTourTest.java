/*
 * Every test starts from the state built in setUpTheVrViewer: user 1001 signed in, audio and
 * camera permissions granted, both process-bridge services bound, and the approve room opened and
 * started until its house guide shows. The tests then drive the app from outside, with a push
 * handed to the push SDK, a link followed through Router, and the page's JavaScript bridge called
 * directly. Each started activity is built by Robolectric from the intent the app left behind.
 * Answers are read from the WebView's last loaded url, where the app calls the page's callbacks,
 * and from the log lines that the LiveLog shadow collects.
 */
package parts.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.Backend;
import stubs.backend.Json;

/**
 * The VR viewer of a house tour, set going as the app sets it going (the approve training room starts the house
 * guide, which sets up the VR viewer and its route table; the viewer reads the signed-in user and its token from
 * the app's side of the process bridge): an agent's tour invitation, a pass-through push, prompts the user, who
 * accepts it and is taken to the VR page with the tour's page; the page's script hands its business data to the
 * VR room (setLJBizDataExtend) and enters the room (LJIMJoinRoom), which the app enters with the user's token; the
 * room's statistics events carry the business data (in the live log); the page turns its microphone off and leaves.
 */
@RunWith(RobolectricTestRunner.class)
// the live log's writer is watched (it writes only to the collected log files)
@Config(instrumentedPackages = "com.cydetec.ljlog.protocol.VelleBex", shadows = VrTourTest.LiveLog.class)
public class VrTourTest extends WebTestSupport {

    /** The live log's lines, as VelleBex is handed them. */
    @Implements(className = "com.cydetec.ljlog.protocol.VelleBex", isInAndroidSdk = false)
    public static class LiveLog {
        /**
         * The list is static and copy-on-write, so the test can iterate it while other threads
         * append to it; it is cleared before each test.
         */
        static final List<String> LINES = new CopyOnWriteArrayList<>();

        /**
         * Replaces VelleBex.release and keeps only the message text. Level, type and subType are
         * dropped, so the checks must find their event by its content.
         */
        @Implementation
        protected static void release(int level, int type, String subType, String message) {
            LINES.add(message);
        }
    }

    private static String otherBackend;
    private Application app;

    /**
     * This class runs in a sandbox of its own (the live log watched), whose backend stand-in is its own: the
     * setting that points the app at a stand-in is given back to the other tests' one afterwards.
     */
    @BeforeClass
    public static void startBackend() {
        // This must be read before startForApp replaces the property.
        otherBackend = System.getProperty(Backend.URL_PROPERTY);
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        // System.setProperty throws on a null value, hence the two branches.
        if (otherBackend == null) {
            System.clearProperty(Backend.URL_PROPERTY);
        } else {
            System.setProperty(Backend.URL_PROPERTY, otherBackend);
        }
    }

    @Before
    public void setUpTheVrViewer() throws Exception {
        // LINES is static and outlives each test in this class's sandbox, so lines from an earlier
        // test must not satisfy a later search.
        LiveLog.LINES.clear();
        app = RuntimeEnvironment.getApplication();
        signIn();
        // The permissions are granted on the shadow application, so permission checks in the flow
        // succeed without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // the device's player knows the client's welcome (a short file of the stand-in)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/files/training-welcome.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // the two sides of the process bridge: the approve room's process and the app's main process
        bind(Class.forName("com.ke.data.process.service.BridgeSubProcessService"));
        bind(Class.forName("com.prirevio.process.service.MainProcessService"));

        // The approve room is opened by its deep link; housedelId 101100 is the same house code
        // that the invitation card below carries.
        Activity approve = open("zhidao://zhidaovip.com/approve/training/room?cityId=110000&housedelId=101100&business=sale&level=1");
        TextView start = approve.findViewById(res("tv_start"));
        // Waits for the start button to be enabled, which here follows the client's welcome; the
        // 500 ms media info registered above lets the shadow player finish that welcome.
        waitUntil("the client's welcome", start::isEnabled);
        // The guard would drop a tap that comes within 0.8 s of the last one, so that time is
        // waited out first.
        passClickGuard();
        start.performClick();
        // Robolectric does not launch the next screen, so the test takes the intent that the click
        // produced and builds that activity itself.
        Intent roomIntent = shadowOf(approve).getNextStartedActivity();
        assertNotNull("the approve room", roomIntent);
        Activity room = Robolectric.buildActivity(Class.forName(roomIntent.getComponent().getClassName()).asSubclass(Activity.class), roomIntent)
                .setup().get();
        ViewGroup guide = room.findViewById(res("flt_live_house_container"));
        // Children in the house container mean the guide has been set up, and with it the VR
        // viewer's route table that the later links depend on.
        waitUntil("the house guide", () -> guide.getChildCount() > 0);
    }

    @Test
    public void anAcceptedTourInvitationOpensTheVrPageWithTheToursPage() throws Exception {
        String page = backend.baseUrl() + "/files/guide-9001-vr.html";
        // the agent 2001's grab-order invitation "inv-1" to the tour of room 70001, live in the stand-in
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", "inv-1");
        JsonObject card = new JsonObject();
        card.addProperty("houseCode", "101100");
        card.addProperty("title", "南湖小区 3室2厅");
        card.addProperty("from_user_id", "2001");
        card.addProperty("from_user_name", "王经纪");
        card.addProperty("room_id", "70001");
        card.addProperty("schemeUrl", page);
        // validTime is an absolute time in epoch milliseconds, one minute ahead of now, so the
        // invitation is still valid when the push arrives.
        card.addProperty("validTime", System.currentTimeMillis() + 60_000);
        card.addProperty("timeoutTime", 10_000);
        card.add("invitation", invitation);
        JsonObject data = new JsonObject();
        data.addProperty("conv_id", 501);
        data.addProperty("msg_id", 601);
        data.addProperty("from_ucid", "2001");
        // Each layer is nested as a string: the card sits in data's house_info, data goes into the
        // actionUrl's data query parameter, and pushInfo sits in the payload.
        data.addProperty("house_info", card.toString());
        JsonObject pushInfo = new JsonObject();
        pushInfo.addProperty("title", "王经纪");
        pushInfo.addProperty("openType", "passthrough");
        // appendQueryParameter percent-encodes the JSON, so its quotes and braces survive inside
        // the url.
        pushInfo.addProperty("actionUrl", Uri.parse("beikesteward://vr/daikan_push_arrived").buildUpon()
                .appendQueryParameter("data", data.toString()).build().toString());
        JsonObject payload = new JsonObject();
        payload.addProperty("rpcid", "vr-invitation-1");
        payload.addProperty("pushInfo", pushInfo.toString());

        // the push SDK as the splash starts it (InitUtil) and the signed-in user's subscription (as a login subscribes):
        // its channel hands the pass-through push to the app's PushHandler
        callStatic("app.push2.PushRegistrar", "initPush");
        callStatic("app.push2.PushRegistrar", "subscribePush2");
        // The payload's UTF-8 bytes are handed over as the SDK's message. The app reacts on its
        // own, so the test then waits for the prompt to start.
        com.igexin.sdk.PushManager.getInstance().deliverMessage(app, payload.toString().getBytes(StandardCharsets.UTF_8));

        // the invitation's prompt, for the signed-in user (whom the VR viewer reads from the app's static data)
        Intent promptIntent = awaitStarted("com.cydetec.common.vr.activity.MsgScreenPromptActivity");
        // agentUcid carries the signed-in user 1001, not the inviting agent 2001.
        assertEquals("1001", promptIntent.getStringExtra("agentUcid"));
        Activity prompt = show(promptIntent);
        assertEquals("王经纪", ((TextView) prompt.findViewById(res("tv_user_name"))).getText().toString());
        prompt.findViewById(res("ll_response_immediately")).performClick();

        Intent next = awaitStarted("com.cydetec.common.vr.webview.VrWebviewActivity");
        assertTrue(Json.bool(backend.store().find("vrGrabOrders", "invitationId", "inv-1"), "taken"));
        // The guard is waited out just before show, because the VR page closes itself when it
        // opens within 2 s of the previous one.
        passVrPageGuard();
        Activity vr = show(next);
        assertFalse("the VR page closed", vr.isFinishing());
        WebView webView = find(vr.getWindow().getDecorView(), WebView.class);
        waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        // The check is startsWith and not equals, so the loaded url may carry more after the
        // page's address; the url itself is the failure message.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page));
    }

    @Test
    public void theRoomsStatisticsCarryTheBusinessDataThatItsPageSets() throws Exception {
        Activity vr = openVrPage(backend.baseUrl() + "/files/guide-9001-vr.html");
        WebView webView = find(vr.getWindow().getDecorView(), WebView.class);
        waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // the page's script, as it calls the app: its room events' callback, its business data, then the room's entry;
        // the room is entered through the VR viewer's RTC dependency (the TRTC manager that the viewer registered),
        // which signs with the user's token from the static data, which the server knows as the user 1001's
        Object bridge = shadowOf(webView).getJavascriptInterface("HybridBridgeLJ");
        // Order matters: the events callback is registered first, and the business data is set
        // before the join, so that the entry's statistics can carry it.
        callPage(bridge, "cydetec://setLJIMGlobalCallback", "onRoomEvent");
        callPage(bridge, "cydetec://setLJBizDataExtend?source=vrdk&session_id=tour-77&room_id=70001&identifier=u1001", "");
        callPage(bridge, "cydetec://LJIMJoinRoom?roomID=70001&identifier=u1001&vrrtc=1&isNew=1&agentUcid=2001", "onJoinRoom");
        // The app answers by loading a javascript: url that calls onJoinRoom, and its whole text
        // is returned.
        String joined = awaitPageCallback(webView, "onJoinRoom");
        assertFalse("the room was not entered: " + joined, joined.contains("errorJson"));
        // The answer's JSON sits inside a quoted argument, so errno 4 is matched in its
        // backslash-escaped form.
        assertTrue(joined, joined.contains("\\\"errno\\\":4"));

        JsonObject event = null;
        // The loop keeps the last matching line, so if onEnterRoom was logged more than once the
        // latest one is checked.
        for (String line : LiveLog.LINES) {
            if (line.contains("\"bucket\":\"vr\"") && line.contains("\"code\":\"onEnterRoom\"")) {
                event = new Gson().fromJson(line, JsonObject.class);
            }
        }
        assertNotNull("no statistics event of the room: " + LiveLog.LINES, event);
        // The statistics name the signed-in user 1001 with the vr_ prefix.
        assertEquals("vr_1001", event.get("userId").getAsString());
        // bizData is a JSON string inside the event, so it is parsed again; its sessionId, bizType
        // and roomId come from the session_id, source and room_id given to setLJBizDataExtend.
        JsonObject bizData = new Gson().fromJson(event.get("bizData").getAsString(), JsonObject.class);
        assertEquals("tour-77", bizData.get("sessionId").getAsString());
        assertEquals("vrdk", bizData.get("bizType").getAsString());
        assertEquals("70001", bizData.get("roomId").getAsString());

        // the page's microphone and its leaving of the room
        callPage(bridge, "cydetec://LJIMEnableMic?enableMic=0", "onMic");
        awaitPageCallback(webView, "onMic");
        // The status is asked only after onMic has been answered, so it reflects the disable.
        callPage(bridge, "cydetec://getLJIMMicStatus", "onMicStatus");
        assertTrue("the microphone is on", awaitPageCallback(webView, "onMicStatus").contains("\\\"errno\\\":12"));
        callPage(bridge, "cydetec://LJIMQuitRoom", "onQuit");
        awaitPageCallback(webView, "onQuit");
        // isIdleState on the live manager's singleton shows that the quit reached the RTC side,
        // not just the page's callback.
        assertTrue("the room was not left", (Boolean) call(callStatic("com.cydetec.common.vr.rtc.LjIMLiveManager", "getInstance"), "isIdleState"));
    }

    @Test
    public void aTourPageWhoseLinkHoldsAPercentSignOpens() throws Exception {
        // a literal percent sign, which is no escape
        Activity vr = openVrPage(backend.baseUrl() + "/files/guide-9001-vr.html?frameId=900101&discount=50%");
        WebView webView = find(vr.getWindow().getDecorView(), WebView.class);
        waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    @Test
    public void aRecordingAskedWithoutItsLengthIsAnswered() throws Exception {
        Activity vr = openVrPage(backend.baseUrl() + "/files/guide-9001-vr.html");
        WebView webView = find(vr.getWindow().getDecorView(), WebView.class);
        waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // the page asks for a recording without maxSeconds: it is told that none started
        callPage(shadowOf(webView).getJavascriptInterface("HybridBridgeLJ"), "cydetec://startRecord", "onRecord");
        // The exact url is compared, so the callback must get the single string argument '1' and
        // nothing more.
        assertEquals("javascript:onRecord('1')", awaitPageCallback(webView, "onRecord"));
    }

    /** The page's script calling the app through its bridge, with the name of its callback function. */
    private static void callPage(Object bridge, String actionUrl, String callback) throws Exception {
        // The bridge takes one JSON string holding actionUrl and functionName, just as the page's
        // script sends it.
        call(bridge, "callAndBack", new JSONObject().put("actionUrl", actionUrl).put("functionName", callback).toString());
        // Idling the main looper runs the work the bridge posted to the UI thread before the
        // caller looks for an answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer that the app hands the page's callback function. */
    private static String awaitPageCallback(WebView webView, String callback) {
        // Any call of that function matches, whatever its arguments. Only the last loaded url is
        // looked at, so a later load would hide an earlier answer; each callback is therefore
        // awaited before the next bridge call.
        String call = "javascript:" + callback + "(";
        waitUntil(callback, () -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(call));
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Follows the tour's link (as IMHelper.goToVr builds it) and shows the VR page that it opens. */
    private Activity openVrPage(String page) throws Exception {
        passVrPageGuard();
        // The page url travels encoded in the key_url query parameter.
        String link = Uri.parse("lianjialink://vr/common/webview").buildUpon().appendQueryParameter("key_url", page).build().toString();
        // navigate returns whether the link was handled, and the link is the failure message.
        assertTrue(link, Router.create(link).navigate(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tour's link opened nothing", next);
        Activity vr = show(next);
        assertTrue("the VR page closed", !vr.isFinishing());
        return vr;
    }

    /** The intent of the next activity of the class that the app starts (the ones started before it are passed). */
    private Intent awaitStarted(String className) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(className, () -> {
            // Drains the queue of started intents up to the wanted class. Intents taken before it
            // are consumed and lost, and those without a component are skipped; the loop resumes
            // on each poll until one matches.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                    started.set(i);
                    return true;
                }
            }
            return false;
        });
        return started.get();
    }

    private static Activity show(Intent intent) throws Exception {
        // The activity class comes from the intent's component, and setup() takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Signs the user 1001 in (AccountManager.applyLoginInfo with the tokens of a login, as the login screen does). */
    private static void signIn() throws Exception {
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        tokenInfo.addProperty("sessionToken", backend.auth().issue("session", user));
        login.add("tokenInfo", tokenInfo);
        Object info = new Gson().fromJson(login, Class.forName("com.cydetec.zhidao.bean.account.LoginInfo"));
        Object accounts = callStatic("app.account.AccountManager", "getInstance2");
        accounts.getClass().getMethod("applyLoginInfo", info.getClass()).invoke(accounts, info);
    }

    private void bind(Class<?> service) {
        Service s = Robolectric.buildService(service.asSubclass(Service.class)).create().get();
        // After this, bindService for that component hands out this service's binder, so the app's
        // process-bridge clients connect within the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), s.onBind(new Intent(app, service)));
    }

    private Activity open(String link) throws Exception {
        assertTrue(link, Router.create(link).navigate(app));
        return show(shadowOf(app).getNextStartedActivity());
    }

    private int res(String name) {
        // Returns 0 when no id by that name exists, and findViewById then yields null.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The pages drop a tap within 0.8 s of the last one (app.ui.DebouncedClickListener, on the wall clock). */
    private static void passClickGuard() throws Exception {
        // Both clocks are advanced: the looper's time by 1 s, and the real thread sleeps 850 ms,
        // above the 800 ms guard that reads the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(850);
    }

    /**
     * The VR pages (VrBaseWebViewActivity) close at once when opened within 2 s of the last one that opened, on
     * the wall clock: one opened earlier in the run is waited out.
     */
    private static void passVrPageGuard() throws Exception {
        Field last = Class.forName("com.cydetec.common.vr.client.VrBaseWebViewActivity").getDeclaredField("sLastOpenTimestamp");
        last.setAccessible(true);
        // If the last open was at T and now is T+500, wait = T+2001−(T+500) = 1501 ms; 2001 puts
        // the open one millisecond past the 2 s limit. If the field holds no recent open, wait is
        // not positive and nothing sleeps.
        long wait = last.getLong(null) + 2001 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }
}
