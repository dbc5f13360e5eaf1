/*
 * Shows the account's masked phone number and a consent checkbox. The submit button opens
 * AccountCancelDialog only when the box is checked; otherwise it shows a toast and stays on the
 * page.
 */
package com.cydetec.zhidao.module.user.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.dialog.AccountCancelDialog;

import app.account.AccountManager;
import app.base2.BaseActivity;
import app.share.ValidateUtil;

/**
 * Cancelling the account: what it means, the user's consent, and then the SMS code check of the
 * cancel dialog, which logs out once the account is gone.
 */
@Route(value = {"zhidao://zhidaovip.com/account/cancel"}, desc = "注销账号")
public class AccountCancelActivity extends BaseActivity {

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.account_cancel_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        TextView phoneText = findView(R.id.cancel_phone);
        // The phone number is masked before it is put into the resource template.
        phoneText.setText(getString(R.string.account_cancel_phone, ValidateUtil.maskPhone(AccountManager.getInstance2().getPhone())));
        final CheckBox agree = findView(R.id.cancel_agree);
        findView(R.id.cancel_submit).setOnClickListener(v -> {
            // The box is read at tap time, so unchecking it after checking blocks the dialog
            // again.
            if (!agree.isChecked()) {
                ToastUtil.showToast(getString(R.string.account_cancel_agree_first));
                return;
            }
            // A new dialog bound to this activity is built on every accepted tap.
            new AccountCancelDialog(this).show();
        });
    }
}
