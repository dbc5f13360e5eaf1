/*
 * onCreate wires the views and shows any existing binding from the stored login. submit checks the
 * two fields and sends them. The reply either shows a toast and keeps the page open, or stores the
 * binding, posts the event and closes. The submit button is disabled while the request runs and
 * enabled again on both outcomes, so a second tap cannot send a second binding while one is
 * pending.
 */
package com.cydetec.zhidao.module.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.UserBindingInfo;
import com.cydetec.zhidao.event.AccountActionEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.base2.BaseActivity;

/**
 * Binds the logged-in user to an employee number: the number and the employee's name are sent;
 * once bound, the login keeps the binding (user and session) and the screens that need a bound
 * employee are told (AccountActionEvent 0). A bound user sees the binding.
 */
@Route(value = {"zdapp://zhidao/user/bind", "zhidao://zhidaovip.com/user/bind"}, desc = "绑定员工号")
public class EmployeeNumberBindActivity extends BaseActivity {

    private EditText codeEdit;
    private EditText nameEdit;
    private TextView submitButton;
    private TextView boundText;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.employee_bind_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_number_bind);
        codeEdit = findView(R.id.bind_code);
        nameEdit = findView(R.id.bind_name);
        submitButton = findView(R.id.bind_submit);
        boundText = findView(R.id.bind_state);
        submitButton.setOnClickListener(v -> submit());
        showBinding();
    }

    private void showBinding() {
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        // Bound only when the login, the user and the user's flag are all present; any missing
        // link hides the line.
        boolean bound = loginInfo != null && loginInfo.getUser() != null && loginInfo.getUser().isLjBinding();
        boundText.setVisibility(bound ? View.VISIBLE : View.GONE);
        if (bound) {
            boundText.setText(getString(R.string.employee_bind_state, loginInfo.getUser().getLjCode(), loginInfo.getUser().getLjName()));
        }
    }

    private void submit() {
        // Trimmed, so input of spaces alone counts as empty.
        final String code = codeEdit.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        // The code is checked before the name, so with both empty only the code message shows.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getString(R.string.employee_bind_code_empty));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getString(R.string.employee_bind_name_empty));
            return;
        }
        showLoading();
        submitButton.setEnabled(false);
        HttpRequestHelper.enqueue("EmployeeNumberBind:bind",
                RetrofitUtil.createService(AccountApiService.class).bindEmployeeNumber(code, name),
                new HttpCallback2<UserBindingInfo>() {
                    @Override
                    public void onSuccess(UserBindingInfo result) {
                        // Loading and the button are reset before the result is judged, so every
                        // path below leaves the form usable.
                        showContent();
                        submitButton.setEnabled(true);
                        // A reply that arrives but says the user is not bound is treated as a
                        // failure, with no change to the stored login.
                        if (result == null || !result.isLjBinding()) {
                            ToastUtil.showToast(getString(R.string.employee_bind_failed));
                            return;
                        }
                        // Stored before the event is posted, so screens that react to it already
                        // read the bound login.
                        saveBinding(result);
                        EventManager.getInstance().poseEvent(new AccountActionEvent(AccountActionEvent.BIND_MEMBER_ID_SUCCESS));
                        ToastUtil.showToast(getString(R.string.employee_bind_success));
                        finish();
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        showContent();
                        submitButton.setEnabled(true);
                        // No retry here; the user taps again once the button is enabled.
                        ToastUtil.showToast(code.getErrMessage());
                    }
                });
    }

    /** The binding goes into the stored login: on the user and on the session's extension. */
    private void saveBinding(UserBindingInfo binding) {
        AccountManager accountManager = AccountManager.getInstance2();
        LoginInfo loginInfo = accountManager.getLoginInfo();
        // The session extension is updated only when the login, the token info and the extension
        // all exist; the account fields below are set either way.
        if (loginInfo != null && loginInfo.getTokenInfo() != null && loginInfo.getTokenInfo().getExtension() != null) {
            loginInfo.getTokenInfo().getExtension().setLjBinding(true);
            loginInfo.getTokenInfo().getExtension().setLjCode(binding.getLjCode());
            loginInfo.getTokenInfo().getExtension().setLjName(binding.getLjName());
        }
        // The employee code, the employee name (as user name) and the flag are also kept on the
        // account itself.
        accountManager.setLjCode(binding.getLjCode());
        accountManager.setUserName(binding.getLjName());
        accountManager.setLjBinding(true);
    }
}
