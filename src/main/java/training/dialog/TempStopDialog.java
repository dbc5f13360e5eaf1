/*
 * Shows a centered confirm dialog with a title and a cancel and a confirm button whose labels come
 * from a Builder. A Callback2 attached after building receives the button taps, and the
 * TempStopStyle config decides whether each button also closes the dialog.
 */
package training.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ke.training.R;

/**
 * 临时停止弹窗
 */
public class TempStopDialog extends BaseDialog {

    private String title;
    private String cancelText;
    private String confirmText;
    private Callback2 callback;

    public interface Callback2 {
        void onCancel();

        void onConfirm();
    }

    public static class Builder {
        private String title;
        private String cancelText = "取消";
        private String confirmText = "确认";

        /**
         * A null config falls back to a default TempStopStyle; the labels default to the builder's
         * initial values unless the setters changed them.
         */
        public TempStopDialog build(TempStopStyle config) {
            if (config == null) {
                config = new TempStopStyle();
            }
            TempStopDialog dialog = new TempStopDialog();
            dialog.config = config;
            dialog.title = title;
            dialog.cancelText = cancelText;
            dialog.confirmText = confirmText;
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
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
    }

    /**
     * Not part of the builder; call it on the built dialog, and a null callback just means taps
     * only dismiss.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_temp_stop_dialog_alert;
    }

    @Override
    protected void bindView(View view) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // The title view is always made visible, even when the title is null.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);

        TextView cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setText(cancelText);
        TextView positiveButton = (TextView) findViewById(R.id.tv_confirm);
        positiveButton.setText(confirmText);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the style returns false the dialog stays open, but the callback is still
                // invoked.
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
                // Callback is optional; without one, taps only affect dismissal.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    @Override
    protected TempStopStyle getConfig() {
        return (TempStopStyle) super.getConfig();
    }

    /**
     * Centered with the default theme and width; both buttons dismiss unless a subclass overrides
     * shouldDismissOnCancel or shouldDismissOnConfirm.
     */
    public static class TempStopStyle extends DialogConfig {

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
