package parts.courses;

import android.os.Looper;

import java.time.Duration;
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
        long deadline = System.currentTimeMillis() + 20_000;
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
}
