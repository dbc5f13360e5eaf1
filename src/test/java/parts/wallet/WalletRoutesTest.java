/*
 * Exercises order and wallet screens reached by route or by explicit intent, signed in as user
 * 1001 against the test backend. WalletTestSupport provides sign-in, starting and routing
 * activities, calls by name through reflection, and resource ids looked up by name, because the
 * test names app classes and ids only as strings. The backend is taken once in @BeforeClass and
 * shared by every test for reading the store and auth. Each test follows a page's action to the
 * next started intent, then checks that intent's target and extras, or what the backend holds or
 * serves afterwards.
 */
package parts.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.wallet.WalletTestSupport.call;
import static parts.wallet.WalletTestSupport.callStatic;
import static parts.wallet.WalletTestSupport.res;
import static parts.wallet.WalletTestSupport.route;
import static parts.wallet.WalletTestSupport.signIn;
import static parts.wallet.WalletTestSupport.waitUntil;

/**
 * The order screens that the app reaches through its route table (M_businessRouteTableHelper,
 * registered by the Application): an order row, the course's sign-up, the pay center of an order,
 * the wallet after a login on the login screen; signed in as user 1001, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRoutesTest {
    /**
     * Package prefix of the order activities; class names are appended to it and compared with
     * intent components.
     */
    private static final String ORDER = "com.cydetec.zhidao.module.order.activity.";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // Set once for the class; every test and order() read the store and auth through it.
        backend = WalletTestSupport.backend();
    }

    private static JsonObject order(long id) {
        // byId reads the order as it is stored now, so the check after the pay flow sees any
        // change that flow made.
        return backend.store().byId("orders", id);
    }

    @Test
    public void anOrderRowOpensTheOrdersDetail() throws Exception {
        signIn("13800000001", "abc12345");
        Activity list = WalletTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(ORDER + "MyOrdersActivity")));
        // The list sits inside the view_refresh widget and is obtained through reflection with its
        // getListView method.
        ListView rows = (ListView) call(list.findViewById(res("id", "view_refresh")), "getListView");
        // The adapter is null until the orders load, and at least two rows are expected.
        waitUntil("the orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        // Header views take the first adapter positions, so the first order is at
        // getHeaderViewsCount(); with one header, that is position 1.
        int first = rows.getHeaderViewsCount();
        // The row is built from the adapter for that position, not taken from the laid-out
        // children, so it is bound to the same item read next.
        View row = rows.getAdapter().getView(first, null, rows);
        Object shown = rows.getAdapter().getItem(first);

        row.performClick(); // the row's route: lianjialink://zhidao/order/detail
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ORDER + "OrderDetailActivity", detail.getComponent().getClassName());
        // The extra defaults to -1, so a missing orderId fails the comparison with the order's id,
        // which is read through reflection.
        assertEquals(((Number) call(shown, "getId")).longValue(), detail.getLongExtra("orderId", -1));
    }

    @Test
    public void signUpForFreeOfflineCourseRecordsItAndShowsResult() throws Exception {
        signIn("13800000001", "abc12345");
        Bundle extras = new Bundle();
        // The course goes in as a JSON string extra, and its id 401 is what the stored sign-up row
        // is matched on.
        extras.putString("course_detail_offline", new JSONObject().put("id", 401).put("courseTitle", "线下集训：签约实战营")
                .put("coursePlace", "北京市朝阳区望京培训中心").put("suitable", "入职一年内经纪人").toString());
        Activity signUp = route("zdapp://zhidao/order/sign_up", extras);

        signUp.findViewById(res("id", "text_submit")).performClick();
        // The sign-up page finishing marks the end of the submit.
        waitUntil("the sign-up", () -> signUp.isFinishing());
        assertFalse("the sign-up is kept", backend.store().filter("courseOfflineSignUps",
                s -> Json.num(s, "userId", 0) == 1001 && Json.num(s, "courseId", 0) == 401).isEmpty());
        // The result page is started from the sign-up activity, so it is read from that activity's
        // shadow and not the application's.
        Intent result = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ORDER + "SignUpCourseResultActivity", result.getComponent().getClassName());

        Activity resultPage = WalletTestSupport.start(result);
        resultPage.findViewById(res("id", "text_order_detail")).performClick();
        // The result page's order-detail link leads to the orders list.
        assertEquals(ORDER + "MyOrdersActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payCenterLoadsTheSignedPayPageAndAlipayAnswersUnpaid() throws Exception {
        signIn("13800000001", "abc12345");
        Bundle extras = new Bundle();
        extras.putString("payuuid", "pay-9002");
        extras.putString("SOURCE", "offlinecourse");
        Activity payCenter = route("zdapp://zhidao/order/paycenter", extras);
        WebView webView = payCenter.findViewById(res("id", "wv_order_paycenter"));
        // The pay page's URL loads asynchronously, so the test polls until the web view has one.
        waitUntil("the pay page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String payUrl = shadowOf(webView).getLastLoadedUrl();
        // Only the base, payUuid and timeStamp prefix are compared; the rest of the query is left
        // to the backend's check below.
        assertTrue(payUrl, payUrl.startsWith(backend.baseUrl() + "/pub/api/?payUuid=pay-9002&timeStamp="));
        // Fetched with a separate OkHttpClient outside the app, so a 200 shows that the backend
        // accepts the URL's signature. The body is then checked for the course title of pay-9002.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(payUrl).build()).execute()) {
            assertEquals("the page takes the app's signature", 200, page.code());
            assertTrue(page.body().string().contains("线下集训：带看提升营"));
        }

        // The page's Alipay button, as its script calls the app.
        Object bridge = shadowOf(webView).getJavascriptInterface("HybridBridgeLJ");
        String data = new JSONObject().put("paytype", 0).put("orderinfo", "payUuid=pay-9002").toString();
        // actionUrl carries the pay request in its data parameter, and functionName names the
        // script callback that gets the result.
        call(bridge, "callAndBack", new JSONObject().put("actionUrl", "hostapp://pay?data=" + data).put("functionName", "onPayResult").toString());
        waitUntil("the pay result", () -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        // The result comes back as evaluated script, which must contain 6001.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(), shadowOf(webView).getLastEvaluatedJavascript().contains("6001"));
        // A missing orderState defaults to 99, so the check passes unless the stored state is
        // exactly -2.
        assertTrue("the order stays unpaid", Json.num(order(9002), "orderState", 99) != -2);
    }

    @Test
    public void aRechargeChoiceOpensTheCashierWithTheRechargeOrder() throws Exception {
        signIn("13800000001", "abc12345");
        Activity account = route("zdapp://zhidao/user/account", null);
        android.widget.GridView choices = account.findViewById(res("id", "account_selectmoney_gv"));
        // Exactly three recharge choices must load.
        waitUntil("the recharge choices", () -> choices.getCount() == 3);

        // Position 0 is the first choice; performItemClick accepts a null view.
        choices.performItemClick(null, 0, 0); // 6职贝
        WalletTestSupport.tapThrottled(account.findViewById(res("id", "account_recharge_tv")));
        Intent[] cashier = new Intent[1];
        waitUntil("the wallet's cashier", () -> {
            // Drains the intents started for a result and keeps only the one for
            // BKWalletWebViewActivity. The loop stops as soon as it is found, and other intents
            // are dropped.
            for (ShadowActivity.IntentForResult next; cashier[0] == null && (next = shadowOf(account).getNextStartedActivityForResult()) != null; ) {
                cashier[0] = next.intent.getComponent().getClassName().endsWith("BKWalletWebViewActivity") ? next.intent : null;
            }
            return cashier[0] != null;
        });
        Activity page = WalletTestSupport.start(cashier[0]);
        WebView webView = page.findViewById(res("id", "apollo_app_webview"));
        waitUntil("the cashier page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        // The cashier page is fetched outside the app; its HTML must show ¥ 6, the amount of the
        // first choice.
        try (Response cashierPage = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build()).execute()) {
            assertTrue("the cashier shows the recharge", cashierPage.body().string().contains("<p id=\"amount\">¥ 6</p>"));
        }
    }

    @Test
    public void walletRouteAfterALoginGetsAWalletTokenAndOpensTheWallet() throws Exception {
        // the push SDK as the splash starts it (InitUtil): a login subscribes the user
        callStatic("app.push2.PushRegistrar", "initPush");
        // a login on the login screen; the home page that it opens fetches the user's session token
        WalletTestSupport.loginOnTheLoginScreen("13800000001", "abc12345");
        Object prefs = callStatic("app.share.PreferenceHelper", "getInstance");
        // The token appears in preferences once the home page fetches it. The reflective getString
        // can throw, so the exception is rethrown as a failure.
        waitUntil("the session token", () -> {
            try {
                return call(prefs, "getString", "session_token_info") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Bundle extras = new Bundle();
        extras.putString("url", "WalletSDK://bkjf?url=walletHome");
        Activity wallet = route("zhidao://zhidaovip.com/bkjfwallet/home", extras);

        // (Robolectric lists every started activity, the route's own too, among those started for a result)
        waitUntil("the wallet", () -> {
            // Each poll drains the queue until the wallet's web activity shows up; intents seen
            // before it are discarded.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(wallet).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent().getClassName().equals("com.renrevio.walletsdk.activity.BKWalletWebViewActivity")) {
                    return true;
                }
            }
            return false;
        });
        // The wallet token is read through reflection from the SDK's config store, whose
        // getInstance takes the activity.
        String token = (String) call(callStatic("com.renrevio.walletsdk.common.info.BKJFWalletConfigStore", "getInstance", wallet), "getWalletToken");
        assertNotNull(token);
        // The backend resolves the token as a "wallet" ticket, and its user id must be 1001; a
        // missing id defaults to 0 and fails.
        assertEquals(1001, Json.num(backend.auth().ticketUser("wallet", token), "id", 0));
    }
}
