package parts.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import stubs.backend.Backend;

/**
 * The backend stand-in for the home part's tests, and the waiting for its answers: the app's
 * callbacks come on the main looper, which a test runs until what it waits for has happened.
 */
public abstract class HomeTestSupport {

    protected static Backend backend;

    /**
     * One stand-in for the whole run: the app's Retrofit client is made once (RetrofitUtil's
     * instance) with the base url of the stand-in that was running then.
     */
    @BeforeClass
    public static synchronized void startBackend() {
        if (backend == null) {
            backend = Backend.startForApp();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view as a user would: after a pause longer than the app's guard against double
     * clicks (app.ui.DebouncedClickListener: 800 ms since the last accepted click on any button).
     */
    protected static void click(View view) {
        try {
            Thread.sleep(801);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Logs the user in through the app's account API and keeps the login as the app does. */
    protected static LoginInfo signIn(String phone, String password) throws Exception {
        LoginInfo info = RetrofitUtil.createService(AccountApiService.class)
                .passwordLogin(phone, password, "", "", "zhidao_android", "test", "test", "").execute().body();
        AccountManager.getInstance2().setPhone(phone);
        AccountManager.getInstance2().applyLoginInfo(info);
        return info;
    }

    /** Logs the user in with an SMS code (read from the stand-in's records), as the app keeps a login. */
    protected static LoginInfo signInBySms(String phone) throws Exception {
        AccountApiService api = RetrofitUtil.createService(AccountApiService.class);
        String key = api.loginVerificationCode(phone, "", "", "zhidao_android", "test").execute().body().getKey();
        String code = backend.store().find("smsCodes", "key", key).get("code").getAsString();
        LoginInfo info = api.quickLogin(phone, key, code, "zhidao_android", "test", "test", "").execute().body();
        AccountManager.getInstance2().setPhone(phone);
        AccountManager.getInstance2().applyLoginInfo(info);
        return info;
    }
}
