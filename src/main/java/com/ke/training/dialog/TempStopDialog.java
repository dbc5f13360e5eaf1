/*
 * Shows a two-button dialog with a title but no body text, built through its Builder. build stores
 * the caller's handler or a new one of its own nested AlertHandler, not AlertDialog's, then copies
 * the title and labels. bindView fills the three text views. It makes each button dismiss first
 * when the handler allows, then notify the optional listener.
 */
package com.ke.training.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

public class TempStopDialog extends BaseDialog {
    private String title;
    private String cancel;
    private String confirm;
    private OnClickListener listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.training_temp_stop_dialog_alert;
    }

    @Override
    protected void bindView(View rootView)  {
        TextView tvTitle = findViewById(R.id.tv_title);
        // The title is forced visible, unlike AlertDialog, so a null title leaves an empty but
        // visible view.
        tvTitle.setVisibility(View.VISIBLE);
        SensitiveDataMonitor.monitor(title);
        tvTitle.setText(title);

        TextView tvCancel = findViewById(R.id.tv_cancel);
        SensitiveDataMonitor.monitor(cancel);
        tvCancel.setText(cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        SensitiveDataMonitor.monitor(confirm);
        tvConfirm.setText(confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is decided before onCancel; with the default handler both buttons
                // always close the dialog.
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
    protected AlertHandler getHandler() {
        // The cast targets TempStopDialog.AlertHandler; in this class only build stores a handler.
        return (AlertHandler) super.getHandler();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onCancel();
        void onConfirm();
    }

    public static class Builder {
        private String title;
        /**
         * Default labels; the title stays null unless title() is called.
         */
        private String cancel = "取消";
        private String confirm = "确认";

        public Builder title(String title) {
            this.title = title;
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

        public TempStopDialog build() {
            return build(null);
        }

        /**
         * Passing a subclass of the nested AlertHandler changes the theme, gravity or dismiss
         * behaviour; null uses the default.
         */
        public TempStopDialog build(AlertHandler handler) {
            if (handler == null) {
                handler = new AlertHandler();
            }
            TempStopDialog dialog = new TempStopDialog();

            dialog.handler = handler;

            dialog.title = title;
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
         * Returning false from either flag keeps the dialog on screen after that button, while the
         * listener still fires.
         */
        protected boolean isCancelDismiss() {
            return true;
        }

        protected boolean isConfirmDismiss() {
            return true;
        }
    }
}
