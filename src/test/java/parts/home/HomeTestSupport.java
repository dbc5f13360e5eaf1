/*
 * Shared steps for the home part's Robolectric tests. backend() makes sure the one backend for the
 * run is up, and launchApp and startApp take the app through its launcher screen. signIn and
 * signInBySms call the account API synchronously and hand the result to AccountManager and
 * LoginManager, as a real login would. click and passClickGuard use reflection to wait out or
 * reset the app's static click timers, which outlive a single test. waitUntil, texts, rowTexts and
 * shows poll the views while advancing the main looper. newPhone and newUser add users to the
 * backend's store who belong to one test only.
 */
package parts.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import stubs.backend.Backend;

/**
 * The home part's tests' shared steps: the app's start, the backend stand-in (one for the run),
 * clicks past the app's double-click guard, and waiting for the app's answers on the main looper.
 */
final class HomeTestSupport {

    /**
     * Counts up across the whole run, so each call to newPhone tries a fresh number; the first
     * call formats 1000 + 1 into "13900001001".
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private HomeTestSupport() {
    }

    /** The stand-in that the app's base URLs point at (one for the whole run, whoever starts it). */
    static Backend backend() {
        return Backend.startForApp();
    }

    /**
     * The app's start: the launcher activity of the manifest, with the privacy protocol agreed
     * earlier (a second after it shows, it starts the app's services, push among them, and goes on).
     */
    static ActivityController<? extends Activity> launchApp() throws Exception {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the launcher activity built below already reads these
        // values in onCreate.
        app.getSharedPreferences("zhidao_preferences", Context.MODE_PRIVATE).edit()
                .putString("privacy_choice", "2").putString("IS_NEW_VERSION", "7.4.0").commit();
        // The launcher is found by intent, not by class, so this follows whatever activity the
        // manifest declares; get(0) throws if none matches.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        String name = found.get(0).activityInfo.name;
        intent.setComponent(new ComponentName(app.getPackageName(), name));
        // setup() takes the activity to resumed, so its delayed start is already posted on the
        // main looper.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    /**
     * The app started (its services set going), and the splash closed: the test goes on from the
     * screen that it opens itself.
     */
    static void startApp() throws Exception {
        ActivityController<? extends Activity> splash = launchApp();
        // 1100 ms is longer than the one-second delay described above, so the posted start has
        // run.
        run(Duration.ofMillis(1100));
        // Tears the splash down fully, so it posts no more work into later steps.
        splash.pause().stop().destroy();
        // Drains every start recorded so far, so that a later getNextStartedActivity only sees
        // what the test itself causes.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the splash opened
        }
    }

    /** Lets the main looper's clock run on (what the app posts for later happens). */
    static void run(Duration duration) {
        // idleFor moves the paused looper's clock forward and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper, its clock going on, until the condition holds (8 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The 8-second deadline is measured on the wall clock, apart from the looper's clock that
        // run() advances.
        long end = System.currentTimeMillis() + 8_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The latest toast is added to the message to show what the app last reported
                // while the wait ran out.
                fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            // Each round advances looper time by 50 ms and then sleeps 10 ms of real time, so work
            // on other threads, such as network calls, can post its answers.
            run(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt the wait returns without the condition holding; the interrupt flag
                // is set again for the caller.
                return;
            }
        }
        // Runs whatever is already queued, so work posted alongside the awaited change has also
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass beyond the app's guard against double clicks (app.ui.DebouncedClickListener:
     * a click within 800 ms of the last accepted one, on any button, is dropped). The guard reads
     * System.currentTimeMillis() and keeps its time across tests, so it is read, not assumed:
     * where that clock is the looper's (Robolectric's), the looper's clock is run on; where it is
     * the wall clock, the test waits.
     */
    static void passClickGuard() {
        try {
            Field field = Class.forName("app.ui.DebouncedClickListener").getDeclaredField("lastClickTime");
            field.setAccessible(true);
            // For example, last accepted click at 10,000 and now 10,300: wait = 10,000 + 801 -
            // 10,300 = 501 ms, which is one millisecond beyond the 800 ms window.
            long wait = field.getLong(null) + 801 - System.currentTimeMillis();
            if (wait <= 0) {
                return;
            }
            // The two clocks are equal only when both read the same simulated time.
            if (System.currentTimeMillis() == SystemClock.uptimeMillis()) {
                run(Duration.ofMillis(wait));
            } else {
                Thread.sleep(wait);
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test here, rather than letting the click be
            // dropped without notice.
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            // If the sleep is interrupted, the method returns early with the flag set again.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The app's audio player (app.audio2.AudioPlayManager) is one for the whole run: a test that
     * left it playing left its service bound and its headphones receiver registered with that test's
     * Application, which Robolectric has replaced since, so stopping it now (a logout does) fails.
     * That player is dropped: this test has none, as when the app starts (what courses' tests do too).
     */
    static void forgetEarlierTestsPlayer() throws Exception {
        Field instance = Class.forName("app.audio2.AudioPlayManager").getDeclaredField("instance");
        instance.setAccessible(true);
        // Only the static reference is cleared; the old player object is neither stopped nor
        // released.
        instance.set(null, null);
    }

    /**
     * Clicks the view as a user would, some time after the last click. Some pages drop a click that comes
     * soon after the last one by app.share.ClickUtil, which keeps that click's time (on the test's clock, which
     * starts anew in each test) in a static: an earlier test's click is forgotten.
     */
    static void click(View view) {
        // The order matters: wait out the shared guard first, then zero the ClickUtil time, and
        // only then click, so neither guard drops this click.
        passClickGuard();
        try {
            Field last = Class.forName("app.share.ClickUtil").getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            // Zero makes the current time count as long after the last click.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // performClick calls the listener synchronously on this thread; anything the listener
        // sends over the network still needs waitUntil.
        view.performClick();
    }

    /** The visible texts under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Visibility is checked on each TextView itself, and text is collected depth first in
        // child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // String.valueOf turns a null text into the string "null" instead of throwing.
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The visible texts of every row of the list, shown on the screen or not. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // With no adapter the loop does not run, so the result is empty. Passing a null
        // convertView makes the adapter build every row afresh, including rows not on screen.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Matches a substring of any row's text, so a fragment such as "已学4/10节" is found inside a
     * longer line.
     */
    static boolean rowsShow(ListView list, String text) {
        for (String t : rowTexts(list)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like rowsShow, but it walks the view tree as it stands, so only views that have been built
     * are searched.
     */
    static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** What the picture check's page reports when the user has passed it (some time after the click). */
    static void passPictureCheck(View captchaView) throws Exception {
        // The SDK view's callback is private, so it is read by reflection to report the check as
        // passed.
        Field callback = com.cydetec.sdk.verification.VerificationCodeView.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        passClickGuard(); // its answer clicks "obtain" again through the guard
        ((com.cydetec.sdk.verification.LJVerificationViewCallback) callback.get(captchaView)).verificationCode("passed");
    }

    /** A phone number that no user of the stand-in has yet. */
    static String newPhone() {
        String mobile;
        do {
            // Tries again while the store already has a user with that number, for example one
            // added by an earlier test.
            mobile = String.format("1390000%04d", 1000 + PHONES.incrementAndGet());
        } while (backend().store().find("users", "mobile", mobile) != null);
        return mobile;
    }

    /** A user of this test alone in the stand-in's records (others' tests use the shared ones). */
    static String newUser(String password) {
        String mobile = newPhone();
        // User 1002's record is deep-copied as a template, so the store's own record stays
        // unchanged. The id is removed so that the copy does not carry 1002's id.
        JsonObject user = backend().store().byId("users", 1002).deepCopy();
        user.remove("id");
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        // An empty password marks the account as having no password set.
        user.addProperty("passwordSetted", !password.isEmpty());
        // substring(7) keeps the last four digits, for example "13900001001" gives "用户1001".
        user.addProperty("showName", "用户" + mobile.substring(7));
        backend().store().insert("users", user);
        return mobile;
    }

    static JsonObject user(String mobile) {
        // Returns null when no user has that number.
        return backend().store().find("users", "mobile", mobile);
    }

    /** Logs the user in through the app's account API and keeps the login (and the login state) as the app does. */
    static LoginInfo signIn(String phone, String password) throws Exception {
        backend();
        // execute() makes the call synchronously on the test thread, without the looper; body() is
        // null for an error response.
        LoginInfo info = RetrofitUtil.createService(AccountApiService.class)
                .passwordLogin(phone, password, "", "", "zhidao_android", "test", "test", "").execute().body();
        // The phone and login info are stored first, and LoginManager is told last; signInBySms
        // keeps the same order.
        AccountManager.getInstance2().setPhone(phone);
        AccountManager.getInstance2().applyLoginInfo(info);
        app.share.LoginManager.getInstance().onLogin();
        return info;
    }

    /** Logs the user in with an SMS code (read from the stand-in's records), as the app keeps a login. */
    static LoginInfo signInBySms(String phone) throws Exception {
        AccountApiService api = RetrofitUtil.createService(AccountApiService.class);
        // Asking for a code makes the backend record it under the returned key; the code is then
        // read from the "smsCodes" records instead of from a message.
        String key = api.loginVerificationCode(phone, "", "", "zhidao_android", "test").execute().body().getKey();
        String code = backend().store().find("smsCodes", "key", key).get("code").getAsString();
        LoginInfo info = api.quickLogin(phone, key, code, "zhidao_android", "test", "test", "").execute().body();
        AccountManager.getInstance2().setPhone(phone);
        AccountManager.getInstance2().applyLoginInfo(info);
        app.share.LoginManager.getInstance().onLogin();
        return info;
    }
}
