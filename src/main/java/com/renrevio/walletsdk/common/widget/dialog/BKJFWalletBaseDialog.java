/*
 * Builds a dialog whose content is a subclass-supplied layout, inflated once at construction and
 * looked up by id through get. Clicks routed through onClick pass at most one per second to
 * ignoreQuickClick, and the back key calls userObjectBackControl before the default Dialog
 * handling still runs.
 */
package com.renrevio.walletsdk.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrevio.walletsdk.R;

/**
 * @FileName BKJFWalletBaseDialog
 * @Description 统一dialog基类
 */
public abstract class BKJFWalletBaseDialog extends Dialog implements
        View.OnClickListener {
    private View mRootView;

    public BKJFWalletBaseDialog(Context context) {
        super(context, R.style.bkjf_wallet_common_fullscreen_dialog);

        init();
    }

    private void init() {
        // Runs from the constructor, so subclass overrides of getLayoutId and setLayoutParams
        // execute before the subclass's own fields are initialized.
        mRootView = View.inflate(getContext(), getLayoutId(), null);
        setContentView(mRootView, setLayoutParams());
    }

    //记录上一次点击事件
    private long lastClickTime = 0;

    protected boolean canClick() {
        long time = System.currentTimeMillis();
        // A click at t then t+800 is rejected; t+1200 passes. Rejected clicks leave lastClickTime
        // unchanged, so the window is counted from the last accepted click.
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    protected <operateTrainingArea extends View> operateTrainingArea get(
            int id) {
        // The cast is unchecked, so a wrong target type fails only at the caller's assignment.
        return (operateTrainingArea) mRootView.findViewById(id);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (canClick()) {
            ignoreQuickClick(id, v);
        }
    }

    /**
     * 子类重写此方法
     */
    protected void ignoreQuickClick(int id, View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            userObjectBackControl();
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void userObjectBackControl() {
    }


    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected ViewGroup.LayoutParams setLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids != null) {
            View view = null;
            for (int id : ids) {
                view = get(id);
                if (view != null) {
                    // Ids not found in the root view are skipped; passing this as listener applies
                    // the one-second throttle.
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    public BKJFWalletBaseDialog(Context context, int themeResId) {
        super(context, themeResId);

        init();
    }
}
