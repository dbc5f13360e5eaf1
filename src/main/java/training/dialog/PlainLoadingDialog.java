/*
 * Shows a small centered loading box with a message, with no dim, and it cannot be closed by back
 * press or outside touch, so only code can dismiss it. The Builder creates the dialog with a
 * LoadingStyle config and a default message.
 */
package training.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.training.R;

/**
 * 阻塞加载框,屏蔽的背景事件。
 */
public class PlainLoadingDialog extends BaseDialog {
    private String message;

    public PlainLoadingDialog() {
        super();
        // Installing a LoadingStyle here means the cast in getConfig also holds for instances made
        // through this constructor directly.
        config = new LoadingStyle();
    }

    @Override
    protected LoadingStyle getConfig() {
        return (LoadingStyle) super.getConfig();
    }

    public static class Builder {
        private String message = "正在加载";

        /**
         * A null config falls back to a default LoadingStyle; the builder's message is copied onto
         * the dialog.
         */
        public PlainLoadingDialog build(LoadingStyle config) {
            if (config == null) {
                config = new LoadingStyle();
            }
            PlainLoadingDialog dialog = new PlainLoadingDialog();
            dialog.config = config;
            dialog.message = message;
            return dialog;
        }

        public PlainLoadingDialog create() {
            return build(null);
        }
        
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_loading_layout;
    }

    @Override
    protected void bindView(View view) {
        // The message is read from the field set by the builder.
        TextView textView = (TextView) findViewById(R.id.tv_content);
        textView.setText(message);
    }

    /**
     * No dim, centered, wrap-content; back presses are consumed by the base key listener and
     * outside touches are ignored.
     */
    public static class LoadingStyle extends DialogConfig {

        @Override
        protected int getDialogTheme() {
            return R.style.TrainingLoadingDialogStyle;
        }

        @Override
        protected float getDimAmount() {
            return 0f;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        protected int getWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        protected boolean dismissOnBackPressed() {
            return false;
        }

        @Override
        protected boolean dismissOnTouchOutside() {
            return false;
        }
    }
}
