/*
 * Shows the full-screen result dialog after answering, styled as pass or fail from the boolean
 * "pass_result" argument. bindView reads that flag once and uses it to choose the icon, title,
 * description, button background and button text color. Tapping the performance button dismisses
 * the dialog and then calls the optional ConfirmListener. getHandler supplies full-screen size and
 * a translucent theme.
 */
package com.ke.training.intellect.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.dialog.BaseDialog;
import com.cydetec.zhidao.base.util.UIUtils;

/**
 * description: 答题完成后的结果弹窗
 */
public class PassDialog extends BaseDialog {
    /**
     * Defaults to false, so a dialog shown without arguments, or without the "pass_result" key,
     * renders the failure state.
     */
    private boolean isSuccess = false;

    private ConfirmListener mListener;

    public void setConfirmListener(ConfirmListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_pass;
    }

    @Override
    protected void bindView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSuccess = bundle.getBoolean("pass_result", false);
        }

        ImageView iconView = view.findViewById(R.id.iv_training_result);
        // Every appearance choice below branches on the same flag; for example, isSuccess true
        // gives the success icon, the success title and description, the success button background
        // and white button text.
        int res = isSuccess ? R.drawable.training_bg_pass_success : R.drawable.training_bg_pass_fail;
        iconView.setImageResource(res);

        TextView titleView = view.findViewById(R.id.tv_training_result_title);
        String title = isSuccess ? "通关成功" : "通关失败";
        SensitiveDataMonitor.monitor(title);
        titleView.setText(title);

        TextView describeView = view.findViewById(R.id.tv_training_result_describe);
        String describe = isSuccess ? "恭喜你，成功通关" : "很遗憾，继续加油吧";
        SensitiveDataMonitor.monitor(describe);
        describeView.setText(describe);

        // The button label is the same in both states; only its background and text color change.
        TextView performanceView = view.findViewById(R.id.tv_training_result_performance);
        SensitiveDataMonitor.monitor("查看成绩");
        performanceView.setText("查看成绩");

        res = isSuccess ? R.drawable.training_bg_pass_result_success : R.drawable.training_bg_pass_result_fail;
        performanceView.setBackgroundResource(res);

        int color = isSuccess ? R.color.training_color_FFFFFF : R.color.training_color_FF3072F6;
        performanceView.setTextColor(getResources().getColor(color));

        performanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the listener is called afterwards; with no
                // listener set, the tap only closes the dialog.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    @Override
    protected BaseDialog.SimpleHandler getHandler() {
        // A fresh handler is returned each call; it sizes the dialog to the full screen width and
        // height and applies the alpha dialog theme.
        return new BaseDialog.SimpleHandler() {
            @Override
            protected int getWidth() {
                return UIUtils.getScreenWidth();
            }

            @Override
            protected int getHeight() {
                return UIUtils.getScreenHeight();
            }

            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

        };
    }

    /**
     * Called once per tap on the performance button, after the dialog has been dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
