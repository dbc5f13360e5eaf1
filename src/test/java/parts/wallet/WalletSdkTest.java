package parts.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.activity.BKWalletPDFViewActivity;
import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet as the app opens it (ZBConfirmOrderActivity, WebViewActivity): a wallet scheme with a
 * token opens the wallet's web page, which asks the wallet server for its pages and loads the
 * cashier of the order; the page's bridge message ends the flow and the host hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletSdkTest {

    @Test
    public void walletSchemeOpensCashierAndPageResultReachesHost() throws Exception {
        Backend backend = WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();

        BKJFWalletConfigStore.getInstance(host).setWalletToken("wallet-token-1001");
        String data = URLEncoder.encode("{orderId:O9002}", "utf-8");
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host,
                "WalletSDK://bkjf?url=walletCashierPay&data=" + data, result::set);

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BKWalletWebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BKWalletWebViewActivity> controller = Robolectric.buildActivity(BKWalletWebViewActivity.class, started).setup();
        BKWalletWebViewActivity page = controller.get();
        WebView webView = page.findViewById(com.renrevio.walletsdk.R.id.apollo_app_webview);

        WalletTestSupport.waitUntil("the cashier page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(backend.baseUrl() + "/wallet/h5/cashier?from=app&rembId=O9002", shadowOf(webView).getLastLoadedUrl());

        // The page gives up paying: its bridge message, as the bridge script sends it.
        JSONObject message = new JSONObject()
                .put("handlerName", "JS_CALL_APP_NATIVE")
                .put("data", new JSONObject().put("action", "walletPayResult")
                        .put("buParameters", new JSONObject().put("payStatus", "BK_PAY_NOTHING").toString()).toString())
                .put("callbackId", "js_1");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bkjf://message/" + URLEncoder.encode(message.toString(), "utf-8"));

        assertNotNull("the host hears the end of the wallet flow", result.get());
        assertEquals("-1", new JSONObject(result.get()).getString("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedWalletTokenEndsWithExpiredDialogAndMinusFour() throws Exception {
        WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();

        BKJFWalletConfigStore.getInstance(host).setWalletToken("not-a-wallet-token");
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host, "WalletSDK://bkjf?url=walletHome", result::set);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        BKWalletWebViewActivity page = Robolectric.buildActivity(BKWalletWebViewActivity.class, started).setup().get();

        WalletTestSupport.waitUntil("the expired-token dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertNull("the wallet forgets the refused token", BKJFWalletConfigStore.getInstance(host).getWalletToken());
        ShadowDialog.getLatestDialog().findViewById(com.renrevio.walletsdk.R.id.bkjf_wallet_common_dialog_single_compile_btn_tv).performClick();

        assertEquals("-4", new JSONObject(result.get()).getString("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageAsksForPdfAndWalletOpensPdfViewerThatLoadsIt() throws Exception {
        Backend backend = WalletTestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BKJFWalletConfigStore.getInstance(host).setWalletToken("wallet-token-1001");
        BKJFWalletService.getInstance().openWalletWithSchemeUrl(host, "WalletSDK://bkjf?url=walletHome", result -> { });
        BKWalletWebViewActivity page = Robolectric.buildActivity(BKWalletWebViewActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        WebView webView = page.findViewById(com.renrevio.walletsdk.R.id.apollo_app_webview);
        WalletTestSupport.waitUntil("the wallet home", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // The page opens an agreement: a wallet scheme for a pdf in a new container.
        String pdfUrl = backend.baseUrl() + "/files/sample.pdf";
        String scheme = "WalletH5://open?url=" + URLEncoder.encode(pdfUrl, "utf-8")
                + "&data=" + URLEncoder.encode("{\"isNewContainer\":true,\"fileType\":\"pdf\"}", "utf-8");
        JSONObject message = new JSONObject()
                .put("handlerName", "JS_CALL_APP_NATIVE")
                .put("data", new JSONObject().put("action", "walletScheme")
                        .put("buParameters", new JSONObject().put("scheme", scheme).toString()).toString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bkjf://message/" + URLEncoder.encode(message.toString(), "utf-8"));

        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(BKWalletPDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(pdfUrl, pdf.getStringExtra(BKWalletPDFViewActivity.H5_OPEN_PDF_URL));
        BKWalletPDFViewActivity viewer = Robolectric.buildActivity(BKWalletPDFViewActivity.class, pdf).setup().get();
        File[] cached = new File[1];
        WalletTestSupport.waitUntil("the pdf download", () -> {
            File[] files = viewer.getCacheDir().listFiles((dir, name) -> name.startsWith("wallet_pdf_"));
            cached[0] = files != null && files.length > 0 ? files[0] : null;
            return cached[0] != null && cached[0].length() > 0;
        });
        assertEquals(new File(backend.store() == null ? "" : "stubs/backend/data/files/sample.pdf").length(), cached[0].length());
    }
}
