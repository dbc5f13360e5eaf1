/*
 * Signs in with a token the server doesn't know and opens LoadingViewActivity as the screen in
 * front. It then calls getAppPersonalInfo with empty callbacks, since only the logout broadcast
 * that the rejected request sets off matters here. The test waits for a dialog with a confirm
 * button over that screen and checks that its text is the token-expired string. After it confirms,
 * it checks that the login info and token are cleared, that the guide page is started and that the
 * screen finishes.
 */
package parts.base;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.user.UserApiServiceImpl;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.debug.activity.LoadingViewActivity;
import com.cydetec.zhidao.module.homepage.activity.GuidePageActivity;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountManager;
import parts.OwnScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logout: when the server no longer knows the login (token expired), the app broadcasts the logout;
 * the screen in front (its LogoutReceiver) shows the prompt, and confirming it clears the login and
 * returns to the start (the guide page), closing the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void anExpiredLoginEndsInTheLogoutPromptThatClearsTheLogin() {
        // false gives an unknown token, so the next request is refused as an expired login.
        BaseTestSupport.signIn(false);
        LoadingViewActivity screen = Robolectric.buildActivity(LoadingViewActivity.class).setup().get();

        // The callbacks stay empty because the test follows the logout broadcast, not this
        // request's result.
        new UserApiServiceImpl().getAppPersonalInfo(new HttpResponse<AppPersonalInfo>() {
            @Override
            public void onSuccess(AppPersonalInfo result) {
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
        BaseTestSupport.waitUntil("the logout prompt", () -> {
            Dialog dialog = OwnScreens.dialogOver(screen);
            // The confirm button is what tells the logout prompt apart from any other dialog over
            // the screen.
            return dialog != null && dialog.findViewById(R.id.tv_confirm) != null;
        });
        Dialog prompt = OwnScreens.dialogOver(screen);
        assertEquals(screen.getString(R.string.token_expried),
                ((TextView) prompt.findViewById(R.id.content)).getText().toString());

        prompt.findViewById(R.id.tv_confirm).performClick();
        // The login is cleared while the click is handled on the looper, so the test waits for the
        // login info to become null before it checks the token.
        BaseTestSupport.waitUntil("the logout", () -> AccountManager.getInstance2().getLoginInfo() == null);
        assertNull(AccountManager.getInstance2().getLoginToken());
        // getNextStartedActivity returns the first intent the screen started since setup, and that
        // must be the guide page.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
