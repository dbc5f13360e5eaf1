package parts.courses;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.account.AccountManager;
import stubs.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in (started once), and waiting for work that
 * the players and the casting device do on their own threads and deliver on the main looper.
 */
final class CoursesTestSupport {
    private static Backend sBackend;

    private CoursesTestSupport() {
    }

    static synchronized Backend backend() {
        if (sBackend == null) {
            sBackend = Backend.startForApp();
        }
        return sBackend;
    }

    /** Signs the learner 1001 in, as the login screen does once the backend has answered. */
    static void signIn() {
        Backend backend = backend();
        JsonObject user = backend.store().byId("users", 1001);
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

    /** The texts that the views under root show, after laying them out on a phone-sized screen. */
    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1920));
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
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
