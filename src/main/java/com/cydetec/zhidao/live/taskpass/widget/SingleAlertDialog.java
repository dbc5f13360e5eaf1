/*
 * Shows an alert with a title, a message and a single confirm button. Builder collects the three
 * texts, with the confirm label defaulting to "确认", and build stores a SingleAlterHandler unless
 * another one is passed. When confirm is tapped, the dialog dismisses itself if the handler's
 * isConfirmDismiss returns true and then calls the OnClickListener, which must be set with
 * setOnClickListener before the tap to be told.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class SingleAlertDialog extends BaseDialog {
    private String title;
    private String content;
    private String confirm;
    private OnClickListener listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_single_alert_layout;
    }

    @Override
    protected void bindView(View view) {
        TextView titleView = findViewById(R.id.tv_title);
        SensitiveDataMonitor.monitor(title);
        titleView.setText(title);
        TextView contentView = findViewById(R.id.tv_content);
        SensitiveDataMonitor.monitor(content);
        contentView.setText(content);
        TextView confirmView = findViewById(R.id.tv_confirm);
        SensitiveDataMonitor.monitor(confirm);
        confirmView.setText(confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener runs; a handler subclass returning false
                // keeps the dialog open while the listener still fires.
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
        // Builder.build always stores a SingleAlterHandler, so the cast holds for dialogs made
        // through the Builder.
        return (SingleAlterHandler) super.getHandler();
    }

    public interface OnClickListener {
        void onConfirm();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * Used when confirm(...) is never called.
         */
        private String confirm = "确认";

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

        public SingleAlertDialog build() {
            return build(null);
        }

        /**
         * A null handler is replaced by the default one, so the cast in getHandler succeeds.
         */
        public SingleAlertDialog build(SingleAlterHandler handler) {
            if (handler == null) {
                handler = new SingleAlterHandler();
            }
            SingleAlertDialog dialog = new SingleAlertDialog();
            dialog.handler = handler;
            dialog.title = title;
            dialog.content = content;
            dialog.confirm = confirm;
            return dialog;
        }
    }

    /**
     * Cannot be dismissed by back or an outside touch, so the confirm button is the only way out;
     * width is 75% of the screen, e.g. 810 px on a 1080 px screen, centered.
     */
    public static class SingleAlterHandler extends SimpleHandler {
        @Override
        protected boolean isOutCancelable() {
            return false;
        }

        @Override
        protected int getWidth() {
            return (int) (UIUtils.getScreenWidth() * 0.75f);
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }

        @Override
        public int getGravity() {
            return Gravity.CENTER;
        }

        /**
         * Returning false in a subclass keeps the alert visible after confirm.
         */
        protected boolean isConfirmDismiss() {
            return true;
        }
    }
}
