/*
 * Shows a centered, content-sized loading message. The constructor installs a LoadingHandler so a
 * directly created dialog still has one. Builder.build swaps in the caller's handler or a fresh
 * default and copies the message, and bindView writes it into tv_content. Apart from the layout
 * resource it matches IntellectTrainingLoadingDialog.
 */
package com.ke.training.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

public class LoadingDialog extends BaseDialog {
    private String content;

    public LoadingDialog() {
        // Overwritten by build, which assigns its own handler after construction.
        handler = new LoadingDialog.LoadingHandler();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_loading_layout;
    }

    @Override
    protected void bindView(View rootView) {
        TextView tvContent = findViewById(R.id.tv_content);
        SensitiveDataMonitor.monitor(content);
        tvContent.setText(content);
    }

    @Override
    protected LoadingHandler getHandler() {
        // The cast holds because the constructor and build both store a LoadingHandler in the
        // inherited field.
        return (LoadingDialog.LoadingHandler) super.getHandler();
    }

    public static class Builder {
        /**
         * Default message when content() is not called; passing null gives an empty text view.
         */
        private String content = "正在加载";

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public LoadingDialog build() {
            return build(null);
        }

        public LoadingDialog build(LoadingHandler handler) {
            if (handler == null) {
                handler = new LoadingHandler();
            }
            LoadingDialog dialog = new LoadingDialog();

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
            // WRAP_CONTENT for both sides sizes the window to the inflated layout.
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
