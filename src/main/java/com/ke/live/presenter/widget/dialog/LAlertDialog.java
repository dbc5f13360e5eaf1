/*
 * A two-button confirm/cancel alert built on LBaseDialog. The nested Builder copies the title,
 * content, button labels, confirm colour and an AlertHandler into a new instance, and bindView
 * later puts those fields into the inflated layout. Each button click first asks the handler
 * whether to dismiss and then forwards to the OnClickListener, so a handler subclass can keep the
 * dialog open while the callbacks still fire. After show, only updateConfirmText changes the view.
 */
package com.ke.live.presenter.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.live.presenter.R;

import compat.ColorCompat;

public class LAlertDialog extends LBaseDialog<LAlertDialog.AlertHandler> {

    /**
     * Colour resource id for the confirm label. The value 0 leaves the layout's own colour, as the
     * checks in bindView and updateConfirmText show.
     */
    private int confirmColor;
    private String title;
    private String content;
    private String confirm;
    private String cancel;
    private OnClickListener listener;

    @Override
    protected void bindView(View view) {
        // findViewById resolves against the root that LBaseDialog stores just before it calls
        // bindView. Title and content become GONE when they are null or empty, so no blank row is
        // left in the layout.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirm);
        if (confirmColor != 0) {
            tvConfirm.setTextColor(ColorCompat.getColor(tvConfirm.getContext(), confirmColor));
        }
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setText(cancel);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss decision is made before the callback runs. With the default handler
                // the dialog closes and then onConfirm fires; a handler returning false leaves it
                // open while onConfirm still runs.
                if (getHandler().isConfirmDismiss()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHandler().isCancelDismiss()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.guide_dialog_alert_layout;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Falls back to the theme blue resource, which is the same colour the Builder uses by default.
     */
    public void updateConfirmText(String text) {
        updateConfirmText(text, R.color.guide_theme_blue_color);
    }

    @Override
    protected AlertHandler createHandler() {
        return new AlertHandler();
    }

    public void updateConfirmText(String text, int color) {
        // Yields null before the view is created or once the weakly held root is gone, and in that
        // case the update is skipped without error.
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        if (tvConfirm != null) {
            tvConfirm.setText(text);
            if (color != 0) {
                tvConfirm.setTextColor(ColorCompat.getColor(tvConfirm.getContext(), color));
            }
        }

    }

    /**
     * Centred, with a width of 80% of the screen from LCommonDialogUtil.getDialogWidth. Both
     * buttons dismiss unless a subclass overrides these flags.
     */
    public static class AlertHandler extends LBaseDialogHandler {

        @Override
        protected int getWidth() {
            return LCommonDialogUtil.getDialogWidth();
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        protected boolean isConfirmDismiss() {
            return true;
        }

        protected boolean isCancelDismiss() {
            return true;
        }
    }

    /**
     * The confirm and cancel labels start as preset strings and the confirm colour starts as the
     * theme blue. Title and content stay null unless set, which hides their views.
     */
    public static class Builder {

        private String title;
        private String content;
        private String confirm = "确认";
        private String cancel = "取消";
        private int confirmColor = R.color.guide_theme_blue_color;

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

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder confirmBtnColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public LAlertDialog build() {
            return build(null);
        }

        /**
         * A null handler becomes a plain AlertHandler. Because the handler field is assigned here,
         * getHandler never needs createHandler for dialogs made by the Builder.
         */
        public LAlertDialog build(AlertHandler handler) {
            if (handler == null) {
                handler = new AlertHandler();
            }
            LAlertDialog dialog = new LAlertDialog();
            dialog.handler = handler;
            dialog.title = title;
            dialog.content = content;
            dialog.confirm = confirm;
            dialog.cancel = cancel;
            dialog.confirmColor = confirmColor;
            return dialog;
        }
    }

    public interface OnClickListener {

        void onConfirm();

        void onCancel();
    }
}
