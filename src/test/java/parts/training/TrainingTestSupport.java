/*
 * Shared helpers for the training tests: the backend handle, a signed-in learner whose login runs
 * the training module's init route, opening pages through the router, and waits and taps that
 * drive the main looper. Open pages only after signIn, because signIn checks that the login set
 * TrainingInitializer.globalContext. waitUntil, idle and click move the looper clock and also
 * sleep on the wall clock, because work that is not on the looper and the click debouncing follow
 * real time.
 */
package parts.training;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.account.AccountManager;
import com.cydetec.router2.Router;
import stubs.backend.Backend;
import training2.TrainingInitializer;

/**
 * The backend stand-in (one a run), the signed-in learner with the training module set up as a login sets it up,
 * and waiting on the main looper for what the training view models get back from the server.
 */
final class TrainingTestSupport {

    private TrainingTestSupport() {
    }

    static Backend backend() {
        return Backend.startForApp();
    }

    /** The device's player knows the training's welcome (a short audio file of the stand-in). */
    static void playerKnowsTheWelcome() {
        // MediaInfo(500, 0) gives the welcome's URL a 500 ms duration and no preparation delay, so
        // a player given that source can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend().baseUrl() + "/files/training-welcome.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Signs the learner 1001 in (AccountManager.applyLoginInfo, as the login screen does); the login calls the
     * route "zhidao://zhidaovip.com/init/training" (the training module's route table), whose TrainingRouteInit
     * sets the training module up with the user's headers.
     */
    static void signIn() {
        Backend backend = backend();
        // The login JSON has the same shape LoginInfo is parsed from: the stored "user" object,
        // plus "tokenInfo.token" issued by the backend's auth for that user.
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        // Cleared first so the assertion after the login proves that this login's route set it,
        // and not an earlier test in the same process.
        TrainingInitializer.globalContext = null;
        // a fresh process: the toast helper keeps the process's last toast and drops its message again within 2 s
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cydetec.common.ui.utils.ToastUtil.class, "sToast", null);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));
        assertNotNull("the login's route set the training module up", TrainingInitializer.globalContext);
    }

    /**
     * Opens a page as the app does, through the router (its route table): the link (its query parameters become
     * extras), and the activity that the router started, created and shown.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> openRoute(String link) {
        // The link is the failure message, so a route the router cannot navigate names itself.
        assertTrue(link, Router.create(link).navigate(RuntimeEnvironment.getApplication()));
        // The router starts the page through the application, and Robolectric only records that
        // intent. The helper therefore takes the intent back and builds the activity itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route started a page", started);
        try {
            // The class comes from the intent's component because the route table picks the page;
            // the unchecked cast relies on the caller's T matching it.
            Class<T> page = (Class<T>) Class.forName(started.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible, so the page is fully
            // shown when returned.
            return Robolectric.buildActivity(page, started).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (running the main looper, whose clock the view models' delays use) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is 15 seconds of wall time. Each round moves the looper clock 100 ms but
        // sleeps only 20 ms, so up to about 750 rounds fit, and the looper clock can run roughly
        // 75 s ahead.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The latest toast's text goes into the failure message to help explain where a
                // page stalled.
                fail("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives threads off the main looper time to finish and post
                // their results before the next looper step.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Taps a view as a user does: a second apart from the last tap (the pages drop taps within 0.8 s of another). */
    static void click(android.view.View view) {
        // The two clocks are separate, so both are moved: the looper by 1 s and the wall clock by
        // 850 ms. That puts the tap beyond the 0.8 s window on either clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(850);   // the pages' DebouncedClickListener reads the wall clock
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertTrue("tapped", view.performClick());
        // Runs everything the click posted before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(850);   // the app's own next tap (a page's performClick) comes later than the double-tap window
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether a row of the page's message list (rv_training_message_list) shows the text. */
    static boolean showsMessage(Activity page, String text) {
        // Only children that are laid out are checked. A row scrolled away, not yet bound, or
        // under a hidden parent (isShown) counts as absent.
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(com.ke.training.R.id.rv_training_message_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(com.ke.training.R.id.tv_item_message_text);
            // contentEquals compares characters with any CharSequence, so styled text matches its
            // plain string.
            if (row != null && row.isShown() && text.contentEquals(row.getText())) {
                return true;
            }
        }
        return false;
    }

    /** Confirms the page's exit dialog ("退出训练": the pages' TempStopDialog, shown on back). */
    static void confirmExit(androidx.fragment.app.FragmentActivity page) {
        // The looper runs first so a dialog shown on back has been committed to the fragment
        // manager before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof training.dialog.TempStopDialog) {
                TextView confirm = (TextView) ((training.dialog.TempStopDialog) f).findViewById(com.ke.training.R.id.tv_confirm);
                // The button text confirms that the dialog found is the exit one before it is
                // tapped.
                assertTrue("退出训练".equals(confirm.getText().toString()));
                click(confirm);
                return;
            }
        }
        fail("no exit dialog");
    }

    /** Runs the main looper on for a while (for a request that must not change anything). */
    static void idle(Duration duration) {
        // The loop runs for wall time. Each 20 ms sleep pairs with 100 ms of looper time, so
        // idle(3300 ms) moves the looper up to about 16.5 s.
        long end = System.currentTimeMillis() + duration.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
