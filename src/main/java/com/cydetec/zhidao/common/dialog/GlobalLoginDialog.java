/*
 * Shows a bottom-anchored prompt across the full screen width whose text comes from setContent and
 * whose login button, like the rest of its root view, opens LoginActivity. It builds on
 * BaseLoginDialog: bindView wires the views and getHandler passes the bottom offset to a private
 * Handler that sets width, position, dim and cancel flags.
 */
package com.cydetec.zhidao.common.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.module.account.activity.LoginActivity;

public class GlobalLoginDialog extends BaseLoginDialog implements View.OnClickListener {
    private String mContent;
    /**
     * Default offset; setMarginBottom replaces it with UIUtils.getPx of its argument, and
     * getHandler reads it when it builds the Handler.
     */
    private int marginBottom = UIUtils.getPx(49f);

    public GlobalLoginDialog()
    {
    }

    public GlobalLoginDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public GlobalLoginDialog setMarginBottom(int marginBottom) {
        this.marginBottom = UIUtils.getPx(marginBottom);
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_global_login;
    }

    @Override
    protected void bindView(View v) {
        TextView tvTipsContent = findViewById(R.id.tv_tips_content);
        SensitiveDataMonitor.monitor(mContent);
        tvTipsContent.setText(mContent);
        ((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click lands here whatever view sent it, and the dialog itself is not dismissed by
        // this method.
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Override
    protected SimpleHandler getHandler() {
        return new Handler(marginBottom);
    }

    private static final class Handler extends SimpleHandler {

        private int marginBottom;

        public Handler(int marginBottom) {
            this.marginBottom = marginBottom;
        }

        @Override
        protected int getWidth() {
            return UIUtils.getScreenWidth();
        }

        @Override
        protected int getY() {
            return marginBottom;
        }

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }
}
