/*
 * A single-button alert built on LBaseDialog. Its Builder copies the title, content, confirm
 * label, priority and a SingleAlertDialogHandler into a new instance, and bindView fills the
 * layout and wires the confirm button. A click first dismisses the dialog when the handler allows
 * it and then calls the OnClickListener. Unlike LAlertDialog it carries a priority, which
 * LBaseDialog returns from getPriority.
 */
package com.ke.live.presenter.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.live.presenter.R;

public class LSingleAlertDialog extends LBaseDialog<LSingleAlertDialog.SingleAlertDialogHandler> {

    private String title;
    private String content;
    private String confirm;
    private OnClickListener listener;

    @Override
    protected void bindView(View view) {
        // Null or empty title and content hide their views. The lookups depend on the root that
        // LBaseDialog stores before it calls bindView.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default handler dismisses before onConfirm is called; a subclass that
                // returns false keeps the dialog open.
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
    protected int getLayoutRes() {
        return R.layout.guide_dialog_single_alert_layout;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected SingleAlertDialogHandler createHandler() {
        return new SingleAlertDialogHandler();
    }

    /**
     * Centred, with the LCommonDialogUtil.getDialogWidth width. Back-key and outside-touch cancel
     * follow the base defaults unless a subclass overrides them, as LCommonDialogUtil does.
     */
    public static class SingleAlertDialogHandler extends LBaseDialogHandler {

        @Override
        protected int getWidth() {
            return LCommonDialogUtil.getDialogWidth();
        }

        @Override
        public int getGravity() {
            return Gravity.CENTER;
        }

        protected boolean isConfirmDismiss() {
            return true;
        }
    }

    public static class Builder {

        private String title;
        private String content;
        private String confirm = "确认";
        /**
         * Stays 0 when priority is never called.
         */
        private int priority;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public LSingleAlertDialog build() {
            return build(null);
        }

        /**
         * A null handler is replaced by a default SingleAlertDialogHandler, so getHandler never
         * needs createHandler for dialogs made by the Builder.
         */
        public LSingleAlertDialog build(SingleAlertDialogHandler handler) {
            if (handler == null) {
                handler = new SingleAlertDialogHandler();
            }
            LSingleAlertDialog dialog = new LSingleAlertDialog();
            dialog.handler = handler;
            dialog.title = title;
            dialog.content = content;
            dialog.confirm = confirm;
            dialog.priority = priority;
            return dialog;
        }
    }

    public interface OnClickListener {

        void onConfirm();
    }
}
