/*
 * Account-screen tests against the shared home test backend. Each test builds its activity
 * directly with Robolectric, fills fields, clicks and polls until the app reacts, then checks both
 * the app's stored login and the backend's user record. SMS codes are read from the backend's
 * smsCodes store by mobile and usage. Several flows also wait, by reflection on a private field,
 * for the key that the answer to the code request sets, so the submit carries it. Most tests make
 * a fresh user, so password and phone changes leave other accounts alone.
 */
package parts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.newUser;
import static parts.home.HomeTestSupport.signIn;
import static parts.home.HomeTestSupport.user;
import static parts.home.HomeTestSupport.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity;
import com.cydetec.zhidao.module.account.activity.PasswordModifyActivity;
import com.cydetec.zhidao.module.account.activity.PasswordSettingActivity;
import com.cydetec.zhidao.module.account.activity.PhoneNumberModifyActivity;
import com.cydetec.zhidao.module.account.view.PasswordEditView;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.module.homepage.activity.GuidePageActivity;
import com.cydetec.zhidao.module.user.activity.AccountCancelActivity;
import com.cydetec.zhidao.module.user.activity.AccountSettingActivity;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import parts.OwnScreens;

/** The account: binding an employee number, setting and changing the password, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Starts the shared backend once, before any test in this class signs in.
     */
    @BeforeClass
    public static void startBackend() {
        HomeTestSupport.backend();
    }

    /** The code that the stand-in sent to the phone for the usage, if any. */
    private static String sentCode(String mobile, String usage) {
        // The first code matching both mobile and usage, or null while none has been sent; callers
        // poll it.
        return HomeTestSupport.backend().store().filter("smsCodes",
                        sms -> mobile.equals(sms.get("mobile").getAsString()) && usage.equals(sms.get("usage").getAsString()))
                .stream().map(sms -> sms.get("code").getAsString()).findFirst().orElse(null);
    }

    @Test
    public void bindingAnEmployeeNumberKeepsItInTheLogin() throws Exception {
        // newUser makes an account with this password and returns its mobile.
        String mobile = newUser("bind1234");
        signIn(mobile, "bind1234");
        EmployeeNumberBindActivity activity = Robolectric.buildActivity(EmployeeNumberBindActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.bind_code)).setText("20010002");
        ((EditText) activity.findViewById(R.id.bind_name)).setText("王五");
        click(activity.findViewById(R.id.bind_submit));
        // The first attempt uses a name that does not match the number, so the page must stay
        // open.
        waitUntil("the refusal", () -> ShadowToast.showedToast("员工号与姓名不匹配"));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.bind_name)).setText("李华");
        click(activity.findViewById(R.id.bind_submit));
        waitUntil("the binding", activity::isFinishing);

        LoginInfo login = AccountManager.getInstance2().getLoginInfo();
        assertTrue(login.getUser().isLjBinding());
        // The bound employee number is kept in the login as a long.
        assertEquals(20010002L, login.getUser().getLjCode());
        assertTrue(login.getTokenInfo().getExtension().isLjBinding());
        // Checked on the backend's user as well, so the binding was really saved and not only
        // cached.
        assertTrue(user(mobile).get("ljBinding").getAsBoolean());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() throws Exception {
        String mobile = newUser("abc12345");
        signIn(mobile, "abc12345");
        PasswordModifyActivity activity = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        ((PasswordEditView) activity.findViewById(R.id.pwm_original)).getEditText().setText("abc00000");
        ((PasswordEditView) activity.findViewById(R.id.pwm_new)).getEditText().setText("new12345");
        click(activity.findViewById(R.id.pwm_submit));
        waitUntil("the refusal", () -> ShadowToast.showedToast("原密码错误"));
        // The refused attempt left the backend's password unchanged.
        assertEquals("abc12345", user(mobile).get("password").getAsString());

        ((PasswordEditView) activity.findViewById(R.id.pwm_original)).getEditText().setText("abc12345");
        click(activity.findViewById(R.id.pwm_submit));
        waitUntil("the change", activity::isFinishing);
        assertEquals("new12345", user(mobile).get("password").getAsString());
    }

    @Test
    public void settingAPasswordTakesTheSmsCodeSentForIt() throws Exception {
        // An empty password gives an account without one, so it signs in by SMS instead.
        String mobile = newUser("");
        HomeTestSupport.signInBySms(mobile);
        PasswordSettingActivity activity = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
        VerificationCodeEditView code = activity.findViewById(R.id.pws_verification_code);
        click(code.findViewById(R.id.vce_obtain_button));
        // Asking for a code brings up a picture check, which must be passed before the SMS is
        // sent.
        HomeTestSupport.passPictureCheck(activity.findViewById(R.id.captcha_view));
        waitUntil("the SMS code", () -> sentCode(mobile, "password_modify") != null);
        String sms = sentCode(mobile, "password_modify");
        // the page takes the code only with the key that the answer to its request hands it
        java.lang.reflect.Field key = PasswordSettingActivity.class.getDeclaredField("verificationKey");
        key.setAccessible(true);
        waitUntil("the SMS code's key", () -> {
            try {
                // TextUtils.isEmpty treats both null and "" as not yet set.
                return !android.text.TextUtils.isEmpty((String) key.get(activity));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        code.getEditText().setText(sms);
        ((PasswordEditView) activity.findViewById(R.id.pws_password)).getEditText().setText("set12345");
        click(activity.findViewById(R.id.pws_submit));
        waitUntil("the password", activity::isFinishing);
        assertEquals("set12345", user(mobile).get("password").getAsString());
        // The local login must record the password as set too, not only the backend.
        assertTrue(AccountManager.getInstance2().getLoginInfo().getUser().isPasswordSetted());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheGuide() throws Exception {
        String token = signIn("13800000001", "abc12345").getTokenInfo().getToken();
        HomeTestSupport.forgetEarlierTestsPlayer();
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        click(activity.findViewById(R.id.setting_logout));
        waitUntil("the logout", () -> AccountManager.getInstance2().getLoginInfo() == null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        // The old token no longer resolves to a user on the backend.
        assertNull(HomeTestSupport.backend().auth().user(token));
        assertTrue(app.share.LoginManager.getInstance().needLogin());
    }

    /** The value of the page's field once the app has set it (e.g. the key that an SMS code's answer hands it). */
    private static Object fieldOnceSet(Object page, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        java.lang.reflect.Field field = page.getClass().getDeclaredField(name);
        field.setAccessible(true);
        waitUntil(name, () -> {
            try {
                Object value = field.get(page);
                // Both null and an empty string count as not yet set.
                return value != null && !"".equals(value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Read again after the wait, returning the value that satisfied it.
        return field.get(page);
    }

    @Test
    public void changingThePhoneNumberTakesTheCodeSentToTheNewPhone() throws Exception {
        String mobile = newUser("pho12345");
        signIn(mobile, "pho12345");
        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        click(setting.findViewById(R.id.setting_phone));
        // The phone row starts PhoneNumberModifyActivity. Robolectric does not launch it, so the
        // test builds it from that intent.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(PhoneNumberModifyActivity.class.getName(), next.getComponent().getClassName());
        PhoneNumberModifyActivity activity = Robolectric.buildActivity(PhoneNumberModifyActivity.class, next).setup().get();

        String newMobile = HomeTestSupport.newPhone();
        ((EditText) activity.findViewById(R.id.pnm_phone)).setText(newMobile);
        VerificationCodeEditView code = activity.findViewById(R.id.pnm_verification_code);
        click(code.findViewById(R.id.vce_obtain_button));
        waitUntil("the SMS code", () -> sentCode(newMobile, "mobile_modify") != null);
        fieldOnceSet(activity, "codeKey");
        String sms = sentCode(newMobile, "mobile_modify");

        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        code.getEditText().setText(sms.equals("000000") ? "111111" : "000000");
        click(activity.findViewById(R.id.pnm_submit));
        waitUntil("the refusal", () -> ShadowToast.showedToast("验证码错误或已失效"));
        assertFalse(activity.isFinishing());
        assertEquals(mobile, user(mobile).get("mobile").getAsString());

        code.getEditText().setText(sms);
        assertTrue(activity.findViewById(R.id.pnm_submit).isEnabled());
        click(activity.findViewById(R.id.pnm_submit));
        waitUntil("the change", activity::isFinishing);
        // The old mobile no longer finds a user, because the account has moved to the new number.
        assertNull(user(mobile));
        assertEquals(newMobile, AccountManager.getInstance2().getPhone());
        // Masked as the first three digits, four stars, then everything from index 7; for an
        // 11-digit number, that is the last four digits.
        assertTrue(HomeTestSupport.shows(Robolectric.buildActivity(AccountSettingActivity.class).setup().get()
                .findViewById(R.id.setting_phone_value), newMobile.substring(0, 3) + "****" + newMobile.substring(7)));
        // The unchanged password now signs in under the new number.
        assertEquals(newMobile, signIn(newMobile, "pho12345").getUser().getMobile());
    }

    @Test
    public void cancellingTheAccountTakesTheSmsCodeAndEndsTheLogin() throws Exception {
        String mobile = newUser("can12345");
        String token = signIn(mobile, "can12345").getTokenInfo().getToken();
        HomeTestSupport.forgetEarlierTestsPlayer();
        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        click(setting.findViewById(R.id.setting_cancel));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(AccountCancelActivity.class.getName(), next.getComponent().getClassName());
        AccountCancelActivity activity = Robolectric.buildActivity(AccountCancelActivity.class, next).setup().get();

        click(activity.findViewById(R.id.cancel_submit));
        // Without agreeing to the notice, submit only shows a toast and opens no dialog.
        assertEquals("请先阅读并同意注销须知", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(OwnScreens.dialogOver(activity));
        click(activity.findViewById(R.id.cancel_agree));
        assertTrue(((CheckBox) activity.findViewById(R.id.cancel_agree)).isChecked());
        click(activity.findViewById(R.id.cancel_submit));
        Dialog dialog = OwnScreens.dialogOver(activity);
        assertTrue(dialog.isShowing());
        assertTrue(HomeTestSupport.shows(dialog.findViewById(R.id.phone), mobile.substring(0, 3) + "****" + mobile.substring(7)));

        VerificationCodeEditView code = dialog.findViewById(R.id.ql_verification_code);
        click(code.findViewById(R.id.vce_obtain_button));
        // The captcha view is a private field of the dialog, reached by reflection so the picture
        // check can be passed.
        java.lang.reflect.Field captcha = dialog.getClass().getDeclaredField("mCaptchaView");
        captcha.setAccessible(true);
        HomeTestSupport.passPictureCheck((android.view.View) captcha.get(dialog));
        waitUntil("the SMS code", () -> sentCode(mobile, "account_cancel") != null);
        // Waits until the dialog holds the answer to its code request, before entering the code.
        fieldOnceSet(dialog, "mVerifyCodeResultV1");

        code.getEditText().setText(sentCode(mobile, "account_cancel"));
        click(dialog.findViewById(R.id.ok));
        waitUntil("the logout", () -> AccountManager.getInstance2().getLoginInfo() == null);
        assertTrue(app.share.LoginManager.getInstance().needLogin());
        assertNull(HomeTestSupport.backend().auth().user(token));
        // A synchronous password login as the cancelled account must now fail.
        assertFalse(RetrofitUtil.createService(AccountApiService.class)
                .passwordLogin(mobile, "can12345", "", "", "zhidao_android", "test", "test", "").execute().isSuccessful());
    }
}
