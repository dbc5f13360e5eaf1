/*
 * Shows a centered, content-sized loading message. The constructor installs a LoadingHandler so
 * the dialog has one even without the Builder. build may then replace it with a caller's handler
 * before copying the message text, and bindView puts that text into tv_content.
 */
package com.ke.training.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

public class IntellectTrainingLoadingDialog extends BaseDialog {
    private String content;

    public IntellectTrainingLoadingDialog() {
        // Default handler for direct construction; Builder.build overwrites it after construction.
        handler = new IntellectTrainingLoadingDialog.LoadingHandler();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_intellect_dialog_loading_layout;
    }

    @Override
    protected void bindView(View rootView) {
        TextView tvContent = findViewById(R.id.tv_content);
        SensitiveDataMonitor.monitor(content);
        tvContent.setText(content);
    }

    @Override
    protected LoadingHandler getHandler() {
        // The cast holds because both the constructor and build store a LoadingHandler in the
        // inherited field.
        return (IntellectTrainingLoadingDialog.LoadingHandler) super.getHandler();
    }

    public static class Builder {
        /**
         * Default message used when content() is never called; passing null leaves the text view
         * empty.
         */
        private String content = "正在加载";

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public IntellectTrainingLoadingDialog build() {
            return build(null);
        }

        /**
         * Null falls back to a fresh LoadingHandler, so the dialog always ends up with one.
         */
        public IntellectTrainingLoadingDialog build(LoadingHandler handler) {
            if (handler == null) {
                handler = new LoadingHandler();
            }
            IntellectTrainingLoadingDialog dialog = new IntellectTrainingLoadingDialog();

            dialog.handler = handler;

            dialog.content = content;
            return dialog;
        }

    }


    public static class LoadingHandler extends SimpleHandler {
        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected int getWidth() {
            // WRAP_CONTENT for width and height sizes the window to the inflated layout instead of
            // a fraction of the screen.
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        protected int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        protected float getDimAmount() {
            return 0.0f;
        }

        @Override
        protected int getDialogTheme() {
            return R.style.TrainingLoadingDialogStyle;
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }
}
