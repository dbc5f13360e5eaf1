/*
 * Base for wallet pages. onCreate registers the page with BKJFWalletControl and sets the status
 * bar. It then wraps the subclass's body layout in the common frame, with or without the header,
 * sets that as content and calls onInitView. onDestroy closes the loading dialog and unregisters
 * the page. Subclasses give the body layout and the title, and may turn the header off.
 */
package com.renrevio.walletsdk.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.statusbar.BKJFStatusBarUtil;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKJKWalletNetWorkUtil;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletLoadingDialog;

/**
 * A wallet page: an optional header (back, title) above the body layout of setContentViewBody(),
 * the status bar of the config and a loading dialog. onInitView() runs once the views are set.
 */
public abstract class BKJFWalletBaseActivity extends Activity {
    protected Context context;
    private TextView mHeaderTitle;
    private BKJFWalletLoadingDialog mLoadingDialog;

    protected abstract int setContentViewBody();

    protected abstract String setTitle();

    protected boolean isNeedHeader() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses can use the page as a Context.
        context = this;
        BKJFWalletControl.getInstance().addActivity(this);
        initStatusBar();
        View root = LayoutInflater.from(this).inflate(R.layout.bkjf_wallet_common_base_activity, null);
        FrameLayout body = root.findViewById(R.id.bkjf_wallet_common_base_body);
        // Attached straight into the body frame, so the body layout keeps its own layout params.
        LayoutInflater.from(this).inflate(setContentViewBody(), body, true);
        View header = root.findViewById(R.id.bkjf_wallet_common_base_header);
        mHeaderTitle = root.findViewById(R.id.bkjf_wallet_common_base_title);
        if (isNeedHeader()) {
            header.setVisibility(View.VISIBLE);
            // setTitle() is only asked for when the header shows.
            mHeaderTitle.setText(setTitle());
            root.findViewById(R.id.bkjf_wallet_common_base_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            header.setVisibility(View.GONE);
        }
        // The root was inflated without a parent and so lost its layout params; full-size params
        // are given here instead.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after setContentView, so findViewById finds the body's views here.
        onInitView();
    }

    protected void onInitView() {
    }

    @Override
    protected void onDestroy() {
        // Closed before the page goes, since a dialog still showing when its Activity is destroyed
        // leaks its window.
        dismissLoading();
        BKJFWalletControl.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** The status bar of the wallet config (its colour, light content when asked). */
    public void initStatusBar() {
        BKJFWalletConfig config = BKJFWalletManager.getInstance().getWalletConfig();
        if (config == null) {
            return;
        }
        // -1 means no colour was set, so the system's colour stays.
        if (config.getStatusBarColor() != -1) {
            BKJFStatusBarUtil.setStatusBarColor(this, config.getStatusBarColor());
        }
        // The dark theme is set exactly when isStatusBarColorWhite is false.
        BKJFStatusBarUtil.setStatusBarDarkTheme(this, !config.isStatusBarColorWhite());
    }

    public TextView getHeaderTitle() {
        return mHeaderTitle;
    }

    public void showLoading() {
        // A finishing page can no longer show a dialog; the dialog is made once and then reused.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = BKJFWalletLoadingDialog.newInstance(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Tells the user when a page could not load for want of a network. */
    public void showNetWorkErrorView() {
        // Nothing is shown when a network is there.
        if (!BKJKWalletNetWorkUtil.isNetworkConnected(getApplicationContext())) {
            BKJFWalletToast.showToast(getString(R.string.bkjf_wallet_common_network_error));
        }
    }
}
