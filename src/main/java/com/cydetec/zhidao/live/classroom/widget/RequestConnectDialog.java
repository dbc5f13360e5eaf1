/*
 * Offers a choice between asking to join the mic link with video or with voice only, and forwards
 * the pick to the OnExchangeListener set through setOnExchangeListener. The two request buttons
 * leave the dialog open, so the listener decides what happens next; only the cancel button closes
 * it.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class RequestConnectDialog extends BaseDialog {

    private OnExchangeListener mOnExchangeListener;


    /**
     * Returns this so the listener can be set in the same chain that creates the dialog, before it
     * is shown.
     */
    public RequestConnectDialog setOnExchangeListener(OnExchangeListener onExchangeListener) {
        mOnExchangeListener = onExchangeListener;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_request_connect;
    }

    @Override
    protected void bindView(View inflatedView) {
        final TextView tvRequestCamera = findViewById(R.id.tv_request_camera);
        final TextView tvRequestVoice = findViewById(R.id.tv_request_voice);
        final TextView tvCancel = findViewById(R.id.tv_cancel);

        tvRequestCamera.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                // With no listener set, a tap on this button does nothing.
                if (mOnExchangeListener != null) {
                    mOnExchangeListener.exchangeRequestCameraConnected();
                }
            }
        });

        tvRequestVoice.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                if (mOnExchangeListener != null) {
                    mOnExchangeListener.exchangeRequestVoiceConnected();
                }
            }
        });

        tvCancel.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected SimpleHandler getHandler() {
        return new Handler();
    }

    private static final class Handler extends SimpleHandler {

        public Handler() {
        }

        @Override
        protected int getWidth() {
            // The dialog width is taken from the screen width in pixels.
            return UIUtils.getScreenWidth();
        }

    }


}
