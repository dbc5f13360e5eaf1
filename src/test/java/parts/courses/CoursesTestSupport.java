/*
 * Shared helpers for the course tests. They reach the backend through Backend.startForApp, sign
 * learners in by building the LoginInfo the app applies, seed courses and learners by copying
 * records 101 and 1001, and open screens through the app's router. await polls a condition against
 * a ten-second wall clock while running the main looper. texts, shows, row and findText lay views
 * out phone-sized and read their visible text. A test calls backend() first, signs in, seeds data,
 * and only then opens screens.
 */
package parts.courses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.controller.TCVodControllerBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountManager;
import app.share.ClickUtil;
import app.ui.DebouncedClickListener;
import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in (started once), and waiting for work that
 * the players and the casting device do on their own threads and deliver on the main looper.
 */
final class CoursesTestSupport {

    private CoursesTestSupport() {
    }

    static Backend backend() {
        return Backend.startForApp();
    }

    /** Signs the learner 1001 in, as the login screen does once the backend has answered. */
    static void signIn() {
        signIn(backend().store().byId("users", 1001));
    }

    /** A learner of the test's own (a copy of 1001 with the given balance), signed in. */
    static JsonObject signInNewUser(double balance) {
        Backend backend = backend();
        // deepCopy keeps record 1001 untouched when id, mobile and balance are changed below.
        JsonObject user = backend.store().byId("users", 1001).deepCopy();
        long id = backend.store().nextId("users");
        user.addProperty("id", id);
        // The mobile number ends with the id, so each new learner's differs; for example, id 1005
        // gives "13801001005".
        user.addProperty("mobile", "1380100" + id);
        user.addProperty("balance", balance);
        // The copied token is dropped; signIn asks the backend's auth for a fresh one for this
        // user.
        user.remove("token");
        backend.store().insert("users", user);
        // The record is read back by id, and that one is signed in and returned.
        JsonObject stored = backend.store().byId("users", id);
        signIn(stored);
        return stored;
    }

    static void signIn(JsonObject user) {
        Backend backend = backend();
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        // The token comes from the backend's auth for this exact user, so requests made after
        // applyLoginInfo are answered as that learner.
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));
        app.share.LoginManager.getInstance().onLogin(); // the login state, as a login keeps it
    }

    /**
     * A free video course of the test's own: one section whose lessons ("title 第n讲") last the given
     * seconds, each with its media record. Returns the course record.
     */
    static JsonObject newVideoCourse(String title, int... seconds) {
        Store store = backend().store();
        // Course 101 serves as the template: every field except id, title and the two prices comes
        // from it.
        JsonObject course = store.byId("courses", 101).deepCopy();
        long id = store.nextId("courses");
        course.addProperty("id", id);
        course.addProperty("title", title);
        course.addProperty("price", 0);
        course.addProperty("salePrice", 0);
        store.insert("courses", course);
        JsonObject section = new JsonObject();
        section.addProperty("id", store.nextId("courseSections"));
        section.addProperty("courseId", id);
        section.addProperty("name", "第一章");
        section.addProperty("sort", 1);
        store.insert("courseSections", section);
        // Each entry in seconds adds one media record and one lesson. For example, ("x", 3, 4)
        // gives "x 第1讲" of 3 s and "x 第2讲" of 4 s.
        for (int i = 0; i < seconds.length; i++) {
            JsonObject media = new JsonObject();
            media.addProperty("id", store.nextId("courseMedia"));
            media.addProperty("duration", seconds[i]);
            store.insert("courseMedia", media);
            JsonObject lesson = new JsonObject();
            lesson.addProperty("id", store.nextId("courseLessons"));
            lesson.addProperty("courseId", id);
            lesson.addProperty("sectionId", section.get("id").getAsLong());
            lesson.addProperty("name", title + " 第" + (i + 1) + "讲");
            lesson.addProperty("type", 0);
            lesson.addProperty("time", seconds[i]);
            lesson.addProperty("free", 0);
            // fileId ties the lesson to its media record, whose duration matches the lesson's
            // time.
            lesson.addProperty("fileId", media.get("id").getAsLong());
            store.insert("courseLessons", lesson);
        }
        return course;
    }

    /** The device is on Wi-Fi (on a mobile network the players first ask whether to go on). */
    static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi for every later connectivity query in
        // the test.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Turns to a video course detail's catalogue tab and waits for the lesson's row. */
    static ListView catalogue(CourseDetailV2 activity, String lesson) {
        // The tab is tapped first; the list inside the pager is then polled, because it exists
        // only once the tab's page is built.
        activity.findViewById(R.id.cdv2_tab_catalog).performClick();
        final ListView[] list = new ListView[1];
        await("the catalogue", () -> {
            ViewGroup pager = activity.findViewById(R.id.cdv2_pager);
            list[0] = pager.findViewById(R.id.cd_contents_list);
            if (list[0] == null) {
                return false;
            }
            // texts is called for its layout: it measures and lays out the list so its rows exist
            // as children before row looks through them.
            texts(list[0]);
            return row(list[0], lesson) != null;
        });
        return list[0];
    }

    /**
     * Taps the price bar that holds the given view (its first parent that takes taps), which opens the
     * confirm-order page; once that page shows the course's title and its coupons, commits the order.
     */
    static void buyFromPriceBar(View price, String title) {
        View priceBar = price;
        // Walks up the parents until one has a click listener, which is the view that starts the
        // order.
        while (!priceBar.hasOnClickListeners()) {
            priceBar = (View) priceBar.getParent();
        }
        // The debounce's static time is reset so this tap is not dropped because of a recent one.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        priceBar.performClick();
        // Under Robolectric the tap only records the intent, so the order activity is built here
        // from that same intent, extras included.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(order);
        assertEquals(ZBConfirmOrderActivity.class.getName(), order.getComponent().getClassName());

        ZBConfirmOrderActivity confirm = Robolectric.buildActivity(ZBConfirmOrderActivity.class, order).setup().get();
        // The order page counts as loaded once it shows the title and either the coupon or the
        // no-coupon line.
        await("the order's course and coupons", () -> shows(confirm.getWindow().getDecorView(), title)
                && (confirm.findViewById(R.id.tv_confim_order_nocoupon).getVisibility() == View.VISIBLE
                || confirm.findViewById(R.id.tv_confim_order_coupon).getVisibility() == View.VISIBLE));
        // The order screen drops a tap within 800 ms of the last one (of any earlier test too).
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        confirm.findViewById(R.id.tv_order_commit).performClick();
    }

    /** The controller bar over the player. */
    static TCVodControllerBase controller(SuperPlayerView player) {
        // Only direct children of the player are searched.
        for (int i = 0; i < player.getChildCount(); i++) {
            View child = player.getChildAt(i);
            if (child instanceof TCVodControllerBase) {
                return (TCVodControllerBase) child;
            }
        }
        throw new AssertionError("no controller bar");
    }

    /** The first row of the list (as laid out) whose shown texts hold the given one, or null. */
    static View row(ViewGroup list, String text) {
        // Only children present after layout are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            collect(list.getChildAt(i), shown);
            for (String t : shown) {
                if (t.contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Waits (running the main looper meanwhile) until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        // The condition is checked before each idle, so one that already holds returns at once.
        // Each round runs 50 ms of looper time and sleeps 20 ms of real time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            if (condition.getAsBoolean()) {
                return;
            }
            idleMainLooper();
        }
        fail("timed out waiting for " + what);
    }

    /** Runs what the main looper holds, letting its clock run on a little (players post for later). */
    static void idleMainLooper() {
        // idleFor moves the looper clock on by 50 ms and runs whatever falls due, including posts
        // made for later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The real sleep gives worker threads time to post their results to the main looper.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the main looper's clock run on, so that what the players post for later happens. */
    static void advance(Duration duration) {
        // The whole duration runs at once; for example, the two seconds after a payment.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Opens a screen as the app does: its route through the router, then the activity that the route starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String route) {
        Application app = RuntimeEnvironment.getApplication();
        // navigate answers false when no screen is registered for the route.
        if (!Router.create(route).navigate(app)) {
            fail("no screen for " + route);
        }
        // Robolectric records the started intent instead of starting the activity. The class is
        // loaded by name and built with the same intent, so the screen sees the route's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the views under root show, after laying them out on a phone-sized screen. */
    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // The height is at least 1920, so a short root still gets a phone-sized frame; for
        // example, a measured 600 is laid out at 1920.
        root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1920));
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Whether a shown text under root holds the given one (titles may carry a tag or an icon before them). */
    static boolean shows(View root, String text) {
        for (String shown : texts(root)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    static TextView findText(View root, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Needs an exact match, while shows and row accept any text that contains the given one.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, so texts come out top-down as the views are nested. Views that
     * are not VISIBLE are skipped with their subtrees, and every TextView subclass, a Button among
     * them, adds its text.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
