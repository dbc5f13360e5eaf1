/*
 * Shows a two-button confirmation dialog whose texts come from a Builder. Builder.build copies the
 * title, content and button labels into a new dialog. It also stores an AlertHandler in the
 * inherited handler field, creating a default one when none is given. bindView later reads those
 * fields to fill the layout. Each button click first asks the handler whether to dismiss, then
 * notifies the optional OnClickListener, so setOnClickListener only has to be called before a
 * click happens.
 */
package com.ke.training.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

public class AlertDialog extends BaseDialog {
    private String title;
    private String content;
    private String cancel;
    private String confirm;
    /**
     * Optional; when null, clicks still dismiss according to the handler but nobody is notified.
     */
    private AlertDialog.OnClickListener listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_alert_layout;
    }

    @Override
    protected void bindView(View rootView) {
        TextView tvTitle = findViewById(R.id.tv_title);
        SensitiveDataMonitor.monitor(title);
        tvTitle.setText(title);
        // A null or empty title sets GONE, so the view takes no layout space; the content view
        // below follows the same rule.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView tvContent = findViewById(R.id.tv_content);
        SensitiveDataMonitor.monitor(content);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        TextView tvCancel = findViewById(R.id.tv_cancel);
        SensitiveDataMonitor.monitor(cancel);
        tvCancel.setText(cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        SensitiveDataMonitor.monitor(confirm);
        tvConfirm.setText(confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is decided before onCancel runs, so the callback sees the dialog
                // already dismissed whenever the handler allows it.
                if (getHandler().isCancelDismiss()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    protected AlertDialog.AlertHandler getHandler() {
        return (AlertDialog.AlertHandler) super.getHandler();
    }

    /**
     * 设置点击监听
     */
    public void setOnClickListener(AlertDialog.OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onCancel();

        void onConfirm();
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * Default button labels; title and content default to null, which bindView hides.
         */
        private String cancel = "取消";
        private String confirm = "确认";

        public AlertDialog.Builder title(String title) {
            this.title = title;
            return this;
        }

        public AlertDialog.Builder content(String content) {
            this.content = content;
            return this;
        }

        public AlertDialog.Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public AlertDialog.Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public AlertDialog build() {
            return build(null);
        }

        /**
         * A null handler is replaced by a fresh AlertHandler; passing a subclass lets callers
         * change the theme, gravity or the two dismiss flags.
         */
        public AlertDialog build(AlertDialog.AlertHandler handler) {
            if (handler == null) {
                handler = new AlertDialog.AlertHandler();
            }
            AlertDialog dialog = new AlertDialog();

            dialog.handler = handler;

            dialog.title = title;
            dialog.content = content;
            dialog.cancel = cancel;
            dialog.confirm = confirm;

            return dialog;
        }

    }


    public static class AlertHandler extends SimpleHandler {
        @Override
        protected int getDialogTheme() {
            return R.style.TrainingDefaultDialogStyle;
        }

        @Override
        protected int getWidth() {
            return super.getWidth();
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        /**
         * Both flags return true here, so each button closes the dialog; override either one to
         * keep the dialog open after that click while the listener still fires.
         */
        protected boolean isCancelDismiss() {
            return true;
        }

        protected boolean isConfirmDismiss() {
            return true;
        }
    }
}
