/*
 * Hosts two login fragments and forwards the shared actions to whichever one is shown. The tabs
 * switch fragments in onChangeTab, and the login button asks the current fragment to log in.
 * Login-enable events from the fragments drive both the fragment's own flag and the button.
 * currentTab indexes fragments and is -1 until the first onChangeTab in onCreate, which the event
 * handler checks before using it. The phone number lives here so that switching tabs keeps what
 * was typed.
 */
package com.cydetec.zhidao.module.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.activity.SupportCaptchaActivity;
import com.cydetec.zhidao.event.AccountActionEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.module.account.fragment.PasswordLoginFragment;
import com.cydetec.zhidao.module.account.fragment.QuickLoginFragment;
import com.cydetec.zhidao.module.account.interfaces.IFragmentEvent;
import com.cydetec.zhidao.module.account.interfaces.ILoginFragment;
import com.cydetec.zhidao.module.account.view.PolicyDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login: by SMS code (tab 0) or by password (tab 1). The tabs share the phone number and the
 * picture captcha kept here; each tab posts whether its input allows a login (AccountActionEvent
 * 6), which enables the login button. A login needs the user's consent to the policies.
 */
@Route(value = {"zdapp://zhidao/zhidao/login", "zhidao://zhidaovip.com/zhidao/login"}, desc = "登录")
public class LoginActivity extends SupportCaptchaActivity implements IFragmentEvent {

    // Tab numbers double as indexes into fragments and as suffixes of the fragment tags.
    public static final int TAB_QUICK_LOGIN = 0;
    public static final int TAB_PASSWORD_LOGIN = 1;

    private final Fragment[] fragments = new Fragment[2];
    private int currentTab = -1;
    // Never null: updatPhoneNumber turns null into an empty string.
    private String phoneNumber = "";

    private TextView quickTab;
    private TextView passwordTab;
    private TextView loginButton;
    private TextView promptText;
    private CheckBox policyCheck;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        quickTab = findView(R.id.login_tab_quick);
        passwordTab = findView(R.id.login_tab_password);
        loginButton = findView(R.id.login_button);
        promptText = findView(R.id.login_prompt);
        policyCheck = findView(R.id.login_policy_check);

        findView(R.id.login_close).setOnClickListener(v -> finish());
        quickTab.setOnClickListener(v -> onChangeTab(TAB_QUICK_LOGIN));
        passwordTab.setOnClickListener(v -> onChangeTab(TAB_PASSWORD_LOGIN));
        loginButton.setOnClickListener(v -> onLoginClick());
        // The failure hint leads to the SMS code tab; switching tabs hides the hint again.
        promptText.setOnClickListener(v -> onChangeTab(TAB_QUICK_LOGIN));

        // After a re-creation the fragment manager gives the fragments back; they are reused.
        fragments[TAB_QUICK_LOGIN] = getSupportFragmentManager().findFragmentByTag("login_tab_" + TAB_QUICK_LOGIN);
        fragments[TAB_PASSWORD_LOGIN] = getSupportFragmentManager().findFragmentByTag("login_tab_" + TAB_PASSWORD_LOGIN);
        // A fragment not given back by the manager is created fresh; the tag looked up above must
        // match the one used when adding in onChangeTab, or a re-creation would add a second copy
        // beside the restored one.
        if (fragments[TAB_QUICK_LOGIN] == null) {
            fragments[TAB_QUICK_LOGIN] = new QuickLoginFragment();
        }
        if (fragments[TAB_PASSWORD_LOGIN] == null) {
            fragments[TAB_PASSWORD_LOGIN] = new PasswordLoginFragment();
        }
        // Registered before the first tab is shown, so the login-enable state the new fragment
        // posts is not missed.
        EventManager.getInstance().register(this);
        onChangeTab(TAB_QUICK_LOGIN);
    }

    @Override
    protected void onDestroy() {
        EventManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    @Override
    public void onChangeTab(int tab) {
        // Re-selecting the shown tab does nothing; the -1 start makes the first call always run.
        if (tab == currentTab) {
            return;
        }
        // Set first: the tab shown reposts its login state while the transaction runs.
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == tab) {
                // Added fragments are only shown or hidden, so each keeps its input across
                // switches.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.login_fragment_container, fragment, "login_tab_" + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Committed now so that the fragment exists and has posted its state before getLoginEnable
        // is read below; because state loss is allowed, a switch after onSaveInstanceState does
        // not throw.
        transaction.commitNowAllowingStateLoss();
        quickTab.setSelected(tab == TAB_QUICK_LOGIN);
        passwordTab.setSelected(tab == TAB_PASSWORD_LOGIN);
        promptText.setVisibility(View.GONE);
        updateLoginButton(currentFragment().getLoginEnable());
    }

    private ILoginFragment currentFragment() {
        return (ILoginFragment) fragments[currentTab];
    }

    private void updateLoginButton(boolean enable) {
        loginButton.setEnabled(enable);
    }

    private void onLoginClick() {
        // The fragment's own flag is checked as well as the button's enabled state.
        if (!currentFragment().getLoginEnable()) {
            return;
        }
        if (policyCheck.isChecked()) {
            currentFragment().login();
            return;
        }
        // Without consent the policy dialog asks; agreeing ticks the box and logs in, and
        // cancelling leaves everything as it was.
        new PolicyDialog().setOnAgreePrivacyDialogClickListener(new PolicyDialog.OnAgreePrivacyDialogClickListener() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void confirmClick() {
                policyCheck.setChecked(true);
                currentFragment().login();
            }
        }).show(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountActionEvent(AccountActionEvent event) {
        // Only after the first tab is set, and only for the current fragment: the event names no
        // tab, so it is applied to whichever tab is shown.
        if (event.getAccountAction() == AccountActionEvent.LOGIN_ENABLE_UPDATE && currentTab >= 0) {
            currentFragment().setLoginEnable(event.getLoginEnable());
            updateLoginButton(event.getLoginEnable());
        }
    }

    /** The phone number typed in either tab, without spaces. */
    public void updatPhoneNumber(String phone) {
        phoneNumber = phone == null ? "" : phone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Shows a hint under the login button, e.g. after repeated wrong passwords; a tap goes to the SMS code login. */
    public void loginFailedPrompt(String prompt) {
        // Null or empty hides the hint instead of showing a blank line.
        if (TextUtils.isEmpty(prompt)) {
            promptText.setVisibility(View.GONE);
            return;
        }
        promptText.setText(prompt);
        promptText.setVisibility(View.VISIBLE);
    }
}
