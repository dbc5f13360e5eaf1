/*
 * Checks that web pages opened from the user center are built on the base URL of the backend that
 * HomeTestSupport runs. The fans test clicks the mine tab's fans entry, checks the openUrl extra
 * of the WebViewActivity intent, then builds that activity to see the URL its WebView loads. The
 * FAQ test clicks the account page's FAQ entry and checks only the URL's prefix.
 */
package parts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.shows;
import static parts.home.HomeTestSupport.signIn;
import static parts.home.HomeTestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.module.user.activity.MyAccountActivity;
import com.cydetec.zhidao.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parts.OwnScreens;

/** The user center's web pages open on the server that the setting names, not on the code's own host. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterWebHostTest {

    @After
    public void letLoadsEnd() throws InterruptedException {
        // the home page's answers (its pop-up too) reach this test's screens, not the next test's set-up
        OwnScreens.letLoadsEnd();
    }

    @Test
    public void fansEntryOpensItsPageOnTheBackend() throws Exception {
        String backend = HomeTestSupport.backend().baseUrl();
        // signIn's result gives the user id that the expected URL carries.
        long userId = signIn("13800000001", "abc12345").getUser().getId();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.home_tab_mine));
        View mine = home.findViewById(R.id.home_mine_container);
        waitUntil("the user's header", () -> shows(mine, "张晓明"));
        // Drains the screens the tab opened while loading, so the next read is the fans entry's
        // intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the tab opened before
        }
        click(mine.findViewById(R.id.layout_fans));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Built from the backend's base URL, the user id and role 2; for user 1001 it ends in
        // /react/community/fans?userId=1001&role=2.
        String url = backend + "/react/community/fans?userId=" + userId + "&role=2";
        assertEquals(url, page.getStringExtra("openUrl"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The shadow WebView records the last URL it was asked to load, so this checks the page
        // really loads the URL rather than only receiving it.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void accountFaqOpensOnTheBackend() throws Exception {
        String backend = HomeTestSupport.backend().baseUrl();
        signIn("13800000001", "abc12345");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        click(account.findViewById(R.id.account_normalproble_tv));
        Intent page = shadowOf(account).getNextStartedActivity();
        // The URL doubles as the failure message; only the backend base followed by /public/ is
        // fixed.
        assertTrue(page.getStringExtra("openUrl"), page.getStringExtra("openUrl").startsWith(backend + "/public/"));
    }
}
