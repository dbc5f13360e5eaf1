/*
 * Builds a generic tips dialog whose title, content, button labels and listeners are set through
 * chained setters before it is shown. BaseWrapDialog gets the layout from getLayoutRes, fills it
 * in bindView and sizes the window from getHandler. A button is shown only when it has a listener,
 * and the divider only when both buttons have one. Each button click runs its listener and then
 * dismisses, and dismissal reaches the optional dismiss listener through the Handler.
 */
package com.cydetec.zhidao.module.course.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.module.homepage.view.BaseWrapDialog;

public class CommonTipsDialog extends BaseWrapDialog implements View.OnClickListener {

    private String title, content;
    private String confirm, cancel;
    private OnDialogClickListener onDialogConfirmClickListener = null;
    private OnDialogClickListener onDialogCancelClickListener = null;
    private OnDialogDismissListener onDialogDismissListener = null;
    /**
     * With the default false, neither the back key nor a touch outside closes the dialog unless
     * setIsCancelable(true) is called.
     */
    private boolean isCancelable = false;

    public CommonTipsDialog setIsCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    public CommonTipsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonTipsDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * A null listener hides the cancel button even when a label is given. setConfirm below behaves
     * the same way.
     */
    public CommonTipsDialog setCancel(String cancel, OnDialogClickListener listener) {
        this.cancel = cancel;
        this.onDialogCancelClickListener = listener;
        return this;
    }

    public CommonTipsDialog setConfirm(String confirm, OnDialogClickListener listener) {
        this.confirm = confirm;
        this.onDialogConfirmClickListener = listener;
        return this;
    }

    public CommonTipsDialog setOnDismissListener(OnDialogDismissListener onDismissListener) {
        this.onDialogDismissListener = onDismissListener;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_tips_common;
    }

    @Override
    protected void bindView(View contentView) {
        // Reads the fields at the moment it runs, so the setters must be called before binding;
        // this method does not pick up later changes.
        TextView statTitle = findViewById(R.id.dialog_title);
        SensitiveDataMonitor.monitor(title);
        statTitle.setText(title);
        // The title is hidden when null or empty. Content has no such check, so empty content
        // keeps its view visible.
        statTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView statContent = findViewById(R.id.dialog_content);
        SensitiveDataMonitor.monitor(content);
        statContent.setText(content);
        Button statConfirm = findViewById(R.id.dialog_confirm);
        SensitiveDataMonitor.monitor(confirm);
        statConfirm.setText(confirm);
        statConfirm.setOnClickListener(this);
        Button statCancel = findViewById(R.id.dialog_cancel);
        SensitiveDataMonitor.monitor(cancel);
        statCancel.setText(cancel);
        statCancel.setOnClickListener(this);
        View diviverView = findViewById(R.id.dialog_divider);
        statConfirm.setVisibility(onDialogConfirmClickListener == null ? View.GONE : View.VISIBLE);
        statCancel.setVisibility(onDialogCancelClickListener == null ? View.GONE : View.VISIBLE);
        // The divider only separates two visible buttons. For example, a confirm-only dialog shows
        // a single button with no divider.
        diviverView.setVisibility(onDialogConfirmClickListener == null || onDialogCancelClickListener == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm) {
            if (onDialogConfirmClickListener != null) {
                onDialogConfirmClickListener.onClick();
            }
        } else if (v.getId() == R.id.dialog_cancel) {
            if (onDialogCancelClickListener != null) {
                onDialogCancelClickListener.onClick();
            }
        }
        // Dismisses after the listener returns, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    @Override
    protected SimpleHandler getHandler() {
        // A new Handler captures the dismiss listener and the cancelable flag as they are at this
        // call, so both must be set first.
        return new Handler(onDialogDismissListener, isCancelable);
    }

    private final static class Handler extends BaseWrapDialog.SimpleHandler {

        private OnDialogDismissListener onDialogDismissListener;
        private boolean isCancelable;

        public Handler(OnDialogDismissListener onDialogDismissListener, boolean isCancel) {
            this.onDialogDismissListener = onDialogDismissListener;
            this.isCancelable = isCancel;
        }

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected int getWidth() {
            // Uses 85% of the screen width, for example 1080 px gives 918 px.
            return (int) (UIUtils.getScreenWidth() * 0.85f);
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isCancelable() {
            return isCancelable;
        }

        @Override
        protected boolean isOutCancelable() {
            // The same flag controls both the back key and touches outside the dialog.
            return isCancelable;
        }

        @Override
        protected void onDialogDismiss() {
            // The base dismiss handling runs first, and the caller's dismiss listener runs after
            // it.
            super.onDialogDismiss();
            if (onDialogDismissListener != null) {
                onDialogDismissListener.onDismiss();
            }
        }
    }

    public interface OnDialogClickListener {
        void onClick();
    }

    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
