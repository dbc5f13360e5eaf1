/*
 * Dialog fragment with a title, a message and a single confirm button, created through the nested
 * Builder and shaped by a DialogConfig. The Builder copies its text into a new dialog. Unless
 * another config is supplied, it uses the nested DialogConfig, which centres the dialog at 75% of
 * screen width and returns false for dismissing on back and for cancelling on an outside touch.
 * Clicking confirm first dismisses the dialog, when the config allows it, and then calls the
 * listener if one is set.
 */
package dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;

public class SingleAlertDialog extends BaseDialogFragment {
    private String title;
    private String content;
    private String confirmText;
    private OnConfirmListener confirmListener;

    @Override
    protected DialogConfig getConfig() {
        // Narrows the base config to this class's DialogConfig so that shouldDismissOnConfirm can
        // be called. The cast holds for dialogs made by the Builder, which only stores this type.
        return (DialogConfig) super.getConfig();
    }

    /**
     * 设置确定按钮点击回调
     */
    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void bindView(View v) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView)findViewById(R.id.tv_content)).setText(content);
        TextView confirmTv = ((TextView)findViewById(R.id.tv_confirm));
        confirmTv.setText(confirmText);
        confirmTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal happens before the listener runs, so the listener is called
                        // while the dialog is already closing.
                        if (getConfig().shouldDismissOnConfirm()) {
                            dismiss();
                        }
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_single_alert_layout;
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * Title and content stay null unless they are set. The confirm label has a default.
         */
        private String confirmText = "确认";

        public SingleAlertDialog build() {
            return buildWithConfig(null);
        }

        /**
         * A null config is replaced by the default DialogConfig. Passing a subclass changes width,
         * gravity or dismissal behaviour.
         */
        public SingleAlertDialog buildWithConfig(DialogConfig config) {
            if (config == null) {
                config = new DialogConfig();
            }
            SingleAlertDialog dialog = new SingleAlertDialog();
            dialog.config = config;
            dialog.title = title;
            dialog.content = content;
            dialog.confirmText = confirmText;
            return dialog;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public static class DialogConfig extends BaseDialogFragment.DialogConfig {
        @Override
        protected int getWidth() {
            // 75% of screen width, truncated to an int; e.g. a 1080 px wide screen gives 810.
            return (int) (ScreenUtil2.getScreenWidth() * 0.75f);
        }

        @Override
        public int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isDismissOnBack() {
            return false;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return false;
        }

        /**
         * A subclass returning false keeps the dialog open after confirm, and the listener still
         * runs.
         */
        protected boolean shouldDismissOnConfirm() {
            return true;
        }
    }

    public interface OnConfirmListener {
        /**
         * 确定按钮点击回调
         */
        void onConfirm();
    }
}
