/*
 * Confirmation dialog for ending a connection, built from dialog_cancel_connect. The disconnect
 * button calls exchangeCancelConnected on the OnExchangeListener, if one is set, and then
 * dismisses. The cancel button only dismisses. The listener comes from a fluent setter and is
 * looked up at tap time, so it can be attached after the dialog is created.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class DisConnectDialog extends BaseDialog {

    private OnExchangeListener mOnExchangeListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_cancel_connect;
    }

    @Override
    protected void bindView(View contentView) {
        TextView tvDisconnected = findViewById(R.id.tv_disconnected);
        TextView tvCancel = findViewById(R.id.tv_cancel);

        // Goes through DoubleClickInterceptListener, so the action lives in onValidClick.
        tvDisconnected.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                // With no listener the tap still closes the dialog, just without any callback.
                if (mOnExchangeListener != null) {
                    mOnExchangeListener.exchangeCancelConnected();
                }
                // Placed after the callback so the listener is notified before the dialog goes
                // away.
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
     * A new Handler per call; its getWidth override returns UIUtils screen width.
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
     * Chaining setter; the last listener set is the one used when the disconnect button is tapped.
     */
    public DisConnectDialog setOnExchangeListener(OnExchangeListener listener) {
        this.mOnExchangeListener = listener;
        return this;
    }
}
