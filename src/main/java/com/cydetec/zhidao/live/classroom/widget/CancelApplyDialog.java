/*
 * Confirmation dialog that inflates dialog_cancel_apply and wires two buttons. Confirm notifies
 * the OnExchangeListener through exchangeCancelConnected and then closes. Cancel only closes. The
 * listener is attached through a chaining setter and is read when the click happens, so it can be
 * set any time before the user taps.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class CancelApplyDialog extends BaseDialog {

    private OnExchangeListener mOnExchangeListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_cancel_apply;
    }

    @Override
    protected void bindView(View contentView) {
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        // Clicks are handled in onValidClick of DoubleClickInterceptListener rather than a plain
        // OnClickListener.
        tvConfirm.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                // A null listener is allowed: the tap then just closes the dialog.
                if (mOnExchangeListener != null) {
                    mOnExchangeListener.exchangeCancelConnected();
                }
                // Dismiss runs whether or not a listener was notified, so confirm always closes
                // the dialog.
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Each call builds a fresh Handler, whose getWidth reports the full screen width from UIUtils.
     */
    @Override
    protected SimpleHandler getHandler() {
        return new Handler();
    }

    private static final class Handler extends SimpleHandler {

        public Handler() {
            super();
        }

        @Override
        protected int getWidth() {
            return UIUtils.getScreenWidth();
        }
    }

    /**
     * Returns this so the setter can be chained on construction; calling it again replaces the
     * previous listener.
     */
    public CancelApplyDialog setOnExchangeListener(OnExchangeListener listener) {
        this.mOnExchangeListener = listener;
        return this;
    }
}
