package parts.courses;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import stubs.backend.Backend;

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
        JsonObject user = backend.store().byId("users", 1001).deepCopy();
        long id = backend.store().nextId("users");
        user.addProperty("id", id);
        user.addProperty("mobile", "1380100" + id);
        user.addProperty("balance", balance);
        user.remove("token");
        backend.store().insert("users", user);
        JsonObject stored = backend.store().byId("users", id);
        signIn(stored);
        return stored;
    }

    static void signIn(JsonObject user) {
        Backend backend = backend();
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));
    }

    /** Waits (running the main looper meanwhile) until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the main looper's clock run on, so that what the players post for later happens. */
    static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Opens a screen as the app does: its route through the router, then the activity that the route starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String route) {
        Application app = RuntimeEnvironment.getApplication();
        if (!Router.create(route).navigate(app)) {
            fail("no screen for " + route);
        }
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
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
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
