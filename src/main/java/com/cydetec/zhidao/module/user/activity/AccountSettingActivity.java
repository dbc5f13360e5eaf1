/*
 * Lists the account settings as rows that share one click handler, and refreshes the shown values
 * every time the page resumes. onResume reads the phone number, the employee-number binding and a
 * stored new-version flag, so changes made on the pages opened from here show on return. onClick
 * dispatches on the view id: most rows navigate by router address or open an activity directly.
 * The password row chooses between two routes, depending on whether a password is already set.
 */
package com.cydetec.zhidao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity;

import app.account.AccountManager;
import app.base2.BaseActivity;
import app.share.ValidateUtil;

/**
 * The account settings: the password (set or changed), the phone number, the employee number,
 * the app's version, about us, the account cancel, and logging out.
 */
@Route(value = {"zdapp://zhidao/user/account/setting"}, desc = "账号设置")
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneText;
    private TextView bindText;
    private View versionDot;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.account_setting_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        phoneText = findView(R.id.setting_phone_value);
        bindText = findView(R.id.setting_bind_value);
        versionDot = findView(R.id.setting_version_dot);
        // Every id listed here needs a branch in onClick; a row without one ignores taps.
        int[] rows = {R.id.setting_password, R.id.setting_phone, R.id.setting_bind, R.id.setting_version,
                R.id.setting_about, R.id.setting_cancel, R.id.setting_logout};
        for (int id : rows) {
            findView(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so a phone number changed on the modify page
        // shows when the user comes back.
        phoneText.setText(ValidateUtil.maskPhone(AccountManager.getInstance2().getPhone()));
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        // Each level is null-checked, so with no login info or no user the row shows the unbound
        // text instead of throwing.
        boolean bound = loginInfo != null && loginInfo.getUser() != null && loginInfo.getUser().isLjBinding();
        bindText.setText(bound ? String.valueOf(loginInfo.getUser().getLjCode()) : getString(R.string.account_setting_unbound));
        // The dot shows only when the stored find_new_version flag is true; the default false
        // hides it when the key was never written.
        versionDot.setVisibility(PreferencesUtil.getInstance().getPrefBoolean("find_new_version", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_password) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            // Same null-safe check as in onResume; with no login info the user is sent to set a
            // password, not to modify one.
            boolean passwordSet = loginInfo != null && loginInfo.getUser() != null && loginInfo.getUser().isPasswordSetted();
            Router.create(passwordSet ? "zhidao://zhidaovip.com/password/modify" : "zhidao://zhidaovip.com/password/set")
                    .navigate(this);
        } else if (id == R.id.setting_phone) {
            Router.create("zhidao://zhidaovip.com/modify/phonenumber").navigate(this);
        } else if (id == R.id.setting_bind) {
            startActivity(new Intent(this, EmployeeNumberBindActivity.class));
        } else if (id == R.id.setting_version) {
            Router.create("zdapp://zhidao/version/update").navigate(this);
        } else if (id == R.id.setting_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.setting_cancel) {
            Router.create("zhidao://zhidaovip.com/account/cancel").navigate(this);
        } else if (id == R.id.setting_logout) {
            // Ends the session on the server, then clears the login here and opens the guide.
            AccountManager.getInstance2().onBufferingStart();
        }
    }
}
