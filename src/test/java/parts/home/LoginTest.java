/*
 * Tests the login screen as it is reached after the app's start. openLogin runs the splash through
 * startApp, moves the guide to its last page, taps its login entry and builds LoginActivity from
 * the intent the guide started. Each test then fills the password or SMS fields, taps through
 * HomeTestSupport.click and waits with waitUntil for the home page to start or for a toast. The
 * SMS test reads its code and the analytics points from the backend's store, and dataPoint filters
 * those points by scene and user.
 */
package parts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.waitUntil;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.account.fragment.QuickLoginFragment;
import com.cydetec.zhidao.module.account.view.PasswordEditView;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.module.homepage.activity.GuidePageActivity;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in on the login screen, reached from the guide after the app's start: by password and by SMS code (with
 * its analytics points).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBackend() {
        HomeTestSupport.backend();
    }

    /** The app starts, the guide's last page offers the login; the policies are agreed to. */
    static LoginActivity openLogin() throws Exception {
        // startApp drains the splash's started activities, so the guide's start read below is the
        // only one queued.
        HomeTestSupport.startApp();
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // guide_login, unlike guide_enter in HomePageTest, leads to the login screen.
        click(guide.findViewById(R.id.guide_login));
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the guide's intent, so any extras it carries reach the login
        // screen.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.login_policy_check)).setChecked(true);
        return activity;
    }

    private static Intent nextStarted(LoginActivity activity) {
        // peek leaves the start on the queue, so waitUntil can poll it and the assertion can read
        // it again.
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void passwordLoginSignsInAndOpensHome() throws Exception {
        LoginActivity activity = openLogin();
        // The pl_ fields belong to the password tab, which has to be selected first.
        click(activity.findViewById(R.id.login_tab_password));
        ((EditText) activity.findViewById(R.id.pl_phone)).setText("13800000001");
        ((PasswordEditView) activity.findViewById(R.id.pl_password)).getEditText().setText("abc12345");
        TextView login = activity.findViewById(R.id.login_button);
        // The button is only enabled once both the phone and the password are filled.
        assertTrue(login.isEnabled());

        click(login);
        waitUntil("the home page", () -> nextStarted(activity) != null);

        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // 1001 is the id the backend's records give to 13800000001.
        assertEquals(1001, LoginManager.getInstance().getLoginInfo().getUser().getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity activity = openLogin();
        click(activity.findViewById(R.id.login_tab_password));
        TextView login = activity.findViewById(R.id.login_button);
        // Nothing typed: the button stays off.
        assertFalse(login.isEnabled());

        ((EditText) activity.findViewById(R.id.pl_phone)).setText("13800000001");
        ((PasswordEditView) activity.findViewById(R.id.pl_password)).getEditText().setText("wrong123");
        click(login);
        // showedToast looks at every toast shown in this test, not only the latest one.
        waitUntil("the refusal", () -> ShadowToast.showedToast("手机号或密码错误"));
        // A refused login starts no activity.
        assertNull(nextStarted(activity));
    }

    @Test
    public void smsCodeLoginSignsIn() throws Exception {
        // The SMS tab is the one open from the start: the ql_ fields are filled without tapping a
        // tab, and its fragment has the tag "login_tab_0".
        LoginActivity activity = openLogin();
        ((EditText) activity.findViewById(R.id.ql_phone)).setText("13800000002");
        VerificationCodeEditView codeView = activity.findViewById(R.id.ql_verification_code);
        click(codeView.findViewById(R.id.vce_obtain_button));
        QuickLoginFragment quick = (QuickLoginFragment) activity.getSupportFragmentManager().findFragmentByTag("login_tab_0");
        // The fragment holds the code's key only after the answer to "obtain" has arrived.
        waitUntil("the SMS code's key", () -> quick.getCodeKey() != null && !quick.getCodeKey().isEmpty());
        // The code is read from the backend's record under that key, so the test types the same
        // code the backend expects.
        JsonObject sms = HomeTestSupport.backend().store().find("smsCodes", "key", quick.getCodeKey());

        codeView.getEditText().setText(sms.get("code").getAsString());
        click(activity.findViewById(R.id.login_button));
        waitUntil("the home page", () -> nextStarted(activity) != null);

        assertNotNull(LoginManager.getInstance().getLoginInfo());
        // 13800000002 signs in as user 1002.
        assertEquals(1002, LoginManager.getInstance().getLoginInfo().getUser().getId());

        // the account analytics at the gather server: a point when the code is asked for (scene 1), one after the
        // login (scene 2, with the user)
        waitUntil("the account analytics points", () -> dataPoint(2, 1002) != null);
        // -1 lets dataPoint match a point whatever its user, since the code request comes before
        // any login.
        assertNotNull("no point for the code asked for", dataPoint(1, -1));
        assertEquals("7.4.0", dataPoint(2, 1002).get("version").getAsString());
    }

    @Test
    public void aSpaceTypedAfterTheFirstDigitIsDropped() throws Exception {
        LoginActivity activity = openLogin();
        click(activity.findViewById(R.id.login_tab_password));
        EditText phone = activity.findViewById(R.id.pl_phone);
        // Appending through the Editable runs the field's text watchers, as typing would; the
        // field is expected to remove the space again.
        phone.setText("1");
        phone.getText().append(" ");
        assertEquals("1", phone.getText().toString());
    }

    /** The stand-in's account analytics point of the scene for 13800000002 (and the user, unless -1). */
    private static JsonObject dataPoint(int sceneType, long userId) {
        // Only points whose content is 13800000002 are matched; findFirst gives the first match,
        // and null when there is none.
        return HomeTestSupport.backend().store().filter("accountDataPoints", point -> point.get("sceneType").getAsInt() == sceneType
                && "13800000002".equals(point.get("content").getAsString())
                && (userId < 0 || point.get("userId").getAsLong() == userId)).stream().findFirst().orElse(null);
    }
}
