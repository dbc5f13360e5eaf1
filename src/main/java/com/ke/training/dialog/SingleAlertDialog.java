/*
 * Shows a one-button notice. Builder.build copies the title, content and confirm label into a new
 * dialog, along with a SingleAlterHandler, creating a default one when null is passed. bindView
 * hides the title or content when it is empty. It wires the confirm button to dismiss first when
 * the handler allows, then call the optional listener.
 */
package com.ke.training.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

public class SingleAlertDialog extends BaseDialog {
    private String title;
    private String content;
    private String confirm;
    private OnClickListener listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_single_alert_layout;
    }

    @Override
    protected void bindView(View rootView) {
        TextView tvTitle = findViewById(R.id.tv_title);
        SensitiveDataMonitor.monitor(title);
        tvTitle.setText(title);
        // Null or empty text sets GONE so the view takes no layout space; either field can be left
        // unset on the Builder.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView tvContent = findViewById(R.id.tv_content);
        SensitiveDataMonitor.monitor(content);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        TextView tvConfirm = findViewById(R.id.tv_confirm);
        SensitiveDataMonitor.monitor(confirm);
        tvConfirm.setText(confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is decided before the callback, so onConfirm runs after dismiss has
                // been requested.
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
    protected SingleAlterHandler getHandler() {
        // The cast relies on build storing a SingleAlterHandler in the inherited field.
        return (SingleAlterHandler) super.getHandler();
    }

    /**
     * 设置点击监听
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onConfirm();
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * Default confirm label; title and content stay null unless set, and bindView then hides
         * them.
         */
        private String confirm = "确认";

        public SingleAlertDialog.Builder title(String title) {
            this.title = title;
            return this;
        }

        public SingleAlertDialog.Builder content(String content) {
            this.content = content;
            return this;
        }

        public SingleAlertDialog.Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public SingleAlertDialog build() {
            return build(null);
        }

        /**
         * Null falls back to a new SingleAlterHandler; a subclass can override isConfirmDismiss to
         * keep the dialog open after a click.
         */
        public SingleAlertDialog build(SingleAlertDialog.SingleAlterHandler handler) {
            if (handler == null) {
                handler = new SingleAlertDialog.SingleAlterHandler();
            }
            SingleAlertDialog dialog = new SingleAlertDialog();
            dialog.handler = handler;
            dialog.title = title;
            dialog.content = content;
            dialog.confirm = confirm;
            return dialog;
        }
    }

    public static class SingleAlterHandler extends SimpleHandler {
        @Override
        protected int getWidth() {
            return super.getWidth();
        }

        @Override
        public int getGravity() {
            return Gravity.CENTER;
        }

        /**
         * Returns true here, so the confirm button closes the dialog by default before the
         * listener is called.
         */
        protected boolean isConfirmDismiss() {
            return true;
        }
    }
}
