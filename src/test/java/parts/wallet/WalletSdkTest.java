/*
 * Drives the wallet library under Robolectric. Its service, config store, listener and activities
 * are named by string and reached through WalletTestSupport's helpers by class and method name.
 * Each test stores a wallet token and asks the service to open a wallet scheme from a plain host
 * activity. It then starts the page from the intent the host recorded, so the page under test is
 * the one the library asked for. Input reaches the page from outside: bridge messages through its
 * WebViewClient, file requests through its WebChromeClient, and activity results through its
 * shadow. The host's outcome lands in an AtomicReference, and the tests parse it as JSON and read
 * its "code".
 */
package parts.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import parts.OwnScreens;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.wallet.WalletTestSupport.call;
import static parts.wallet.WalletTestSupport.callStatic;
import static parts.wallet.WalletTestSupport.res;

/**
 * The wallet as the app opens it (ZBConfirmOrderActivity, WebViewActivity): a wallet scheme with a
 * token opens the wallet's web page, which asks the wallet server for its pages and loads the one the
 * scheme names; the page's bridge messages end the flow, open a pdf, and the host hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletSdkTest {
    /**
     * These class names are only strings, so a renamed wallet class fails when a test runs rather
     * than at compile time.
     */
    private static final String SERVICE = "com.renrevio.walletsdk.BKJFWalletService";
    private static final String STORE = "com.renrevio.walletsdk.common.info.BKJFWalletConfigStore";
    private static final String LISTENER = "com.renrevio.walletsdk.common.listener.BKCompletionListener";
    /**
     * PAGE is checked against the intent the host starts. PDF is checked against the intent the
     * page itself starts.
     */
    private static final String PAGE = "com.renrevio.walletsdk.activity.BKWalletWebViewActivity";
    private static final String PDF = "com.renrevio.walletsdk.activity.BKWalletPDFViewActivity";

    /** Opens the wallet from a host page with the token and scheme; the wallet's page, started. */
    private static Activity openWallet(Activity host, String token, String scheme, AtomicReference<String> result) throws Exception {
        // The token is set before the wallet opens. The refused-token test later reads this same
        // store back through getWalletToken.
        call(callStatic(STORE, "getInstance", host), "setWalletToken", token);
        // The listener built from LISTENER puts its first argument, cast to String, into result.
        // Tests then parse that string as JSON and read its "code".
        call(callStatic(SERVICE, "getInstance"), "openWalletWithSchemeUrl", host, scheme,
                WalletTestSupport.listener(LISTENER, args -> result.set((String) args[0])));
        // The page is expected to be started for a result. If nothing was started that way,
        // getNextStartedActivityForResult gives null and this line throws a NullPointerException.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PAGE, started.getComponent().getClassName());
        return WalletTestSupport.start(started);
    }

    /** The page's bridge message (as the bridge script sends it) for a JS_CALL_APP_NATIVE action. */
    private static void pageSends(WebView webView, String action, JSONObject parameters) throws Exception {
        // The parameters are nested as strings, not objects, two levels deep. For walletPayResult,
        // "data" becomes the string
        // {"action":"walletPayResult","buParameters":"{\"payStatus\":\"BK_PAY_NOTHING\"}"}.
        JSONObject message = new JSONObject()
                .put("handlerName", "JS_CALL_APP_NATIVE")
                .put("data", new JSONObject().put("action", action).put("buParameters", parameters.toString()).toString())
                .put("callbackId", "js_1");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bkjf://message/" + URLEncoder.encode(message.toString(), "utf-8"));
    }

    @Test
    public void walletSchemeOpensCashierAndPageResultReachesHost() throws Exception {
        // The backend is kept for its baseUrl, which the expected cashier URL is built from.
        Backend backend = WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();

        // In the scheme, url names the wallet page and data carries the order. {orderId:O9002} is
        // URL-encoded so its braces and colon survive inside the query string.
        Activity page = openWallet(host, "wallet-token-1001",
                "WalletSDK://bkjf?url=walletCashierPay&data=" + URLEncoder.encode("{orderId:O9002}", "utf-8"), result);
        WebView webView = page.findViewById(res("id", "apollo_app_webview"));
        WalletTestSupport.waitUntil("the cashier page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        // The order id from the scheme's data reappears as rembId. orderId O9002 becomes
        // <baseUrl>/wallet/h5/cashier?from=app&rembId=O9002.
        assertEquals(backend.baseUrl() + "/wallet/h5/cashier?from=app&rembId=O9002", shadowOf(webView).getLastLoadedUrl());

        // This pay status is what ends the flow. The host must then hold a result whose code is
        // "-1", and the page must be finishing.
        pageSends(webView, "walletPayResult", new JSONObject().put("payStatus", "BK_PAY_NOTHING"));

        assertNotNull("the host hears the end of the wallet flow", result.get());
        assertEquals("-1", new JSONObject(result.get()).getString("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedWalletTokenEndsWithExpiredDialogAndMinusFour() throws Exception {
        WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();

        // walletHome with a token the backend does not accept: the page shows a dialog instead of
        // a wallet page.
        Activity page = openWallet(host, "not-a-wallet-token", "WalletSDK://bkjf?url=walletHome", result);

        // The dialog comes after the backend answers, so the test polls for it rather than
        // checking once.
        WalletTestSupport.waitUntil("the expired-token dialog", () -> OwnScreens.dialogOver(page) != null);
        // The token is already cleared from the config store while the dialog is still up, before
        // its button is pressed.
        assertNull("the wallet forgets the refused token", call(callStatic(STORE, "getInstance", host), "getWalletToken"));
        // The code "-4" is checked only after this button is clicked, and the page must be
        // finishing by then.
        OwnScreens.dialogOver(page).findViewById(res("id", "bkjf_wallet_common_dialog_single_compile_btn_tv")).performClick();

        assertEquals("-4", new JSONObject(result.get()).getString("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTheWalletsOwnPageReadsTheWalletTokenThroughTheBridge() throws Exception {
        WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = openWallet(host, "wallet-token-1001", "WalletSDK://bkjf?url=walletHome", new AtomicReference<>());
        WebView webView = page.findViewById(res("id", "apollo_app_webview"));
        WalletTestSupport.waitUntil("the wallet home", () -> shadowOf(webView).getLastLoadedUrl() != null);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page exposes this object to its script under the name bkjfBridgeHandler. Its
        // getToken answer depends on which page started last.
        Object bridge = shadowOf(webView).getJavascriptInterface("bkjfBridgeHandler");

        // The shadow WebView loads nothing, so the test calls onPageStarted itself with the wallet
        // URL that was loaded.
        client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        assertEquals("wallet-token-1001", call(bridge, "getToken"));

        // the user follows a link of the wallet page to another site, which opens in the same web view
        String other = "https://news.example/today";
        // A link to another site stays in this web view. The client returns true and loads the URL
        // itself, as the last loaded URL shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, other));
        assertEquals(other, shadowOf(webView).getLastLoadedUrl());
        client.onPageStarted(webView, other, null);
        // Once the foreign page has started, the same bridge object answers null instead of the
        // token.
        assertNull(call(bridge, "getToken"));
    }

    @Test
    public void pageAsksForPdfAndWalletOpensPdfViewerThatLoadsIt() throws Exception {
        Backend backend = WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = openWallet(host, "wallet-token-1001", "WalletSDK://bkjf?url=walletHome", new AtomicReference<>());
        WebView webView = page.findViewById(res("id", "apollo_app_webview"));
        WalletTestSupport.waitUntil("the wallet home", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // The page opens an agreement: a wallet scheme for a pdf in a new container.
        String pdfUrl = backend.baseUrl() + "/files/sample.pdf";
        // The pdf address and the data JSON are URL-encoded separately before being joined. The
        // data asks for a new container with fileType pdf.
        String scheme = "WalletH5://open?url=" + URLEncoder.encode(pdfUrl, "utf-8")
                + "&data=" + URLEncoder.encode("{\"isNewContainer\":true,\"fileType\":\"pdf\"}", "utf-8");
        pageSends(webView, "walletScheme", new JSONObject().put("scheme", scheme));

        // A new container is a separate activity started by the page with a plain start, not for a
        // result. It carries the pdf URL in the extra h5_open_pdf_url.
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PDF, pdf.getComponent().getClassName());
        assertEquals(pdfUrl, pdf.getStringExtra("h5_open_pdf_url"));
        Activity viewer = WalletTestSupport.start(pdf);
        File[] cached = new File[1];
        // The viewer downloads into its cache directory under a name starting with wallet_pdf_.
        // The wait ends only once such a file exists and is non-empty, and cached keeps the first
        // match.
        WalletTestSupport.waitUntil("the pdf download", () -> {
            File[] files = viewer.getCacheDir().listFiles((dir, name) -> name.startsWith("wallet_pdf_"));
            cached[0] = files != null && files.length > 0 ? files[0] : null;
            return cached[0] != null && cached[0].length() > 0;
        });
        // The relative path is resolved from the working directory. A download cut short gives a
        // smaller length and fails here.
        assertEquals("the whole file", new File("stubs/backend/data/files/sample.pdf").length(), cached[0].length());
    }

    @Test
    public void anAlbumPickWithoutAPictureAnswersTheFileInputWithNothing() throws Exception {
        WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = openWallet(host, "wallet-token-1001", "WalletSDK://bkjf?url=walletHome", new AtomicReference<>());
        WebView webView = page.findViewById(res("id", "apollo_app_webview"));
        WalletTestSupport.waitUntil("the wallet home", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // the page's <input type="file" accept="image/*">, as the WebView hands it to the page's chrome client
        AtomicReference<Uri[]> answer = new AtomicReference<>(new Uri[0]);
        // answer starts as an empty array, not null, so the null checked at the end proves the
        // callback ran with null. The params describe an open-one-file request for images only,
        // with no capture and no intent.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer::set, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // Choosing the album starts a picker for a result from the page. That picker's intent is
        // the one answered on the next line.
        OwnScreens.dialogOver(page).findViewById(res("id", "bkjf_wallet_common_dialog_right_compile_btn_tv")).performClick(); // 相册
        // the album comes back with OK but hands over no picture
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        // RESULT_OK with a null data intent is the case of a pick that hands back nothing. The
        // file input must get null, and the page must stay open.
        assertNull("the file input is answered with no file", answer.get());
        assertFalse(page.isFinishing());
    }

    @Test
    public void unionPayComingBackWithoutAnAnswerLeavesTheWalletPageUp() throws Exception {
        WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = openWallet(host, "wallet-token-1001", "WalletSDK://bkjf?url=walletHome", new AtomicReference<>());

        // UnionPay's screen (request code 10) closes without handing back an intent
        shadowOf(page).callOnActivityResult(10, Activity.RESULT_CANCELED, null);

        // A null intent with RESULT_CANCELED under request code 10 must neither throw, which would
        // fail the test earlier, nor finish the page.
        assertFalse(page.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachWeChatPaymentOfTheCashierIsAskedAfterWhenTheUserComesBack() throws Exception {
        WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call(callStatic(STORE, "getInstance", host), "setWalletToken", "wallet-token-1001");
        call(callStatic(SERVICE, "getInstance"), "openWalletWithSchemeUrl", host,
                "WalletSDK://bkjf?url=walletCashierPay&data=" + URLEncoder.encode("{orderId:O9002}", "utf-8"),
                WalletTestSupport.listener(LISTENER, args -> { }));
        // The page is built with an ActivityController rather than WalletTestSupport.start so that
        // the test can pause and resume it. Its intent is still the one the host was asked to
        // start.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(PAGE), shadowOf(host).getNextStartedActivityForResult().intent).setup();
        WebView webView = page.get().findViewById(res("id", "apollo_app_webview"));
        WalletTestSupport.waitUntil("the cashier page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // Two trade numbers in a row check that each payment is asked after when the user comes
        // back, not only the first.
        for (String tradeNo : new String[]{"T-1", "T-2"}) {
            pageSends(webView, "walletWeChatPay", new JSONObject().put("tradeNo", tradeNo));
            // Pausing and then resuming stands for leaving for the payment app and coming back to
            // the cashier.
            page.pause().resume(); // the user leaves for WeChat and comes back to the cashier
            // The main looper is idled so that work posted on resume runs before the last URL is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(webView).getLastLoadedUrl();
            // The URL must hold both WX_PAY_NOSTATUS and the current trade number. A URL left over
            // from T-1 therefore fails the T-2 round.
            assertTrue("the page hears of " + tradeNo + "; last: " + last, last.contains("WX_PAY_NOSTATUS") && last.contains(tradeNo));
        }
    }
}
