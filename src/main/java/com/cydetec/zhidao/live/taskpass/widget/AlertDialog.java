/*
 * Shows a centered two-button dialog with a title, content, cancel text and confirm text. The
 * Builder collects the texts and an AlertHandler, then copies them into a new dialog; the button
 * labels default to "取消" and "确认". bindView writes each text into its view, passing it to
 * SensitiveDataMonitor first, and wires the two buttons. The handler supplies the theme, gravity
 * and width, reports the dialog as not cancelable, and decides whether each button dismisses
 * before the listener is told.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class AlertDialog extends BaseDialog{

    private String title;

    private String content;

    private String cancel;

    private String confirm;

    private OnClickListener listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_alert_layout;
    }

    @Override
    protected void bindView(View rootView) {
        // Title and content have no Builder default, so they remain null unless set.
        SensitiveDataMonitor.monitor(title);
        ((TextView)findViewById(R.id.tv_title)).setText(title);
        SensitiveDataMonitor.monitor(content);
        ((TextView)findViewById(R.id.tv_content)).setText(content);
        SensitiveDataMonitor.monitor(cancel);
        ((TextView)findViewById(R.id.tv_cancel)).setText(cancel);
        SensitiveDataMonitor.monitor(confirm);
        ((TextView)findViewById(R.id.tv_confirm)).setText(confirm);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler decides whether a cancel tap closes the dialog; the default
                // AlertHandler always returns true.
                if (getHandler().isCancelDismiss()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for confirm, through isConfirmDismiss.
                if (getHandler().isConfirmDismiss()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the listener on dismiss stops the closed dialog from holding on to the caller.
        listener = null;
    }

    @Override
    protected AlertDialog.AlertHandler getHandler() {
        // Narrows the inherited handler so isCancelDismiss and isConfirmDismiss can be called;
        // build only ever assigns an AlertHandler.
        return (AlertDialog.AlertHandler) super.getHandler();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private String title;
        private String content;
        private String cancel = "取消";
        private String confirm = "确认";

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        /**
         * Same as build with a default AlertHandler.
         */
        public AlertDialog build() {
            return build(null);
        }

        public AlertDialog build(AlertHandler handler) {
            if (handler == null) {
                handler = new AlertHandler();
            }
            final AlertDialog dialog = new AlertDialog();
            // All fields are written here before the dialog is shown, because bindView reads them.
            dialog.handler = handler;
            dialog.title = title;
            dialog.content = content;
            dialog.cancel =cancel;
            dialog.confirm = confirm;
            return dialog;
        }
    }

    /**
     * Default behaviour for the dialog. A subclass can override isCancelDismiss or
     * isConfirmDismiss to keep the dialog open after a tap.
     */
    public static class AlertHandler extends BaseDialog.SimpleHandler {
        @Override
        protected int getDialogTheme() {
            return R.style.DefaultDialogStyle;
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }

        protected boolean isCancelDismiss() {
            return true;
        }

        protected boolean isConfirmDismiss() {
            return true;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected int getWidth() {
            // Example: on a 1080 px wide screen this gives 810, with the fraction truncated by the
            // int cast.
            return (int) (UIUtils.getScreenWidth() * 0.75f);
        }
    }

    public interface OnClickListener {
        void onCancel();

        void onConfirm();
    }
}
