/*
 * Shared helpers for the base tests. backend() starts one Backend and hands the same instance to
 * every caller. signIn builds a LoginInfo from the store's user 1001 and a token. waitUntil keeps
 * running the main looper, so answers posted there get delivered while a condition is polled.
 * Tests call backend(), directly or through signIn, before any request, so the server is up when
 * the app's clients connect.
 */
package parts.base;

import android.os.Looper;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import app.account.AccountManager;

import stubs.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the base part's tests (started once, with the handlers that the
 * registry does not name yet), and the waiting for answers that arrive on the main looper.
 */
final class BaseTestSupport {

    /**
     * Created on first use and never stopped, so every test in the same JVM shares one server and
     * its store.
     */
    private static Backend backend;

    private BaseTestSupport() {
    }

    /**
     * synchronized so that two callers can't both see null and start two servers.
     */
    static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.startForApp();
        }
        return backend;
    }

    /**
     * Signs the learner 1001 in as the login screen does (AccountManager.applyLoginInfo), with a token
     * that the server issued, or with one that it does not know (an expired login).
     */
    static void signIn(boolean valid) {
        JsonObject user = backend().store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        // A valid token is one the backend's auth issued for this user. The other carries
        // System.nanoTime, so it differs on each call.
        tokenInfo.addProperty("token", valid ? backend().auth().login(user) : "expired-" + System.nanoTime());
        login.add("tokenInfo", tokenInfo);
        // Gson maps the {user, tokenInfo: {token}} object onto LoginInfo's fields before it is
        // applied.
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Each round runs the main looper's queued tasks, then sleeps 10 ms so background threads
        // can post their answers. On timeout, fail throws and ends the loop.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait ends without checking the condition
                // again.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs anything posted in the round where the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
