/*
 * Base class for the exam tests. It starts one Backend for the whole run and signs a user in
 * through its login call, handing the answer to the app's account manager by reflection. It opens
 * screens through the router (open), by class name (start) or by a click (follow), always building
 * the activity to resumed from the intent and then idling the main looper. Because the app loads
 * its data asynchronously, every check goes through waitUntil, which advances the looper's clock
 * along with the wall clock until a condition over the visible texts (texts, shows) holds. Before
 * every open or start, the shared audio player is released.
 */
package parts.exams;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.Backend;

/**
 * The backend stand-in for the exams part's tests, signing in, starting the part's screens by their class
 * names (as the manifest and the router do), and waiting for the app's answers on the main looper.
 *
 * The app's classes are named by string only (the manifest's way), so that this test source compiles
 * whatever part of the app is in the build.
 */
public abstract class ExamsTestSupport {

    /**
     * Static, so it is shared by every test class loaded in the same run; startBackend sets it
     * once.
     */
    protected static Backend backend;
    protected static final Gson GSON = new Gson();

    @BeforeClass
    public static void startBackend() {
        // One stand-in for all the test classes: the app's Retrofit clients keep the first base URL they read.
        if (backend != null) {
            return;
        }
        backend = Backend.startForApp();
    }

    /** Runs the main looper (and its clock) until the condition holds (15 s at most: a loaded machine is slow). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // A fifteen-second deadline. fail throws, which ends the loop with the wait's description
        // in the message.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The screens post their first loads with a delay (e.g. a list not yet attached waits 100 ms),
            // so the main looper's clock moves on with the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before leaving the wait.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // bounded: a screen may run an endless animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Signs the user in at the stand-in and keeps the login as the app keeps it (its account manager's
     * applyLoginInfo), so that the app's requests carry the user's token.
     */
    protected static JsonObject signIn(String phone, String password) throws Exception {
        JsonObject login = login(phone, password);
        // Loaded by name, so nothing here names the app's classes at compile time. Gson fills
        // LoginInfo from the login answer, so its field names must match the answer's keys.
        Class<?> loginInfoClass = Class.forName("com.cydetec.zhidao.bean.account.LoginInfo");
        Object loginInfo = GSON.fromJson(login, loginInfoClass);
        Object accounts = Class.forName("app.account.AccountManager").getMethod("getInstance2").invoke(null);
        // The phone number is stored first, then the login info is applied.
        accounts.getClass().getMethod("setPhone", String.class).invoke(accounts, phone);
        accounts.getClass().getMethod("applyLoginInfo", loginInfoClass).invoke(accounts, loginInfo);
        return login;
    }

    /** Signs the user in at the stand-in (the app's login call) and gives its answer: the login info with the token. */
    protected static JsonObject login(String phone, String password) throws Exception {
        // A separate client, so the login does not go through the app's own clients.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "/v1/login/password")
                .post(new FormBody.Builder().add("mobile", phone).add("password", password).build())
                .build();
        // try-with-resources closes the response after its body has been read and parsed as a
        // JsonObject.
        try (Response response = client.newCall(request).execute()) {
            return GSON.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Starts the app's activity of that class name with the intent's extras, through its lifecycle to resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(String activityClass, Intent extras) throws Exception {
        // Releases the player before every new screen, for the reason given on releaseAudioPlayer.
        releaseAudioPlayer();
        Class<T> type = (Class<T>) Class.forName(activityClass);
        // An explicit intent for the class; extras are copied only when given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup takes the activity through create, start and resume. The idle that follows runs
        // the tasks those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Opens a screen as the app does: the router starts the route's activity (query values become string
     * extras), which is then built from the intent that the router started, through its lifecycle to resumed.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(String route) throws Exception {
        releaseAudioPlayer();
        Application app = RuntimeEnvironment.getApplication();
        // navigate returns false when no route matches, which fails the test straight away.
        if (!com.cydetec.router2.Router.create(route).navigate(app)) {
            fail("no screen for " + route);
        }
        // The router starts the activity from the application, so the intent is taken from the
        // application's shadow rather than from an activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the screen of " + route, intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Clicks the view of that id name on the screen and opens the screen that the click starts, as the app would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity screen, String idName) throws Exception {
        // getIdentifier returns 0 for an unknown name, so findViewById gives null and the
        // assertion below names the id.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = screen.findViewById(id);
        assertNotNull(idName, view);
        // the screen may need its data first: click until it opens the next one
        Intent[] next = new Intent[1];
        waitUntil("the screen that " + idName + " opens", () -> {
            view.performClick();
            next[0] = shadowOf(screen).getNextStartedActivity();
            return next[0] != null;
        });
        Class<Activity> type = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(type, next[0]).setup().get();
        // The condition already holds, so this only runs the final 20 ms idle, letting the new
        // screen's first posted work run.
        waitUntil("idle", () -> true);
        return opened;
    }

    /** Waits until the screen shows a text that contains the given one. */
    protected static void waitForText(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // The root is read once; shows walks the current tree on every poll, so views added later
        // are still found.
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(root, text));
    }

    /**
     * The app's audio player is one for the whole run: a test of another part may leave it bound to its play
     * service. Several exam screens stop it when they open (stopPlayback), and under Robolectric an unbind
     * also calls the connection's onServiceDisconnected, which the player does not expect after its release.
     * So the player is released here first, and that leftover callback is run and set aside.
     */
    private static void releaseAudioPlayer() {
        try {
            Object player = Class.forName("app.audio2.AudioPlayManager").getMethod("getInstance").invoke(null);
            player.getClass().getMethod("stopPlayback").invoke(player);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception | Error e) {
            // the leftover disconnect of another test's player
        }
    }

    /** The texts of the visible TextViews under the view, in drawing order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and their subtrees are skipped, and empty texts are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Whether some visible text under the view contains the part. */
    protected static boolean shows(View root, String part) {
        for (String text : texts(root)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The records of a collection of the stand-in's store. */
    protected static List<JsonObject> records(String collection) {
        // Returns the records of that collection from the Backend's store.
        return backend.store().all(collection);
    }

    /** The learner (1001) joins the plan afresh (as the join leaves it: no day clocked in yet). */
    protected static JsonObject joinPlan(long planId) {
        // Removes any existing membership first, so rejoining never leaves two rows for the same
        // plan.
        backend.store().remove("dailyPlanUsers", u -> u.get("userId").getAsLong() == 1001 && u.get("planId").getAsLong() == planId);
        JsonObject joined = new JsonObject();
        joined.addProperty("userId", 1001);
        joined.addProperty("planId", planId);
        joined.addProperty("clockInDay", 0);
        joined.add("graspedIds", new JsonArray());
        joined.add("log", new JsonArray());
        return backend.store().insert("dailyPlanUsers", joined);
    }

    /** The control is shown with a size and (partly) on the screen, where a finger can tap it. */
    protected static void assertTappable(String what, View view) {
        // Waits until layout has given the view a size. getGlobalVisibleRect then returns false
        // only when no part of it lies within the window.
        waitUntil(what + " laid out", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(what + " on the screen", view.getGlobalVisibleRect(new Rect()));
    }
}
