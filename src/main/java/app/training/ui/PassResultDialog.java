/*
 * Full-screen result dialog that shows a pass or fail screen; its single button closes the dialog
 * and notifies a ResultListener. The outcome comes from the pass_result argument, and callers set
 * the listener separately.
 */
package app.training.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.training.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import training.dialog.BaseDialog;

public class PassResultDialog extends BaseDialog {
    private boolean passResult = false;
    private ResultListener listener;

    @Override
    protected DialogConfig getConfig() {
        // The theme plus full screen width and height make the dialog cover the whole display.
        return new DialogConfig() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

            @Override
            protected int getHeight() {
                return ScreenUtil2.getScreenHeight();
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.getScreenWidth();
            }
        };
    }

    /**
     * May be left unset; the button then only dismisses.
     */
    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_pass;
    }

    @Override
    protected void bindView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing bundle or missing key both fall back to false, which shows the failure
            // variant.
            passResult = arguments.getBoolean("pass_result", false);
        }
        ((ImageView) view.findViewById(R.id.iv_training_result)).setImageResource(passResult ? R.drawable.training_bg_pass_success : R.drawable.training_bg_pass_fail);
        ((TextView) view.findViewById(R.id.tv_training_result_title)).setText(passResult ? "通关成功" : "通关失败");
        ((TextView) view.findViewById(R.id.tv_training_result_describe)).setText(passResult ? "恭喜你，成功通关" : "很遗憾，继续加油吧");
        // The button's background and text colour follow the same flag as the image and texts
        // above.
        TextView tv_training_result_performance = view.findViewById(R.id.tv_training_result_performance);
        tv_training_result_performance.setText("查看成绩");
        tv_training_result_performance.setBackgroundResource(passResult ? R.drawable.training_bg_pass_result_success : R.drawable.training_bg_pass_result_fail);
        tv_training_result_performance.setTextColor(getResources().getColor(passResult ? R.color.training_color_FFFFFF : R.color.training_color_FF3072F6));
        tv_training_result_performance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the callback runs while the dialog is
                // already closing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Callback for the single result button.
     */
    public interface ResultListener {
        void onConfirm();
    }
}
