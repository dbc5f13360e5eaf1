/*
 * Tests the policy screens reached from the about-us page, and the personal-information screens,
 * against the shared backend. Navigation tests build the about activity, tap an entry and check
 * the intent it started, then build the target activity from that intent. The personal-information
 * tests first sign in through HomeTestSupport.signIn, so the screens load 13800000001's data. The
 * download test takes the code view through its picture check, reads the issued SMS code from the
 * backend, and then submits a wrong code followed by the right one.
 */
package parts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static parts.home.HomeTestSupport.backend;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.passPictureCheck;
import static parts.home.HomeTestSupport.shows;
import static parts.home.HomeTestSupport.signIn;
import static parts.home.HomeTestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.module.policy.activity.PersonCollectInfoActivity;
import com.cydetec.zhidao.module.policy.activity.PersonInfoDownloadActivity;
import com.cydetec.zhidao.module.policy.activity.PersonShareSdkActivity;
import com.cydetec.zhidao.module.policy.activity.PolicyWebActivity;
import com.cydetec.zhidao.module.user.activity.AboutUsActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The policy screens: reached from about us; the collected information; its download after an SMS check. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @BeforeClass
    public static void startBackend() {
        HomeTestSupport.backend();
    }

    @Test
    public void aboutUsOpensThePrivacyPolicyWithItsTitle() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about.findViewById(R.id.about_privacy));
        // The start comes from the about screen's own shadow; the target activity is built from
        // this intent, so its extras reach it.
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(PolicyWebActivity.class.getName(), intent.getComponent().getClassName());

        PolicyWebActivity web = Robolectric.buildActivity(PolicyWebActivity.class, intent).setup().get();
        // The title is expected to come from the intent sent by the about screen.
        assertEquals("《隐私政策》", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theSharedSdkListOpensEachDescriptionAsAWebPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about.findViewById(R.id.about_share_sdk));
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(PersonShareSdkActivity.class.getName(), intent.getComponent().getClassName());

        PersonShareSdkActivity share = Robolectric.buildActivity(PersonShareSdkActivity.class, intent).setup().get();
        click(share.findViewById(R.id.rl_sdk_one));
        Intent web = shadowOf(share).getNextStartedActivity();
        // The class is checked by name instead of through a class reference.
        assertEquals("com.cydetec.zhidao.webview.WebViewActivity", web.getComponent().getClassName());
        // The extras are compared through their string form, so the key only has to appear
        // somewhere in them.
        assertTrue(String.valueOf(web.getExtras()).contains("third_share_sdk_description"));
    }

    @Test
    public void collectedInformationShowsTheUsersPhone() throws Exception {
        // Signing in first makes the screen load this user's data, which includes the phone that
        // is checked below.
        signIn("13800000001", "abc12345");
        PersonCollectInfoActivity activity = Robolectric.buildActivity(PersonCollectInfoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The heading shows that the list has loaded before the phone is looked for.
        waitUntil("the list", () -> shows(root, "用户基本信息"));
        assertTrue(shows(root, "13800000001"));
    }

    @Test
    public void downloadShowsThePersonalInformationAfterTheSmsCheck() throws Exception {
        signIn("13800000001", "abc12345");
        PersonInfoDownloadActivity activity = Robolectric.buildActivity(PersonInfoDownloadActivity.class).setup().get();
        VerificationCodeEditView code = activity.findViewById(R.id.ql_verification_code);
        // The code view asks for the picture check first; the check answers that it is passed.
        click(code.findViewById(R.id.vce_obtain_button));
        // Reporting the picture check as passed makes the code view ask for the SMS code.
        passPictureCheck(activity.findViewById(R.id.captcha_view));
        // The usage value marks the code this screen asked for, so it is told apart from other
        // tests' codes; it is polled because the request goes over the network.
        waitUntil("the SMS code", () -> backend().store().find("smsCodes", "usage", "policy_10001") != null);
        JsonObject sms = backend().store().find("smsCodes", "usage", "policy_10001");

        // Picks a code that is sure to differ from the real one: "111111" if the real code is
        // "000000", and "000000" otherwise.
        code.getEditText().setText("000000".equals(sms.get("code").getAsString()) ? "111111" : "000000");
        click(activity.findViewById(R.id.tv_commit));
        waitUntil("the refusal", () -> org.robolectric.shadows.ShadowToast.showedToast("验证码错误"));

        // The same record's code is then submitted, so the check passes and the content loads.
        code.getEditText().setText(sms.get("code").getAsString());
        click(activity.findViewById(R.id.tv_commit));
        TextView content = activity.findViewById(R.id.tv_base_content);
        // The content is filled in only after the answer to the commit arrives, so it is polled.
        waitUntil("the personal information", () -> content.getText().toString().contains("手机号：13800000001"));
    }
}
