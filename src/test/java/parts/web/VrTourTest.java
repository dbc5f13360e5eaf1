package parts.web;

import static org.junit.Assert.assertEquals;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.Backend;

/**
 * The VR viewer of a house tour, set going as the app sets it going (the approve training room starts the house
 * guide, which sets up the VR viewer and its route table): the tour's link (IMHelper.goToVr's, the page in
 * "key_url") opens the VR page with that page; the page's script hands its business data to the VR room
 * (setLJBizDataExtend), and the room's statistics events carry it (in the live log).
 */
@RunWith(RobolectricTestRunner.class)
// the live log's writer is watched (it writes only to the collected log files)
@Config(instrumentedPackages = "com.cydetec.ljlog.protocol.VelleBex", shadows = VrTourTest.LiveLog.class)
public class VrTourTest extends WebTestSupport {

    /** The live log's lines, as VelleBex is handed them. */
    @Implements(className = "com.cydetec.ljlog.protocol.VelleBex", isInAndroidSdk = false)
    public static class LiveLog {
        static final List<String> LINES = new CopyOnWriteArrayList<>();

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
        otherBackend = System.getProperty(Backend.URL_PROPERTY);
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        if (otherBackend == null) {
            System.clearProperty(Backend.URL_PROPERTY);
        } else {
            System.setProperty(Backend.URL_PROPERTY, otherBackend);
        }
    }

    @Before
    public void setUpTheVrViewer() throws Exception {
        LiveLog.LINES.clear();
        app = RuntimeEnvironment.getApplication();
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // the two sides of the process bridge: the approve room's process and the app's main process
        bind(Class.forName("com.ke.data.process.service.BridgeSubProcessService"));
        bind(Class.forName("com.prirevio.process.service.MainProcessService"));

        Activity approve = open("zhidao://zhidaovip.com/approve/training/room?cityId=110000&housedelId=101100&business=sale&level=1");
        TextView start = approve.findViewById(res("tv_start"));
        waitUntil("the client's welcome", start::isEnabled);
        passClickGuard();
        start.performClick();
        Intent roomIntent = shadowOf(approve).getNextStartedActivity();
        assertNotNull("the approve room", roomIntent);
        Activity room = Robolectric.buildActivity(Class.forName(roomIntent.getComponent().getClassName()).asSubclass(Activity.class), roomIntent)
                .setup().get();
        ViewGroup guide = room.findViewById(res("flt_live_house_container"));
        waitUntil("the house guide", () -> guide.getChildCount() > 0);
    }

    @Test
    public void theTourLinkOpensTheVrPageWithItsPage() throws Exception {
        String page = backend.baseUrl() + "/files/guide-9001-vr.html";
        Activity vr = openVrPage(page);
        assertEquals("com.cydetec.common.vr.webview.VrWebviewActivity", vr.getClass().getName());
        WebView webView = find(vr.getWindow().getDecorView(), WebView.class);
        waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page));
    }

    @Test
    public void theRoomsStatisticsCarryTheBusinessDataThatItsPageSets() throws Exception {
        Activity vr = openVrPage(backend.baseUrl() + "/files/guide-9001-vr.html");
        WebView webView = find(vr.getWindow().getDecorView(), WebView.class);
        waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // the page's script, as it calls the app
        Object bridge = shadowOf(webView).getJavascriptInterface("HybridBridgeLJ");
        call(bridge, "callAndBack", new JSONObject()
                .put("actionUrl", "cydetec://setLJBizDataExtend?source=vrdk&session_id=tour-77&room_id=70001&identifier=u1001")
                .put("functionName", "").toString());
        shadowOf(Looper.getMainLooper()).idle();

        // the room is entered: the VR room's TRTC manager (TRtcSdkManager._enterRoom and its listener) tells
        // the room's statistics
        Object statistics = callStatic("com.cydetec.common.vr.dig.VoiceDigSdkManager", "getInstance");
        com.tencent.trtc.TRTCCloudDef.TRTCParams params = new com.tencent.trtc.TRTCCloudDef.TRTCParams();
        params.roomId = 70001;
        params.userId = "u1001";
        statistics.getClass().getMethod("enterRoom", android.content.Context.class, String.class,
                com.tencent.trtc.TRTCCloudDef.TRTCParams.class, String.class, boolean.class)
                .invoke(statistics, app, "vr_voice", params, "stream-70001", true);
        statistics.getClass().getMethod("onEnterRoom", long.class).invoke(statistics, 120L);

        JsonObject event = null;
        for (String line : LiveLog.LINES) {
            if (line.contains("\"code\":\"onEnterRoom\"")) {
                event = new Gson().fromJson(line, JsonObject.class);
            }
        }
        assertNotNull("no statistics event of the room: " + LiveLog.LINES, event);
        JsonObject bizData = new Gson().fromJson(event.get("bizData").getAsString(), JsonObject.class);
        assertEquals("tour-77", bizData.get("sessionId").getAsString());
        assertEquals("vrdk", bizData.get("bizType").getAsString());
        assertEquals("70001", bizData.get("roomId").getAsString());
    }

    /** Follows the tour's link (as IMHelper.goToVr builds it) and shows the VR page that it opens. */
    private Activity openVrPage(String page) throws Exception {
        passVrPageGuard();
        String link = Uri.parse("lianjialink://vr/common/webview").buildUpon().appendQueryParameter("key_url", page).build().toString();
        assertTrue(link, Router.create(link).navigate(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tour's link opened nothing", next);
        Activity vr = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        assertTrue("the VR page closed", !vr.isFinishing());
        return vr;
    }

    /** Signs the user 1001 in (AccountManager.applyLoginInfo, as the login screen does). */
    private static void signIn() throws Exception {
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        Object info = new Gson().fromJson(login, Class.forName("com.cydetec.zhidao.bean.account.LoginInfo"));
        Object accounts = callStatic("app.account.AccountManager", "getInstance2");
        accounts.getClass().getMethod("applyLoginInfo", info.getClass()).invoke(accounts, info);
    }

    private void bind(Class<?> service) {
        Service s = Robolectric.buildService(service.asSubclass(Service.class)).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), s.onBind(new Intent(app, service)));
    }

    private Activity open(String link) throws Exception {
        assertTrue(link, Router.create(link).navigate(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    private int res(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The pages drop a tap within 0.8 s of the last one (app.ui.DebouncedClickListener, on the wall clock). */
    private static void passClickGuard() throws Exception {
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
        long wait = last.getLong(null) + 2001 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }
}
