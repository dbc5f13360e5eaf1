/*
 * Checks that handing a password login to LoginManager ends with the training module set up. The
 * test posts the login form to the local backend with OkHttp, parses the answer into a LoginInfo
 * and records it, then expects TrainingInitializer to hold the test's Application.
 */
package parts.router;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.module.account.LoginManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.Backend;

import static org.junit.Assert.assertSame;

/**
 * What a login sets going through the routes: AccountManager.applyLoginInfo calls the training
 * module's init route (zhidao://zhidaovip.com/init/training, in the table that LJRouter registers as
 * "training"), which sets the training module up for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFollowUpTest {

    @Test
    public void aPasswordLoginSetsTheTrainingModuleUp() throws Exception {
        Backend backend = Backend.startForApp();
        Request request = new Request.Builder().url(backend.baseUrl() + "/v1/login/password")
                .post(new FormBody.Builder().add("mobile", "13800000001").add("password", "abc12345").build()).build();
        // Try-with-resources closes the response after its body has been read once for parsing.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // as the password login screen keeps the login (PasswordLoginFragment)
            LoginManager.getInstance().recordLoginInfo(new Gson().fromJson(response.body().string(), LoginInfo.class));
        }

        // assertSame compares identity, so the module must keep the exact Application object
        // Robolectric created, not some other context.
        assertSame(RuntimeEnvironment.getApplication(), training2.TrainingInitializer.globalContext);
    }
}
