/*
 * The steps run in order. A valid new number enables the code button, onGetCodeRequested asks for
 * an SMS code and keeps the key the server returns, and submit sends number, key and typed code
 * together. codeKey is the state the two requests share: it starts empty, any failed or unusable
 * code reply resets it to empty, and submit refuses to send while it is empty. The submit button
 * follows the typed input only, through updateSubmit, which both the number watcher and the code
 * view's change callback call.
 */
package com.cydetec.zhidao.module.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.VerificationCodeInfo;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.base2.BaseActivity;
import app.share.ValidateUtil;

/**
 * Moves the account to a new phone number: an SMS code goes to the new number, and the number is
 * changed with that code.
 */
@Route(value = {"zhidao://zhidaovip.com/modify/phonenumber"}, desc = "修改手机号")
public class PhoneNumberModifyActivity extends BaseActivity implements VerificationCodeEditView.VerificationCodeListener {

    private EditText phoneEdit;
    private VerificationCodeEditView codeEdit;
    private TextView submitButton;
    private String codeKey = "";

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.phone_modify_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_modify);
        TextView currentPhone = findView(R.id.pnm_current_phone);
        // The number on record is shown masked; it is the same account phone that a successful
        // change overwrites below.
        currentPhone.setText(getString(R.string.phone_modify_current, ValidateUtil.maskPhone(AccountManager.getInstance2().getPhone())));
        phoneEdit = findView(R.id.pnm_phone);
        codeEdit = findView(R.id.pnm_verification_code);
        submitButton = findView(R.id.pnm_submit);
        codeEdit.setCallback(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button follows the number's validity on every edit, e.g. it turns off
                // again when a digit is deleted.
                codeEdit.setButtonEnabled(ValidateUtil.isValidPhone(s.toString()));
                updateSubmit();
            }
        });
        submitButton.setOnClickListener(v -> submit());
        updateSubmit();
    }

    private void updateSubmit() {
        // Both inputs must pass their format checks; whether a code was requested is checked only
        // on submit.
        submitButton.setEnabled(ValidateUtil.isValidPhone(phoneEdit.getText().toString())
                && ValidateUtil.isValidCode(codeEdit.getEditText().getText().toString()));
    }

    @Override
    public void onGetCodeRequested() {
        String phone = phoneEdit.getText().toString();
        HttpRequestHelper.enqueue("PhoneNumberModify:verificationCode",
                RetrofitUtil.createService(AccountApiService.class).mobileVerificationCode(phone),
                new HttpCallback2<BaseInfoResult<VerificationCodeInfo>>() {
                    @Override
                    public void onSuccess(BaseInfoResult<VerificationCodeInfo> result) {
                        // A key counts only when the reply's code is 0, it has data and the key is
                        // not empty; anything else clears an earlier key.
                        codeKey = result != null && result.code == 0 && result.getData() != null
                                && !TextUtils.isEmpty(result.getData().getKey()) ? result.getData().getKey() : "";
                        if (TextUtils.isEmpty(codeKey)) {
                            // The server's own message is preferred; without one a generic failure
                            // text shows.
                            ToastUtil.showToast(result != null && !TextUtils.isEmpty(result.message) ? result.message
                                    : getString(R.string.phone_modify_code_failed));
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // A failed request also clears the key, so the key of an earlier request
                        // cannot be submitted.
                        codeKey = "";
                        ToastUtil.showToast(code.getErrMessage());
                    }
                });
    }

    @Override
    public void onCodeChanged(Editable editable) {
        updateSubmit();
    }

    private void submit() {
        final String phone = phoneEdit.getText().toString();
        String code = codeEdit.getEditText().getText().toString();
        // A code typed without a requested key is stopped here with a prompt to get a code first.
        if (TextUtils.isEmpty(codeKey)) {
            ToastUtil.showToast(getString(R.string.phone_modify_get_code));
            return;
        }
        showLoading();
        HttpRequestHelper.enqueue("PhoneNumberModify:modify",
                RetrofitUtil.createService(AccountApiService.class).modifyMobile(phone, codeKey, code),
                new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String result) {
                        showContent();
                        // The stored phone is replaced only after the server accepts, so a failed
                        // change leaves the old number shown and kept.
                        AccountManager.getInstance2().setPhone(phone);
                        ToastUtil.showToast(getString(R.string.phone_modify_success));
                        finish();
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        showContent();
                        ToastUtil.showToast(code.getErrMessage());
                    }
                });
    }
}
