/*
 * Checks three parts of the VR viewer: the configuration fetch and the voice-room signing that
 * follows from it, the loading circle's measuring, and the guard against a page opened twice at
 * once. The first test chains the steps by hand through WebTestSupport's by-name helpers. The last
 * test resets shared static state on the page and on LogInfoManager so that it does not depend on
 * test order.
 */
package parts.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.client.VrBaseWebViewActivity;
import com.cydetec.common.vr.loginfo.LogInfoManager;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.view.CircleProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import rx.Observable;

/**
 * The VR viewer: its SDK configuration from the VR server names the voice-room server's release,
 * where a voice room's signature is then fetched (as the voice room does before entering).
 */
@RunWith(RobolectricTestRunner.class)
public class VrViewerTest extends WebTestSupport {

    @Test
    public void theSdkConfigurationNamesTheVoiceRoomServerWhichSignsTheRoom() throws Exception {
        Object manager = callStatic("com.cydetec.common.vr.base.VrConfigManager", "getInstance");
        AtomicReference<Object> answer = new AtomicReference<>();
        // The callback proxy stores the first argument of onSuccess, or a "failed: " text for any
        // other method. A failure therefore surfaces when getData is called on that String.
        Object callback = implement("com.cydetec.common.vr.net.api.request.ApiRequest$RequestCallBack",
                (proxy, method, args) -> {
                    answer.set(method.getName().equals("onSuccess") ? args[0] : "failed: " + args[0]);
                    return null;
                });
        call(manager, "reInitConfig", callback);
        waitUntil("the SDK configuration", () -> answer.get() != null);

        // The configuration's http section names the server release, and core1 is what the backend
        // sends.
        Object http = call(call(answer.get(), "getData"), "getHttp");
        assertEquals("core1", call(http, "getCore"));

        // What the viewer does with it (VrBase.judgeNotifyAppTheServerChanged), then the voice room's signing.
        callStatic("com.cydetec.common.vr.rtc.net.api.RtcUri", "setServerRelease", call(http, "getCore"));
        // After setServerRelease with core1, the base URI that getUriBase(false) gives ends in
        // /core1/.
        assertTrue(String.valueOf(callStatic("com.cydetec.common.vr.rtc.net.api.RtcUri", "getUriBase", false)).endsWith("/core1/"));

        // The same token and voice id 70001 go into the authorization here and into the form body
        // below.
        String authorization = (String) callStatic("com.cydetec.common.vr.rtc.net.RtcSignUtils", "getAuthorization",
                "vr-token-1001", "70001", "");
        Object sigApi = call(callStatic("com.cydetec.common.vr.rtc.net.api.HttpManager", "getInstance"), "getSigApi");
        Observable<?> signing = (Observable<?>) call(sigApi, "sign", "test-ua", "ALLIANCE", authorization, new FormBody.Builder()
                .add("token", "vr-token-1001").add("voice_channel", "").add("voice_id", "70001").build());
        // toBlocking().first() blocks until the Observable emits its first item, the response.
        Object response = signing.toBlocking().first();
        assertEquals(0, call(response, "getCode"));
        // identifier is read as a public field of the data object by reflection.
        assertEquals("vr_1001", String.valueOf(call(response, "getData").getClass().getField("identifier").get(call(response, "getData"))));
    }

    /** The loading circle keeps its radius however often it is measured, with unequal padding too. */
    @Test
    public void theLoadingCircleKeepsItsRadiusAcrossMeasures() {
        CircleProgressView circle = new CircleProgressView(RuntimeEnvironment.getApplication());
        // Only the left side gets padding, 10 px, so the padding is unequal. Three measures with
        // the same exact 200 px spec must give the first radius again, within 0.001.
        circle.setPadding(10, 0, 0, 0);
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        circle.measure(spec, spec);
        float first = circle.getProgressRadius();
        circle.measure(spec, spec);
        circle.measure(spec, spec);
        assertEquals(first, circle.getProgressRadius(), 0.001f);
    }

    /** A VR page opened again at once closes by itself, and leaves the open page's log watch running. */
    @Test
    public void aVrPageOpenedAgainAtOnceLeavesTheOpenPagesLogWatch() throws Exception {
        // The open timestamp is static and outlives earlier tests, so it is set to 0 first;
        // otherwise the first page here could already count as a repeat.
        Field last = VrBaseWebViewActivity.class.getDeclaredField("sLastOpenTimestamp");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Log analysis and the LogInfoManager instance are shared, so both are undone in finally
        // even when an assertion fails.
        VrBase.setEnableLogAnalysis(true);
        // no VR server process here: the pages' binding to it is refused
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), WebViewServer.class));
        try {
            Robolectric.buildActivity(VrBaseWebViewActivity.class).setup();
            // The second page is built straight after the first and must already be finishing when
            // setup returns.
            ActivityController<VrBaseWebViewActivity> again = Robolectric.buildActivity(VrBaseWebViewActivity.class).setup();
            assertTrue(again.get().isFinishing());
            // Destroying the repeated page must leave LogInfoManager's listener list non-empty,
            // because the first page is still open.
            again.destroy();
            Field listeners = LogInfoManager.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            assertFalse(((List<?>) listeners.get(LogInfoManager.getInstance())).isEmpty());
        } finally {
            VrBase.setEnableLogAnalysis(false);
            LogInfoManager.getInstance().stop();
        }
    }
}
