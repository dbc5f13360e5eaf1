package parts.live;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.tencent.imsdk.ImCloud;
import com.tencent.trtc.RtcCloud;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import stubs.backend.Backend;

/**
 * The backend stand-in for the live part's tests, signing in, and waiting for the answers: the
 * app's callbacks come on the main looper, which a test runs until what it waits for has happened.
 */
public abstract class LiveTestSupport {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        ImCloud.reset();
        RtcCloud.reset();
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        LiveWait.waitUntil(what, condition);
    }

    /**
     * Logs the user in at the stand-in (the app's password-login call) and keeps the login as the app
     * does (the account manager's applyLoginInfo), so that the app's requests carry the user's token.
     */
    protected static LoginInfo signIn(String phone, String password) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "/v1/login/password")
                .post(new okhttp3.FormBody.Builder().add("mobile", phone).add("password", password).build())
                .build();
        LoginInfo info;
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            info = new com.google.gson.Gson().fromJson(response.body().string(), LoginInfo.class);
        }
        AccountManager.getInstance2().setPhone(phone);
        AccountManager.getInstance2().applyLoginInfo(info);
        return info;
    }
}
