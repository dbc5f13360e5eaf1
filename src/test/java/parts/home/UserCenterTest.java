/*
 * Drives the user center screens under Robolectric against the backend that HomeTestSupport runs:
 * the home page's mine tab, the account page with its recharge choices, the coupon lists and their
 * rules dialog, the transactions and the study records. Each test signs in through
 * HomeTestSupport, builds an activity with setup(), then polls with waitUntil until the
 * asynchronous answers have reached the views. Tests that check which screen a click opens first
 * drain the application's queue of started intents, so that the next read sees only what the click
 * started. After every test OwnScreens.letLoadsEnd lets pending loads finish.
 */
package parts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.shows;
import static parts.home.HomeTestSupport.signIn;
import static parts.home.HomeTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.account.helper.AccountCacheHelper;
import com.cydetec.zhidao.module.account.view.PasswordEditView;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.module.study.activity.StudyRecordActivity;
import com.cydetec.zhidao.module.user.activity.MyAccountActivity;
import com.cydetec.zhidao.module.user.activity.MyCouponActivity;
import com.cydetec.zhidao.module.user.activity.TransactionDetailsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parts.OwnScreens;

/** The user center: the user's header, the account's balance and transactions, the coupons. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Runs once before any test of the class, so the backend is up before the first sign-in.
     */
    @BeforeClass
    public static void startBackend() {
        HomeTestSupport.backend();
    }


    @After
    public void letLoadsEnd() throws InterruptedException {
        // the home page's answers (its pop-up too) reach this test's screens, not the next test's set-up
        OwnScreens.letLoadsEnd();
    }

    @Test
    public void mineTabShowsTheUserTheBalanceAndTheCoupons() throws Exception {
        // The balance is put back to 100.0 before signing in; the wait below then looks for its
        // two-decimal form, 100.00.
        HomeTestSupport.user("13800000001").addProperty("balance", 100.0); // other tests spend it
        signIn("13800000001", "abc12345");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have been sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.home_tab_mine));
        View mine = home.findViewById(R.id.home_mine_container);
        // Both the user's name and the balance must show at once; either alone keeps the poll
        // going until waitUntil gives up.
        waitUntil("the user's header and balance", () -> shows(mine, "张晓明") && shows(mine, "100.00"));
        // two coupons can be used: the used and the expired ones do not count
        assertTrue(HomeTestSupport.texts(mine).contains("2"));
    }

    /**
     * Checks that the mine tab's orders entry starts the order list screen, which the test names
     * by its class name string.
     */
    @Test
    public void mineTabOrdersEntryOpensMyOrders() throws Exception {
        signIn("13800000001", "abc12345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.home_tab_mine));
        View mine = home.findViewById(R.id.home_mine_container);
        waitUntil("the user's channels", () -> shows(mine, "我的订单"));
        // withText finds the label itself, a TextView, and it is the first match in child order.
        View entry = withText(mine, "我的订单");
        // Climbs from the label to the first ancestor that has a click listener, since clicking
        // the bare label may do nothing.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        // The empty loop body drains every intent started so far, such as screens the tab opened
        // while loading.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the tab opened before
        }
        click(entry);
        // Read right after the click, so this is the first activity the entry started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cydetec.zhidao.module.order.activity.MyOrdersActivity", next.getComponent().getClassName());
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; a view
     * is checked before its children, and children in index order. It returns null when nothing
     * matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, so only
        // ViewGroups are descended.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void myAccountShowsTheBalanceAndTheRechargeChoices() throws Exception {
        HomeTestSupport.user("13800000001").addProperty("balance", 100.0); // other tests spend it
        signIn("13800000001", "abc12345");
        // The account page is built straight from its class with no extras; the poll needs the
        // amount to contain 100 and the grid to hold exactly three recharge choices.
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView amount = activity.findViewById(R.id.account_amount_tv);
        GridView choices = activity.findViewById(R.id.account_selectmoney_gv);
        waitUntil("the balance and choices", () -> amount.getText().toString().contains("100") && choices.getCount() == 3);
    }

    @Test
    public void afterAPasswordLoginTheAccountsRouteShowsTheRechargeChoices() throws Exception {
        HomeTestSupport.user("13800000001").addProperty("balance", 100.0); // other tests spend it
        // LoginTest.openLogin gives the login screen; the test fills in the password tab as a user
        // would, rather than calling signIn.
        LoginActivity login = LoginTest.openLogin();
        click(login.findViewById(R.id.login_tab_password));
        ((EditText) login.findViewById(R.id.pl_phone)).setText("13800000001");
        ((PasswordEditView) login.findViewById(R.id.pl_password)).getEditText().setText("abc12345");
        // The wait below polls the cached recharge choices, because the login stores them while
        // the click's answers come in.
        click(login.findViewById(R.id.login_button));
        // the login keeps the recharge choices as its version reads them
        waitUntil("the login's recharge choices", () -> !AccountCacheHelper.getInstance().getAccountRechargeConfig().isEmpty());
        // Drains the home page and anything else the login started, so the router's intent is the
        // next one read.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home page that the login opened
        }

        // Goes through the router URI, so the mapping from the account route to MyAccountActivity
        // is checked as well.
        Router.create("lianjiaatom://zhidao/user/account").navigate(RuntimeEnvironment.getApplication());
        Intent account = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());
        // Built from the routed intent, so whatever extras the router put in reach the activity.
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class, account).setup().get();
        TextView amount = activity.findViewById(R.id.account_amount_tv);
        GridView choices = activity.findViewById(R.id.account_selectmoney_gv);
        waitUntil("the balance and choices", () -> amount.getText().toString().contains("100") && choices.getCount() == 3);
    }

    @Test
    public void couponsListTheUsableOnesAndTheHistoryTheRest() throws Exception {
        signIn("13800000001", "abc12345");
        // The extra tag_coupon_type selects the list: 3 here for the usable coupons, 4 further
        // down for the history.
        Intent usable = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("tag_coupon_type", 3);
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class, usable).setup().get();
        View root = activity.getWindow().getDecorView();
        waitUntil("the usable coupons", () -> shows(root, "新人课程券") && shows(root, "直播专享券"));
        // The expired coupon must not be in the usable list.
        assertTrue(!shows(root, "过期课程券"));
        // a pull to refresh loads the first page again: it replaces the rows
        android.widget.ListAdapter rows = ((com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView) activity.findViewById(R.id.view_refresh))
                .getListView().getAdapter();
        // Row count before the refresh; if the reloaded first page were appended rather than
        // replacing the rows, the count would grow.
        int count = rows.getCount();
        // A one-element array, because the anonymous observer can only capture effectively final
        // locals; the lambda below reads the same flag.
        boolean[] answered = new boolean[1];
        // Registered before the refresh starts, so the adapter's change notification for the
        // reload cannot be missed.
        rows.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // Called directly, as the refresh list would call it on a pull.
        activity.onPullRefresh();
        waitUntil("the first page again", () -> answered[0]);
        assertEquals(count, rows.getCount());

        // A second activity for the history, which must list both the used and the expired
        // coupons.
        Intent history = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("tag_coupon_type", 4);
        MyCouponActivity historyActivity = Robolectric.buildActivity(MyCouponActivity.class, history).setup().get();
        View historyRoot = historyActivity.getWindow().getDecorView();
        waitUntil("the coupon history", () -> shows(historyRoot, "已用课程券") && shows(historyRoot, "过期课程券"));
    }

    @Test
    public void aCouponsRulesOpenFromItsRowAndCloseOnTheirButton() throws Exception {
        signIn("13800000001", "abc12345");
        Intent usable = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("tag_coupon_type", 3);
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class, usable).setup().get();
        View root = activity.getWindow().getDecorView();
        waitUntil("the usable coupons", () -> shows(root, "新人课程券"));

        // The row's use limit opens the coupon's rules; 我知道了 closes them.
        click(root.findViewById(R.id.tv_coupon_limit));
        // OwnScreens.dialogOver gives the dialog the click put over this activity.
        Dialog rules = OwnScreens.dialogOver(activity);
        assertTrue(rules.isShowing());
        assertTrue(shows(rules.getWindow().getDecorView(), "每个商品最多使用一张优惠券"));
        TextView ok = rules.findViewById(R.id.tv_pop_confirm);
        assertEquals("我知道了", ok.getText().toString());
        assertTrue(ok.isShown());
        // Clicking the confirm button must dismiss the rules dialog.
        click(ok);
        assertFalse(rules.isShowing());
    }

    /** A coupon for named courses lists them in its rules, though their line holds no bracket. */
    @Test
    public void aCouponsRulesNameTheCoursesItIsFor() throws Exception {
        // A new user, so the copied coupon is the only one in their list.
        String phone = HomeTestSupport.newUser("abc12345");
        // deepCopy leaves the stored coupon 9001 untouched; the copy loses its id, is given to the
        // new user and gets a productInfo line with a course name and no bracket.
        com.google.gson.JsonObject coupon = HomeTestSupport.backend().store().find("userCoupons", "customerCouponId", 9001).deepCopy();
        coupon.remove("id");
        coupon.addProperty("userId", HomeTestSupport.user(phone).get("id").getAsLong());
        coupon.addProperty("productInfo", "适用课程：谈判心理学");
        HomeTestSupport.backend().store().insert("userCoupons", coupon);
        signIn(phone, "abc12345");
        Intent usable = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("tag_coupon_type", 3);
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class, usable).setup().get();
        View root = activity.getWindow().getDecorView();
        waitUntil("the usable coupons", () -> shows(root, "新人课程券"));

        click(root.findViewById(R.id.tv_coupon_limit));
        // The rules dialog must show the productInfo line as stored.
        assertTrue(shows(OwnScreens.dialogOver(activity).getWindow().getDecorView(), "适用课程：谈判心理学"));
    }

    @Test
    public void transactionsAreListedNewestFirst() throws Exception {
        signIn("13800000001", "abc12345");
        TransactionDetailsActivity activity = Robolectric.buildActivity(TransactionDetailsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.transaction_list);
        // Waits until all three transactions are listed; the first adapter item must then be the
        // newest one.
        waitUntil("the transactions", () -> list.getAdapter().getCount() == 3);
        assertEquals("直播打赏", ((com.cydetec.zhidao.bean.account.AppAccountActionV1) list.getAdapter().getItem(0)).getAccountActionContent());
    }

    /** The study records (the mine tab's study entry) list five days a page; a load-more adds the next ones. */
    @Test
    public void studyRecordsLoadTheNextDaysOnLoadMore() throws Exception {
        // Seven days are stored for a new user, one 600-second course each, with dayOffset 0 down
        // to -6 and titles 第0天的课 to 第6天的课.
        String phone = HomeTestSupport.newUser("abc12345");
        long userId = HomeTestSupport.user(phone).get("id").getAsLong();
        for (int day = 0; day < 7; day++) {
            com.google.gson.JsonObject item = new com.google.gson.JsonObject();
            item.addProperty("title", "第" + day + "天的课");
            item.addProperty("seconds", 600);
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            items.add(item);
            com.google.gson.JsonObject record = new com.google.gson.JsonObject();
            record.addProperty("userId", userId);
            record.addProperty("dayOffset", -day);
            record.add("items", items);
            HomeTestSupport.backend().store().insert("studyRecords", record);
        }
        signIn(phone, "abc12345");
        // Opens the study records through their route and builds the activity from the intent the
        // router started.
        Router.create("zdapp://zhidao/page/study/record").navigate(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StudyRecordActivity activity = Robolectric.buildActivity(StudyRecordActivity.class, intent).setup().get();
        ListView list = ((com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView)
                activity.findViewById(R.id.study_record_list)).getListView();
        // With five days a page, offsets 0 to -4 fill the first page, so 第4天的课 is the last course
        // it shows.
        waitUntil("the first five days", () -> HomeTestSupport.rowsShow(list, "第4天的课"));
        // Called directly, as the list would call it on load-more; days -5 and -6 must then
        // appear, so 第6天的课 shows.
        activity.onLoadMore();
        waitUntil("the next days", () -> HomeTestSupport.rowsShow(list, "第6天的课"));
    }

    @Test
    public void aStudyDayWithoutCoursesShowsNoCourseOfAnotherDay() throws Exception {
        // Two days for a new user: day 0 with one course, day -1 with an empty items array.
        String phone = HomeTestSupport.newUser("abc12345");
        long userId = HomeTestSupport.user(phone).get("id").getAsLong();
        for (int day = 0; day < 2; day++) {
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            if (day == 0) {
                com.google.gson.JsonObject item = new com.google.gson.JsonObject();
                item.addProperty("title", "今天的课");
                item.addProperty("seconds", 600);
                items.add(item);
            }
            com.google.gson.JsonObject record = new com.google.gson.JsonObject();
            record.addProperty("userId", userId);
            record.addProperty("dayOffset", -day);
            record.add("items", items);
            HomeTestSupport.backend().store().insert("studyRecords", record);
        }
        signIn(phone, "abc12345");
        Router.create("zdapp://zhidao/page/study/record").navigate(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StudyRecordActivity activity = Robolectric.buildActivity(StudyRecordActivity.class, intent).setup().get();
        ListView list = ((com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView)
                activity.findViewById(R.id.study_record_list)).getListView();
        waitUntil("today's course", () -> HomeTestSupport.rowsShow(list, "今天的课"));

        // today's row, then the same row view used again for the day before, which had no course
        int today = list.getHeaderViewsCount();
        // Passing null as the convertView makes the adapter build a new row.
        View row = list.getAdapter().getView(today, null, list);
        assertTrue(shows(row, "今天的课"));
        // Passing today's row back as convertView makes the adapter reuse it for the empty day,
        // which must clear the course the row showed before.
        row = list.getAdapter().getView(today + 1, row, list);
        assertFalse(shows(row, "今天的课"));
    }
}
