/*
 * Shows a centered alert with an optional title, optional content and cancel and confirm buttons,
 * all set through a Builder. Empty text fields are hidden, and an AlertStyle config decides
 * whether each button closes the dialog before the optional Callback2 is told which one was
 * tapped.
 */
package training.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.training.R;

/**
 * 重要提示类的弹窗
 */
public class TrainingAlertDialog extends BaseDialog {

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private Callback2 callback;

    public interface Callback2 {
        void onCancel();

        void onConfirm();
    }

    public static class Builder {
        private String title;
        private String content;
        private String cancelText = "取消";
        private String confirmText = "确认";

        /**
         * A null config falls back to a default AlertStyle; fields the builder never set stay null
         * on the dialog.
         */
        public TrainingAlertDialog build(AlertStyle config) {
            if (config == null) {
                config = new AlertStyle();
            }
            TrainingAlertDialog dialog = new TrainingAlertDialog();
            dialog.config = config;
            dialog.title = title;
            dialog.content = content;
            dialog.cancelText = cancelText;
            dialog.confirmText = confirmText;
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * Shortcut for build with the default AlertStyle.
         */
        public TrainingAlertDialog create() {
            return build(null);
        }
    }

    /**
     * Set on the built dialog, not through the builder; it is read on every click, so it can be
     * replaced while showing.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_alert_layout;
    }

    @Override
    protected void bindView(View view) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);
        // TextUtils.isEmpty is true for both null and zero length, so, for example, a null title
        // with content set shows only the content line.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        contentText.setText(content);
        contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        TextView cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setText(cancelText);
        TextView positiveButton = (TextView) findViewById(R.id.tv_confirm);
        positiveButton.setText(confirmText);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal is checked before the callback runs; if the style returns false the
                // dialog stays open and the callback still fires.
                if (getConfig().shouldDismissOnCancel()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getConfig().shouldDismissOnConfirm()) {
                    dismiss();
                }
                if (callback != null) {
                    // Skipped when no callback was set.
                    callback.onConfirm();
                }
            }
        });
    }

    @Override
    protected AlertStyle getConfig() {
        return (AlertStyle) super.getConfig();
    }

    /**
     * Centered with the default theme and width; both buttons dismiss by default and subclasses
     * override the two should-dismiss methods to keep the dialog open.
     */
    public static class AlertStyle extends DialogConfig {

        @Override
        protected int getDialogTheme() {
            return R.style.TrainingDefaultDialogStyle;
        }

        @Override
        protected int getWidth() {
            return super.getWidth();
        }

        protected boolean shouldDismissOnCancel() {
            return true;
        }

        protected boolean shouldDismissOnConfirm() {
            return true;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

    }
}
