/*
 * Drives the app's order and payment screens under Robolectric against one test backend that is
 * started once before the tests and shared by all of them. Each test signs a user in through
 * WalletTestSupport.signIn and builds the intent a calling screen would send, with its extras. It
 * starts the activity and uses waitUntil to run the main looper until the backend's answer shows
 * in the views. Results are checked on screen and in the backend's store, whose rows the tests
 * also copy and insert. Tests that spend a balance first create a user of their own, so their
 * numbers do not depend on which tests ran before.
 */
package parts.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import parts.OwnScreens;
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
import static parts.wallet.WalletTestSupport.signIn;
import static parts.wallet.WalletTestSupport.waitUntil;

/**
 * The order screens that the app opens with intents (the user center, the course screens, WeChat's
 * answers), signed in as user 1001, against the backend stand-in. (The screens reached through the
 * route table are in WalletRoutesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * Package prefix of the order activities; Class.forName(ORDER + name) loads each one by its
     * simple name.
     */
    private static final String ORDER = "com.cydetec.zhidao.module.order.activity.";
    /**
     * Set once in startBackend and shared, so every test sees the store rows that earlier tests
     * inserted or changed.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = WalletTestSupport.backend();
    }

    /**
     * Reads a view's current text by its id name; the cast fails if that id belongs to a view that
     * is not a TextView.
     */
    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(res("id", id))).getText().toString();
    }

    /**
     * The order row as the backend keeps it, used to check what a screen's request changed on the
     * server side.
     */
    private static JsonObject order(long id) {
        return backend.store().byId("orders", id);
    }

    @Test
    public void myOrdersListsTheUsersOrdersAndDetailCancelsOne() throws Exception {
        // Signs in as user 1001 before the list opens, so the list's requests carry that login.
        signIn("13800000001", "abc12345");
        // as the user center opens the list (UserCenterFragment)
        Activity list = WalletTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(ORDER + "MyOrdersActivity")));
        // The refresh view wraps the ListView; getListView is reached through call, so the test
        // needs no compile-time type for the wrapper.
        ListView rows = (ListView) call(list.findViewById(res("id", "view_refresh")), "getListView");
        // The adapter is still null before the first answer, and at least two rows means the
        // user's orders have loaded rather than an empty list.
        waitUntil("the orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);

        // as the offline course's "order exists" dialog opens the order (OfflineCourseDetailActivity)
        Activity detail = WalletTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(ORDER + "OrderDetailActivity"))
                .putExtra("orderId", 9002L));
        // An empty state text means the detail has not been filled from the backend yet.
        waitUntil("the order", () -> text(detail, "text_order_state").length() > 0);
        // Order 9002 starts out awaiting payment, and in that state the bottom bar with the cancel
        // button is visible.
        assertEquals("待支付", text(detail, "text_order_state"));
        assertEquals(View.VISIBLE, detail.findViewById(res("id", "order_detail_bottom_lin")).getVisibility());

        // Cancelling opens a dialog over the detail, and its tv_cancel button is the one that
        // carries the cancel through.
        detail.findViewById(res("id", "text_cancel_order")).performClick();
        OwnScreens.dialogOver(detail).findViewById(res("id", "tv_cancel")).performClick();
        // The state text changes only after the backend has answered the cancel request, so
        // waiting on it orders the store check below.
        waitUntil("the cancelled order", () -> "订单已取消".equals(text(detail, "text_order_state")));
        // The default of 99 makes a row without orderState fail this check instead of passing as
        // 0.
        assertEquals(0, Json.num(order(9002), "orderState", 99));
    }

    /** The confirm-order page of course 302 (29.0), as a course page starts it. */
    private static Activity confirmOrderOfCourse302() throws Exception {
        // The product is built through its no-argument constructor; call matches setId(int) with
        // the boxed 302 because accepts compares primitive parameters by their boxed class.
        Object product = Class.forName("com.cydetec.zhidao.bean.order.CourseProductInfo").getDeclaredConstructor().newInstance();
        call(product, "setId", 302);
        call(product, "setType", 5);
        call(product, "setTitle", "谈判心理学");
        // The price every later number starts from: 100 - 29 = 71 without a coupon, or 100 - (29 -
        // 10) = 81 with the 10-off coupon.
        call(product, "setPrice", 29.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(ORDER + "ZBConfirmOrderActivity"));
        // The cast selects putExtra's Serializable overload, since the product's static type here
        // is Object.
        intent.putExtra("product_course_info", (Serializable) product);
        return WalletTestSupport.start(intent);
    }

    @Test
    public void confirmOrderClosesItsLoadingWhenTheCouponsArrive() throws Exception {
        signIn("13800000001", "abc12345");
        Activity confirm = confirmOrderOfCourse302();
        // Taken right after start, while the loading dialog is still expected to cover the page
        // before the coupon answer arrives.
        android.app.Dialog loading = OwnScreens.dialogOver(confirm); // the page clears an earlier order first
        assertEquals("LoadingDialog", loading.getClass().getSimpleName());
        // The text ends in its count suffix only once the coupon request has been answered.
        waitUntil("the coupons", () -> text(confirm, "tv_confim_order_coupon").endsWith("个优惠可用"));
        // The same dialog object from before is checked, so this proves that the loading dialog
        // was dismissed, not merely that no dialog is on top.
        assertFalse("the loading no longer covers the page", loading.isShowing());
    }

    @Test
    public void aCouponPositionAtTheListsEndLeavesTheFullPrice() throws Exception {
        // A fresh user keeps this test's balance and coupons apart from the other tests'.
        long userId = signInNewUserWithABalanceOf100();
        // The copy of coupon 9001 gets a new id, a customerCouponId of its own and the new user,
        // so this user holds exactly one coupon.
        JsonObject coupon = backend.store().find("userCoupons", "customerCouponId", 9001).deepCopy(); // 10 off
        long couponId = backend.store().nextId("userCoupons");
        coupon.addProperty("id", couponId);
        coupon.addProperty("customerCouponId", 100000 + couponId);
        coupon.addProperty("userId", userId);
        backend.store().insert("userCoupons", coupon);
        Activity confirm = confirmOrderOfCourse302();
        waitUntil("the coupons", () -> text(confirm, "tv_confim_order_coupon").equals("1个优惠可用"));
        // The size of the page's private coupon list, read by reflection, gives the first index
        // past its end.
        java.lang.reflect.Field coupons = confirm.getClass().getDeclaredField("customerCoupons");
        coupons.setAccessible(true);
        int size = ((java.util.List<?>) coupons.get(confirm)).size();

        // a choice at the position just past the list, then a tap on the coupon row
        app.event.EventBusKt.postEvent(new app.event.CouponSelectEvent(1, size));
        confirm.findViewById(res("id", "rel_coupon_view")).performClick();

        // The price stays at the full 29, because a position with no coupon takes nothing off.
        assertEquals("29 职贝", text(confirm, "bar_price_remain"));
    }

    /** A user of its own (other tests spend user 1001's balance), like 1001 with a balance of 100, signed in: its id. */
    private static long signInNewUserWithABalanceOf100() throws Exception {
        // A copy of user 1001's row, so the password and other fields match; only id, mobile and
        // balance are changed.
        JsonObject user = backend.store().byId("users", 1001).deepCopy();
        long userId = backend.store().nextId("users");
        user.addProperty("id", userId);
        // The mobile number is built from the new id, so each new user signs in with a number tied
        // to its own row.
        user.addProperty("mobile", "1390000" + userId);
        user.addProperty("balance", 100.0);
        backend.store().insert("users", user);
        signIn("1390000" + userId, "abc12345");
        // The app's own balance cache is refreshed and awaited, so the screens opened next show
        // 100 and not a balance from an earlier sign-in.
        Object accountRepository = callStatic("app.account2.AccountRepository", "getInstance");
        call(accountRepository, "requestAccountBalance");
        waitUntil("the balance", () -> {
            try {
                return ((Double) call(accountRepository, "getAccountBalance")) == 100.0;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a reflection failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        return userId;
    }

    @Test
    public void confirmOrderPaysACourseWithTheBalance() throws Exception {
        long userId = signInNewUserWithABalanceOf100();
        Activity confirm = confirmOrderOfCourse302();
        // Either coupon view becoming visible means the coupon request has answered, whichever way
        // it went.
        waitUntil("the coupons", () -> confirm.findViewById(res("id", "tv_confim_order_nocoupon")).getVisibility() == View.VISIBLE
                || confirm.findViewById(res("id", "tv_confim_order_coupon")).getVisibility() == View.VISIBLE);

        // tapThrottled clears the click throttle's stored time first, so a tap from an earlier
        // test cannot swallow this one.
        WalletTestSupport.tapThrottled(confirm.findViewById(res("id", "tv_order_commit")));
        // The purchase row is the backend's record that the course was paid, looked up by this
        // user and course 302.
        waitUntil("the purchase", () -> !backend.store().filter("coursePurchases",
                p -> Json.num(p, "userId", 0) == userId && Json.num(p, "courseId", 0) == 302).isEmpty());
        // 100 - 29 = 71: the full price came off the balance.
        assertEquals(71.0, backend.store().byId("users", userId).get("balance").getAsDouble(), 0.001);
        // the answer reaches the page after the backend kept the purchase; the page closes two seconds later
        waitUntil("the page to close", () -> {
            // Each check moves the looper's clock on by one second, so the two-second delay before
            // closing passes within a few checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return confirm.isFinishing();
        });
    }

    @Test
    public void aCouponChosenOnTheCouponPageLowersThePriceShownAndCharged() throws Exception {
        long userId = signInNewUserWithABalanceOf100();
        JsonObject coupon = backend.store().find("userCoupons", "customerCouponId", 9001).deepCopy(); // 10 off
        long couponId = backend.store().nextId("userCoupons");
        coupon.addProperty("id", couponId);
        coupon.addProperty("customerCouponId", 100000 + couponId);
        coupon.addProperty("userId", userId);
        backend.store().insert("userCoupons", coupon);
        Activity confirm = confirmOrderOfCourse302();
        waitUntil("the coupons", () -> text(confirm, "tv_confim_order_coupon").equals("1个优惠可用"));

        // The tap starts the coupon page, which the test then takes from the application's queue
        // of started activities and starts itself.
        confirm.findViewById(res("id", "rel_coupon_view")).performClick(); // the coupon page: zdapp://zhidao/user/coupons
        Activity coupons = WalletTestSupport.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView rows = (ListView) call(coupons.findViewById(res("id", "view_refresh")), "getListView");
        // The first data row comes after any header views; getView builds that row from the
        // adapter, and clicking its checkbox chooses the coupon.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(res("id", "cb_coupon_choose")).performClick();

        assertTrue("the coupon page closes", coupons.isFinishing());
        // 29 - 10 = 19, shown before paying.
        assertEquals("19 职贝", text(confirm, "bar_price_remain"));
        WalletTestSupport.tapThrottled(confirm.findViewById(res("id", "tv_order_commit")));
        waitUntil("the purchase", () -> !backend.store().filter("coursePurchases",
                p -> Json.num(p, "userId", 0) == userId && Json.num(p, "courseId", 0) == 302).isEmpty());
        // 100 - 19 = 81, so the coupon lowered the amount charged, not only the price shown.
        assertEquals(81.0, backend.store().byId("users", userId).get("balance").getAsDouble(), 0.001);

        // the order's detail: the course's price as its total, and the coupon that came off it
        JsonObject order = backend.store().find("orders", "userId", userId);
        Activity detail = WalletTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(ORDER + "OrderDetailActivity"))
                .putExtra("orderId", Json.num(order, "id", 0)));
        waitUntil("the order", () -> text(detail, "tv_course_totalamount").length() > 0);
        // The total shows the course's price before the coupon, 29.00; the 10 off is listed as a
        // separate discount row.
        assertEquals("￥ 29.00", text(detail, "tv_course_totalamount"));
        ListView tickets = detail.findViewById(res("id", "order_detaildiscount_list"));
        // getView(0) builds the first discount row, whose value shows the coupon as -10.00.
        assertEquals("-￥ 10.00", ((TextView) tickets.getAdapter().getView(0, null, tickets).findViewById(res("id", "tv_ticket_value"))).getText().toString());
    }

    @Test
    public void weChatPayAnswerReachesTheWalletPage() throws Exception {
        // A bare Activity is enough to host the wallet; no screen of the app is needed to open it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The token is put in the wallet's config store before the wallet is opened, because the
        // page is opened with it.
        call(callStatic("com.renrevio.walletsdk.common.info.BKJFWalletConfigStore", "getInstance", host), "setWalletToken", "wallet-token-1001");
        call(callStatic("com.renrevio.walletsdk.BKJFWalletService", "getInstance"), "openWalletWithSchemeUrl", host,
                "WalletSDK://bkjf?url=walletCashierPay&data=" + URLEncoder.encode("{orderId:O9002}", "utf-8"),
                WalletTestSupport.listener("com.renrevio.walletsdk.common.listener.BKCompletionListener", args -> { }));
        // The wallet starts its page for a result from the host; the test takes that intent and
        // starts the page itself.
        Activity page = WalletTestSupport.start(shadowOf(host).getNextStartedActivityForResult().intent);
        WebView webView = page.findViewById(res("id", "apollo_app_webview"));
        waitUntil("the cashier page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // WeChat's answer to the payment, as WeChat hands it to the app's pay entry screen.
        Object payResp = Class.forName("com.tencent.mm.sdk.modelpay.PayResp").getDeclaredConstructor().newInstance();
        payResp.getClass().getField("errCode").setInt(payResp, 0);
        Bundle answer = new Bundle();
        call(payResp, "toBundle", answer);
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.cydetec.zhidao.wxapi.WXPayEntryActivity"));
        entry.putExtras(answer);
        Activity payEntry = WalletTestSupport.start(entry);

        // The entry screen finishes as soon as it has handed the answer on.
        assertTrue(payEntry.isFinishing());
        // The result reaches the open cashier page as a URL that the page loads, so the WebView's
        // last loaded URL carries it.
        waitUntil("the page hears the result", () -> shadowOf(webView).getLastLoadedUrl().contains("WX_PAY_SUCCESS"));
    }

    @Test
    public void weChatShareAnswerClosesTheEntryScreen() throws Exception {
        // Same shape as the pay answer: a share response with errCode 0, bundled into the extras
        // of the share entry screen.
        Object resp = Class.forName("com.tencent.mm.opensdk.modelmsg.SendMessageToWX$Resp").getDeclaredConstructor().newInstance();
        resp.getClass().getField("errCode").setInt(resp, 0);
        Bundle answer = new Bundle();
        call(resp, "toBundle", answer);
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.cydetec.zhidao.wxapi.WXEntryActivity"));
        entry.putExtras(answer);

        Activity weChatEntry = WalletTestSupport.start(entry);

        assertTrue("the share answer is taken and the screen closes", weChatEntry.isFinishing());
    }
}
