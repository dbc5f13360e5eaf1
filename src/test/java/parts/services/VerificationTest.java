/*
 * Opens the verification-code activity with a fixed entry URL, scene id, endpoint and background
 * colour, takes the JavaScript interface it registered on its WebView, and calls that interface as
 * the page would. A passingParameters message must finish the activity with RESULT_OK and the code
 * under Constant.KEY_TOKEN; a userAction with closePage 1 must finish it with RESULT_CANCELED.
 */
package parts.services;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetec.sdk.verification.Constant;
import com.cydetec.sdk.verification.HybridBridgeLJ;
import com.cydetec.sdk.verification.R;
import com.cydetec.sdk.verification.VerificationCodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The verification-code screen: it opens the verification page with the scene's params; the code
 * that the page hands back is the screen's result, and closing the page cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    private static ActivityController<VerificationCodeActivity> open() {
        Intent intent = new Intent()
                .putExtra(Constant.ENTER_URL, "http://127.0.0.1/captcha/view/h5")
                .putExtra(Constant.SCENE_ID, "login_slider")
                .putExtra(Constant.ENDPOINT, "http://127.0.0.1/captcha")
                .putExtra(Constant.BG_COLOR, "#80000000");
        // setup runs create, start and resume and makes the activity visible, so the WebView has
        // loaded its URL and holds its interface before bridge() looks at it.
        return Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup();
    }

    private static HybridBridgeLJ bridge(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Each test first confirms that the ENTER_URL extra was loaded unchanged.
        assertEquals("http://127.0.0.1/captcha/view/h5", shadowOf(webView).getLastLoadedUrl());
        // Fetched by the name HybridBridgeLJ; if no interface had that name the cast yields null
        // and the later calls throw.
        return (HybridBridgeLJ) shadowOf(webView).getJavascriptInterface("HybridBridgeLJ");
    }

    @Test
    public void theSolvedCodeIsTheResult() throws Exception {
        VerificationCodeActivity activity = open().get();
        HybridBridgeLJ bridge = bridge(activity);
        // _getStaticData returns a JSON string, and the intent's scene id must appear in it under
        // scene_id.
        assertEquals("login_slider", new JSONObject(bridge._getStaticData()).getString("scene_id"));

        bridge.actionWithUrlInNative("{\"type\":\"passingParameters\",\"verificationCode\":\"code-42\"}");
        // The result is read only after the main looper has run whatever the bridge call queued.
        ServicesTestSupport.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("code-42", shadowOf(activity).getResultIntent().getStringExtra(Constant.KEY_TOKEN));
    }

    @Test
    public void closingThePageCancels() {
        VerificationCodeActivity activity = open().get();
        bridge(activity).actionWithUrlInNative("{\"type\":\"userAction\",\"closePage\":1}");
        ServicesTestSupport.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
